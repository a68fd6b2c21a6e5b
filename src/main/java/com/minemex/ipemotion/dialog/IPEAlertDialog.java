/*
 * Builds and shows one alert dialog fragment, in one of three forms chosen by a static option. The
 * forms are an axis-range editor (two fields, or four for an XY diagram), a digits-after-decimal
 * editor, and a checkable list of channels to delete. Callers go through showAlertDialog or
 * getnewInstance, which store the presenter, channel ids, channel data map, layout index and
 * option in static fields. onCreateDialog then reads those fields to pick the content view and the
 * button handlers. Each OK handler checks the typed text and shows an error toast through the
 * presenter on bad input; otherwise it passes the parsed values or the ticked channel ids to the
 * presenter. Edit boxes and check views are instance fields filled while a view is built and read
 * later by the validators and click listeners, so a view builder must run before its handler can.
 */
package com.minemex.ipemotion.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEDigitsKeyListener;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Holds its settings in static fields rather than fragment arguments, so every instance reads
 * whatever the most recent getnewInstance call stored there.
 */
public class IPEAlertDialog extends DialogFragment

{
	/**
	 * Most recent instance made by getnewInstance. It is null until the first call and is what
	 * getInstance returns.
	 */
	private static IPEAlertDialog INSTANCE = null;
	/**
	 * Presenter that receives every result and every error toast. Both showAlertDialog and
	 * getnewInstance assign it.
	 */
	private static MeasurementPresenterImpl mVPpresenter = null;
	public static final String TAG = "IPEAlertDialog";
	private TextView mInfoView = null;
	private TextView mDADInfoView = null;
	/**
	 * Channel unique ids shown in the delete list and passed back with axis changes. When it is
	 * null, the list shows a single placeholder row instead.
	 */
	private static ArrayList<Integer> channelList = null;
	/**
	 * Decides which content onCreateDialog builds and which error text showInvalidInputMsg uses.
	 */
	private static DIALOG_BOX_OPTION dialogOption;
	private static IPEPageData.LayoutIndex layoutIndex = null;
	/**
	 * Channel ids ticked in the delete list. It is cleared each time a list view is built and is
	 * sent to onChannelDelete only when it is non-empty.
	 */
	private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();
	/**
	 * Maps a channel id to its data. List labels come from getCanSignalName of each id's entry, so
	 * every id in channelList needs an entry here.
	 */
	static LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = null;
	private LinearLayout mChannelListLayout, mConfigureAxisLayout,
			mConfigureDADLayout;
	/**
	 * The digits flag decides which branch isInvalidInput checks, and only
	 * setConfigureDigitsAfterDecimalFlag sets it to true. setConfigureAxisFlag sets the axis flag,
	 * and the OK handlers clear it.
	 */
	public static boolean CONFIGURE_AXIS_FLAG = false,
			CONFIGURE_DIGITSAFTERDECIMAL_FLAG = false;
	/**
	 * Each edit box stays null until its view builder runs. While a box is null, the matching
	 * getter returns null.
	 */
	private EditText mAxisMaxValEditBox = null, mAxisMinValEditBox = null,
			xAxisMaxValEditBox, xAxisMinValEditBox, yAxisMaxValEditBox,
			yAxisMinValEditBox, mDADValEditBox;
	/**
	 * Check views for the list rows. getChannelView fills all four fields, getChannelViewForXy
	 * only the first two. The click listeners read these fields, not local copies.
	 */
	private CheckedTextView mFirstChannelView, mSecondChannelView,
			mThirdChannelView, mFourthChannelView = null;

	/**
	 * Only CONFIGURE_AXIS_FLAG, CONFIGURE_DIGITS_AFTER_DECIMAL and OTHER have a branch in
	 * onCreateDialog.
	 */
	public enum DIALOG_BOX_OPTION

	{
		CONFIGURE_AXIS_FLAG, CONFIGURE_DIGITS_AFTER_DECIMAL, CHANGE_DISPLAY_BEHAVIOUR, OTHER
	};

	/**
	 * Stores every argument in the static fields before returning. The dialog is later built from
	 * these values when the framework calls onCreateDialog.
	 */
	public static IPEAlertDialog getnewInstance(
			MeasurementPresenterImpl mVPpresenter, ArrayList<Integer> channels,
			LinkedHashMap<Integer, IPEChannelData> channelDataMap,
			IPEPageData.LayoutIndex layoutIndexVP,
			DIALOG_BOX_OPTION dialog_item)

