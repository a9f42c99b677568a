/*
 * Runs NeuronBox on small least-squares fits given through eFunc, checking that a parameter
 * flagged true keeps its start value, that the free one reaches the best fit, and that a start
 * error lower than any fit can reach is what getError reports.
 */
package com.velterex.libglos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NeuronBoxTest {
    @Test
    public void fitsALineThroughEFuncAndReportsEveryTenRounds() {
        final int[] tenLoops = {0};
        final double[][] finished = {null};
        NeuronBox box = new NeuronBox() {
            @Override
            public double eFunc(double[] a, double[] x, double y) {
                return a[0] * x[0] + a[1] - y;
            }

            @Override
            public void onTenLoop(double[] parameters, double[][] x, double[] y) {
                tenLoops[0]++;
            }

            @Override
            public void onFinished(double[] parameters, double[][] x, double[] y) {
                finished[0] = parameters.clone();
            }
        };
        box.setParameter(new double[]{0, 7}, new boolean[]{false, true},
                new double[][]{{0}, {1}, {2}, {3}}, new double[]{7.1, 3.9, 1, -2.1}, 0);
        box.run();
        // The best a0 for y - 7 = a0 * x is sum(x(y - 7)) / sum(x^2) = -42.4 / 14 = -3.0286.
        assertEquals(-3.0286, finished[0][0], 0.001);
        assertEquals(7, finished[0][1], 0);
        assertEquals(100, box.getProgress());
        assertTrue("ten loops " + tenLoops[0], tenLoops[0] > 0);
    }

    @Test
    public void aStartErrorIsKeptUntilACandidateBeatsIt() {
        NeuronBox box = new NeuronBox() {
            @Override
            public double eFunc(double[] a, double[] x, double y) {
                return a[0] * x[0] - y;
            }
        };
        // No a gives a sum of squares below 0.2 for these points.
        box.setParameter(new double[]{0}, new boolean[]{false}, new double[][]{{1}, {2}}, new double[]{1, 1}, 0);
        box.setMaxCoba(20);
        // The best a is 3/5 = 0.6, leaving residuals -0.4 and 0.2 and a sum of 0.2, so the 0.1
        // start is never beaten.
        box.setErrorStart(0.1);
        box.run();
        assertEquals(0.1, box.getError(), 0);
    }
}
