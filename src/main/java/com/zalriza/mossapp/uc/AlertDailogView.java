/*
 * Static builders for AlertDialogs. The two short forms fill in defaults and call the full form,
 * which wires each button to dismiss the dialog and then report a tag and index pair. Nothing is
 * shown here, so the caller owns the returned dialog and decides when to show it.
 */
package com.zalriza.mossapp.uc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.timbago.timbago.R;

/**
 * The app's message and question dialogs. Each showAlert builds the dialog and returns it; the
 * caller calls show(). Buttons report to the listener as OnButtonClick(tag, 1) for the first
 * (Yes/OK) button and OnButtonClick(tag, 2) for the second (No) button.
 */
public class AlertDailogView {

	private static final int BUTTON_YES = 1;
	private static final int BUTTON_NO = 2;

	/**
	 * Answer of a dialog: tag is the number the dialog was shown with, buttonIndex 1 for the first
	 * (Yes/OK) button and 2 for the second (No) button.
	 */
	public interface OnCustPopUpDialogButoonClickListener {
		public void OnButtonClick(int tag, int buttonIndex);
	}

	/** A message with a single OK button. */
	public static AlertDialog showAlert(Context context, String title, String message, int tag) {
		// Passes a null listener, so OK only closes the dialog. The second button is off, and its
		// empty text is never used.
		return showAlert(context, title, message, context.getString(R.string.OK), false, "", null, tag);
	}

	/** A message with a single button of the given text that reports button 1 to the listener (tag 0). */
	public static AlertDialog showAlert(Context context, String title, String message, String buttonText,
			OnCustPopUpDialogButoonClickListener listener) {
		// The tag is fixed at 0 here, so a listener shared by several such dialogs cannot tell
		// them apart by tag.
		return showAlert(context, title, message, buttonText, false, "", listener, 0);
	}

	/**
	 * A dialog with a first button (index 1) and, when showSecondButton is true, a second button
	 * (index 2). Either button closes the dialog and reports to the listener, if there is one.
	 */
	public static AlertDialog showAlert(Context context, String title, String message, String firstButtonText,
			boolean showSecondButton, String secondButtonText, final OnCustPopUpDialogButoonClickListener listener,
			final int tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog with no title set.
		if (title != null && !title.equals(""))
			builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(firstButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismiss runs before the callback, so the dialog is already closing when the
				// listener reacts.
				dialog.dismiss();
				if (listener != null)
					listener.OnButtonClick(tag, BUTTON_YES);
			}
		});
		if (showSecondButton) {
			builder.setNegativeButton(secondButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener != null)
						listener.OnButtonClick(tag, BUTTON_NO);
				}
			});
		}
		return builder.create();
	}
}
