/*
 * Pins MainSudut's angle helpers at their edges: the signed short turn between two angles,
 * wrapping into 0..360 and -180..180, the 1 to 4 that getGolongan gives by angle, and the defaults
 * its parsing helpers fall back to.
 */
package com.velterex.libglos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainSudutTest {
    @Test
    public void directionTakesTheShortWayAcrossZero() {
        // Going from 350 to 10 is +20, not -340; the reverse is -20.
        assertEquals(20, MainSudut.direction(350, 10), 1e-9);
        assertEquals(-20, MainSudut.direction(10, 350), 1e-9);
        assertEquals(90, MainSudut.direction(-90, 0), 1e-9);
    }

    @Test(timeout = 5000)
    public void normalisationAndQuadrantsAtTheirEdges() {
        assertEquals(10, MainSudut.norm360(730), 1e-9);
        assertEquals(350, MainSudut.norm360(-10), 1e-9);
        assertEquals(40, MainSudut.norm360(3.6e10 + 40), 1e-3);
        assertTrue(Double.isNaN(MainSudut.norm360(Double.POSITIVE_INFINITY)));
        assertEquals(179.5, MainSudut.norm180(179.5), 1e-9);
        // The range is half open: 180 wraps to -180 while 179.5 stays.
        assertEquals(-180, MainSudut.norm180(180), 1e-9);
        assertEquals(-90, MainSudut.norm180(270), 1e-9);
        assertEquals(1, MainSudut.getGolongan(360));
        assertEquals(1, MainSudut.getGolongan(-360));
        assertEquals(2, MainSudut.getGolongan(90));
        assertEquals(3, MainSudut.getGolongan(-180));
        assertEquals(4, MainSudut.getGolongan(-0.5));
        // 719 wraps to 359, so it gets the same 4 as -0.5.
        assertEquals(4, MainSudut.getGolongan(719));
    }

    @Test
    public void parsingHelpersFallBackToTheirDefaults() {
        assertEquals(0, MainSudut.isDouble("x"), 0);
        assertEquals(2.5, MainSudut.isDouble("2.5"), 0);
        assertEquals(-1, MainSudut.isDouble("x", -1), 0);
        assertEquals(0, MainSudut.isInteger("2.5"));
        assertEquals(7, MainSudut.isInteger("x", 7));
        // isBoolean tells whether text reads as a boolean, in any letter case, not what its value
        // is.
        assertTrue(MainSudut.isBoolean("FALSE"));
        assertFalse(MainSudut.isBoolean("abc"));
        assertTrue(MainSudut.isAngka("1e3"));
        assertFalse(MainSudut.isAngka("1,2"));
    }
}
