package com.soldario.aiCharts.Base;

/**
 * The DoubleRange class represents range of double values.
 */
public final class DoubleRange {
    /** The minimum boundary. */
    public double Minimum;
    /** The maximum boundary. */
    public double Maximum;

    /**
     * Initializes a new instance of the DoubleRange class.
     *
     * @param min parameter
     * @param max parameter
     */
    public DoubleRange(double min, double max) {
        this.set(min, max);
    }

    /** Initializes a new instance of the DoubleRange class. */
    DoubleRange() {
        // NaN bounds mean "not set". isValid stays false until set is called.
        this.reset();
    }

    /**
     * Determines if the range is valid.
     *
     * @return true, if valid
     */
    final boolean isValid() {
        return !java.lang.Double.isNaN(this.Minimum) && !java.lang.Double.isNaN(this.Maximum);
    }

    /** Reset range to initial state. */
    final void reset() {
        this.Minimum = java.lang.Double.NaN;
        this.Maximum = java.lang.Double.NaN;
    }

    /**
     * Sets the specified range.
     *
     * @param min parameter
     * @param max parameter
     */
    public final void set(double min, double max) {
        // Arguments may come in either order: set(5, 2) stores [2, 5]. With a NaN argument the
        // comparison fails, so the swapped branch runs.
        if (min < max) {
            this.Minimum = min;
            this.Maximum = max;
        } else {
            this.Minimum = max;
            this.Maximum = min;
        }
    }

    /**
     * Gets range center
     *
     * @return the double
     */
    public final double center() {
        return 0.5 * (this.Maximum + this.Minimum);
    }

    /**
     * Get range delta
     *
     * @return the double
     */
    public final double getDelta() {
        return this.Maximum - this.Minimum;
    }

    /**
     * Return modified representation of this range
     *
     * @param min the minimum boundary to combine with
     * @param max the maximum boundary to combine with
     * @return the combined double range
     */
    public final DoubleRange union(double min, double max) {
        // The negated test keeps this range's bound when the argument is NaN. A NaN bound in this
        // range is kept as well.
        if (!(min < this.Minimum)) {
            min = this.Minimum;
        }

        if (!(max > this.Maximum)) {
            max = this.Maximum;
        }

        return new DoubleRange(min, max);

    }

    /**
     * Return modified representation of this range
     *
     * @param value is the value that will be combined with current range
     * @return the combined range
     */
    public final DoubleRange union(double value) {
        // A NaN value leaves both bounds as they are.
        double min = value < this.Minimum ? value : this.Minimum;
        double max = !(value > this.Maximum) ? this.Maximum : value;

        return new DoubleRange(min, max);
    }

    /**
     * Return modified representation of this range
     *
     * @param range the double range
     * @return the double range
     */
    public final DoubleRange union(DoubleRange range) {
        return this.union(range.Minimum, range.Maximum);
    }

    /**
     * @param left  the left range
     * @param right the right range
     * @return the union of two ranges
     */
    public static DoubleRange union(DoubleRange left, DoubleRange right) {
        // Null-tolerant. If one side is null, the other instance itself is returned, and two nulls
        // give null.
        if (left != null) {
            right = right == null ? left : left.union(right);
        }

        return right;
    }

    /** Interpolates the specified proportion. */
    public final double interpolate(double proportion) {
        return this.Minimum + (this.Maximum - this.Minimum) * proportion;
    }

    /** The de-interpolate. */
    public final double extrapolate(double to) {
        // Inverse of interpolate: on [10, 20], interpolate(0.25) = 12.5 and extrapolate(12.5) =
        // 0.25. A zero-width range divides by zero.
        return (to - this.Minimum) / (this.Maximum - this.Minimum);
    }
}
