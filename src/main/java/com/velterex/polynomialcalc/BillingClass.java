/*
 * Wraps the Play Billing client to load product details for registered in-app and subscription IDs
 * and to record which of them the user owns. Callers add IDs with addInAppId or addSubAppId, then
 * call setup. A successful connection runs calculate, which queries in-app details, then
 * subscription details, then owned in-app and subscription purchases, each step starting from the
 * previous step's callback. Results go into two static parallel lists, skudetails and pembelian,
 * where the same index names the same SKU, so the static getters can answer without an instance.
 * The empty hook methods are meant to be overridden, as SplashScreen does, to show messages and
 * react to each stage.
 */
package com.velterex.polynomialcalc;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingClass {
    //Label untuk memeriksa daftar SKU yang akan diperiksa
    private static List<SkuDetails> skudetails = new ArrayList<>();
    /**
     * Ownership flag per SKU, kept index-aligned with skudetails: each entry is appended as false
     * together with its SkuDetails, and a purchase query or purchase update later sets it to true.
     */
    private static List<Boolean> pembelian = new ArrayList<>();
    //Label pemeriksaan SKU apabila ada perubahan ID
    private static boolean BERUBAH = true;
    //Label billing client
    private BillingClient billingClient;
    private Activity mActivity = null;
    /**
     * IDs queried as INAPP; duplicates are accepted here, but SubCheck stores each SKU only once.
     */
    private List<String> inappid = new ArrayList<>();
    private List<String> subappid = new ArrayList<>();

    public BillingClass(Activity activity){
        mActivity = activity;
    }

    //Menjalan task billing
    public void setup(){
        // Without an Activity no client is built, so billingClient stays null and SubCheck returns
        // without querying.
        if(mActivity == null) {
            return;
        }
        // BillingListener receives the results of purchase flows started by Buy.
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(new BillingListener())
                .build();
        billingClient.startConnection(new BillingClientStateListener(){
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The catalogue is reloaded only when BERUBAH is set. onSetupFinished runs as soon
                // as calculate returns, while its queries are still pending, so it cannot rely on
                // skudetails being filled.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    if(BERUBAH) {
                        calculate();
                    }
                    onSetupFinished();
                }else{
                    // On failure the response code is added to the message, then onSetupFailed
                    // lets a subclass continue without billing data.
                    requestSnackbar("Billing Response failed!: "+billingResult.getResponseCode());
                    onSetupFailed();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only reported; nothing here reconnects.
                requestSnackbar("Checking billing service disconnection!");
            }
        });
    }
    //Memeriksa semua ID
    public void calculate(){
        if(BERUBAH) {
            // Each SubCheck starts its query in its constructor, and the nextTask override puts
            // the next step inside the response callback. The order is therefore INAPP details,
            // SUBS details, then checkPurchased, and no two steps append to the static lists at
            // once.
            new SubCheck(inappid, BillingClient.SkuType.INAPP) {
                @Override
                public void nextTask() {
                    new SubCheck(subappid, BillingClient.SkuType.SUBS) {
                        @Override
                        public void nextTask() {
                            checkPurchased();
                        }
                    };
                }
            };
        }
    }
    //Mereset seluruh pengecekan
    public void resetAllCheck(){
        // Fresh list objects replace the shared ones and BERUBAH is set, so the next setup or
        // calculate reloads details and ownership from scratch.
        skudetails = new ArrayList<>();
        pembelian = new ArrayList<>();
        BERUBAH = true;
    }
    //Sub class mengecek pembelian sekali
    public class SubCheck{
        /**
         * Constructing the object makes the call: the query fires here. With no client nothing
         * happens and nextTask is never reached, which ends the chain.
         */
        public SubCheck(List<String> skulist,String skuType) {
            if (billingClient == null) return;
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skulist).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // A SKU already in skudetails is skipped, so repeated runs add
                                    // no duplicates and the two lists stay aligned. For example,
                                    // if an earlier run stored "a" at index 0, a second "a" leaves
                                    // both lists unchanged.
                                    boolean ada = false;
                                    for (int j = 0; j < skudetails.size(); j++) {
                                        if (skudetails.get(j).getSku().equals(skuDetails.getSku())) {
                                            ada = true;
                                            break;
                                        }
                                    }
                                    if (!ada) {
                                        skudetails.add(skuDetails);
                                        pembelian.add(false);
                                    }
                                }
                            }
                            // Called whatever the response code, so a failed lookup still moves on
                            // to the next step.
                            nextTask();
                        }
                    });
        }
        /**
         * The default does nothing, which ends a chain.
         */
        public void nextTask(){
        }
    }

    //Membeli SKU
    public void  Buy(String appid){
        // The SKU must already be in skudetails; an ID not yet loaded leaves pos at -1 and no flow
        // is launched. The outcome arrives in BillingListener.
        int pos = -1;
        for(int i = 0;i< skudetails.size();i++) {
            if (appid.equals(skudetails.get(i).getSku())) {
                pos = i;
                break;
            }
        }
        //Melakukan pembelian barang
        if(pos >=0) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skudetails.get(pos))
                    .build();
            billingClient.launchBillingFlow(mActivity, flowParams);
        }
    }

    //Memeriksa pembelian
    private void checkPurchased(){
        checkPurchased(BillingClient.SkuType.INAPP);
    }
    private void checkPurchased(String skuType){
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse( @NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // Every returned purchase marks each of its SKUs that appear in skudetails; SKUs
                // outside the catalogue are ignored.
                for(int i = 0;i<list.size();i++) {
                    Purchase purchase = list.get(i);
                    //Mencheck SKUs apakah sudah masuk daftar beli
                    for (int j = 0; j<purchase.getSkus().size();j++){
                        for(int k = 0; k< skudetails.size();k++) {
                            if (purchase.getSkus().get(j).equals(skudetails.get(k).getSku())) {
                                pembelian.set(k, true);
                            }
                        }
                    }
                }
                // After INAPP the same method runs for SUBS. Only the SUBS response clears BERUBAH
                // and reports completion, so calculate does nothing until resetAllCheck or an add
                // method sets the flag again.
                if(skuType.equals(BillingClient.SkuType.INAPP)) {
                    checkPurchased(BillingClient.SkuType.SUBS);
                }else {
                    BERUBAH =false;
                    OnCheckPurchaseFinished();
                }
            }
        });
    }
    //Handle pembelian
    private void handlePurchase(Purchase purchase){
        // Only purchases in the PURCHASED state change a flag or get acknowledged; pending ones
        // are left untouched here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //Mengecek SKUs apakah sudah masuk daftar beli
            for (int i = 0; i<purchase.getSkus().size();i++){
                // Each SKU appears once in skudetails, so the first match is the only one and the
                // inner loop stops there.
                for(int j = 0; j< skudetails.size();j++) {
                    if (purchase.getSkus().get(i).equals(skudetails.get(j).getSku())) {
                        pembelian.set(j, true);
                        break;
                    }
                }
            }
            //Memproses pembelian
            if (!purchase.isAcknowledged()) {
                // Unacknowledged purchases are acknowledged with their token; the thank-you
                // message is shown on any acknowledge response, whatever its code.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        requestSnackbar("Thank you for purchased Computational Lab app. You need restart this phone to hide all ads.");
                    }
                });
            }
        }
    }
    /**
     * Hooks left empty for subclasses; SplashScreen overrides them and posts its work to the UI
     * thread.
     */
    public void onSetupFinished(){}
    public void onSetupFailed(){}
    public void OnCheckPurchaseFinished(){}
    private class BillingListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            // Only an OK result with a purchase list updates ownership; every other code just
            // produces a message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                requestSnackbar("User canceled purchase");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                requestSnackbar("Item Owned");
            } else {
                requestSnackbar("Purchase failed!");
            }
        }
    }
    //Mencoba mencetak teks
    public void requestSnackbar(String text){}

    //Menambakan Inapp
    public void addInAppId(String appid){
        // Setting BERUBAH makes the next setup or calculate query again, even after a completed
        // check.
        inappid.add(appid);
        BERUBAH = true;
    }
    //Menambakn Subcription
    public void addSubAppId(String appid){
        subappid.add(appid);
        BERUBAH = true;
    }

    /**
     * Returns false for an ID not yet loaded; the flag is read from the same index as the matching
     * SkuDetails.
     */
    public static boolean isPurchased(String appid){
        boolean beli = false;
        for (int i = 0; i < skudetails.size(); i ++) {
            if (skudetails.get(i).getSku().equals(appid)) {
                beli = pembelian.get(i);
                break;
            }
        }
        return beli;
    }

    /**
     * Title, description and price lookups return an empty string when the ID is not in
     * skudetails.
     */
    public static String getTitle(String appid){
        for(int i = 0; i < skudetails.size(); i++){
            if(skudetails.get(i).getSku().equals(appid)){
                return skudetails.get(i).getTitle();
            }
        }
        return  "";
    }

    public static String getDescription(String appid){
        for(int i = 0; i < skudetails.size(); i++){
            if(skudetails.get(i).getSku().equals(appid)){
                return skudetails.get(i).getDescription();
            }
        }
        return "";
    }

    public static String getPrice(String appid){
        for(int i = 0; i < skudetails.size(); i++){
            if(skudetails.get(i).getSku().equals(appid)){
                return skudetails.get(i).getPrice();
            }
        }
        return "";
    }

    public static String getPeriod(String appid){
        for(int i = 0; i < skudetails.size(); i++){
            if(skudetails.get(i).getSku().equals(appid)){

                // Pairs of period code and text: even indexes hold the code and the next odd index
                // holds its text. For example "P3M" matches at k = 2 and returns durations[5],
                // "three months"; a code not in the table falls through to an empty string.
                String[] durations = new String[]{
                        "P1W", "one week",
                        "P1M", "one month",
                        "P3M", "three months",
                        "P6M", "six months",
                        "P1Y", "one year"
                };
                int ip = -1;
                for (int k = 0; k < (durations.length/2); k++){
                    if(durations[k*2].equals(skudetails.get(i).getSubscriptionPeriod())){
                        ip = k;
                        break;
                    }
                }
                if(ip>=0){
                    return durations[ip*2+1];
                }
            }
        }
        return "";
    }

    /**
     * Joins every SKU's description with its ownership flag and passes the text to
     * requestSnackbar.
     */
    public void printSKU(){
        String text = "";
        for(int i = 0;i<skudetails.size();i++) {
            text += skudetails.get(i).toString();
            text += "pembelian:" + pembelian.get(i);
        }
        requestSnackbar(text);
    }



}
