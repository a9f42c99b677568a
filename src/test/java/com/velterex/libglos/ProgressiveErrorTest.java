/*
 * Runs ProgressiveError on the line y = 2.5x - 1 and on hand-made error functions, checking the
 * fit written back into the parameter array, the returned error, the refusal of mismatched
 * samples, progress bounds after reaching the target, how the second generation inherits from the
 * first, and when a try stops early.
 */
package com.velterex.libglos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressiveErrorTest {
    /**
     * Fits p0 * x + p1 and records each updateData call with the lowest and highest progress it
     * saw.
     */
    private static class Line extends ProgressiveError {
        int updates, maxProgress, minProgress = Integer.MAX_VALUE;
        boolean finished;

        Line(int maxCoba, int maxGen) {
            super(maxCoba, maxGen);
        }

        @Override
        public double eFunc(double[] p, double x, double y) {
            return p[0] * x + p[1] - y;
        }

        @Override
        public void updateData(int iCoba, int iGenerasi, double[] prevParam, double[] ax, double[] ay, double eFinal) {
            updates++;
            maxProgress = Math.max(maxProgress, getProgress());
            minProgress = Math.min(minProgress, getProgress());
        }

        @Override
        public void onFinished(double[] prevParam, double[] ax, double[] ay) {
            finished = true;
        }
    }

    private static final double[] X = {0, 1, 2, 3, 4};
    private static final double[] Y = {-1, 1.5, 4, 6.5, 9};

    @Test
    public void fitsALineIntoPrevParam() {
        Line line = new Line(200, 100);
        double[] param = {0, 0};
        // calculate writes the fit into param itself and returns the root of the mean squared
        // residual, which the loop below recomputes.
        double error = line.calculate(param, new boolean[]{false, false}, X, Y);
        assertEquals(2.5, param[0], 0.1);
        assertEquals(-1, param[1], 0.1);
        double sum = 0;
        for (int i = 0; i < X.length; i++) {
            sum += Math.pow(line.eFunc(param, X[i], Y[i]), 2);
        }
        assertEquals(Math.sqrt(sum / X.length), error, 1e-9);
        assertTrue(line.finished);
    }

    @Test
    public void mismatchedSamplesReturnZeroWithoutRunning() {
        Line line = new Line(2, 100);
        // Five x values against one y: calculate returns 0 before any update or finish callback.
        assertEquals(0, line.calculate(new double[]{0, 0}, new boolean[]{false, false}, X, new double[]{1}), 0);
        assertEquals(0, line.updates);
        assertFalse(line.finished);
    }

    @Test
    public void progressStaysWithinZeroToHundredAfterAnEarlyStop() {
        Line line = new Line(2, 100);
        // At {0, 0} the error is sqrt(142.5 / 5), about 5.34, just above the target of 5, so the
        // search stops early, yet the last report and getProgress are 100.
        line.seteTarget(5);
        line.calculate(new double[]{0, 0}, new boolean[]{false, false}, X, Y);
        assertTrue(line.updates > 0);
        assertTrue(line.minProgress >= 0);
        assertEquals(100, line.maxProgress);
        assertEquals(100, line.getProgress());
    }

    @Test
    public void laterNeuronsInheritFromTheirShareOfTheKeptBest() {
        final java.util.List<double[]> rows = new java.util.ArrayList<>();
        ProgressiveError search = new ProgressiveError(1, 2) {
            @Override
            public double eFunc(double[] p, double x, double y) {
                rows.add(p.clone());
                // The first generation comes out sorted: neuron k has error k + 1.
                return rows.size();
            }
        };
        // Twenty parameters and one sample make eFunc run 20 times, read as two generations of ten
        // neurons, rows 0 to 9 and 10 to 19.
        search.calculate(new double[20], new boolean[20], new double[]{0}, new double[]{0}, 1, 0);
        assertEquals(20, rows.size());
        for (int k = 1; k < 9; k++) {
            // Neuron 10 + k is expected within 0.5 of first-generation neuron k*6/10: k = 5 takes
            // neuron 3 and k = 8 neuron 4.
            double[] parent = rows.get(k * 6 / 10);
            for (int c = 0; c < 20; c++) {
                assertEquals(k + "," + c, parent[c], rows.get(10 + k)[c], 0.5);
            }
        }
    }

    @Test
    public void aTryEndsAfterNumSamaGenerationsWithoutImprovement() {
        Line improving = new Line(1, 20) {
            int calls;

            @Override
            public double eFunc(double[] p, double x, double y) {
                return 1d / ++calls;
            }
        };
        improving.calculate(new double[]{0}, new boolean[]{false}, new double[]{0}, new double[]{0});
        // A falling error keeps the only try going for all 20 generations, one updateData each.
        assertEquals(20, improving.updates);

        Line flat = new Line(2, 20) {
            @Override
            public double eFunc(double[] p, double x, double y) {
                return 1000;
            }
        };
        flat.calculate(new double[]{0}, new boolean[]{false}, new double[]{0}, new double[]{0});
        // The first try calibrates, then stops after five unchanged generations; so does the second.
        assertEquals(6 + 5, flat.updates);
    }
}
