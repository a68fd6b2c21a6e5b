/*
 * Holds the app settings as groups of public boolean flags, each group an inner class whose
 * defaults come from its field initializers. Each getter creates its group on the first call and
 * returns that same instance afterwards. Callers change a setting by writing to the returned
 * object's fields, and the change stays visible to later getter calls on this Settings object. The
 * inner classes are non-static, so each group object belongs to the Settings instance that created
 * it.
 */
package com.minemex.ipemotion.repo;

public class Settings {

    private XYChart mXYChart;
    private YTChart mYTChart;
    private Hardware mHardware;
    private Diagnostics mDiagnostics;
    private Sorting mSorting;
    private SaveSetting mSaveSetting;
    private SignalSetting mSignalSetting;
    private Logging mLogging;
    private DayNightMode mDayNightMode;
    private AlphaNumericInstrument mAlphaNumericInstrument;
    private LEDInstrument mLEDInstrument;
    private BARInstrument mBARInstrument;

    /**
     * Lazily created; until this is called, mDayNightMode stays null, and the same pattern applies
     * to every getter below.
     */
    public DayNightMode getDayNightModeSetting() {
        if( mDayNightMode == null )
        {
            mDayNightMode = new DayNightMode();
        }
        return mDayNightMode;
    }

    public Logging getLoggingSetting() {
        if( mLogging == null )
        {
            mLogging = new Logging();
        }
        return mLogging;
    }

    public SignalSetting getSignalSetting() {
        if( mSignalSetting == null )
        {
            mSignalSetting = new SignalSetting();
        }
        return mSignalSetting;
    }

    public SaveSetting getSaveSetting() {
        if( mSaveSetting == null )
        {
            mSaveSetting = new SaveSetting();
        }
        return mSaveSetting;
    }

    public Sorting getSortingSetting() {
        if( mSorting == null )
        {
            mSorting = new Sorting();
        }
        return mSorting;
    }

    public Diagnostics getDiagnosticsSetting() {
        if( mDiagnostics == null )
        {
            mDiagnostics = new Diagnostics();
        }
        return mDiagnostics;
    }

    public Hardware getHardwareSetting() {
        if( mHardware == null )
        {
            mHardware = new Hardware();
        }
        return mHardware;
    }

    public YTChart getYTChartSetting() {
        if( mYTChart == null )
        {
            mYTChart = new YTChart();
        }
        return mYTChart;
    }

    public XYChart getXYChartSetting() {
        if( mXYChart == null )
        {
            mXYChart = new XYChart();
        }
        return mXYChart;
    }

    public AlphaNumericInstrument getAlphaNumericInstrumentSetting() {
        if( mAlphaNumericInstrument == null )
        {
            mAlphaNumericInstrument = new AlphaNumericInstrument();
        }
        return mAlphaNumericInstrument;
    }

    public LEDInstrument getLEDInstrumentSetting() {
        if( mLEDInstrument == null )
        {
            mLEDInstrument = new LEDInstrument();
        }
        return mLEDInstrument;
    }

    public BARInstrument getBARInstrumentSetting() {
        if( mBARInstrument == null )
        {
            mBARInstrument = new BARInstrument();
        }
        return mBARInstrument;
    }

    /**
     * Starts in automatic mode with night and day both false; the three flags are independent
     * fields, and nothing in this class keeps exactly one of them true.
     */
    public class DayNightMode
    {
        public boolean isAutomatic = true;
        public boolean isNight = false;
        public boolean isDay = false;
    }

    /**
     * Normal logging is on and extended logging off by default; the two flags are separate and can
     * both be true or both false.
     */
    public class Logging
    {
        public boolean isNormal = true;
        public boolean isExtended = false;
    }

    /**
     * Both flags default to true, so signals appear in the channel list and verbal-table values
     * are shown until a caller turns them off.
     */
    public class SignalSetting
    {
        public boolean showSignalInChannelList = true;
        public boolean showVtabValue = true;
    }

    /**
     * Defaults to saving the view configuration automatically.
     */
    public class SaveSetting
    {
        public boolean autoSaveViewConfiguration = true;
    }

    /**
     * Alphabetical sorting is off by default.
     */
    public class Sorting
    {
        public boolean alphabeticalSorting = false;
    }

    public class Diagnostics
    {
        public boolean WLAN_Properties = false;
    }

    /**
     * Every hardware flag starts false, and no code here forces only one of them to be true at a
     * time.
     */
    public class Hardware
    {
        public boolean isDemo = false;
        public boolean isIPEHub2 = false;
        public boolean isOPENABK = false;
        public boolean isOBD2 = false;
        public boolean isComgate = false;
    }

    /**
     * Unit, legend and grid are all visible by default; XYChart has the same three flags but is a
     * separate object, so changing one chart type leaves the other as it was.
     */
    public class YTChart
    {

        public boolean isUnitVisible = true;
        public boolean isLegendVisible = true;
        public boolean isGridVisible = true;

    }

    public class XYChart
    {

        public boolean isUnitVisible = true;
        public boolean isLegendVisible = true;
        public boolean isGridVisible = true;

    }

    /**
     * The alphanumeric, LED and bar instrument groups each hold unit and name visibility, both
     * true by default, in separate objects.
     */
    public class AlphaNumericInstrument
    {
        public boolean isUnitVisible = true;
        public boolean isNameVisible = true;

    }

    public class LEDInstrument
    {

        public boolean isUnitVisible = true;
        public boolean isNameVisible = true;
    }

    public class BARInstrument
    {

        public boolean isUnitVisible = true;
        public boolean isNameVisible = true;
    }
}
