/*
 * Shows the app's log text in a scrolling text view and keeps that text when the fragment is
 * re-created. getLogFileContent reads the log file from the app folder into a buffer, which a
 * caller can hand to refreshLogContentFragment; showLastOfLogContent then scrolls to the bottom
 * after a delay. The views are looked up in onCreateView, so both of those methods do nothing
 * before it has run. onSaveInstanceState stores the shown text, and onActivityCreated puts it
 * back. onStart notifies the hosting activity through the listener captured in onAttach.
 */
package com.minemex.ipemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.HelpPresenterImplementation;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class HelpCreateSupportFragment extends Fragment {

    /**
     * Set by getNewInstance to the fragment it last created; newInstance leaves it unchanged.
     */
    private static HelpCreateSupportFragment INSTANCE = null;
    private static final String TAG = "HelpCreateSupportFragment";

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static, so each getNewInstance call replaces the presenter for every instance.
     */
    private static HelpPresenterImplementation mMVPresenter;

    /**
     * Stays null when the host does not implement the listener, and onStart then sends no
     * notification.
     */
    private HelpCreateSupportFragmentViewChangeListener mCallback;

    private String mParam1;
    private String mParam2;

    /**
     * onActivityCreated reads this back when the saved bundle carries "log_visible".
     */
    public static String logView_text = null;
    private ScrollView scrollView;
    private TextView logView;

    /**
     * Creates the fragment without arguments, so mParam1 and mParam2 stay null for it.
     */
    public static HelpCreateSupportFragment getNewInstance(HelpPresenterImplementation mMVPPresenter) {
        INSTANCE = new HelpCreateSupportFragment();
        mMVPresenter = mMVPPresenter;
        return INSTANCE;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HelpCreateSupportFragment.
     */
    public static HelpCreateSupportFragment newInstance(String param1, String param2) {
        HelpCreateSupportFragment fragment = new HelpCreateSupportFragment();
        // Values in the arguments bundle are restored by the fragment manager when it re-creates
        // the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HelpCreateSupportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("createFragment","on create fragment");
        super.onCreate(savedInstanceState);
        // Null for fragments made by getNewInstance or the plain constructor.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("createFragment","on start fragment");
        if (mCallback != null) {
            mCallback.onCreateSupportFragmentDisplayed();
        }
    }

    /**
     * Reads the log file one line at a time and appends "\n" after each line, so a file with lines
     * "a" and "b" gives "a\nb\n". It returns null when the file is missing or a read fails. An
     * existing empty file gives an empty buffer.
     */
    public StringBuffer getLogFileContent() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getLogFileContent()");
        File logFile = new File(IPEAppConstants.getAppFolderPath(), IPEConstants.LOG_FILE_NAME);

        FileReader fileReader = null;
        BufferedReader mBufferedReader = null;
        StringBuffer logContentBuff = null;
        if(logFile != null && logFile.exists()){
            String logContent;
            try {
                fileReader = new FileReader(logFile);
                mBufferedReader = new BufferedReader(fileReader);
                logContentBuff = new StringBuffer();

                // readLine strips the line terminators, which is why "\n" is added back; "\r\n"
                // endings therefore come out as "\n".
                while((logContent = mBufferedReader.readLine()) != null){
                    logContentBuff.append(logContent);
                    logContentBuff.append("\n");
                }
            }
            catch (FileNotFoundException fileNotFoundException) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, fileNotFoundException);
                // The finally block still runs after this return, so both readers are closed.
                return null;
            }
            catch (IOException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                return null;
            }
            finally {
                // A failure while closing is only logged, and the buffer that was already read is
                // still returned.
                try {
                    if (mBufferedReader != null) {
                        mBufferedReader.close();
                    }
                    if (fileReader != null) {
                        fileReader.close();
                    }
                }
                catch (IOException e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
            return logContentBuff;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.help_support_layout,container, false);
        scrollView = (ScrollView)view.findViewById(R.id.supportTestView_scrollView);
        logView = (TextView)view.findViewById(R.id.supportTestView);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener is logged here, and mCallback keeps its
            // earlier value, which is null on a first attach.
            mCallback = (HelpCreateSupportFragmentViewChangeListener)context;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The log text is kept in the static logView_text and in the bundle under "log". The bundle
     * also carries the "log_visible" flag. The static is shared by every instance of this class
     * and lives as long as the process.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before onCreateView has found the text view. Whenever text is saved,
        // "log_visible" is set to true with it.
        if (this.logView != null){
            logView_text = logView.getText().toString();
            outState.putString("log", logView_text);
            outState.putBoolean("log_visible",true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null on first creation, so nothing is restored then.
        if (savedInstanceState != null) {
            String savedLogText = savedInstanceState.getString("log");
            // The bundle text is applied first. Within the same process, the static text set next
            // holds the same value. After the process is re-created the static is null, and
            // refreshLogContentFragment then keeps the bundle text.
            if(!IPEUtils.getInstance().isStringEmpty(savedLogText)){
                refreshLogContentFragment(savedLogText);
                showLastOfLogContent();
            }
            // getBoolean gives false when the key is absent.
            Boolean savedLogTextPresent = savedInstanceState.getBoolean("log_visible");
            if (savedLogTextPresent != null && savedLogTextPresent.equals(true)){
                refreshLogContentFragment(logView_text);
                showLastOfLogContent();
            }
        }
    }

    /**
     * A null buffer, or a call before onCreateView, leaves the view unchanged.
     */
    public void refreshLogContentFragment(String buffer) {
        if(buffer != null){
            if(this.logView != null){
                this.logView.setText(buffer);
                this.logView.invalidate();
            }
        }
    }

    public void showLastOfLogContent() {
        if(this.scrollView != null) {
            // The scroll is posted to run 1000 ms later on the view's thread, after layout of the
            // new text has had a chance to run. FOCUS_DOWN moves to the bottom so the newest lines
            // show.
            this.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HelpCreateSupportFragment.this.scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 1000);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     */
    public interface HelpCreateSupportFragmentViewChangeListener {
        /**
         * Called from onStart each time the fragment is started.
         */
        void onCreateSupportFragmentDisplayed();
    }
}
