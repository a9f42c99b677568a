/*
 * Fits formulas through ReadEquation on seven points x = -3..3 whose y comes from a known
 * function, running the neuron on the test thread, and checks the unknown names and values that
 * onFinishedCalc receives and the messages for refused formulas.
 */
package com.velterex.libglos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadEquationTest {
    private static class Fit extends ReadEquation {
        int tenLoops;
        List<String> names;
        List<Double> values;

        Fit(String formula) {
            super(formula);
        }

        @Override
        public void onTenLoopCalc() {
            tenLoops++;
        }

        @Override
        public void onFinishedCalc() {
            names = new ArrayList<>(ResultCo);
            values = new ArrayList<>(ResultA);
        }

        /**
         * Status is checked before the points are set; getNeuron().run() runs the fit on this
         * thread, where MainActivity starts it on a new one.
         */
        Fit run(double[] x, double[] y) {
            assertTrue(getErrorMsg(), getStatus());
            setxy(x, y);
            getNeuron().run();
            return this;
        }
    }

    private static final double[] X = {-3, -2, -1, 0, 1, 2, 3};

    private static double[] y(java.util.function.DoubleUnaryOperator f) {
        return Arrays.stream(X).map(f).toArray();
    }

    @Test
    public void fitsTheUnknownsOfAQuadraticAndReportsEveryTenRounds() {
        Fit fit = new Fit("y=a*x*x+b*x+c").run(X, y(x -> 2 * x * x - 3 * x + 1));
        // For this formula the names come back as a, b, c, with ResultA holding the values in the
        // same order.
        assertEquals(Arrays.asList("a", "b", "c"), fit.names);
        assertEquals(2, fit.values.get(0), 0.01);
        assertEquals(-3, fit.values.get(1), 0.01);
        assertEquals(1, fit.values.get(2), 0.01);
        assertTrue(fit.tenLoops > 0);
    }

    @Test
    public void aRepeatedNameSharesOneValueAndFunctionsAreApplied() {
        // a appears twice and is fitted as one unknown: 4x + 4 gives a = 4.
        Fit repeated = new Fit("y=a*x+a").run(X, y(x -> 4 * x + 4));
        assertEquals(Arrays.asList("a"), repeated.names);
        assertEquals(4, repeated.values.get(0), 0.01);

        // sin is applied to x and not taken as an unknown.
        Fit sine = new Fit("y=a*sin(x)+2").run(X, y(x -> -1.5 * Math.sin(x) + 2));
        assertEquals(Arrays.asList("a"), sine.names);
        assertEquals(-1.5, sine.values.get(0), 0.01);

        // The leading minus reaches sin(x) * a, so data of 1.5 sin(x) gives a = -1.5.
        Fit negated = new Fit("y=-sin(x)*a").run(X, y(x -> 1.5 * Math.sin(x)));
        assertEquals(-1.5, negated.values.get(0), 0.01);
    }

    @Test
    public void refusesUnbalancedBracketsNoUnknownAndAnEmptyFormula() {
        ReadEquation brackets = new ReadEquation("y=(a*x+b");
        assertFalse(brackets.getStatus());
        assertEquals("Please cek number of bracket!", brackets.getErrorMsg());
        ReadEquation known = new ReadEquation("y=2*x+1");
        assertFalse(known.getStatus());
        assertEquals("Nothing unknown parameter!", known.getErrorMsg());
        ReadEquation empty = new ReadEquation("");
        assertFalse(empty.getStatus());
        // An empty formula is refused with an empty message.
        assertEquals("", empty.getErrorMsg());
    }
}
