/*
 * Shows a form described by an IPEAbkForm as an AlertDialog and reports what the user entered as a
 * JSONObject keyed by control name. getNewInstance stores the context, form and callback in static
 * fields. showDialog then adds the fragment under a fixed tag, first dismissing any fragment
 * already shown under it. onCreateDialog turns each control into a body row, or into the dialog's
 * positive or negative button, and attaches a listener that writes the user's input straight back
 * into that control object. When the dialog is cancelled, whether by the back key or by either
 * dialog button, onCancel reads the controls into JSON and passes it to the callback.
 */
package com.minemex.ipemotion.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.utils.IPEUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * A DialogFragment whose form, context and callback sit in static fields, so a later
 * getNewInstance call replaces the form and context that an earlier instance reads when it builds
 * its dialog.
 */
public class IPEmotionAbkFormDialog extends DialogFragment {

    /**
     * Fragment tag used by showDialog both to find a previous form and to add the new one, so a
     * new form replaces one still shown under the same tag.
     */
    private static final String TAG = "IPEmotionAbkFormDialog";

    /**
     * Last instance made by getNewInstance; showDialog adds this one, whichever instance it is
     * called on.
     */
    private static IPEmotionAbkFormDialog mIPEmotionAbkFormDialog;
    /**
     * Set by getNewInstance, replaced by the hosting activity in onCreateDialog, and cleared in
     * onDestroy; showDialog casts it to AppCompatActivity.
     */
    private static Context mContext;
    private FragmentManager mFragmentManager;
    private AlertDialog mFormDialog;
    private AlertDialog.Builder formDialogBuilder;
    private View form_Main_Layout;
    private LinearLayout body;

    /**
     * Form being shown; its Control objects are written to by the view listeners and read back
     * when the form is returned, so they also hold the form's result.
     */
    private static IPEAbkForm mIPEAbkForm;

    private AlertDialog mFormDialog1;

    /**
     * Receiver of the filled form; the two-argument getNewInstance leaves it as set by any earlier
     * call.
     */
    private static AbkFormDialogListener mCallBack;

    /**
     * Created lazily and shared by every list control in the dialog.
     */
    private FormItemListener formItemListener;
    /**
     * Holds only the adapter of the last list control built.
     */
    private FormListAdapter mFormListAdapter;

    /**
     * Called once per cancellation with the form name and the JSON of all control values, which is
     * null when the form has no controls or the JSON could not be built.
     */
    public interface AbkFormDialogListener {

        void onFormFilled(String formName, JSONObject returnForm);

    }

    /**
     * Stores all three arguments in static fields read later by showDialog, onCreateDialog and
     * submitAbkForm, and returns a fresh fragment.
     */
    public static IPEmotionAbkFormDialog getNewInstance(Context context, IPEAbkForm abkForm, AbkFormDialogListener callBack) {
        mContext = context;
        mIPEAbkForm = abkForm;
        mIPEmotionAbkFormDialog = new IPEmotionAbkFormDialog();
        mCallBack = callBack;
        return mIPEmotionAbkFormDialog;
    }

    public static IPEmotionAbkFormDialog getNewInstance(Context context, IPEAbkForm abkForm) {
        mContext = context;
        mIPEAbkForm = abkForm;
        mIPEmotionAbkFormDialog = new IPEmotionAbkFormDialog();
        return mIPEmotionAbkFormDialog;
    }

