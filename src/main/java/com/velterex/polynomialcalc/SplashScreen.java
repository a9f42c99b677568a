/*
 * Launch screen that decides, before opening MainActivity, whether ad consent must be gathered.
 * Without a network it shows a blocking error dialog. With one, a BillingClass subclass loads the
 * catalogue and purchases. In-app owners and subscribers go straight on, while free users and
 * failed billing setups go through the consent check, whose result sets the static PERSONALIZED
 * flag. Each stage appends a line to the on-screen log, and the continuing paths end in
 * maininitialized, which opens MainActivity and closes this screen.
 */
package com.velterex.polynomialcalc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashScreen extends AppCompatActivity {

    //Label
    public static boolean PERSONALIZED = false;
    //Label Consent Form
    private ConsentForm consentForm;

    //Pengecekan billing
    private BillingClass mbillingClass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalshscreen);
        // With no active network, neither billing nor consent is attempted, and the dialog's only
        // button ends the process.
        if(isNetworkConnected()) {
            //Mempersiapkan billing for check existing purchased item
            mbillingClass = new BillingClass(this) {
                @Override
                public void requestSnackbar(final String txt){
                    SplashScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addLaporan(txt);
                        }
                    });
                }
                @Override
                public void OnCheckPurchaseFinished() {
                    SplashScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkBuyorSub();
                        }
                    });
                }

                @Override
                public void onSetupFailed() {
                    SplashScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cekConsent();
                        }
                    });
                }
            };
            // Adding the IDs sets BERUBAH before setup, so the connection triggers the full
            // catalogue and purchase check.
            mbillingClass.addInAppId(MainActivity.inappid);
            mbillingClass.addSubAppId(MainActivity.subappid);
            addLaporan("Checking purchased!..");
            mbillingClass.setup();
        }else{
            //Jika tidak ada internet
            errorDialog("Sorry. This app need internet connection to debug geography of European Economic Area (EEA) for permission to display ads from our affiliate partners, such as AdMob. To know more about privacy policy of our affiliate partners, you may visit the link that provided in this privacy policy page of this app.",true);
        }
    }

    //Memerik apakah sudah pembelian app atau belum
    private  void checkBuyorSub(){
        // The in-app purchase is checked first, and the subscription only when it is missing. For
        // a free user the offer line uses the loaded price and period, either of which is empty
        // when the subscription SKU was not found.
        if(!BillingClass.isPurchased(MainActivity.inappid)){
            if(BillingClass.isPurchased(MainActivity.subappid)){
                addLaporan("Subcriber");
                maininitialized();
            }else{
                addLaporan("Free user");
                addLaporan("No advertisement only "+BillingClass.getPrice(MainActivity.subappid)+" for "+BillingClass.getPeriod(MainActivity.subappid));
                cekConsent();
            }
        }else{
            addLaporan("Paid user");
            maininitialized();
        }
    }


    private void cekConsent(){
        addLaporan("Checking consent!..");
        // Consent status is requested for the publisher ID stored in resources.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {getResources().getString(R.string.publisherid)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // UNKNOWN opens the form; a stored choice sets PERSONALIZED and continues at once.
                if(consentStatus==ConsentStatus.UNKNOWN) {
                    displayConsentForm();
                }else if(consentStatus==ConsentStatus.PERSONALIZED){
                    PERSONALIZED = true;
                    addLaporan("Personalized");
                    maininitialized();
                }else if(consentStatus==ConsentStatus.NON_PERSONALIZED){
                    PERSONALIZED = false;
                    addLaporan("Non Personalized");
                    maininitialized();
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed lookup shows the blocking dialog, whose OK ends the process.
                errorDialog(errorDescription);
            }
        });
    }
    private void displayConsentForm() {
        // The form offers both personalized and non-personalized ads and links to the privacy URL.
        // It is shown from onConsentFormLoaded once load() below finishes.
        consentForm = new ConsentForm.Builder(this, getAppsPrivacyPolicy())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Closing the form in any way continues to the app. PERSONALIZED changes
                        // only for the two known statuses and otherwise keeps its current value.
                        addLaporan("Consent Status : "+consentStatus);
                        if(consentStatus==ConsentStatus.PERSONALIZED){
                            PERSONALIZED = true;
                        }else if(consentStatus==ConsentStatus.NON_PERSONALIZED){
                            PERSONALIZED = false;
                        }
                        maininitialized();
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // The error blocks only when there is a network and the request location
                        // is in the EEA or unknown; otherwise the app continues.
                        if(isNetworkConnected()) {
                            if(ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                                errorDialog(errorDescription);
                            }else{
                                maininitialized();
                            }
                        }else{
                            maininitialized();
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Returns the privacy policy URL, or null if it is malformed.
     */
    private URL getAppsPrivacyPolicy(){
        URL privacy_url = null;
        try{
            privacy_url = new URL(getResources().getString(R.string.privacyurl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }return privacy_url;
    }
    private void maininitialized() {
        addLaporan("Go to app..");
        // A Handler on the calling thread's Looper waits 500 ms so the last log line can be seen.
        // It then starts MainActivity and finishes this screen, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            }
        },500);
    }
    private void errorDialog(String errorDescription){
        errorDialog(errorDescription,false);
    }
    private void errorDialog(String errorDescription,boolean donotsavepref){
        // The dialog cannot be dismissed and its only button kills the process; it is not shown if
        // the activity is already finishing.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("EEA Initialization Error");
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.notification, null);
        TextView notetxt = dialogView.findViewById(R.id.note_text);
        notetxt.setText(errorDescription);
        alertDialog.setView(dialogView);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        );
        if(!isFinishing()) {
            alertDialog.show();
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected; internet reachability is not tested.
        return cm.getActiveNetworkInfo() != null;
    }

    private void addLaporan(String txt){
        // Each call builds a new white, full-width TextView and appends it to lap_progress, so
        // messages stack in the order they arrive.
        LinearLayout linearLayout = findViewById(R.id.lap_progress);
        TextView textlog = new TextView(SplashScreen.this);
        textlog.setText(txt);
        textlog.setTextColor(Color.parseColor("#FFFFFF"));
        textlog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textlog);
    }
}
