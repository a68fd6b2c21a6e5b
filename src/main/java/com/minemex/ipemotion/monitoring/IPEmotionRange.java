package com.minemex.ipemotion.monitoring;

import java.util.Comparator;

/**
 * An interval of doubles, with each end either included or excluded, created only through the
 * static factories.
 */
public final class IPEmotionRange
{
    private double minimum;
    private double maximum;
    private boolean isMinPointInclusive = false;
    private boolean isMaxPointInclusive = false;
    /**
     * Always CustomComparator.INSTANCE. Doubles are boxed, so comparisons follow Double.compareTo:
     * NaN ranks above positive infinity and -0.0 below 0.0.
     */
    private Comparator comparator;

    private enum CustomComparator implements Comparator
    {
        INSTANCE;

        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object lhs, Object rhs)
        {
            // Throws ClassCastException if lhs is not Comparable. Within this class only boxed
            // doubles are passed.
            return ((Comparable) lhs).compareTo(rhs);
        }
    }

    private   IPEmotionRange(final double min , final double max ,boolean ismin ,boolean ismax )
    {
        minimum = min;
        maximum = max;
        this.isMinPointInclusive=ismin;
        this.isMaxPointInclusive=ismax;
        // The field has no initializer, so this check always assigns the shared comparator.
        if(this.comparator == null)
        {
            this.comparator = CustomComparator.INSTANCE;
        }
    }
    /**
     * Returns Equals Range
     * @param val value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange is(final double val) {
        return new IPEmotionRange(val,val,true,true);
    }
    /**
     * Returns >= Range
     * @param min value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange atLeastInclusive(final double min) {
        return new IPEmotionRange(min,Double.POSITIVE_INFINITY,true,true);
    }
    /**
     * Returns > Range
     * @param min value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange atLeastExclusive(final double min) {
        // Both ends are excluded. For example, 5 gives values above 5, and positive infinity
        // itself lies outside.
        return new IPEmotionRange(min,Double.POSITIVE_INFINITY,false,false);
    }
    /**
     * Returns <= Range
     * @param max value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange atMostInclusive(final double max) {
        return new IPEmotionRange(Double.NEGATIVE_INFINITY,max,true,true);
    }
    /**
     * Returns < Range
     * @param max value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange atMostExclusive(final double max) {
        // Both ends are excluded, so negative infinity itself lies outside.
        return new IPEmotionRange(Double.NEGATIVE_INFINITY,max,false,false);
    }
    /**
     * Returns EmotionRange[min,max]
     * @param min value which has to ensure
     * @param max value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange betweenRangeInclusive(final double min, final double max) {
        return new IPEmotionRange(min,max,true,true);
    }
    /**
     * Returns EmotionRange(min,max)
     * @param min value which has to ensure
     * @param max value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange betweenRangeExclusive(final double min, final double max) {
        return new IPEmotionRange(min,max,false,false);
    }
    /**
     * Returns EmotionRange[min,max)
     * @param min value which has to ensure
     * @param max value which has to ensure
     * @return an IPEmotionRange
     */
    public static IPEmotionRange betweenRangeMinIncludedMaxExcluded(final double min, final double max) {
        return new IPEmotionRange(min,max,true,false);
    }
    /**
     * Returns if Range contains/Equals the value passed
     * @param val value which has to check.
     * @return a boolean value
     */
    public boolean contains(final double val)
    {
        boolean check=true;
        // Each branch picks a strict or non-strict comparison per end. For example, [10,20)
        // contains 10 and 19.9 but not 20.
        if(this.isMinPointInclusive && this.isMaxPointInclusive)
        {
            if(this.comparator.compare(val,this.minimum)<0 || this.comparator.compare(val,this.maximum)>0)
            {
                check = false ;
            }

        }
        else if(this.isMinPointInclusive && !this.isMaxPointInclusive)
        {
            if(this.comparator.compare(val,this.minimum)<0 || this.comparator.compare(val,this.maximum)>=0)
            {
                check = false ;
            }
        }
        else if(!this.isMinPointInclusive && this.isMaxPointInclusive)
        {
            if(this.comparator.compare(val,this.minimum)<=0 || this.comparator.compare(val,this.maximum)>0)
            {
                check = false ;
            }
        }
        else
        {
            if(this.comparator.compare(val,this.minimum)<=0 || this.comparator.compare(val,this.maximum)>=0)
            {
                check = false ;
            }
        }
        return check;
    }

    /**
     * Returns if Range contains/Equals the value passed on minvalue
     * @param val value which has to equate with matvalue
     * @return a boolean value
     */
    public boolean isEqualTo(final double val) {
        // Compares only against the minimum. For an is() range this is the single value; for
        // atMost ranges the minimum is negative infinity.
        return (this.comparator.compare(val,this.minimum)==0) ;
    }
    /**
     * Returns if Range contains/Equals the value passed on minvalue
     * @param val value which has to equate with matvalue
     * @return a boolean value
     */
    public boolean startAt(final double val) {
        return (this.comparator.compare(val,this.minimum)==0) ;
    }
    /**
     * Returns if Range contains/Equals the value passed on maxvalue
     * @param val value which has to equate with matvalue
     * @return a boolean value
     */
    public boolean endsAt(final double val) {
        // An exact Double.compareTo match, so 0.0 does not match a maximum of -0.0.
        return (this.comparator.compare(val,this.maximum)==0) ;
    }

    /**
     * get Method for MaxValue inside range
     * @return return the max value
     */
    public double getMaximum(){

        return maximum;
    }
    /**
     * get Method for MinValue inside range
     * @return return the min value
     */
    public double getMinimum(){

        return minimum;
    }



}
