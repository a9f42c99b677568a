/*
 * Starts SplashScreen under Robolectric in three situations: online with a stored consent,
 * offline, and with no consent yet. Each start idles the main looper for 600 ms so the splash's
 * posted steps run, then the test reads the lines the splash wrote and whether it started
 * MainActivity and finished.
 */
package com.velterex.polynomialcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void onlineStartWithStoredConsentOpensMainActivity() {
        // Stored before the activity starts, under the preferences file and key that the consent
        // check is expected to read.
        storeConsent("NON_PERSONALIZED");
        SplashScreen splash = start();
        // The purchase check runs and logs its billing answer before the consent check.
        assertEquals(Arrays.asList("Checking purchased!..", "Billing Response failed!: 3",
                "Checking consent!..", "Non Personalized", "Go to app.."), lines(splash));
        assertFalse(SplashScreen.PERSONALIZED);
        assertMainActivityStarted(splash);
    }

    @Test
    public void offlineStartShowsTheErrorDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the splash shows its error dialog instead of any check, so
        // nothing is logged and nothing started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView note = dialog.findViewById(R.id.note_text);
        assertTrue(note.getText().toString().startsWith("Sorry. This app need internet connection"));
        assertTrue(lines(splash).isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unknownConsentShowsTheFormAndTheChoiceIsRemembered() {
        // PERSONALIZED is static, so it is reset first and the later assertTrue can only come from
        // the click.
        SplashScreen.PERSONALIZED = false;
        SplashScreen splash = start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(SplashScreen.PERSONALIZED);
        assertTrue(lines(splash).contains("Consent Status : PERSONALIZED"));
        assertMainActivityStarted(splash);

        SplashScreen again = start();
        // The second start shows no new form: the choice stored by the click is read back.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(lines(again).contains("Personalized"));
        assertMainActivityStarted(again);
    }

    private static void storeConsent(String status) {
        RuntimeEnvironment.getApplication().getSharedPreferences("consent", Context.MODE_PRIVATE)
                .edit().putString("status", status).commit();
    }

    private static SplashScreen start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return splash;
    }

    private static void assertMainActivityStarted(SplashScreen splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Checks the intent's target class and that the splash called finish.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    static List<String> lines(SplashScreen splash) {
        // Each child of lap_progress is one TextView line, read top to bottom; Launcher prints the
        // same lines.
        LinearLayout log = splash.findViewById(R.id.lap_progress);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < log.getChildCount(); i++) {
            lines.add(((TextView) log.getChildAt(i)).getText().toString());
        }
        return lines;
    }
}