    /**
     * Does nothing until getNewInstance has set both the instance and the context. The commit
     * allows state loss, so the form is still added after the activity saved its state, though the
     * transaction can then be lost if the activity is restored.
     */
    public void showDialog() {
        if (mIPEmotionAbkFormDialog != null && mContext != null) {
            mFragmentManager = ((AppCompatActivity) mContext).getFragmentManager();
            if (mFragmentManager != null) {
                // A form already added under TAG is dismissed first, so the new form does not
                // stack on top of it.
                DialogFragment frag = (DialogFragment) mFragmentManager.findFragmentByTag(TAG);
                if (frag != null) {
                    frag.dismissAllowingStateLoss();
                }
                mFragmentManager.beginTransaction().add(mIPEmotionAbkFormDialog, TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the activity the dialog is attached to, which after a rotation is the new
        // one; getNewInstance must still run before the system creates the dialog, for the form.
        mContext = getActivity();
        formDialogBuilder = new AlertDialog.Builder(mContext);
        // The builder is made non-cancelable here, but the created dialog is made cancelable again
        // further down, and that later setting is the one in force.
        formDialogBuilder.setCancelable(false);
        formDialogBuilder.setIcon(R.drawable.ic_launcher);

        if (!IPEUtils.getInstance().isStringEmpty(mIPEAbkForm.formCaption)) {
            formDialogBuilder.setTitle(mIPEAbkForm.formCaption);
        }

        // Every control row is added to this layout's body container in the order of controlList.
        form_Main_Layout = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.abk_form_layout), null);
        body = (LinearLayout) form_Main_Layout.findViewById(R.id.body);

        // Cancel and submit buttons are not drawn in the body; they are remembered here and become
        // the dialog's own negative and positive buttons. If several controls carry the same flag
        // the last one wins, and a control with both flags becomes both buttons.
        boolean isCancelButton = false;
        boolean isSubmitButton = false;

        IPEAbkForm.Control iaCancelControl = null;
        IPEAbkForm.Control iaSubmitControl = null;

        if (mIPEAbkForm.controlList != null && mIPEAbkForm.controlList.size() > 0) {
            for (IPEAbkForm.Control control : mIPEAbkForm.controlList) {

                View controlRow;

                if (control.type.equals(IPEAbkForm.TYPE.Input)) {
                    controlRow = getFormBodyRow(mContext);

                    EditText inputEditText = new EditText(mContext);
                    inputEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The generated id is stored back in the control, tying the control to the
                    // view built for it in this dialog.
                    control.id = EditText.generateViewId();
                    inputEditText.setId(control.id);

                    // These checks run in order and each one replaces the input type. A password
                    // field alone gets text class with password variation. When both flags are set, the third
                    // assignment wins with number class plus number password variation.
                    if (control.attr_Numeric) {
                        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    if (control.attr_Password) {
                        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }

                    if (control.attr_Password && control.attr_Numeric) {
                        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    }

                    // A max length of zero or less adds no filter, so the input is unbounded;
                    // setFilters replaces any filters the EditText already had.
                    if (control.attr_MaxLen > 0) {
                        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(control.attr_MaxLen)});
                    }

                    // A read-only input is disabled, so the user cannot type into it and its
                    // watcher is not fired by typing.
                    if (control.attr_ReadOnly) {
                        inputEditText.setEnabled(false);
                    }

                    // The watcher copies each change into control.inputUserText, which is what the
                    // returned form reports for this control.
                    inputEditText.addTextChangedListener(new FormInputTextWatcher(control));

                    ((ViewGroup) controlRow).addView(inputEditText);

                    body.addView(controlRow);

                } else if (control.type.equals(IPEAbkForm.TYPE.CheckBox)) {
                    controlRow = getFormBodyRow(mContext);

                    // Nothing sets the checked state here, so the box starts unchecked; its click
                    // listener toggles it and mirrors the new state into the control.
                    CheckedTextView checkTextView = new CheckedTextView(mContext);
                    checkTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    control.id = CheckedTextView.generateViewId();
                    checkTextView.setId(control.id);
                    checkTextView.setText(control.controlCaption);
                    checkTextView.setOnClickListener(new CheckedTextViewClickListener(control));


                    ((ViewGroup) controlRow).addView(checkTextView);

                    body.addView(controlRow);
                } else if (control.type.equals(IPEAbkForm.TYPE.Button)) {
                    // A plain body button only marks itself as clicked; it does not close the
                    // dialog.
                    if (!control.attr_Cancel && !control.attr_Submit) {
                        controlRow = getFormBodyRow(mContext);

                        Button buttonControl = new Button(mContext);
                        buttonControl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        control.id = Button.generateViewId();
                        buttonControl.setId(control.id);
                        buttonControl.setText(control.controlCaption);
                        buttonControl.setOnClickListener(new ButtonViewClickListener(control));

                        ((ViewGroup) controlRow).addView(buttonControl);

                        body.addView(controlRow);
                    }

                    if (control.attr_Cancel) {
                        isCancelButton = true;
                        iaCancelControl = control;
                    }

                    if (control.attr_Submit) {
                        isSubmitButton = true;
                        iaSubmitControl = control;
                    }
                } else if (control.type.equals(IPEAbkForm.TYPE.List)) {
                    controlRow = getFormBodyRow(mContext);

                    RecyclerView mFormRecyclerView = getFormListView(mContext);
                    control.id = RecyclerView.generateViewId();
                    mFormRecyclerView.setId(control.id);
                    // The list listener comes from a lazy getter that returns the instance made
                    // on the first call. Each list gets its own adapter.
                    mFormRecyclerView.setAdapter(getFormListViewAdapter(mContext, mFormRecyclerView, control, getFormItemListener()));

                    ((ViewGroup) controlRow).addView(mFormRecyclerView);
                    body.addView(controlRow);
                }
            }
        }
        formDialogBuilder.setView(form_Main_Layout);

        // The dialog's button labels come from string resources, not from the captions of the
        // cancel and submit controls.
        if (isSubmitButton) {
            formDialogBuilder.setPositiveButton(R.string.dialogOkButton, new DialogButtonClickListener(iaSubmitControl));
        }

        if (isCancelButton) {
            formDialogBuilder.setNegativeButton(R.string.dialogCancelButton, new DialogButtonClickListener(iaCancelControl));
        }
        mFormDialog = formDialogBuilder.create();

        // Touching outside the dialog does not close it, while the back key still cancels it
        // because the dialog itself is left cancelable.
        mFormDialog.setCanceledOnTouchOutside(false);

        mFormDialog.setCancelable(true);
        return mFormDialog;
    }


