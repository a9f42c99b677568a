/*
 * Angle helpers that fold degrees into 0..360 or signed ±180 form, give the quadrant and the
 * shorter signed turn between two headings, plus string parsers that return a fallback value
 * instead of throwing.
 */
package com.velterex.libglos;

public class MainSudut {

    public static final double direction(double teta1, double teta2) {
        // Takes the difference in both the signed and the 0..360 form and keeps the one of smaller
        // magnitude, e.g. 350 to 10 gives a = 10 - (-10) = 20 and b = 10 - 350 = -340, so 20.
        double nt1 = norm180(teta1);
        double nt2 = norm180(teta2);
        double a = nt2 - nt1;
        // untuk sudut 360 derajat
        nt1 = norm360(teta1);
        nt2 = norm360(teta2);
        double b = nt2 - nt1;
        if (Math.abs(a) < Math.abs(b)) {
            return a;
        }
        return b;
    }

    /**
     * Brings any finite angle into [0, 360). An infinite value has no direction and gives NaN.
     */
    public static double norm360(double teta) {
        teta = teta % 360;
        if (teta < 0) {
            teta = teta + 360;
        }
        return teta;
    }

    public static final double normBts(double teta, double batas) {
        // Steps by batas until the value lies strictly between -batas and batas, e.g. 725 with 360
        // gives 5; batas must be positive or the loop never ends, and the step count grows with
        // the size of teta.
        while (teta >= batas) {
            teta = teta - batas;
        }
        while (teta <= -batas) {
            teta = teta + batas;
        }
        return teta;
    }

    /**
     * After norm360, values from 180 map to teta - 360, e.g. 270 gives -90 and 180 gives -180.
     */
    public static double norm180(double teta) {
        teta = norm360(teta);
        if (teta <= -180) {
            return 180 - Math.abs(teta + 180);
        } else if (teta >= 180) {
            return -180 + Math.abs(teta - 180);
        } else {
            return teta;
        }
    }

    /**
     * Quadrant 1..4 for angles in either the signed or 0..360 form; 360 and -360 are quadrant 1.
     */
    public static final int getGolongan(double teta) {
        // Only whole turns are folded, so values inside (-360, 360) keep their form; a value
        // between -360 and -180 matches no band and gives 0, as NaN does.
        if (teta >= 360 || teta <= -360) {
            teta = norm360(teta);
        }
        if (teta >= 0 && teta < 90) {
            return 1;
        } else if (teta >= 90 && teta < 180) {
            return 2;
        } else if (teta >= -90 && teta < 0) {
            return 4;
        } else if (teta >= -180 && teta < -90) {
            return 3;
        } else if (teta >= 180 && teta < 270) {
            return 3;
        } else if (teta >= 270 && teta < 360) {
            return 4;
        }
        return 0;
    }

    public static final double isDouble(String s) {
        try {
            // A string that is not a number gives 0, so "0" and "abc" cannot be told apart here;
            // parseDouble trims spaces and accepts forms such as "1e3" and "NaN".
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static final int isInteger(String s) {
        try {
            // parseInt takes no spaces or decimal point and rejects values past the int range, so
            // " 5", "5.0" and "2147483648" all give 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    public static final int isInteger(String s, int default_value) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return default_value;
        }
    }
    
    public static final double isDouble(String s, double default_value) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return default_value;
        }
    }

    /**
     * True only for "true" or "false", in any case.
     */
    public static final boolean isBoolean(String s) {
        return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
    }

    public static final boolean isAngka(String teks) {
        try {
            // Anything parseDouble accepts counts as a number, including "NaN", "Infinity" and
            // "2d".
            Double.parseDouble(teks);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
