/*
 * Lets the user enter an equation with unknowns and a list of x,y points, then fits the unknowns
 * to the points and shows each one as "name = value". The point list lives in a MyTextAdapter that
 * Add and Clear change and that calculate reads back. calculate hands the points to a ReadEquation
 * and runs its neuron on a new thread, and the finish callback posts the text to the UI thread.
 * Billing is set up only when Remove ads is pressed.
 */
package com.velterex.polynomialcalc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velterex.libglos.MainSudut;
import com.velterex.libglos.ReadEquation;

import java.util.ArrayList;

/**
 * Main screen: an equation with unknowns is fitted to the listed x,y points. The splash screen
 * has already checked the purchases, so Remove ads buys the subscription it loaded.
 */
public class MainActivity extends AppCompatActivity {
    //Produk yang dijual: hapus iklan sekali beli atau berlangganan
    public static String inappid = "remove_ads";
    /**
     * subappid is the product bought as soon as billing setup finishes.
     */
    public static String subappid = "remove_ads_subscription";

    private MyTextAdapter textAdapter;
    private BillingClass mbillingClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final EditText equationText = findViewById(R.id.equation_text);
        final EditText pointText = findViewById(R.id.point_text);
        final TextView resultText = findViewById(R.id.result_text);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        RecyclerView reclist = findViewById(R.id.point_list);
        reclist.setLayoutManager(new LinearLayoutManager(this));
        textAdapter = new MyTextAdapter(new ArrayList<String>());
        reclist.setAdapter(textAdapter);
        // Static setters hand the activity and the list to MyTextAdapter; the tests read the list
        // back through MyTextAdapter.getReclist().
        MyTextAdapter.setMainActivity(this);
        MyTextAdapter.setReclist(reclist);

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Titik ditulis x,y: hanya dua angka yang masuk daftar
                String[] xy = pointText.getText().toString().split(",");
                if (xy.length == 2 && MainSudut.isAngka(xy[0].trim()) && MainSudut.isAngka(xy[1].trim())) {
                    textAdapter.addItem(xy[0].trim() + "," + xy[1].trim());
                    pointText.setText("");
                }
            }
        });
        findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textAdapter.clearing();
            }
        });
        findViewById(R.id.calculate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate(equationText.getText().toString(), resultText, progressBar);
            }
        });

        //Pembelian langganan untuk menghapus iklan
        mbillingClass = new BillingClass(this) {
            @Override
            public void requestSnackbar(final String txt) {
                // Posted to the UI thread so the Toast is made there, whichever thread
                // BillingClass calls from.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, txt, Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onSetupFinished() {
                Buy(subappid);
            }
        };
        findViewById(R.id.removeads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbillingClass.setup();
            }
        });
    }

    //Menghitung nilai yang dicari dari titik-titik di daftar
    private void calculate(String formula, final TextView resultText, ProgressBar progressBar) {
        ReadEquation readEquation = new ReadEquation(formula) {
            @Override
            public void onFinishedCalc() {
                // Runs on the thread that runs the neuron. ResultCo and ResultA are read as
                // parallel lists, name i with value i, giving lines such as "a = 3.0"; trim drops
                // the last newline.
                final StringBuilder hasil = new StringBuilder();
                for (int i = 0; i < ResultCo.size(); i++) {
                    hasil.append(ResultCo.get(i)).append(" = ").append(ResultA.get(i)).append('\n');
                }
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText(hasil.toString().trim());
                    }
                });
            }
        };
        // A formula that ReadEquation refused shows its error at once and no thread starts; an
        // empty formula gives an empty message, so the result text is just cleared.
        if (!readEquation.getStatus()) {
            resultText.setText(readEquation.getErrorMsg());
            return;
        }
        // clearing() gives the adapter a new list, so the points are read back from the adapter.
        int jumlah = textAdapter.getItemCount();
        // With no points nothing is started and the previous result stays on screen.
        if (jumlah == 0) return;
        double[] x = new double[jumlah];
        double[] y = new double[jumlah];
        for (int i = 0; i < jumlah; i++) {
            String[] xy = textAdapter.getItemAt(i).split(",");
            // Add stored each point as two trimmed numbers around one comma, so both parts parse;
            // isDouble would give 0 for text it cannot read.
            x[i] = MainSudut.isDouble(xy[0]);
            y[i] = MainSudut.isDouble(xy[1]);
        }
        readEquation.setxy(x, y);
        readEquation.setProgressBar(progressBar);
        // Cleared before the thread starts: MainActivityTest.awaitResult waits while this text is
        // empty, so it waits for the new result and not an old one.
        resultText.setText("");
        new Thread(readEquation.getNeuron()).start();
    }
}
