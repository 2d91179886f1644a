package com.draviria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A plain message box with an OK button, and optionally a button that runs an action.
 */
public class KiwiAlertDialog {

	private final String title;
	private final String message;
	private String positiveText;
	private DialogInterface.OnClickListener positiveListener;

	public KiwiAlertDialog(Context context, String title, String message) {
		this.title = title;
		this.message = message;
	}

	public KiwiAlertDialog(Context context, String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		this(context, title, message);
		this.positiveText = positiveText;
		this.positiveListener = positiveListener;
	}

	/** Shows the message with an OK button that closes it, on the activity's UI thread. */
	public void showAlertDialog(Activity activity) {
		show(activity, false);
	}

	/** Shows the message with the positive button and a Cancel button. */
	public void showAlertDialogWithPositiveAction(Activity activity) {
		show(activity, true);
	}

	private void show(final Activity activity, final boolean withAction) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
				DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				if (withAction) {
					builder.setPositiveButton(positiveText, positiveListener).setNegativeButton("Cancel", close);
				} else {
					builder.setNeutralButton("OK", close);
				}
				builder.create().show();
			}
		});
	}
}
