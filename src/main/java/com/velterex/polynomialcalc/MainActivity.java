package com.velterex.polynomialcalc;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    //Produk yang dijual: hapus iklan sekali beli atau berlangganan
    public static String inappid = "remove_ads";
    public static String subappid = "remove_ads_subscription";
}
