/*
 * Shows toasts by posting them to a supplied Handler, whose thread then displays them, and
 * remembers only the last posted runnable so clearToastMessages can cancel it before it runs.
 */
package com.draviria.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastMessage {
	private Runnable lastToastRunnable = null;

	/**
	 * Context and handler arrive as Object and are cast, so other types throw ClassCastException;
	 * any duration but the two Toast constants is silently dropped.
	 */
	protected void displayMessage(Object contextObject, Object handlerObject, final String message, final int duration) {
		if (contextObject == null || handlerObject == null)
			return;

		if (duration != Toast.LENGTH_LONG && duration != Toast.LENGTH_SHORT)
			return;

		Handler handler = (Handler) handlerObject;
		final Context context = (Context) contextObject;

		handler.post(lastToastRunnable = new Runnable() {
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}

	protected void displayMessage(Object contextObject, Object handlerObject, String message) {
		this.displayMessage(contextObject, handlerObject, message, Toast.LENGTH_LONG);
	}

	protected void clearToastMessages(Object handlerObject) {
		if (handlerObject == null)
			return;
		Handler handler = (Handler) handlerObject;
		handler.removeCallbacks(lastToastRunnable);
	}
}
