package com.minemex.ipemotion.utils;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Key listener of the numeric fields (axis limits): accepts digits, the minus sign and the
 * decimal and grouping separators of the default locale, as the fields are read with that
 * locale's NumberFormat.
 */
public class IPEDigitsKeyListener extends NumberKeyListener {

    private static IPEDigitsKeyListener INSTANCE = null;

    private final char[] mAcceptedChars;

    private IPEDigitsKeyListener() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        mAcceptedChars = ("0123456789-" + symbols.getDecimalSeparator() + symbols.getGroupingSeparator()).toCharArray();
    }

    /**
     * Returns the shared instance; the separators are those of the locale at its first use.
     */
    public static synchronized IPEDigitsKeyListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new IPEDigitsKeyListener();
        }
        return INSTANCE;
    }

    @Override
    protected char[] getAcceptedChars() {
        return mAcceptedChars;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
