/*
 * Shows platform toast messages through a single lazily created instance that holds the device
 * app's handler object. Each displayMessage call runs initialize first, so the instance and
 * handler exist before use. disposeOnFinish clears pending toasts and resets both statics, so the
 * next display call builds a fresh instance and fetches the handler again.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.util.ToastMessage;

public class ATToastMessage extends ToastMessage {

	// ---------------------------------------------------------------------------
	// ----------------------------- Initializations -----------------------------
	// ---------------------------------------------------------------------------

	private static ATToastMessage toastMessageHandler;
	/**
	 * Fetched once, together with the instance, and reused for every display and for clearing.
	 */
	private static Object handlerObject;

	/**
	 * Private, so the only instance is the one initialize creates.
	 */
	private ATToastMessage() {

	}

	// ---------------------------------------------------------------------------
	// ------------------------------- Functions ---------------------------------
	// ---------------------------------------------------------------------------

	private static void initialize() {
		if (toastMessageHandler == null) {
			toastMessageHandler = new ATToastMessage();
			handlerObject = KiwiGame.deviceApp.getHandlerObject();
		}
	}

	public static void displayMessage(String message) {
		initialize(); 
		toastMessageHandler.displayMessage(KiwiGame.deviceApp.getContextObject(), handlerObject, message);
	}

	public static void displayMessage(String message, int toastDuration) {
		initialize();		
		// Only 0 and 1 are valid durations; anything else falls back to 1
		if (toastDuration != 0 && toastDuration != 1)
			toastDuration = 1;
		toastMessageHandler.displayMessage(KiwiGame.deviceApp.getContextObject(), handlerObject, message, toastDuration);
	}

	public static void disposeOnFinish() {
		if (toastMessageHandler != null) {
			toastMessageHandler.clearToastMessages(handlerObject);			
		}
		// Both are reset even when no instance existed, so a later displayMessage rebuilds from
		// scratch.
		toastMessageHandler = null;
		handlerObject = null;
	}

}
