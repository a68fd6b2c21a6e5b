package com.soldario.aiCharts.Base;

/**
 * 'Math' helper with 'degree' support.
 */
public final class MathUtils {
    /** The PIs. */
    final static public double TwoPI = 2 * java.lang.Math.PI,
    PIOver2 = java.lang.Math.PI / 2,
            PIAndHalf = java.lang.Math.PI * 1.5,
    PIOver4 = java.lang.Math.PI / 4;

    /** Rounds up on 'div'. */
    public static double cellingTo(double val, double div) {
        // div must be non-zero. Example: cellingTo(23, 5) = 25.
        return java.lang.Math.ceil(val / div) * div;
    }

    /** Rounds down on 'div'. */
    public static double floorTo(double val, double div) {
        return java.lang.Math.floor(val / div) * div;
    }

    /** Rounds on 'degree' decimals. */
    public static double round(double val, int degree) {
        // Truncates to degree + 1 significant digits: round(12345, 2) = 12300. val must be
        // positive; zero or a negative gives NaN.
        return floorTo(val, java.lang.Math.pow(10, java.lang.Math.floor(java.lang.Math.log10(val) - degree)));
    }

    /**
     * Returns a modified value based on the specified delta value.<br/>
     * This methods corrects computational errors in math.
     */
    public static double coerce(double value, double delta) {
        // A zero value is returned as 0 without computing the factor.
        double result = 0;
        if (0 != value) {
            // The correction factor is 10 ^ (the number of orders of
            // magnitudes at
            // which the delta value starts)
            // that is, ceil(log(abs(delta)).
            // Since we want to retain an additional decimal place, we
            // increate the correction factor by 1.
            double correctionFactor = java.lang.Math
                    .pow(10, java.lang.Math.abs(java.lang.Math.ceil(java.lang.Math.log10(java.lang.Math.abs(delta)))) + 1);
            result = java.lang.Math.floor(value * correctionFactor + 0.5) / correctionFactor;
        }

        return result;
    }

    /**
     * Returns a modified value based on the specified boundaries.
     *
     * @param min the minimum boundary
     * @param max the maximum boundary
     * @return a modified value based on the specified boundaries
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;
    }

    /**
     * Returns a modified value based on the specified boundaries.
     *
     * @param min the minimum boundary
     * @param max the maximum boundary
     * @return a modified value based on the specified boundaries
     */
    public static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;
    }

    /**
     * Solves x for a quadratic equation in the form: a*x^2 + b*x + c = 0.
     *
     * @param a             the 'a' value.
     * @param b             the 'b' value.
     * @param c             the 'c' value.
     * @param rootsOut      The roots out.
     * @return the number of roots found
     */
    public static int solveQuadratic(double a, double b, double c, double rootsOut[]) {
        // rootsOut needs at least two slots. When a and b are both zero, it returns 0 and rootsOut
        // is untouched.
        if (0 == a) {
            if (0 != b) {
                // The single linear root fills both slots, so callers may read either one.
                rootsOut[0] = rootsOut[1] = -c / b;
                return 1;
            }
        } else {
            double disc = b * b - 4 * a * c;
            // A zero discriminant still returns 2 with equal roots. For a > 0, rootsOut[0] is the
            // smaller root.
            if (disc >= 0) {
                double sqrtValue = java.lang.Math.sqrt(disc);
                rootsOut[0] = (-b - sqrtValue) / (2 * a);
                rootsOut[1] = (-b + sqrtValue) / (2 * a);

                return 2;
            }
        }

        return 0;
    }

    /**
     * Are equals.
     *
     * @param a the a
     * @param b the b
     * @return true, if successful
     */
    static boolean areEqual(Object a, Object b) {
        if (null == a) {
            return null == b;
        }

        return a.equals(b);
    }


    /**
     * checks if double values are equal
     *
     * @param left  the nullable left value
     * @param right is the right part
     * @return true, if equal, otherwise false.
     */
    @Deprecated
    public static boolean equals(Double left, double right) {
        // A null left value is never equal. Otherwise it is unboxed and compared exactly.
        return left != null && left == right;
    }


}