    /**
     * Releases the activity the form was built on, so that the static field does not keep it
     * alive once the form is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    /**
     * Returns the fragment made by the last getNewInstance call, or null before any call.
     */
    public static IPEmotionAbkFormDialog getInstance() {
        return mIPEmotionAbkFormDialog;
    }

    /**
     * Null until onCreateDialog has run on this fragment.
     */
    public AlertDialog.Builder getInstanceOfAlertDialogBuilder() {
        return formDialogBuilder;
    }

    /**
     * Every way of closing the form ends here: the back key, and both dialog buttons, whose
     * listener calls cancel. OK and Cancel therefore return the form the same way, and the
     * receiver tells them apart only by the isButtonClickedByUser values of the cancel and submit
     * controls.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "Cancel");

        submitAbkForm(mIPEAbkForm);
    }

    /**
     * A null form sends nothing; without a listener the JSON is still built but goes nowhere.
     */
    private void submitAbkForm(IPEAbkForm ipeAbkForm) {

        if (null != ipeAbkForm) {
            JSONObject returnForm = createAbkReturnFormInJSON(ipeAbkForm);
            if (mCallBack != null) {
                mCallBack.onFormFilled(ipeAbkForm.formName, returnForm);
            }
        }
    }

    /**
     * Maps each controlName to that control's value: the text for inputs, a boolean for check
     * boxes and buttons, and the selected index for lists. For example, an input named user
     * holding ab and a list named colors tapped at row 2 give {"user":"ab","colors":2}. When two
     * controls share a name the later value is kept, since put replaces the key. No controls, or
     * any exception while putting, yields null.
     */
    private JSONObject createAbkReturnFormInJSON(IPEAbkForm ipeAbkForm) {
        JSONObject jsonObject = null;

        try {
            if (ipeAbkForm != null) {
                if (ipeAbkForm.controlList != null && ipeAbkForm.controlList.size() > 0) {
                    jsonObject = new JSONObject();
                    for (IPEAbkForm.Control control : ipeAbkForm.controlList) {
                        if (control.type.equals(IPEAbkForm.TYPE.Input)) {
                            jsonObject.put(control.controlName, control.inputUserText);
                        } else if (control.type.equals(IPEAbkForm.TYPE.CheckBox)) {
                            jsonObject.put(control.controlName, control.isCheckedByUser);
                        } else if (control.type.equals(IPEAbkForm.TYPE.Button)) {
                            jsonObject.put(control.controlName, control.isButtonClickedByUser);
                        } else if (control.type.equals(IPEAbkForm.TYPE.List)) {
                            jsonObject.put(control.controlName, control.selectedListItemPosByUser);
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Returns null when the context is null; otherwise a horizontal, full-width row that holds one
     * control view.
     */
    private LinearLayout getFormBodyRow(Context context) {
        LinearLayout row = null;
        if (context != null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    /**
     * Same null rule as getFormBodyRow; the list is laid out by a LinearLayoutManager in its
     * default vertical orientation.
     */
    private RecyclerView getFormListView(Context context) {
        RecyclerView rv = null;
        if (context != null) {
            rv = new RecyclerView(context);
            rv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rv.setLayoutManager(new LinearLayoutManager(context));
        }
        return rv;
    }

    /**
     * The listener it creates ignores item clicks; the adapter records the selection itself.
     */
    private FormItemListener getFormItemListener() {
        if (formItemListener == null) {
            formItemListener = new FormItemListener() {
                @Override
                public void onItemClick(int position) {
                }
            };
        }
        return formItemListener;
    }

    /**
     * The adapter constructor also attaches its touch listener to rv, so each call wires one more
     * listener onto that RecyclerView.
     */
    private FormListAdapter getFormListViewAdapter(Context context, RecyclerView rv, IPEAbkForm.Control control, FormItemListener formItemListener) {
        mFormListAdapter = new FormListAdapter(context, rv, control, formItemListener);
        return mFormListAdapter;
    }

    // This is callback interface of FormListAdapter class
    public interface FormItemListener {
        void onItemClick(int position);
    }

    /**
     * Used for body buttons and sets the flag without ever clearing it, so the returned form
     * reports true if the button was clicked at any time.
     */
    private class ButtonViewClickListener implements View.OnClickListener {

        private final IPEAbkForm.Control mControl;

        public ButtonViewClickListener(IPEAbkForm.Control control) {
            mControl = control;
        }

        @Override
        public void onClick(View v) {
            mControl.isButtonClickedByUser = true;
        }
    }

    private class CheckedTextViewClickListener implements View.OnClickListener {

        private final IPEAbkForm.Control mControl;

        public CheckedTextViewClickListener(IPEAbkForm.Control control) {
            mControl = control;
        }

        @Override
        public void onClick(View v) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            // CheckedTextView does not toggle its state on click by itself
            checkedTextView.toggle();
            // Read after the toggle, so the control gets the new state; two clicks leave it
            // unchecked again.
            mControl.isCheckedByUser = checkedTextView.isChecked();
        }
    }

    /*
     *   Adapter for a form list control. Item taps are detected through a
     *   gesture detector on the RecyclerView, so the clicked item can be
     *   highlighted and stored in the control.
     */
    private class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.FormListItemViewHolder> {

        /**
         * The adapter's own context, used by the view holders for colours and drawables; it
         * shadows the outer static field.
         */
        private Context mContext;
        private RecyclerView mRecyclerView;
        private ArrayList<String> mContent;
        private int clickedPosition = -1;   // Initially we have no any selected item
        /**
         * Receives the selected position so that the returned form can read it.
         */
        private IPEAbkForm.Control mControl;
        private FormItemListener mFormItemListener;
        private GestureDetector mGestureDetector;

        public FormListAdapter(Context context, RecyclerView recyclerView, IPEAbkForm.Control control, FormItemListener formItemListener) {
            mContext = context;
            mRecyclerView = recyclerView;
            mContent = new ArrayList<>();

            mControl = control;

            // With no control the list stays empty and nothing is selected.
            if (mControl != null) {
                // The control's initial value becomes the selected row and is written back as the
                // result at once, so an untouched list reports its initial value. A value of -1
                // highlights nothing, and a value outside the options matches no row.
                clickedPosition = mControl.initialValue;
                if (mControl.options != null) {
                    // The option strings are copied into the adapter's own list, so later changes
                    // to the control's array do not reach the list.
                    mContent.addAll(Arrays.asList(mControl.options));
                }
                mControl.selectedListItemPosByUser = clickedPosition;
            }

            mFormItemListener = formItemListener;
            mGestureDetector = new GestureDetector(mContext, new FormGestureListener(this));

            // Taps are read from the RecyclerView's touch stream rather than from listeners on the
            // item views.
            mRecyclerView.addOnItemTouchListener(new RecyclerViewItemTouchListener());
        }

        @Override
        public FormListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses the platform's one-line list item, whose text view the holder looks up
            // by android.R.id.text1.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new FormListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FormListItemViewHolder holder, int position) {
            if (position < mContent.size()) {
                holder.setText(mContent.get(position));
                // onSingleTap reads the position from the holder, so it must be recorded on every
                // bind.
                holder.mAdapterPosition = position;
                if (clickedPosition == position) {
                    // If we are at the item which has clicked
                    holder.setClicked(true);
                } else {
                    // Else we are no where near to selected item
                    holder.setClicked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mContent.size();
        }

        /**
         * Returns true only when the touch lands on a row. Example: with row 1 selected and row 3
         * tapped, clickedPosition becomes 3 and rows 1 and 3 are rebound, so row 1 loses and row 3
         * gains the clicked style, and the control reports 3. Tapping the selected row again
         * rebinds it twice and changes nothing.
         */
        private boolean onSingleTap(MotionEvent e) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onSingleClick");

            boolean isSingleTapHandled = false;
            if (mRecyclerView != null) {
                // Find the child view under the touch position
                View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    // Retrieve the item view holder
                    FormListItemViewHolder clickedViewHolder = (FormListItemViewHolder) mRecyclerView.getChildViewHolder(childView);
                    if (clickedViewHolder != null) {
                        isSingleTapHandled = true;

                        // Store previous clicked position
                        int previousClickedPosition = clickedPosition;

                        // Store current clicked position
                        clickedPosition = clickedViewHolder.mAdapterPosition;

                        // Store current clicked item in client control list
                        if (mControl != null) {
                            mControl.selectedListItemPosByUser = clickedPosition;
                        }

                        // If previous position was not -1, It insures we requested that our
                        // previously clicked item should be set to not clicked
                        if (previousClickedPosition != -1) {
                            notifyItemChanged(previousClickedPosition);
                        }
                        // Update current clicked item
                        notifyItemChanged(clickedPosition);

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onSingleClick " + clickedPosition);

                        // External OnItemClick listener to trigger whatever our client want to trigger !!!
                        if (mFormItemListener != null) {
                            // Assign internal adapter current postion to external listener
                            mFormItemListener.onItemClick(clickedPosition);
                        }
                    }
                }
            }
            return isSingleTapHandled;
        }

        /**
         * Because it extends SimpleOnGestureListener, the detector also treats it as a double-tap
         * listener. onSingleTapConfirmed therefore fires only after the double-tap wait passes
         * without a second tap, so a quick double tap selects nothing.
         */
        private class FormGestureListener extends GestureDetector.SimpleOnGestureListener {
            private FormListAdapter formListAdapter;

            public FormGestureListener(FormListAdapter formListAdapter) {
                this.formListAdapter = formListAdapter;
            }

            /**
             * The result is not used, as the touch listener ignores what the detector returns.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                if (formListAdapter != null) {
                    return formListAdapter.onSingleTap(e);
                }
                return false;
            }
        }

        /**
         * Inner to the adapter, so mContext here is the adapter's context.
         */
        public class FormListItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Stays -1 until the holder is bound to a row.
             */
            public int mAdapterPosition = -1;
            private TextView mItem;

            public FormListItemViewHolder(View itemView) {
                super(itemView);
                mItem = (TextView) itemView.findViewById(android.R.id.text1);
            }

            public void setText(String text) {
                mItem.setText(text);
            }

            /**
             * Styles the row as selected, with white text on the clicked background, or back to
             * black text with no background. The unselected branch resets the style because a
             * recycled holder may still carry the look of a previously selected row.
             */
            public void setClicked(boolean isClicked) {
                if (isClicked) {
                    // Apply clicked style
                    mItem.setPressed(true);
                    mItem.setActivated(true);
                    mItem.setEnabled(true);
                    mItem.performClick();
                    mItem.setSelected(true);
                    mItem.setSaveEnabled(true);
                    mItem.setFocusable(true);

                    mItem.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mItem.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.page_clicked_bg));
                } else {
                    // Apply not clicked style
                    mItem.setPressed(false);
                    mItem.setActivated(false);
                    mItem.setSelected(false);
                    mItem.setSaveEnabled(true);
                    mItem.setFocusable(false);
                    mItem.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    mItem.setBackground(null);
                }
            }

        }

        // This class handle RecyclerView touch event
        private class RecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every touch is fed to the detector. The gesture is never claimed, so the
                // detector keeps seeing every event and the list can still scroll.
                mGestureDetector.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        }
    }

    /**
     * Keeps control.inputUserText equal to the full current text after each edit, including edits
     * that clear it to an empty string.
     */
    private class FormInputTextWatcher implements TextWatcher {

        private final IPEAbkForm.Control mControl;

        public FormInputTextWatcher(IPEAbkForm.Control control) {
            mControl = control;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mControl.inputUserText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shared by the dialog's positive and negative buttons. It flags its control as clicked, then
     * cancels the dialog so that onCancel runs and the form is returned; a plain dismiss would
     * skip onCancel.
     */
    private class DialogButtonClickListener implements DialogInterface.OnClickListener {

        private final IPEAbkForm.Control mControl;

        public DialogButtonClickListener(IPEAbkForm.Control control) {
            mControl = control;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mControl.isButtonClickedByUser = true;
            dialog.cancel();
        }
    }

}
