/*
 * Drives MainActivity under Robolectric: filling the point list, fitting a line, showing a refused
 * formula, swiping rows and pressing Remove ads. Work posted to the main looper runs only when the
 * test idles it, so steps that wait on the UI end with idle, and awaitResult mixes sleeping for
 * the worker thread with idling for its posted result.
 */
package com.velterex.polynomialcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void open() {
        // A fresh activity per test, so each starts with an empty list.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void calculateFitsTheUnknownsToThePoints() throws Exception {
        type(R.id.equation_text, "y=a*x+b");
        // Points on y = 3x - 1.
        for (String point : new String[]{"0,-1", "1,2", "2,5", "3,8"}) {
            add(point);
        }
        main.findViewById(R.id.calculate_button).performClick();
        TextView result = main.findViewById(R.id.result_text);
        awaitResult(result);
        String[] lines = result.getText().toString().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("a = "));
        // substring(4) skips "a = ", leaving the value.
        assertEquals(3, Double.parseDouble(lines[0].substring(4)), 0.01);
        assertTrue(lines[1].startsWith("b = "));
        assertEquals(-1, Double.parseDouble(lines[1].substring(4)), 0.01);
    }

    @Test
    public void aRefusedFormulaShowsItsError() {
        type(R.id.equation_text, "y=(a*x+b");
        add("1,2");
        main.findViewById(R.id.calculate_button).performClick();
        // No wait: a refused formula is shown before any thread starts.
        assertEquals("Please cek number of bracket!", ((TextView) main.findViewById(R.id.result_text)).getText().toString());
    }

    @Test
    public void addTakesOnlyTwoNumbersAndClearEmptiesTheList() {
        add("1,2");
        add("3");
        add("a,4");
        add(" 5 , 6 ");
        // "3" has one part and "a,4" a non-number, so only "1,2" and the trimmed "5,6" stay.
        assertEquals(2, adapter().getItemCount());
        assertEquals("5,6", adapter().getItemAt(1));
        main.findViewById(R.id.clear_button).performClick();
        // The idle lets the RecyclerView lay out again so its rows go too.
        idle(100);
        assertEquals(0, adapter().getItemCount());
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void aLongSwipeDeletesARowAndAShortOneSpringsBack() {
        add("1,2");
        add("3,4");
        idle(100);
        TextView row = list().getChildAt(0).findViewById(R.id.data_text);
        int width = row.getWidth();
        assertTrue(width > 0);
        // A quarter width to the right springs back with nothing removed; half a width to the left
        // deletes the touched row.
        swipe(row, width / 4f);
        assertEquals(2, adapter().getItemCount());
        assertEquals(0f, row.getTranslationX(), 0f);
        swipe(row, -width / 2f);
        assertEquals(1, adapter().getItemCount());
        assertEquals("3,4", adapter().getItemAt(0));
    }

    @Test
    public void removeAdsShowsTheBillingAnswer() {
        main.findViewById(R.id.removeads_button).performClick();
        idle(100);
        // The click runs billing setup, and its answer reaches the user as a Toast through
        // requestSnackbar.
        assertEquals("Billing Response failed!: 3", ShadowToast.getTextOfLatestToast());
    }

    /** The fit runs on a worker thread: waits up to 30 s for its result on the UI thread. */
    static void awaitResult(TextView result) throws InterruptedException {
        // On time-out it returns without failing; the caller's checks then fail on the empty text.
        for (int i = 0; i < 600 && result.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    private void swipe(TextView row, float distance) {
        // Down, move and up share one time stamp and start at x = 150; the second of idle lets the
        // row's animation finish.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150 + distance, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150 + distance, 10, 0));
        idle(1000);
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private void add(String point) {
        type(R.id.point_text, point);
        main.findViewById(R.id.add_button).performClick();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.point_list);
    }

    private MyTextAdapter adapter() {
        return (MyTextAdapter) list().getAdapter();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
