package com.draviria.core.ui.popup;

/**
 * An entry of PopupGroup's queue of popups to show one after the other: shown, after its delay in
 * milliseconds, once no other popup is visible.
 */
public abstract class ScheduledPopup {

	private long delay;

	public ScheduledPopup() {
		this(0);
	}

	public ScheduledPopup(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/** Shows the popup; called when the entry is due. */
	public abstract void showPopup();

	/**
	 * The name the popup will have; an entry that builds its popup only when shown has none
	 * before, and gives "".
	 */
	public String getPopupName() {
		return "";
	}
}
