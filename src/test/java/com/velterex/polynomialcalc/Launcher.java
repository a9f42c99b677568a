package com.velterex.polynomialcalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host: not part of the test run. It starts SplashScreen
 * as Android would, answers the consent form as a user would tap (-Dconsent=personalized for the
 * other option), opens the activity that the splash started and, given -Dequation and
 * -Dpoints="x,y x,y ...", types them in and presses Add and Calculate. Each screen is saved as a
 * PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume; the 600 ms idle runs what the splash posts to the
        // main looper in that time.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing AlertDialog here is taken as the consent form, whose positive button picks
        // personalized ads and negative one non-personalized.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            screenshot(dialog.getWindow().getDecorView(), "consent");
            boolean personalized = "personalized".equals(System.getProperty("consent"));
            ((AlertDialog) dialog).getButton(personalized ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(600);
        }
        for (String line : SplashScreenTest.lines(splash)) {
            System.out.println("splash: " + line);
        }
        screenshot(splash, "splash");
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No started activity means the splash stopped, as with no network; the dialog found after
        // the first wait is then saved and its note printed.
        if (next == null) {
            if (dialog != null && dialog.isShowing()) {
                TextView note = dialog.findViewById(R.id.note_text);
                screenshot(dialog.getWindow().getDecorView(), "error");
                System.out.println("error dialog: " + (note == null ? "" : note.getText()));
            }
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("started: " + main.getClass().getSimpleName());
        String equation = System.getProperty("equation");
        if (equation != null) {
            ((EditText) main.findViewById(R.id.equation_text)).setText(equation);
            // Points split on whitespace; with no points property the single empty entry is
            // refused by Add, so Calculate starts no fit and awaitResult waits its full time.
            for (String point : System.getProperty("points", "").trim().split("\\s+")) {
                ((EditText) main.findViewById(R.id.point_text)).setText(point);
                main.findViewById(R.id.add_button).performClick();
            }
            TextView result = main.findViewById(R.id.result_text);
            main.findViewById(R.id.calculate_button).performClick();
            MainActivityTest.awaitResult(result);
            // Read through the static list reference MainActivity handed to MyTextAdapter.
            MyTextAdapter points = (MyTextAdapter) MyTextAdapter.getReclist().getAdapter();
            for (int i = 0; i < points.getItemCount(); i++) {
                System.out.println("point: " + points.getItemAt(i));
            }
            System.out.println("result:\n" + result.getText());
        }
        idle(100);
        screenshot(main, "main");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    private static void screenshot(View view, String name) throws Exception {
        // The view must already be laid out, since createBitmap refuses a zero width or height;
        // native graphics mode makes draw give real pixels, and the target folder must exist for
        // the file to open.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
