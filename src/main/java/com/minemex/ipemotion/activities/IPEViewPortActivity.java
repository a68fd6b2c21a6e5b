/*
 * Lets the user name a page and pick one of up to six screen-area layouts for it, then returns
 * both to the calling activity as a result. bindActivity reads the caller's intent extras, or the
 * saved instance state after recreation. From them it fills the name box and outlines the matching
 * layout tile. Each tile's click handler stores a numeric code in layoutType and moves the outline
 * through setSelectedLayout. On submit, setLayoutType maps that code to an
 * IPEPageData.LAYOUT_TYPE, packs it with the page name into a result intent and finishes. The
 * presenter taken from the current Measurement activity supplies the existing pages, which are
 * used both to generate a free default name and to prune AUTO_PAGE_NAME, the list behind the
 * autocomplete box.
 */
package com.minemex.ipemotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;

import java.util.ArrayList;

/**
 * Tablets show six layout tiles; phones show only the single, two-bottom and two-side tiles. Both
 * use the same numeric layout codes, so the codes and the enum mapping must stay in step across
 * bindActivity, selectLayoutFromCurrentLayoutType and setLayoutType.
 */
public class IPEViewPortActivity extends AppCompatActivity {
    //initial declaration starts
    private static final String TAG="IPEmotionViewPortActivity";

    /**
     * Layout choice tiles that act as radio buttons: at any time at most one of them carries the
     * outline drawable and the rest have no background.
     */
    private LinearLayout mSingleLayout;
    private LinearLayout mTwoBottomLayout;
    private LinearLayout mTwoSideLayout;
    /**
     * This tile and the two below are only looked up on tablets, so on phones they stay null and
     * setSelectedLayout null-checks every access to them.
     */
    private LinearLayout mFourSideLayout;
    private LinearLayout mOneTopTwoBottomLayout;
    private LinearLayout mTwoBottomOneTopLayout=null;

    /**
     * Holds the launching intent while bindActivity reads its extras, and is then replaced by a
     * new result intent in setLayoutType.
     */
    protected Intent mResultIntent=null;

    /**
     * The container holding the tiles; it only receives an empty click listener.
     */
    private LinearLayout mainLayout=null;
    private LinearLayout layout=null;
    private ArrayAdapter<String> autoCompleteAdapter=null;
    private AutoCompleteTextView mPageNameEditBox;
    private String pageName=null;
    private String oldPageName=null;
    private boolean isEditMode=false;
    /**
     * Numeric layout code: 1 single, 2 two-bottom, 3 two-side, 4 four areas, 5 one over two, 6 two
     * over one. 0 is only the initial value, because bindActivity sets a code from 1 to 6 before
     * the user can submit.
     */
    private int layoutType=0;
    private TextView selectedLayout;
    private TextView pageheading;
    private Button submit;
    private Button cancel;
    private RelativeLayout selectedlayoutview;
    private int pagePos = 0;
    /**
     * Page id from the "original_page_id" extra, which defaults to -1 when absent; it is kept
     * across recreation through the "pageId" bundle key.
     */
    private int currentPageUniqueId;
    /**
     * Source of the existing pages; stays null unless the app's current activity is a Measurement.
     */
    private MeasurementPresenterImpl mPresenter=null;


