package com.gardenia.androidabk.abkAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One variable or mailbox of an ABK device: its meta data and its latest value.
 * <p>
 * Built from one entry of the {@code MetaData} array of the var_meta / mailbox_meta replies:
 * {@code {"Name":"v1","Unit":"rpm","Comment":"engine speed","Factor":1.0,"Offset":0.0,
 * "RangeMin":0,"RangeMax":8000}}. Only {@code Name} is required; the defaults are unit and
 * comment "", factor 1, offset 0, range 0..0. The value is set from the device's DataLists
 * (see {@link Device#mayUpdateData}).
 */
public class AbkSignal {

    private final String mName;
    private final String mUnit;
    private final String mComment;
    private final double mFactor;
    private final double mOffset;
    private final double mRangeMin;
    private final double mRangeMax;
    /** Written by the session's handler, read by the measurement thread. */
    private volatile String mValue;

    /**
     * @param meta one MetaData entry
     * @throws JSONException if it has no Name
     */
    AbkSignal(JSONObject meta) throws JSONException {
        mName = meta.getString("Name");
        mUnit = meta.optString("Unit", "");
        mComment = meta.optString("Comment", "");
        mFactor = meta.optDouble("Factor", 1);
        mOffset = meta.optDouble("Offset", 0);
        mRangeMin = meta.optDouble("RangeMin", 0);
        mRangeMax = meta.optDouble("RangeMax", 0);
    }

    /**
     * A signal named by a configuration but without meta data.
     *
     * @param name the signal name
     */
    AbkSignal(String name) {
        mName = name;
        mUnit = "";
        mComment = "";
        mFactor = 1;
        mOffset = 0;
        mRangeMin = 0;
        mRangeMax = 0;
    }

    /**
     * @return the signal name
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the physical unit, "" if none
     */
    public String getUnit() {
        return mUnit;
    }

    /**
     * @return the description, "" if none
     */
    public String getComment() {
        return mComment;
    }

    /**
     * @return the scaling factor
     */
    public double getFactor() {
        return mFactor;
    }

    /**
     * @return the scaling offset
     */
    public double getOffset() {
        return mOffset;
    }

    /**
     * @return the lower end of the value range
     */
    public double getRangeMin() {
        return mRangeMin;
    }

    /**
     * @return the upper end of the value range
     */
    public double getRangeMax() {
        return mRangeMax;
    }

    /**
     * @return the latest value as the device sent it, as text; null before the first one
     */
    public String getValue() {
        return mValue;
    }

    void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mName + '=' + mValue;
    }
}