	{

		INSTANCE = new IPEAlertDialog();
		IPEAlertDialog.mVPpresenter = mVPpresenter;
		IPEAlertDialog.channelList = channels;
		IPEAlertDialog.channelDataHashMap = channelDataMap;
		IPEAlertDialog.layoutIndex = layoutIndexVP;
		IPEAlertDialog.dialogOption = dialog_item;
		return INSTANCE;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{

		// getDialog() is non-null here because DialogFragment builds the dialog before asking for
		// the content view. With this call, a touch outside the dialog cancels it.
		getDialog().setCanceledOnTouchOutside(true);
		// The base Fragment returns null, so the AlertDialog keeps the content that was set
		// through the builder.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)

	{
		// The dialog is themed from the activity that IPEUtils reports as current, not from
		// getActivity().
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(IPEUtils.getInstance()
						.getAppCurrentActivity(),
						android.R.style.Theme_Holo_Light_Dialog_MinWidth));

		if (dialogOption == DIALOG_BOX_OPTION.CONFIGURE_AXIS_FLAG)

		{
			// Stays null if any lookup below throws. In that case control falls to the plain
			// two-field axis view.
			IPEPageData.VisualElementType linearLayoutType = null;
			try {
				// Finds the page shown now and reads the element type stored at layoutIndex for
				// that page. A missing page or map makes this throw, and the catch only logs it.
				int currentPage = mVPpresenter.getModel()
						.getCurrentVisiblePageUniqueId();
				mVPpresenter.getModel().getChannelData();
				LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mVPpresenter
						.getModel().getPageData();
				IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
				pageData.getLayoutType();
				VisualElement visualElement = (VisualElement) pageData
						.getVisualElement().get(layoutIndex);
				linearLayoutType = (IPEPageData.VisualElementType) pageData
						.getVisualElementType().get(layoutIndex);
			} catch (Exception ex) {
				IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
			}

			// An XY diagram needs separate X and Y ranges, so it gets four fields and its own
			// validator, checkInvalidInput.
			if (linearLayoutType == IPEPageData.VisualElementType.XY_DIAGRAM) {
				// Cleared so that the shared flag state treats this dialog as an axis dialog.
				CONFIGURE_DIGITSAFTERDECIMAL_FLAG = false;
				builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
				builder.setView(getXyChartConfigureAxisView());
				// AlertDialog dismisses itself after this handler returns, so invalid input closes
				// the dialog with only an error toast.
				builder.setTitle(R.string.configureChartAxis).setPositiveButton(R.string.dialogOkButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
						if (checkInvalidInput()) {
							showInvalidInputMsg();
						} else {
							configureChartAxis();
							// The presenter receives X max, X min, Y max, Y min in that order.
							// Each value is the getter's string turned back into a number through
							// IPEUtils.getDouble.
							mVPpresenter.onConfigureChartAxis(
									layoutIndex,
									channelList,

									IPEUtils.getInstance().getDouble(
											getXaxisMaxValFromEditBox()),
									IPEUtils.getInstance().getDouble(
											getXaxisMinValFromEditBox()),
									IPEUtils.getInstance().getDouble(
											getYaxisMaxValFromEditBox()),
									IPEUtils.getInstance().getDouble(
											getYaxisMinValFromEditBox()));
						}
						// Cleared whether the input was valid or not.
						CONFIGURE_AXIS_FLAG = false;
					}
				});
				builder.setNegativeButton(R.string.dialogCancelButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				// isInvalidInput reads this flag, so clearing it makes the OK check compare the
				// max and min boxes instead of the digits box.
				CONFIGURE_DIGITSAFTERDECIMAL_FLAG = false;

				// Set the dialog title
				builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
				// Non-XY elements share one range, with one max box and one min box. This branch
				// adds no cancel button.
				builder.setView(getConfigureAxisView());
				builder.setTitle(R.string.configureChartAxis).setPositiveButton(R.string.dialogOkButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
						if (isInvalidInput()) {
							showInvalidInputMsg();
						} else {
							configureChartAxis();
							// Sends max then min for the element's channel list.
							mVPpresenter.onConfigureChartAxis(
									layoutIndex,
									channelList,

									IPEUtils.getInstance().getDouble(
											getAxisMaxValFromEditBox()),
									IPEUtils.getInstance().getDouble(
											getAxisMinValFromEditBox()));

						}
						CONFIGURE_AXIS_FLAG = false;
					}
				});
			}

		}

		else if (dialogOption == DIALOG_BOX_OPTION.CONFIGURE_DIGITS_AFTER_DECIMAL) {
			// Unlike the axis branch, this branch does not set the digits flag. isInvalidInput
			// checks the digits box only if setConfigureDigitsAfterDecimalFlag was called before
			// OK is pressed.
			builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			// Set the dialog title
			builder.setView(getConfigureDigitsAfterDecimalView());
			// Only the axis flag is cleared here; the digits flag stays as the caller set it.
			CONFIGURE_AXIS_FLAG = false;
			builder.setTitle(R.string.configureDigitsAfterDecimal).setPositiveButton(R.string.dialogOkButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User clicked OK button
							if (isInvalidInput()) {
								showInvalidInputMsg();
							} else {
								// With the digits flag set, this point is reached only after the
								// text parsed as an int within range. The channel passed is the
								// selected id held in IPEConstants, not one from channelList.
								mVPpresenter
										.configureDigitsAfterDecimal(
												layoutIndex,
												IPEConstants.SELECTED_CHANNEL_UNIQUE_ID,
												Integer.valueOf(mDADValEditBox
														.getText().toString()));
							}
							// Reset after every OK press, so the next digits dialog needs the flag
							// set again.
							CONFIGURE_DIGITSAFTERDECIMAL_FLAG = false;
						}
					});

		}

		else if (dialogOption == DIALOG_BOX_OPTION.OTHER) {
			// Looked up with a null check at each step. Any failure leaves it null, and the plain
			// channel list is used.
			IPEPageData.VisualElementType linearLayoutType = null;
			try {
				int currentPage = mVPpresenter.getModel()
						.getCurrentVisiblePageUniqueId();
				LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mVPpresenter
						.getModel().getPageData();
				if (pageDataLinkedHashMap != null) {
					IPEPageData pageData = pageDataLinkedHashMap
							.get(currentPage);
					if (pageData != null
							&& pageData.getVisualElementType() != null) {
						linearLayoutType = (IPEPageData.VisualElementType) pageData
								.getVisualElementType().get(layoutIndex);
					}
				}
			} catch (Exception ex) {
				IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
			}

			// Set the icon and title
			builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			// XY diagrams list channels in X/Y pairs, so one tick selects both channels of a pair.
			if (linearLayoutType == IPEPageData.VisualElementType.XY_DIAGRAM) {
				builder.setView(getChannelsListViewForXY());
			} else {
				builder.setView(getChannelsListView());
			}
			builder.setTitle(R.string.deleteChannelInfo).setPositiveButton(R.string.dialogDeleteButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Nothing is sent when no row is ticked.
							if (mSelectedItems.size() > 0) {
								mVPpresenter.onChannelDelete(mSelectedItems,
										layoutIndex);
							}
						}
					});
			// The empty handler relies on AlertDialog dismissing itself after any button press.
			builder.setNegativeButton(R.string.dialogCancelButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

		}

		// For CHANGE_DISPLAY_BEHAVIOUR no branch matches, so the dialog is created with no title,
		// icon, view or buttons.
		return builder.create();

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);

	}

	/**
	 * Entry point for callers. It makes a new instance with the given values and shows it only
	 * when the activity is non-null and not finishing.
	 */
	public static void showAlertDialog(Activity appCurrentActivity, MeasurementPresenterImpl mVPpresenter, ArrayList<Integer> channels, LinkedHashMap<Integer, IPEChannelData> channelDataMap, IPEPageData.LayoutIndex layoutIndexVP, DIALOG_BOX_OPTION dialog_item)
	{

		android.app.DialogFragment channelListDialog;
		IPEAlertDialog.mVPpresenter = mVPpresenter;

		channelListDialog = IPEAlertDialog.getnewInstance(mVPpresenter, channels, channelDataMap, layoutIndexVP, dialog_item);

		if (appCurrentActivity != null) {
			try {
				if (!appCurrentActivity.isFinishing()) {
					// Any exception from show is logged, and the dialog is then not shown. For
					// example, committing a fragment transaction after the activity saved its
					// state throws IllegalStateException.
					channelListDialog.show(appCurrentActivity.getFragmentManager(), "Choose options");
				}
			} catch (Exception ex) {
				IPELog.error(IPETraceCategory.NORMAL, "AlertDialog", ex);
			}
		}
	}

	/**
	 * Returns the last instance created, which may already be dismissed, or null before any call.
	 */
	public static IPEAlertDialog getInstance()
	{

		return INSTANCE;
	}

	/**
	 * Returns true for invalid input. It starts as true, so any path that never sets false, such
	 * as an empty box, reports invalid.
	 */
	private boolean isInvalidInput()

	{
		boolean invalidInput = true;

		// Digits mode: the text must parse as an int within the inclusive range from
		// MIN_DIGITS_AFTER_DECIMAL to MAX_DIGITS_AFTER_DECIMAL.
		if (CONFIGURE_DIGITSAFTERDECIMAL_FLAG) {
			String userInput = mDADValEditBox.getText().toString();

			if (!(IPEUtils.getInstance().isEmpty(userInput))) {
				try {
					int digitsAfterDecimal = Integer.valueOf(userInput);
					if (digitsAfterDecimal < IPEConstants.MIN_DIGITS_AFTER_DECIMAL
							|| digitsAfterDecimal > IPEConstants.MAX_DIGITS_AFTER_DECIMAL) {
						invalidInput = true;
					} else {
						invalidInput = false;
					}
				} catch (NumberFormatException ne) {
					// Text that Integer.valueOf rejects lands here, including digit strings beyond
					// int range such as 99999999999.
					invalidInput = true;
					return invalidInput;
				}

			}
		}

		else {
			// Axis mode: both getters must give a value and max must be strictly above min. Min 10
			// with max 5, or both 5, stay invalid; min 0 with max 5 passes.
			String maxVal = getAxisMaxValFromEditBox();
			String minVal = getAxisMinValFromEditBox();
			if ((!(IPEUtils.getInstance().isEmpty(maxVal)))
					&& (!(IPEUtils.getInstance().isEmpty(minVal)))
					&& (!(IPEUtils.getInstance().getDouble(maxVal) <= IPEUtils
							.getInstance().getDouble(minVal)))) {
				invalidInput = false;
			}

		}
		return invalidInput;
	}

	/**
	 * Four-box version for XY diagrams. Input is invalid when any box is empty or when either axis
	 * has max less than or equal to min. For example, X 0..10 with Y 5..5 fails on Y.
	 */
	private boolean checkInvalidInput()

	{

		boolean invalidInput = true;

		String xaxisMaxVal = getXaxisMaxValFromEditBox();
		String xaxisMinVal = getXaxisMinValFromEditBox();
		String yaxisMaxVal = getYaxisMaxValFromEditBox();
		String yaxisMinVal = getYaxisMinValFromEditBox();

		if (((IPEUtils.getInstance().isEmpty(xaxisMaxVal))
				|| (IPEUtils.getInstance().isEmpty(xaxisMinVal))
				|| (IPEUtils.getInstance().isEmpty(yaxisMaxVal)) || (IPEUtils
				.getInstance().isEmpty(yaxisMinVal))
				|| (IPEUtils.getInstance().getDouble(xaxisMaxVal) <= IPEUtils
						.getInstance().getDouble(xaxisMinVal)) || (IPEUtils
				.getInstance().getDouble(yaxisMaxVal) <= IPEUtils
				.getInstance().getDouble(yaxisMinVal)))) {
			invalidInput = true;
		} else {

			invalidInput = false;

		}

		return invalidInput;
	}

	/**
	 * Sets the public axis flag to true. The axis dialog's OK handlers set it back to false.
	 */
	public static void setConfigureAxisFlag()

	{
		CONFIGURE_AXIS_FLAG = true;

	}

	private void configureChartAxis()

	{

	}

	/**
	 * Must be called before a digits dialog's OK is pressed, or isInvalidInput will not check the
	 * digits box. The digits OK handler clears the flag again.
	 */
	public static void setConfigureDigitsAfterDecimalFlag()

	{
		CONFIGURE_DIGITSAFTERDECIMAL_FLAG = true;

	}

	private void configureDigitsAfterDecimal()

	{

	}

	private void deleteChannelFromVisualElement()

	{

		if ((mSelectedItems.size() > 0)
				&& (mSelectedItems.size() == IPEConstants.VISUAL_ADDED_CHANNEL_LIST
						.size())) {

		}

	}

	/**
	 * Builds one checkable row for list position which, for positions 0 to 3 only. Any other
	 * position returns null and the caller skips it, so the plain list shows at most four
	 * channels.
	 */
	private CheckedTextView getChannelView(final int which)

	{

		CheckedTextView mChView = null;
		if (which == 0) {
			mFirstChannelView = new CheckedTextView(IPEUtils.getInstance()
					.getAppCurrentActivity());

			// Toggles the tick itself and keeps mSelectedItems in step. Ticking adds the channel
			// id at this position, and unticking removes it.
			mFirstChannelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFirstChannelView.isChecked()) {

						mFirstChannelView.setChecked(false);
						if (channelList == null) {
							// With an int literal, remove uses the index overload. When
							// channelList is null this placeholder is the only row, so index 0
							// holds the 0 added on tick.
							mSelectedItems.remove(0);
						} else {
							// channelList.get returns an Integer, so this call removes by value,
							// not by index.
							mSelectedItems.remove(channelList.get(which));
						}

					} else {

						mFirstChannelView.setChecked(true);
						if (channelList == null) {
							// Placeholder id 0 is what onChannelDelete receives if the Empty row
							// is ticked.
							mSelectedItems.add(0);
						} else {
							mSelectedItems.add(channelList.get(which));
						}

					}

				}
			});
			mChView = mFirstChannelView;

		}

		else if (which == 1)

		{

			mSecondChannelView = new CheckedTextView(IPEUtils.getInstance()
					.getAppCurrentActivity());
			mSecondChannelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSecondChannelView.isChecked()) {
						mSecondChannelView.setChecked(false);
						// Positions above 0 are only built from a non-null channelList, so the
						// list is read here without a null check.
						mSelectedItems.remove(channelList.get(which));

					} else {

						mSecondChannelView.setChecked(true);

						mSelectedItems.add(channelList.get(which));
					}

				}
			});

			mChView = mSecondChannelView;

		}

		else if (which == 2)

		{
			mThirdChannelView = new CheckedTextView(IPEUtils.getInstance()
					.getAppCurrentActivity());

			mThirdChannelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mThirdChannelView.isChecked()) {
						mThirdChannelView.setChecked(false);
						mSelectedItems.remove(channelList.get(which));

					} else {

						mThirdChannelView.setChecked(true);

						mSelectedItems.add(channelList.get(which));
					}

				}
			});
			mChView = mThirdChannelView;

		}

		else if (which == 3)

		{
			mFourthChannelView = new CheckedTextView(IPEUtils.getInstance()
					.getAppCurrentActivity());
			mFourthChannelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFourthChannelView.isChecked()) {
						mFourthChannelView.setChecked(false);
						mSelectedItems.remove(channelList.get(which));

					} else {

						mFourthChannelView.setChecked(true);
						mSelectedItems.add(channelList.get(which));
					}

				}
			});
			mChView = mFourthChannelView;

		}

		return mChView;
	}

	// Each XY entry stands for an X/Y channel pair starting at the given index
	private CheckedTextView getChannelViewForXy(final int which)

	{

		// Only positions 0 and 2 get a row. The list builder steps by two, so position 4 and above
		// return null and are skipped, leaving at most two entries.
		CheckedTextView mChView = null;
		if (which == 0) {
			mFirstChannelView = new CheckedTextView(IPEUtils.getInstance()
					.getAppCurrentActivity());

			mFirstChannelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFirstChannelView.isChecked()) {

						mFirstChannelView.setChecked(false);
						if (channelList == null) {
							mSelectedItems.remove(0);
						} else {
							// With at least two channels, this row covers positions 0 and 1, since
							// k runs up to which+1. Both ids are added or removed together. A
							// one-channel list covers only position 0.
							if (channelList.size() > 1) {
								for (int k = 0; k <= which + 1; k++) {

									mSelectedItems.remove(channelList.get(k));

								}
							} else {
								mSelectedItems.remove(channelList.get(which));
							}

						}

					} else {

						mFirstChannelView.setChecked(true);
						if (channelList == null) {
							mSelectedItems.add(0);
						} else {
							if (channelList.size() > 1) {
								for (int k = 0; k <= which + 1; k++) {

									mSelectedItems.add(channelList.get(k));
								}
							} else {
								mSelectedItems.add(channelList.get(which));
							}

						}

					}

				}
			});
			mChView = mFirstChannelView;

		}

		else if (which == 2)

		{

			mSecondChannelView = new CheckedTextView(IPEUtils.getInstance()
					.getAppCurrentActivity());
			mSecondChannelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSecondChannelView.isChecked()) {
						mSecondChannelView.setChecked(false);
						if (channelList.size() > 1) {
							// Covers every position from 2 to the end of the list, not only 2 and
							// 3. With five channels, ticking adds the ids at positions 2, 3 and 4.
							for (int k = 2; k < channelList.size(); k++) {
								mSelectedItems.remove(channelList.get(k));
							}
						} else {
							mSelectedItems.remove(channelList.get(which));
						}

					} else {

						mSecondChannelView.setChecked(true);
						if (channelList.size() > 1) {
							for (int k = 2; k < channelList.size(); k++) {

								mSelectedItems.add(channelList.get(k));
							}
						} else {
							mSelectedItems.add(channelList.get(which));
						}
					}

				}
			});

			mChView = mSecondChannelView;

		}

		return mChView;
	}

	/**
	 * Builds the delete list for non-XY elements. It makes one tick row per channel id, labelled
	 * with its signal name, or a single Empty row when channelList is null.
	 */
	private View getChannelsListView()

	{

		mChannelListLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mChannelListLayout.setOrientation(LinearLayout.VERTICAL);
		mChannelListLayout.setGravity(Gravity.CENTER_VERTICAL);
		mChannelListLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mChannelListLayout.setBackgroundColor(Color.TRANSPARENT);

		// Each build starts with nothing selected, matching the new unticked rows.
		mSelectedItems.clear();
		IPELog.trace(IPETraceCategory.NORMAL, "####",
				"###" + channelList);
		IPEChannelData channelData = new IPEChannelData();

		if (channelList != null) {

			for (int i = 0; i < channelList.size(); i++) {
				CheckedTextView channelName = getChannelView(i);
				if (channelName != null) {
					channelName
							.setLayoutParams(new ViewGroup.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					channelName.setGravity(Gravity.CENTER_VERTICAL);
					// The lookup assumes channelDataHashMap has an entry for this id;
					// getCanSignalName is called on the result without a null check.
					channelName
							.setText(channelDataHashMap.get(channelList.get(i))
									.getCanSignalName());

					channelName.setPadding(10, 0, 10, 0);
					channelName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

					// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension, since that
					// already returns pixels.
					channelName.setTextSize(
							0,
							getActivity().getResources().getDimension(
									R.dimen.text_size_medium_high));
					channelName.setCheckMarkDrawable(getResources()
							.getDrawable(R.drawable.checktextview_sel));

					mChannelListLayout.addView(channelName);
				}
			}
		}

		else

		{
			CheckedTextView channelName = getChannelView(0);
			if (channelName != null) {
				channelName.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				channelName.setGravity(Gravity.CENTER_VERTICAL);
				channelName.setText("Empty");

				channelName.setPadding(10, 0, 10, 0);
				channelName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

				channelName.setTextSize(0, getActivity().getResources()
						.getDimension(R.dimen.text_size_medium_high));
				channelName.setCheckMarkDrawable(getResources().getDrawable(
						R.drawable.checktextview_sel));

				mChannelListLayout.addView(channelName);
			}

		}

		return mChannelListLayout;
	}

	/**
	 * XY version of the delete list. Rows step through channelList two at a time and show X/Y
	 * names, and an odd last channel shows as its name followed by a slash. With ids a, b, c the
	 * rows are a/b at position 0 and c/ at position 2.
	 */
	private View getChannelsListViewForXY()

	{
		mChannelListLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());

		mChannelListLayout.setOrientation(LinearLayout.VERTICAL);
		mChannelListLayout.setGravity(Gravity.CENTER_VERTICAL);
		mChannelListLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mChannelListLayout.setBackgroundColor(Color.TRANSPARENT);

		mSelectedItems.clear();
		IPELog.trace(IPETraceCategory.NORMAL, "####",
				"###" + channelList);
		IPEChannelData channelData = new IPEChannelData();

		if (channelList != null) {
			for (int i = 0; i < channelList.size(); i = i + 2)

			{
				// A partner exists at i+1, so both signal names go into the label.
				if ((i + 1) < channelList.size()) {
					CheckedTextView channelName = getChannelViewForXy(i);
					if (channelName != null) {
						channelName
								.setLayoutParams(new ViewGroup.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
						channelName.setGravity(Gravity.CENTER_VERTICAL);
						channelName
								.setText(channelDataHashMap
										.get(channelList.get(i))
										.getCanSignalName()
										+ "/"
										+ channelDataHashMap.get(
												channelList.get(i + 1))
												.getCanSignalName());

						channelName.setPadding(10, 0, 10, 0);
						channelName.setTypeface(Typeface.SANS_SERIF,
								Typeface.BOLD);

						channelName.setTextSize(
								0,
								getActivity().getResources().getDimension(
										R.dimen.text_size_medium_high));
						channelName.setCheckMarkDrawable(getResources()
								.getDrawable(R.drawable.checktextview_sel));

						mChannelListLayout.addView(channelName);
					}

				} else {
					// No partner follows, so only this channel's name is shown, followed by a
					// slash.
					CheckedTextView channelName = getChannelViewForXy(i);
					if (channelName != null) {
						channelName
								.setLayoutParams(new ViewGroup.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
						channelName.setGravity(Gravity.CENTER_VERTICAL);
						channelName
								.setText(channelDataHashMap
										.get(channelList.get(i))
										.getCanSignalName() + "/");

						channelName.setPadding(10, 0, 10, 0);
						channelName.setTypeface(Typeface.SANS_SERIF,
								Typeface.BOLD);

						channelName.setTextSize(
								0,
								getActivity().getResources().getDimension(
										R.dimen.text_size_medium_high));
						channelName.setCheckMarkDrawable(getResources()
								.getDrawable(R.drawable.checktextview_sel));

						mChannelListLayout.addView(channelName);
					}
				}
			}

		}

		else {
			CheckedTextView channelName = getChannelViewForXy(0);
			if (channelName != null) {
				channelName.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				channelName.setGravity(Gravity.CENTER_VERTICAL);
				channelName.setText("Empty");

				channelName.setPadding(10, 0, 10, 0);
				channelName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

				channelName.setTextSize(0, getActivity().getResources()
						.getDimension(R.dimen.text_size_medium_high));
				channelName.setCheckMarkDrawable(getResources().getDrawable(
						R.drawable.checktextview_sel));

				mChannelListLayout.addView(channelName);
			}

		}

		return mChannelListLayout;
	}

	/**
	 * Builds the single-range axis form: a min row above a max row, then a hidden info line. It
	 * fills mAxisMinValEditBox and mAxisMaxValEditBox, which the getters read.
	 */
	private View getConfigureAxisView()

	{
		mConfigureAxisLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());

		mConfigureAxisLayout.setOrientation(LinearLayout.VERTICAL);
		mConfigureAxisLayout.setGravity(Gravity.CENTER_VERTICAL);
		mConfigureAxisLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mConfigureAxisLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout mAxisMaxValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mAxisMaxValLayout.setOrientation(LinearLayout.HORIZONTAL);
		mAxisMaxValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mAxisMaxValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mAxisMaxValLayout.setPadding(5, 10, 10, 5);
		mAxisMaxValLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView mAxisMaxValTextView = new TextView(getActivity());

		mAxisMaxValTextView.setText(getResources().getString(
				R.string.maximumText)
				+ ": ");

		mAxisMaxValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mAxisMaxValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		// Side padding is one percent of screen width with integer division. A 1080-pixel width
		// gives 10.
		mAxisMaxValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		mAxisMaxValEditBox = new EditText(getActivity());
		mAxisMaxValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Which keys the box accepts is left to IPEDigitsKeyListener.
		mAxisMaxValEditBox.setKeyListener(IPEDigitsKeyListener
				.getInstance());
		mAxisMaxValEditBox.setTextLocale(Locale.getDefault());
		mAxisMaxValEditBox.setSingleLine(true);
		mAxisMaxValLayout.addView(mAxisMaxValTextView);
		mAxisMaxValLayout.addView(mAxisMaxValEditBox);

		LinearLayout mAxisMinValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mAxisMinValLayout.setOrientation(LinearLayout.HORIZONTAL);
		mAxisMinValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mAxisMinValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mAxisMinValLayout.setPadding(5, 5, 10, 10);
		mAxisMinValLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView mAxisMinValTextView = new TextView(getActivity());

		mAxisMinValTextView.setText(getResources().getString(
				R.string.minimumText)
				+ ": ");

		mAxisMinValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mAxisMinValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		mAxisMinValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		mAxisMinValEditBox = new EditText(getActivity());
		mAxisMinValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mAxisMinValEditBox.setKeyListener(IPEDigitsKeyListener
				.getInstance());
		mAxisMinValEditBox.setSingleLine(true);
		mAxisMinValLayout.addView(mAxisMinValTextView);
		mAxisMinValLayout.addView(mAxisMinValEditBox);
		mInfoView = new TextView(
				IPEUtils.getInstance().getAppCurrentActivity());
		mInfoView.setText("");
		mInfoView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mInfoView.setTextSize(0, getActivity().getResources().getDimension(
				R.dimen.text_size_medium_high));
		mInfoView
				.setPadding((IPEConstants.DM.widthPixels * 1 / 100), 0,
						(IPEConstants.DM.widthPixels * 1 / 100), 0);

		// INVISIBLE rather than GONE keeps the empty line's space in the layout.
		mInfoView.setVisibility(View.INVISIBLE);
		// Min is added before max, so it appears first.
		mConfigureAxisLayout.addView(mAxisMinValLayout);
		mConfigureAxisLayout.addView(mAxisMaxValLayout);
		mConfigureAxisLayout.addView(mInfoView);

		return mConfigureAxisLayout;

	}

	/**
	 * Builds the four-field form for XY diagrams in the order X min, X max, Y min, Y max. It fills
	 * the four x and y edit box fields that checkInvalidInput and the OK handler read.
	 */
	private View getXyChartConfigureAxisView()

	{
		mConfigureAxisLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());

		mConfigureAxisLayout.setOrientation(LinearLayout.VERTICAL);
		mConfigureAxisLayout.setGravity(Gravity.CENTER_VERTICAL);
		mConfigureAxisLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mConfigureAxisLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout xAxisMaxValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		xAxisMaxValLayout.setOrientation(LinearLayout.HORIZONTAL);
		xAxisMaxValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		xAxisMaxValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		xAxisMaxValLayout.setPadding(5, 10, 10, 5);
		xAxisMaxValLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView xAxisMaxValTextView = new TextView(getActivity());

		xAxisMaxValTextView.setText(getResources().getString(
				R.string.xAxisMaximumText)
				+ ": ");

		xAxisMaxValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		xAxisMaxValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		xAxisMaxValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		xAxisMaxValEditBox = new EditText(getActivity());
		xAxisMaxValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		xAxisMaxValEditBox.setKeyListener(IPEDigitsKeyListener
				.getInstance());
		xAxisMaxValEditBox.setTextLocale(Locale.getDefault());
		xAxisMaxValEditBox.setSingleLine(true);
		xAxisMaxValLayout.addView(xAxisMaxValTextView);
		xAxisMaxValLayout.addView(xAxisMaxValEditBox);

		LinearLayout xAxisMinValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		xAxisMinValLayout.setOrientation(LinearLayout.HORIZONTAL);
		xAxisMinValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		xAxisMinValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		xAxisMinValLayout.setPadding(5, 10, 10, 5);
		xAxisMinValLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView xAxisMinValTextView = new TextView(getActivity());

		xAxisMinValTextView.setText(getResources().getString(
				R.string.xAxisMinimumText)
				+ ": ");

		xAxisMinValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		xAxisMinValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		xAxisMinValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		xAxisMinValEditBox = new EditText(getActivity());
		xAxisMinValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		xAxisMinValEditBox.setKeyListener(IPEDigitsKeyListener
				.getInstance());
		xAxisMinValEditBox.setTextLocale(Locale.getDefault());
		xAxisMinValEditBox.setSingleLine(true);
		xAxisMinValLayout.addView(xAxisMinValTextView);
		xAxisMinValLayout.addView(xAxisMinValEditBox);

		LinearLayout yAxisMaxValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		yAxisMaxValLayout.setOrientation(LinearLayout.HORIZONTAL);
		yAxisMaxValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		yAxisMaxValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		yAxisMaxValLayout.setPadding(5, 10, 10, 5);
		yAxisMaxValLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView yAxisMaxValTextView = new TextView(getActivity());

		yAxisMaxValTextView.setText(getResources().getString(
				R.string.yAxisMaximumText)
				+ ": ");

		yAxisMaxValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		yAxisMaxValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		yAxisMaxValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		yAxisMaxValEditBox = new EditText(getActivity());
		yAxisMaxValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		yAxisMaxValEditBox.setKeyListener(IPEDigitsKeyListener
				.getInstance());
		yAxisMaxValEditBox.setTextLocale(Locale.getDefault());
		yAxisMaxValEditBox.setSingleLine(true);
		yAxisMaxValLayout.addView(yAxisMaxValTextView);
		yAxisMaxValLayout.addView(yAxisMaxValEditBox);

		LinearLayout yAxisMinValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		yAxisMinValLayout.setOrientation(LinearLayout.HORIZONTAL);
		yAxisMinValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		yAxisMinValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		yAxisMinValLayout.setPadding(5, 10, 10, 5);
		yAxisMinValLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView yAxisMinValTextView = new TextView(getActivity());

		yAxisMinValTextView.setText(getResources().getString(
				R.string.yAxisMinimumText)
				+ ": ");

		yAxisMinValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		yAxisMinValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		yAxisMinValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		yAxisMinValEditBox = new EditText(getActivity());
		yAxisMinValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		yAxisMinValEditBox.setKeyListener(IPEDigitsKeyListener
				.getInstance());
		yAxisMinValEditBox.setTextLocale(Locale.getDefault());
		yAxisMinValEditBox.setSingleLine(true);
		yAxisMinValLayout.addView(yAxisMinValTextView);
		yAxisMinValLayout.addView(yAxisMinValEditBox);

		mConfigureAxisLayout.addView(xAxisMinValLayout);
		mConfigureAxisLayout.addView(xAxisMaxValLayout);
		mConfigureAxisLayout.addView(yAxisMinValLayout);
		mConfigureAxisLayout.addView(yAxisMaxValLayout);

		return mConfigureAxisLayout;

	}

	/**
	 * Parses the max box with the default locale's NumberFormat and returns the number rewritten
	 * by String.valueOf. In a locale with a comma decimal, 2,5 becomes 2.5. It returns null when
	 * the box is null, when the text does not parse (an empty box throws ParseException) or when
	 * the value is NaN.
	 */
	private String getAxisMaxValFromEditBox()

	{
		String axisMaxVal = null;

		if (mAxisMaxValEditBox != null)

		{
			Double axisMaxDouble = null;
			try {
				// NumberFormat.parse reads only the leading number, so 12abc gives 12.0 rather
				// than an error.
				axisMaxDouble = NumberFormat.getInstance(Locale.getDefault())
						.parse(mAxisMaxValEditBox.getText().toString())
						.doubleValue();
			} catch (ParseException e) {
				// The stack trace goes to standard error, not to IPELog.
				e.printStackTrace();
				return axisMaxVal;
			}

			if (axisMaxDouble.isNaN()) {

			} else {
				axisMaxVal = String.valueOf(axisMaxDouble);
			}
		}

		return axisMaxVal;
	}

	/**
	 * Same parsing and null rules as the max getter, applied to the min box.
	 */
	private String getAxisMinValFromEditBox()

	{
		String axisMinVal = null;

		if (mAxisMinValEditBox != null)

		{
			Double axisMinDouble = null;
			try {
				axisMinDouble = NumberFormat.getInstance(Locale.getDefault())
						.parse(mAxisMinValEditBox.getText().toString())
						.doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
				return axisMinVal;
			}

			if (axisMinDouble.isNaN()) {

			} else {
				axisMinVal = String.valueOf(axisMinDouble);
			}
		}

		return axisMinVal;
	}

	/**
	 * Same parsing rules, applied to the X-axis max box of the XY form.
	 */
	private String getXaxisMaxValFromEditBox()

	{
		String axisMaxVal = null;

		if (xAxisMaxValEditBox != null)

		{
			Double axisMaxDouble = null;
			try {
				axisMaxDouble = NumberFormat.getInstance(Locale.getDefault())
						.parse(xAxisMaxValEditBox.getText().toString())
						.doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
				return axisMaxVal;
			}

			if (axisMaxDouble.isNaN()) {

			} else {
				axisMaxVal = String.valueOf(axisMaxDouble);
			}
		}

		return axisMaxVal;
	}

	/**
	 * Same parsing rules, applied to the X-axis min box.
	 */
	private String getXaxisMinValFromEditBox()

	{
		String axisMinVal = null;

		if (xAxisMinValEditBox != null)

		{
			Double axisMinDouble = null;
			try {
				axisMinDouble = NumberFormat.getInstance(Locale.getDefault())
						.parse(xAxisMinValEditBox.getText().toString())
						.doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
				return axisMinVal;
			}

			if (axisMinDouble.isNaN()) {

			} else {
				axisMinVal = String.valueOf(axisMinDouble);
			}
		}

		return axisMinVal;
	}

	/**
	 * Same parsing rules, applied to the Y-axis max box.
	 */
	private String getYaxisMaxValFromEditBox()

	{
		String axisMaxVal = null;

		if (yAxisMaxValEditBox != null)

		{
			Double axisMaxDouble = null;
			try {
				axisMaxDouble = NumberFormat.getInstance(Locale.getDefault())
						.parse(yAxisMaxValEditBox.getText().toString())
						.doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
				return axisMaxVal;
			}

			if (axisMaxDouble.isNaN()) {

			} else {
				axisMaxVal = String.valueOf(axisMaxDouble);
			}
		}

		return axisMaxVal;
	}

	/**
	 * Same parsing rules, applied to the Y-axis min box.
	 */
	private String getYaxisMinValFromEditBox()

	{
		String axisMinVal = null;

		if (yAxisMinValEditBox != null)

		{
			Double axisMinDouble = null;
			try {
				axisMinDouble = NumberFormat.getInstance(Locale.getDefault())
						.parse(yAxisMinValEditBox.getText().toString())
						.doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
				return axisMinVal;
			}

			if (axisMinDouble.isNaN()) {

			} else {
				axisMinVal = String.valueOf(axisMinDouble);
			}
		}

		return axisMinVal;
	}

	/**
	 * Builds the digits form: heading text, a number-only edit box and a hidden info line. It
	 * fills mDADValEditBox for isInvalidInput and the OK handler.
	 */
	private View getConfigureDigitsAfterDecimalView()

	{
		mConfigureDADLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());

		mConfigureDADLayout.setOrientation(LinearLayout.VERTICAL);
		mConfigureDADLayout.setGravity(Gravity.CENTER_VERTICAL);
		mConfigureDADLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mConfigureDADLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout mDADValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mDADValLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDADValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mDADValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDADValLayout.setPadding(5, 5, 10, 5);
		mDADValLayout.setBackgroundColor(Color.TRANSPARENT);

		mDADValEditBox = new EditText(
				IPEUtils.getInstance().getAppCurrentActivity());
		mDADValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// TYPE_CLASS_NUMBER without the signed or decimal flags asks for a keypad for whole
		// numbers, which suits the Integer.valueOf parse.
		mDADValEditBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		mDADValEditBox.setSingleLine(true);
		mDADValLayout.addView(mDADValEditBox);

		LinearLayout mDADHeadingLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mDADHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDADHeadingLayout.setGravity(Gravity.LEFT);
		mDADHeadingLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDADHeadingLayout.setPadding(10, 5, 10, 10);
		mDADHeadingLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView mDADValTextView = new TextView(getActivity());

		mDADValTextView.setText(getResources().getString(
				R.string.dialog_digitsAfterDecimal_textView_msg));

		mDADValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mDADValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		mDADValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		mDADHeadingLayout.addView(mDADValTextView);

		mDADInfoView = new TextView(getActivity());

		mDADInfoView.setText("");

		mDADInfoView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mDADInfoView.setTextSize(0, getActivity().getResources()
				.getDimension(R.dimen.text_size_medium_high));
		mDADInfoView
				.setPadding((IPEConstants.DM.widthPixels * 1 / 100), 0,
						(IPEConstants.DM.widthPixels * 1 / 100), 0);

		mDADInfoView.setVisibility(View.INVISIBLE);

		// Heading first, then the edit box, then the info line.
		mConfigureDADLayout.addView(mDADHeadingLayout);
		mConfigureDADLayout.addView(mDADValLayout);
		mConfigureDADLayout.addView(mDADInfoView);

		return mConfigureDADLayout;
	}

	/**
	 * Builds the same layout as getConfigureDigitsAfterDecimalView and assigns the same fields.
	 * Calling it therefore replaces the box that isInvalidInput and the digits OK handler read.
	 */
	private View getConfigurePassword()

	{
		mConfigureDADLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());

		mConfigureDADLayout.setOrientation(LinearLayout.VERTICAL);
		mConfigureDADLayout.setGravity(Gravity.CENTER_VERTICAL);
		mConfigureDADLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mConfigureDADLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout mDADValLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mDADValLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDADValLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mDADValLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDADValLayout.setPadding(5, 5, 10, 5);
		mDADValLayout.setBackgroundColor(Color.TRANSPARENT);

		mDADValEditBox = new EditText(
				IPEUtils.getInstance().getAppCurrentActivity());
		mDADValEditBox.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDADValEditBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		mDADValEditBox.setSingleLine(true);
		mDADValLayout.addView(mDADValEditBox);

		LinearLayout mDADHeadingLayout = new LinearLayout(
				IPEUtils.getInstance().getAppCurrentActivity());
		mDADHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDADHeadingLayout.setGravity(Gravity.LEFT);
		mDADHeadingLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDADHeadingLayout.setPadding(10, 5, 10, 10);
		mDADHeadingLayout.setBackgroundColor(Color.TRANSPARENT);

		TextView mDADValTextView = new TextView(getActivity());

		mDADValTextView.setText(getResources().getString(
				R.string.dialog_digitsAfterDecimal_textView_msg));

		mDADValTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mDADValTextView.setTextSize(0, IPEUtils.getInstance()
				.getAppCurrentActivity().getResources()
				.getDimension(R.dimen.text_size_medium_low));
		mDADValTextView.setPadding(
				(IPEConstants.DM.widthPixels * 1 / 100),
				0,
				(IPEConstants.DM.widthPixels * 1 / 100),
				0);

		mDADHeadingLayout.addView(mDADValTextView);

		mDADInfoView = new TextView(getActivity());

		mDADInfoView.setText("");

		mDADInfoView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		mDADInfoView.setTextSize(0, getActivity().getResources()
				.getDimension(R.dimen.text_size_medium_high));
		mDADInfoView
				.setPadding((IPEConstants.DM.widthPixels * 1 / 100), 0,
						(IPEConstants.DM.widthPixels * 1 / 100), 0);

		mDADInfoView.setVisibility(View.INVISIBLE);

		mConfigureDADLayout.addView(mDADHeadingLayout);
		mConfigureDADLayout.addView(mDADValLayout);
		mConfigureDADLayout.addView(mDADInfoView);

		return mConfigureDADLayout;
	}

	/**
	 * Shows an error toast through the presenter. The digits dialog gets the digits message; every
	 * other option gets the chart-axis message.
	 */
	public void showInvalidInputMsg()

	{
		if (dialogOption == DIALOG_BOX_OPTION.CONFIGURE_DIGITS_AFTER_DECIMAL) {
			mVPpresenter.onToastMessage(
					getResources().getString(R.string.invalidDigAftDecInputMsg),
					MessageDetail.MessageType.MESSAGE_ERROR);

		} else {

			mVPpresenter.onToastMessage(getResources().getString(
					R.string.invalidChartAxisInputMsg),
					MessageDetail.MessageType.MESSAGE_ERROR);

		}
	}

}
