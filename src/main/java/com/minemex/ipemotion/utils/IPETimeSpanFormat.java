/*
 * Formats a duration in seconds, given as a Double, as hours:minutes:seconds with each field at
 * least two digits. Parsing is not supported.
 */
package com.minemex.ipemotion.utils;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * 
 * This class is used to form the time span
 *
 */
public class IPETimeSpanFormat extends Format
{

    private static final FieldPosition EMPTY_POSITION = new FieldPosition(0);
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");
    
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // Any argument other than a Double throws ClassCastException.
        Double time = ((Double) obj);
        
        // Fractions are truncated, so 3725.9 gives hours 1, minutes 2, seconds 5 and prints
        // "01:02:05". Hours have no upper limit, so 360000 prints "100:00:00".
        int seconds = (int) (time % 60);
        int minutes = (int) ((time / 60) % 60);
        int hours = (int)(time / 3600);
        mDecimalFormat.format(hours, toAppendTo, EMPTY_POSITION);
        toAppendTo.append(':');
        mDecimalFormat.format(minutes, toAppendTo, EMPTY_POSITION);        
        toAppendTo.append(':');                
        mDecimalFormat.format(seconds, toAppendTo, EMPTY_POSITION);
        return toAppendTo;
    }
    
    @Override
    public Object parseObject(String string, ParsePosition position)
    {
        throw new UnsupportedOperationException();
    }

}