    /**
     * Page-name suggestions shared with the autocomplete adapter. Names already used by existing
     * pages are removed before the adapter is built over this list.
     */
    protected ArrayList<String>AUTO_PAGE_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for landscape that still follows the user's rotation setting;
        // onConfigurationChanged handles API levels where this constant is not available.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        // The tablet layout contains all six tiles, and the phone layout contains only the first
        // three. Later findViewById calls for the other three therefore run only on tablets.
        if(IPEConstants.IS_DEVICE_TABLET)
        {
            setContentView(R.layout.fragment_expose);
        }
        else
        {
            setContentView(R.layout.fragment_expose_port);
        }
        bindActivity(savedInstanceState);


    }
    private void bindActivity(Bundle savedInstanceState) {

        // Fills the shared IPEConstants.DM metrics object with the current display size before any
        // view is set up.
        getWindowManager().getDefaultDisplay().getMetrics(IPEConstants.DM);
        // Must run before getNewPageName or removeUsedPageNameFromAutoCompleteAdapter. Both of
        // them remove entries from AUTO_PAGE_NAME, and the adapter built at the end wraps this
        // list.
        populateAutoPageNameAdapter();


        // Without a Measurement as current activity no presenter is set. In that case
        // getNewPageName returns null and removeUsedPageNameFromAutoCompleteAdapter ends in its
        // exception handler.
        if(IPEUtils.getInstance().getAppCurrentActivity()!=null && IPEUtils.getInstance().getAppCurrentActivity() instanceof Measurement)
        {
            setPresenter(((Measurement)IPEUtils.getInstance().getAppCurrentActivity()).getPresenter());
        }

        mainLayout = (LinearLayout)findViewById(R.id.sideChooserView);
        // Setting a listener makes the container clickable, so taps on its background are consumed
        // here with no effect.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        selectedLayout = (TextView)findViewById(R.id.selectedlayouttext);

        // On phones the outline goes on the RelativeLayout that surrounds the label. On tablets it
        // goes directly on the label that shows the chosen layout name.
        if(!IPEConstants.IS_DEVICE_TABLET)
        {
            selectedlayoutview = (RelativeLayout)findViewById(R.id.selectedlayout);
            selectedlayoutview.setBackground(highLightSelectedLayout());
        }
        else
        {
            selectedLayout.setBackground(highLightSelectedLayout());
        }

        pageheading = (TextView)findViewById(R.id.pageheading);

        //for 1 single layout
        mSingleLayout = (LinearLayout)findViewById(R.id.singleView);
        // Every tile handler follows the same two steps: store the code, then let
        // setSelectedLayout move the outline and return the display name shown in the label.
        mSingleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutTypeVar(1);
                selectedLayout.setText(setSelectedLayout("singleSide"));
            }
        });

        //for 2 bottom layout
        mTwoBottomLayout= (LinearLayout)findViewById(R.id.twoBottomView);
        mTwoBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLayoutTypeVar(2);
                selectedLayout.setText(setSelectedLayout("twoBottom"));
            }
        });

        //for 2 side layout
        mTwoSideLayout = (LinearLayout)findViewById(R.id.twoSideView);
        mTwoSideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutTypeVar(3);
                selectedLayout.setText(setSelectedLayout("twoSide"));

            }
        });

        // Guarded by the same flag that chose the content view in onCreate, because these ids
        // exist only in the tablet layout.
        if(IPEConstants.IS_DEVICE_TABLET)
        {
            //for 4 side layout
            mFourSideLayout = (LinearLayout)findViewById(R.id.fourView);
            mFourSideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLayoutTypeVar(4);
                    selectedLayout.setText(setSelectedLayout("fourSide"));
                }
            });

            //for 1 on top
            mOneTopTwoBottomLayout = (LinearLayout)findViewById(R.id.oneToptwoBottomView);
            mOneTopTwoBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLayoutTypeVar(5);
                    selectedLayout.setText(setSelectedLayout("oneTopTwoBottom"));
                }
            });


            //for 2 on top and 1 on bottom
            mTwoBottomOneTopLayout=(LinearLayout) findViewById(R.id.twoTopOneBottomView);
            mTwoBottomOneTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setLayoutTypeVar(6);
                    selectedLayout.setText(setSelectedLayout("twoTopOneBottom"));
                }
            });
        }

        mPageNameEditBox=(AutoCompleteTextView) findViewById(R.id.pageName);
        mPageNameEditBox.setBackgroundResource(R.drawable.searchbar_states);
        // Shows a Done action on the soft keyboard instead of a newline or next key.
        mPageNameEditBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPageNameEditBox.setDropDownBackgroundResource(R.color.white);

        submit= (Button)findViewById(R.id.addpageSubmitButton);
        cancel = (Button)findViewById(R.id.addPageCancelButton);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank box falls back to a generated name, which is null when no presenter is
                // set.
                if (mPageNameEditBox != null) {
                    if (!IPEUtils.getInstance().isStringEmpty(mPageNameEditBox.getText().toString())) {
                        setPageNameVar(mPageNameEditBox.getText().toString());
                    } else {
                        setPageNameVar(getNewPageName());
                    }
                }
                // setLayoutType builds the result intent, calls setResult and finishes the
                // activity itself.
                setLayoutType(getLayoutTypeVar());

                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives the default canceled
                // result and no page change.
                finish();
            }
        });

        mResultIntent=getIntent();
        if (mResultIntent != null) {

            // A missing "isEditMode" extra counts as adding a new page.
            isEditMode = mResultIntent.getBooleanExtra("isEditMode", false);
            setCurrentPageIdVar(mResultIntent.getIntExtra("original_page_id", -1));

            setOldPageNameVar(mResultIntent.getStringExtra("original_page_name"));

            // A missing layout extra counts as the single-area layout L1.
            IPEPageData.LAYOUT_TYPE layoutType =(IPEPageData.LAYOUT_TYPE)mResultIntent.getSerializableExtra("original_layout_type");
            if(layoutType==null)
            {
                layoutType= IPEPageData.LAYOUT_TYPE.L1;
            }
            // Converts the enum into tile codes. L2A maps to the two-side code 3 and L2B to the
            // two-bottom code 2; setLayoutType applies the inverse of this mapping.
            switch (layoutType) {
                case L1:
                    setLayoutTypeVar(1);
                    break;
                case L2A:
                    setLayoutTypeVar(3);
                    break;
                case L2B:
                    setLayoutTypeVar(2);
                    break;
                case L3A:
                    setLayoutTypeVar(5);
                    break;
                case L3B:
                    setLayoutTypeVar(6);
                    break;
                case L4:
                    setLayoutTypeVar(4);
                    break;
            }

            // After recreation the bundle values override what was just read from the intent, so a
            // layout or name picked before a rotation survives. The keys must match those written
            // in onSaveInstanceState.
            if (savedInstanceState != null) {
                setCurrentPageIdVar(savedInstanceState.getInt("pageId"));
                setLayoutTypeVar(savedInstanceState.getInt("layoutType"));
                setOldPageNameVar(savedInstanceState.getString("oldPageName"));

                String editText=savedInstanceState.getString("page Name edit text");
                // Keeps the flag read from the intent when the bundle has no "editMode" entry.
                isEditMode=savedInstanceState.getBoolean("editMode",isEditMode);

                // An empty saved text leaves the box as it is instead of refilling it with the old
                // or a generated name.
                if(!IPEUtils.getInstance().isStringEmpty(editText))
                {
                    mPageNameEditBox.setText(editText);
                }
                if(isEditMode)
                {
                    pageheading.setText("Edit Page");

                    // On restore, no name is generated, so used names are pruned here to keep them
                    // out of the suggestions.
                    removeUsedPageNameFromAutoCompleteAdapter();
                }

                // Redraws the outline and label for the restored code, because the views are new
                // after recreation.
                selectLayoutFromCurrentLayoutType(getLayoutTypeVar());
            }
            else//first time
            {
                if(isEditMode)
                {
                    pageheading.setText("Edit Page");

                    // Editing starts from the page's current name.
                    mPageNameEditBox.setText(getOldPageNameVar());
                    // In edit mode no name is generated, so this call is what removes existing
                    // page names from the suggestions.
                    removeUsedPageNameFromAutoCompleteAdapter();

                    selectLayoutFromCurrentLayoutType(getLayoutTypeVar());
                }
                else
                {
                    //add new page
                    setLayoutTypeVar(1);
                    // A new page always starts with the single-area layout selected, whatever the
                    // layout extra said.
                    selectedLayout.setText(setSelectedLayout("singleSide"));

                    //Set new Page Name
                    String newPageName=getNewPageName();

                    // getNewPageName also removes existing page names from AUTO_PAGE_NAME while it
                    // searches for a free name.
                    mPageNameEditBox.setText(newPageName);
                }
            }
            // Puts the cursor after the prefilled text so typing appends to it.
            mPageNameEditBox.setSelection(mPageNameEditBox.getText().length());

            //Attach the page name suggestions to the edit box
            autoCompleteAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.dropdown_textlayout,AUTO_PAGE_NAME);
            // The adapter is created only after the pruning above, so its suggestions leave out
            // the names of pages that already exist.
            mPageNameEditBox.setAdapter(autoCompleteAdapter);

        }

        // Logs the name in the box after all prefill paths, whether it came from the intent, the
        // bundle or the generator.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ PageName: "+mPageNameEditBox.getText().toString());
    }

    /**
     * This method is used to select the layout based on the LayoutType, and change the
     * the UI Layout Square dynamically
     * @param currentLayoutType
     */
    protected void selectLayoutFromCurrentLayoutType(int currentLayoutType)
    {
        // Codes outside 1 to 6 match no case and leave the outline and label unchanged. On phones,
        // codes 4 to 6 have no tile, so the two-side tile is outlined instead. layoutType keeps
        // its value, so submit still returns L4, L3A or L3B.
        switch (currentLayoutType)
        {
            case 1:
                selectedLayout.setText(setSelectedLayout("singleSide"));
                break;
            case 2:
                selectedLayout.setText(setSelectedLayout("twoBottom"));
                break;
            case 3:
                selectedLayout.setText(setSelectedLayout("twoSide"));
                break;
            case 4:
                if (IPEConstants.IS_DEVICE_TABLET)
                {
                    selectedLayout.setText(setSelectedLayout("fourSide"));
                }
                else
                {
                    selectedLayout.setText(setSelectedLayout("twoSide"));
                }
                break;
            case 5:
                if (IPEConstants.IS_DEVICE_TABLET)
                {
                    selectedLayout.setText(setSelectedLayout("oneTopTwoBottom"));
                }
                else
                {
                    selectedLayout.setText(setSelectedLayout("twoSide"));
                }
                break;
            case 6:
                if (IPEConstants.IS_DEVICE_TABLET)
                {
                    selectedLayout.setText(setSelectedLayout("twoTopOneBottom"));
                }
                else
                {
                    selectedLayout.setText(setSelectedLayout("twoSide"));
                }
                break;
        }

    }
    /**
     * This method is used to get a new unique page name built from the page prefix
     * @return the new page name, or null if there is no presenter
     */
    protected String getNewPageName()
    {
        // Stays null when there is no presenter or when reading the prefix throws, and that null
        // is what the caller receives.
        String newTemplate=null;

        try
        {
            String templateName= this.getResources().getString(R.string.page_prefix);

            if (mPresenter != null)
            {
                // Numbering starts at 1, so the first candidate is the prefix followed directly by
                // 1.
                int count = 1;
                if (count > 0)
                {
                    newTemplate = getNewUniquePageName(templateName, count);
                }
            }

        }
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
        return newTemplate;
    }
    /**
     * This method is used to get the new unique name. Run in recursion and find if the
     * page name already exist or not. If it does then it will create a new page name in recursion
     * @param pageName
     * @param number
     * @return
     */
    // Also removes the page names already in use from AUTO_PAGE_NAME.
    protected String getNewUniquePageName(String pageName,int number)
    {
        // Each call tests one candidate against every existing page name and, on a hit, calls
        // itself with number + 1. Example: with prefix Page and pages named Page1 and Page2, the
        // first call finds Page1 taken, the second finds Page2 taken, and the third returns Page3.
        String inputPageName=pageName;

        // The number is appended with no separator, so prefix P with number 12 gives P12.
        StringBuffer stringBuffer = new StringBuffer (inputPageName+number);
        String outputString=stringBuffer.toString();

        boolean matchFound=false;

        // The loop does not stop at the first match. Every pass therefore walks the whole page map
        // and repeats the suggestion pruning, and n taken names in a row cost n + 1 passes.
        for(Integer pageIndex:mPresenter.getPageData().keySet())
        {
            IPEPageData pageDataTemp=mPresenter.getPageData().get(pageIndex);


            if(AUTO_PAGE_NAME!=null && AUTO_PAGE_NAME.contains(pageDataTemp.getPageName()))
            {
                // Removes by the index of the first occurrence; the list as populated holds each
                // name once, so one removal clears the name.
                AUTO_PAGE_NAME.remove(AUTO_PAGE_NAME.indexOf(pageDataTemp.getPageName()));
            }

            // Exact, case-sensitive comparison, so a page named page1 does not block the candidate
            // Page1.
            if(pageDataTemp.getPageName().equals(outputString))
            {
                matchFound=true;
            }
        }

        if(matchFound)
        {
            // The recursion depth grows by one for each consecutive taken number, and the first
            // free candidate is passed back up unchanged.
            outputString=getNewUniquePageName(inputPageName, number+1);
        }
        return outputString;
    }

    /**
     * This method is used to remove the used page name from the autocomplete adapter once
     * its found among the pages of the presenter
     */
    private void removeUsedPageNameFromAutoCompleteAdapter()
    {
        // A null presenter or page map throws inside the try, and the error is only logged, which
        // leaves AUTO_PAGE_NAME with whatever it held before.
        try
        {
            for(Integer pageIndex:mPresenter.getPageData().keySet())
            {
                IPEPageData pageDataTemp=mPresenter.getPageData().get(pageIndex);

                if(AUTO_PAGE_NAME!=null && AUTO_PAGE_NAME.contains(pageDataTemp.getPageName()))
                {
                    AUTO_PAGE_NAME.remove(AUTO_PAGE_NAME.indexOf(pageDataTemp.getPageName()));
                }
            }
        }
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Creates a gradient drawable with a stroke, used to highlight the selected layout
     * @return the highlight drawable
     */
    private GradientDrawable highLightSelectedLayout() {
            // A new drawable is made per call, so each outlined view gets its own instance. Only a
            // 4 pixel stroke is set and no fill colour, so the result draws a border around the
            // view.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(4, this.getResources().getColor(R.color.line_Input));
            return gradientDrawable;
    }

    /**
     * Highlights the selected layout, clears the others and
     * returns the display name of the selected layout
     * @param selectedLayout
     * @return
     */
    protected String setSelectedLayout(String selectedLayout)
    {
        String layoutname;
        // Every key clears the background of all other tiles and outlines its own. The null checks
        // cover the tablet-only tiles on phones. Any unrecognised key is handled like the
        // single-area case.
        switch (selectedLayout)
        {
            // Used by the single tile, by code 1, and by a new page.
            case "singleSide":
                layoutname=this.getResources().getString(R.string.viewPort_1_area_name);
                if(mTwoBottomLayout!=null){
                    mTwoBottomLayout.setBackground(null);
                }
                if(mTwoSideLayout!=null) {
                    mTwoSideLayout.setBackground(null);
                }
                if(mFourSideLayout!=null){
                    mFourSideLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                  mTwoBottomOneTopLayout.setBackground(null);
                }
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(highLightSelectedLayout());
                }

                break;

            // Reached only on tablets, because callers pass this key only when the four-area tile
            // exists.
            case "fourSide" :
                layoutname=this.getResources().getString(R.string.viewPort_4_areas_name);
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(null);
                }
               if(mTwoSideLayout!=null){
                    mTwoSideLayout.setBackground(null);
                }
                if(mTwoBottomLayout!=null) {
                    mTwoBottomLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                    mTwoBottomOneTopLayout.setBackground(null);
                }
                if(mFourSideLayout!=null) {
                    mFourSideLayout.setBackground(highLightSelectedLayout());
                }
                break;

            case "twoBottom" :
                layoutname=this.getResources().getString(R.string.viewPort_2_area_horz_name);
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(null);
                }
                if(mTwoSideLayout!=null) {
                    mTwoSideLayout.setBackground(null);
                }
                if(mFourSideLayout!=null) {
                    mFourSideLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                    mTwoBottomOneTopLayout.setBackground(null);
                }
                if(mTwoBottomLayout!=null) {
                    mTwoBottomLayout.setBackground(highLightSelectedLayout());
                }
                break;

            // Also the phone fallback for codes 4 to 6 in selectLayoutFromCurrentLayoutType.
            case "twoSide" :
                layoutname=this.getResources().getString(R.string.viewPort_2_area_vert_name);
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(null);
                }
                if(mTwoBottomLayout!=null) {
                    mTwoBottomLayout.setBackground(null);
                }
                if(mFourSideLayout!=null) {
                    mFourSideLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                    mTwoBottomOneTopLayout.setBackground(null);
                }
                if(mTwoSideLayout!=null) {
                    mTwoSideLayout.setBackground(highLightSelectedLayout());
                }
                break;

            case "oneTopTwoBottom" :
                layoutname=this.getResources().getString(R.string.viewPort_1_over_2_area_name);
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(null);
                }
                if(mTwoSideLayout!=null) {
                    mTwoSideLayout.setBackground(null);
                }
                if(mFourSideLayout!=null) {
                    mFourSideLayout.setBackground(null);
                }
                if(mTwoBottomLayout!=null) {
                    mTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                    mTwoBottomOneTopLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(highLightSelectedLayout());
                }
                break;

            case "twoTopOneBottom" :
                layoutname=this.getResources().getString(R.string.viewPort_2_over_1_area_name);
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(null);
                }
                if(mTwoSideLayout!=null) {
                    mTwoSideLayout.setBackground(null);
                }
                if(mFourSideLayout!=null) {
                    mFourSideLayout.setBackground(null);
                }
                if(mTwoBottomLayout!=null) {
                    mTwoBottomLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                    mTwoBottomOneTopLayout.setBackground(highLightSelectedLayout());
                }
                break;

            // Same result as the single-area case: the one-area name and outline on the single
            // tile.
            default:
                layoutname=this.getResources().getString(R.string.viewPort_1_area_name);
                if(mTwoBottomLayout!=null) {
                    mTwoBottomLayout.setBackground(null);
                }
                if(mTwoSideLayout!=null) {
                    mTwoSideLayout.setBackground(null);
                }
                if(mFourSideLayout!=null) {
                    mFourSideLayout.setBackground(null);
                }
                if(mOneTopTwoBottomLayout!=null) {
                    mOneTopTwoBottomLayout.setBackground(null);
                }
                if(mTwoBottomOneTopLayout!=null) {
                    mTwoBottomOneTopLayout.setBackground(null);
                }
                if(mSingleLayout!=null) {
                    mSingleLayout.setBackground(highLightSelectedLayout());
                }
                break;

        }
        // Callers put the returned display name into the label next to the tiles.
        return layoutname;
    }



    /**
     * Returns the page name and the chosen layout type as the activity result and finishes
     * @param layoutType
     */
    private void setLayoutType(int layoutType)
    {
        // Marks the view set as changed and resets divider positions in shared constants on every
        // submit, even when the name and layout are unchanged.
        IPEConstants.HAS_VIEW_ALTERED=true;
        IPEConstants.setDefaultDividerPosition();
        // A new intent replaces the launching intent held in mResultIntent. Here it only carries
        // extras for setResult and is never used to start an activity.
        mResultIntent=new Intent(getApplicationContext(), IPEViewPortActivity.class);
        // Codes map back to the enum as 1 L1, 2 L2B, 3 L2A, 4 L4, 5 L3A and 6 L3B, the inverse of
        // the switch in bindActivity. Every case puts "pageName" and "isEditMode", and adds
        // "oldPageName" only in edit mode.
        switch (layoutType)
        {

            case 1:
                    mResultIntent.putExtra("pageName",getPageNameVar());

                    // Only edits carry the name the page had before, so the result can refer to
                    // the page under its earlier name.
                    if(isEditMode) {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());

                    }
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L1);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    finish();
                break;

            case 2:
                    mResultIntent.putExtra("pageName",getPageNameVar());

                    if(isEditMode) {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());
                    }
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L2B);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    finish();
                break;

            case 3:
                    mResultIntent.putExtra("pageName",getPageNameVar());
                    if(isEditMode) {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());
                    }
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L2A);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    finish();
                break;

            case 4:
                    mResultIntent.putExtra("pageName",getPageNameVar());
                    if(isEditMode) {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());
                    }
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L4);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    finish();
                break;

            case 5:
                    mResultIntent.putExtra("pageName",getPageNameVar());
                    if(isEditMode) {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());
                    }
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L3A);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    finish();
                break;

            case 6:
                    mResultIntent.putExtra("pageName",getPageNameVar());
                    mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L3B);
                    if(isEditMode) {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());
                    }
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    finish();
                break;

            // Only codes outside 1 to 6 land here. In edit mode the result then carries no
            // "layoutType" extra at all; when adding a page it carries L1.
            default:
                    mResultIntent.putExtra("pageName",getPageNameVar());
                    mResultIntent.putExtra("isEditMode",isEditMode);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    if(isEditMode)
                    {
                        mResultIntent.putExtra("oldPageName" , getOldPageNameVar());

                    }
                    else
                    {
                        mResultIntent.putExtra("layoutType", IPEPageData.LAYOUT_TYPE.L1);
                    }

                    finish();
                break;
        }

    }

    /**
     * This method will be called when the device has an orientation change
     * @param newConfig
     *
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // USER_LANDSCAPE exists only from API 18. Below that level the request becomes the
        // unrestricted user orientation, and a portrait configuration then asks for sensor
        // landscape to turn the screen back.
        if (Build.VERSION.SDK_INT < 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                    || newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        // Called after the request so the base class still handles the configuration change as
        // usual.
        super.onConfigurationChanged(newConfig);

    }


    /**
     * populate the page name suggestions for the autocomplete view
     */
    private void populateAutoPageNameAdapter()
    {

        // Clearing first lets repeated calls rebuild the same 46 names, Page and Page-1 to Page-22
        // followed by Seite and Seite-1 to Seite-22, without duplicates and including names pruned
        // earlier.
        if(AUTO_PAGE_NAME==null)
        {
            AUTO_PAGE_NAME = new ArrayList<>();

        }
        AUTO_PAGE_NAME.clear();
        AUTO_PAGE_NAME.add("Page");
        AUTO_PAGE_NAME.add("Page-1");
        AUTO_PAGE_NAME.add("Page-2");
        AUTO_PAGE_NAME.add("Page-3");
        AUTO_PAGE_NAME.add("Page-4");
        AUTO_PAGE_NAME.add("Page-5");
        AUTO_PAGE_NAME.add("Page-6");
        AUTO_PAGE_NAME.add("Page-7");
        AUTO_PAGE_NAME.add("Page-8");
        AUTO_PAGE_NAME.add("Page-9");
        AUTO_PAGE_NAME.add("Page-10");
        AUTO_PAGE_NAME.add("Page-11");
        AUTO_PAGE_NAME.add("Page-12");
        AUTO_PAGE_NAME.add("Page-13");
        AUTO_PAGE_NAME.add("Page-14");
        AUTO_PAGE_NAME.add("Page-15");
        AUTO_PAGE_NAME.add("Page-16");
        AUTO_PAGE_NAME.add("Page-17");
        AUTO_PAGE_NAME.add("Page-18");
        AUTO_PAGE_NAME.add("Page-19");
        AUTO_PAGE_NAME.add("Page-20");
        AUTO_PAGE_NAME.add("Page-21");
        AUTO_PAGE_NAME.add("Page-22");
        //German
        AUTO_PAGE_NAME.add("Seite");
        AUTO_PAGE_NAME.add("Seite-1");
        AUTO_PAGE_NAME.add("Seite-2");
        AUTO_PAGE_NAME.add("Seite-3");
        AUTO_PAGE_NAME.add("Seite-4");
        AUTO_PAGE_NAME.add("Seite-5");
        AUTO_PAGE_NAME.add("Seite-6");
        AUTO_PAGE_NAME.add("Seite-7");
        AUTO_PAGE_NAME.add("Seite-8");
        AUTO_PAGE_NAME.add("Seite-9");
        AUTO_PAGE_NAME.add("Seite-10");
        AUTO_PAGE_NAME.add("Seite-11");
        AUTO_PAGE_NAME.add("Seite-12");
        AUTO_PAGE_NAME.add("Seite-13");
        AUTO_PAGE_NAME.add("Seite-14");
        AUTO_PAGE_NAME.add("Seite-15");
        AUTO_PAGE_NAME.add("Seite-16");
        AUTO_PAGE_NAME.add("Seite-17");
        AUTO_PAGE_NAME.add("Seite-18");
        AUTO_PAGE_NAME.add("Seite-19");
        AUTO_PAGE_NAME.add("Seite-20");
        AUTO_PAGE_NAME.add("Seite-21");
        AUTO_PAGE_NAME.add("Seite-22");
    }

    /**
     * @param outState function to send the currently selected values to the temporary bundle
     *                 to retrieve the values afterwards
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each key written here is read back in bindActivity and must stay identical there,
        // including the key that contains spaces.
        if(outState!=null)
        {
            outState.putInt("pageId" , getCurrentPageIdVar());
            outState.putInt("layoutType",getLayoutTypeVar());
            outState.putString("oldPageName" , getOldPageNameVar());
            outState.putBoolean("editMode",isEditMode);

            // The typed text is kept so a half-edited name survives rotation; bindActivity
            // restores it only when it is not empty.
            if(mPageNameEditBox!=null)
            {
                outState.putString("page Name edit text",mPageNameEditBox.getText().toString());
            }
        }
    }

    /**
     * Set Layout type
     * @param layout_Type
     */
    private void setLayoutTypeVar  (int layout_Type)
    {
        // Only stores the code; the outline and label are redrawn separately through
        // setSelectedLayout.
        layoutType=layout_Type;
    }
    /**
     * Get Layout type
     * @return
     */
    private int getLayoutTypeVar ()
    {
        return layoutType;
    }
    /**
     * Set Page Name
     * @param page_name
     */
    private void setPageNameVar (String page_name)
    {
        // Set only by the submit handler, just before setLayoutType reads it into the result.
        pageName=page_name;
    }
    /**
     * Get Page Name
     * @return
     */
    private String getPageNameVar ()
    {
        return pageName;
    }
    /**
     * Set Old Page name
     * @param old_page_name
     */
    private void setOldPageNameVar (String old_page_name)
    {
        // Comes from the "original_page_name" extra or the bundle, and is sent back as
        // "oldPageName" only in edit mode.
        oldPageName=old_page_name;
    }
    /**
     * Get Old Page Name
     * @return
     */
    private String getOldPageNameVar ()
    {
        return oldPageName;
    }

    /**
     * Set Current Page id
     * @param pageId
     */
    private void setCurrentPageIdVar (int pageId)
    {
        // Kept only so it can be written to and read from the saved instance state.
        currentPageUniqueId=pageId;
    }
    /**
     * Get Current Page id
     * @return
     */
    private int getCurrentPageIdVar ()
    {
        return currentPageUniqueId;
    }

    /**
     * this function is used to set the viewPort Presneter
     */
    protected void setPresenter(MeasurementPresenterImpl presenter)
    {
        // Set from the current Measurement activity in bindActivity; getNewPageName and the
        // pruning of suggestions depend on it.
        mPresenter=presenter;
    }
    /**
     * this function is used to get the viewPort Presneter
     */
    protected MeasurementPresenterImpl getPresenter()
    {
        return mPresenter;
    }
}
