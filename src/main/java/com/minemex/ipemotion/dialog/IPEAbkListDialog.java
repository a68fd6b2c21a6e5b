package com.minemex.ipemotion.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.utils.IPEUtils;

/**
 * This class implements the list dialog that is used to show connecting devices and
 * configuration files from OpenABK.
 */
public class IPEAbkListDialog extends DialogFragment
{
	/**
	 * The list type that has to displayed.
	 */
	public enum Type
	{
		DEVICES,
		CONFIGS,
		CANCELLED_DEV,
	}

	public interface IPEmotionAbkListDialogInterface
	{
		void onListSelected(Type type, CharSequence item);
	}

	private static final String TAG = "IPEAbkListDialog";
	/**
	 * Reference to the most recently created {@link IPEAbkListDialog} object.
	 */
	private static IPEAbkListDialog deviceListDialog;

	/**
	 * This is the lazily created shared instance from getInstance. It is separate from the dialogs
	 * that showDialog creates.
	 */
	private static IPEAbkListDialog ipeAbkListDialog;

	/**
	 * The title of the dialog.
	 */
	private String title = "Please Select";

	/**
	 * The list that can be selected.
	 */
	private CharSequence entryList[];
	/**
	 * The type of the {@link IPEAbkListDialog}.
	 */
	private Type type = Type.DEVICES;

	/**
	 * The builder for the {@link IPEAbkListDialog}.
	 */
	private AlertDialog.Builder builder;
	/**
	 * The {@link IPEmotionAbkListDialogInterface} for communication between
	 * {@link IPEAbkListDialog} and the corresponding parent view.
	 */
	private IPEmotionAbkListDialogInterface dialogInterface;

	/**
	 * Set only when showDialog is called with keepReference. The next showDialog or
	 * dismissLastDialog dismisses it.
	 */
	private static IPEAbkListDialog lastDialog;

	public static IPEAbkListDialog getInstance()
	{
		return (ipeAbkListDialog != null) ? ipeAbkListDialog : (ipeAbkListDialog = new IPEAbkListDialog());
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getDialog() is available here because DialogFragment builds the dialog in onCreateDialog
		// before onCreateView.
		getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// A retained dialog outlives its activity: after a recreation, selections go to the new one.
		if (dialogInterface instanceof Activity && ((Activity) dialogInterface).isDestroyed()
				&& activity instanceof IPEmotionAbkListDialogInterface)
		{
			dialogInterface = (IPEmotionAbkListDialogInterface) activity;
		}
	}

	@Override public void onDestroyView()
	{
		// Keeps the retained dialog from being dismissed when its view is recreated.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * Creates the actual {@link AlertDialog}.
	 *
	 * @param savedInstanceState A bundle with internal states.
	 * @return The created AlertDialog.
	 */
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Needs a current activity, whose context is themed with Holo Light.
		builder = new AlertDialog.Builder(new ContextThemeWrapper(IPEUtils.getInstance().getAppCurrentActivity(), android.R
				.style.Theme_Holo_Light));
		// A tap reports the chosen entry together with this dialog's type.
		builder.setTitle(title).setItems(entryList,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The 'which' argument contains the index position
						// of the selected item
						dialogInterface.onListSelected(type, entryList[which]);
					}
				});

		return builder.create();
	}

	@Override public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// DEVICES reports CANCELLED_DEV with a null item. CONFIGS reports its last entry as the
		// choice, so a CONFIGS list must not be empty. CANCELLED_DEV reports nothing.
		if (type == Type.DEVICES)
		{
			dialogInterface.onListSelected(Type.CANCELLED_DEV, null);
		}
		else if (type == Type.CONFIGS)
		{
			dialogInterface.onListSelected(type, entryList[entryList.length - 1]);
		}
	}

	/**
	 * Sets the interface to be used between the {@link IPEAbkListDialog} and the
	 * main view.
	 *
	 * @param listener The listener that acts as interface.
	 */
	private void setDialogInterface(IPEmotionAbkListDialogInterface listener)
	{
		dialogInterface = listener;
	}

	/**
	 * Sets the list that has to be provided to the {@link IPEAbkListDialog}.
	 *
	 * @param list The list that has to be provided.
	 */
	private void setList(CharSequence[] list)
	{
		entryList = list;
	}

	/**
	 * Sets the title of the {@link IPEAbkListDialog}.
	 *
	 * @param title The title for the {@link IPEAbkListDialog}.
	 */
	private void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Sets the type of the {@link IPEAbkListDialog}.
	 *
	 * @param type The type of the {@link IPEAbkListDialog}
	 */
	private void setType(Type type)
	{
		this.type = type;
	}

	public void showDialog(final IPEmotionAbkListDialogInterface listener, final CharSequence[] list, final Type type)
	{
		// Shows a new dialog rather than this instance, and keeps no reference to it.
		showDialog(listener, list, type, false);
	}

	/**
	 * This function shows a dialog for the discovered devices and configuration data.
	 */
	public static void showDialog(final IPEmotionAbkListDialogInterface listener, final CharSequence[] list, final Type type,
			boolean keepReference)
	{
		// Each call creates a fresh dialog. deviceListDialog always points at the newest one.
		deviceListDialog = new IPEAbkListDialog();
		deviceListDialog.setRetainInstance(true);

		deviceListDialog.setDialogInterface(listener);
		deviceListDialog.setList(list);
		deviceListDialog.setType(type);
		// CANCELLED_DEV keeps the default title.
		if (type == Type.DEVICES)
		{
			deviceListDialog.setTitle(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.openabk_dialog_device_list));
		}
		else if (type == Type.CONFIGS)
		{
			deviceListDialog.setTitle(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.openabk_dialog_config_list));
		}

		deviceListDialog.setCancelable(false);
		// Only a dialog stored through keepReference is closed here. Other earlier dialogs stay
		// open.
		if (lastDialog != null)
		{
			lastDialog.dismissAllowingStateLoss();
		}
		IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ SHOW DIALOG: " + type);
		try
		{
			// The dialog is added even if the activity has already saved its state.
			((AppCompatActivity) IPEUtils.getInstance().getAppCurrentActivity()).getFragmentManager().beginTransaction()
					.add(deviceListDialog, "DeviceListDialog").commitAllowingStateLoss();
		} catch (IllegalStateException ise)
		{
			ise.printStackTrace();
		}

		if (keepReference)
		{
			lastDialog = deviceListDialog;
		}
	}

	public static void dismissLastDialog()
	{
		if (lastDialog != null)
		{
			lastDialog.dismissAllowingStateLoss();
			// Cleared so that a later showDialog does not dismiss it again.
			lastDialog = null;
		}
	}

	/**
	 * This function returns the {@link android.app.AlertDialog.Builder} of the current to display {@link IPEAbkListDialog}.
	 *
	 * @return The {@link android.app.AlertDialog.Builder} of the current to display {@link IPEAbkListDialog}.
	 */
	public AlertDialog.Builder getCurrentAlertDialogBuilder()
	{
		return builder;
	}


	/**
	 * This method is used to get the current instance of the {@link IPEAbkListDialog}
	 *
	 * @return The current instance of the {@link IPEAbkListDialog}.
	 */
	public static IPEAbkListDialog getCurrentIPEAbkListDialog()
	{
		return deviceListDialog;
	}
}
