/*
 * Wraps either a ready popup or a schedule that supplies one when shown, and hands it to the
 * shared PopupGroup, using the async path for AsyncPopUp instances.
 */
package com.draviria.core.ui.popup;

public class DefaultScheduledPopup extends ScheduledPopup {

	private BasePopUp popup;

	private ISchedule schedule;

	private String name;

	public DefaultScheduledPopup(BasePopUp popup, long predelay) {
		super(predelay);
		this.popup = popup;
	}

	public DefaultScheduledPopup(BasePopUp popup) {
		this.popup = popup;
	}

	public DefaultScheduledPopup(ISchedule schedule, long predelay, String name) {
		super(predelay);
		this.schedule = schedule;
		this.name = name;
	}

	@Override
	public void showPopup() {
		if (popup == null) {
			popup = schedule.getPopupInstance();
		}

		if(this.popup instanceof AsyncPopUp)
			PopupGroup.getInstance().addPopUpAsync((AsyncPopUp)this.popup);
		else
			PopupGroup.getInstance().addPopUp(this.popup);
	}

	public Class getPopupClass() {
		return this.popup.getClass();
	}
	
	@Override
	public String getPopupName() {
		// With the schedule constructor and no name, popup stays null until showPopup runs, so
		// this call needs showPopup first.
		if(name != null){
			return name ;
		}
		return popup.getName();
	}
	
	public BasePopUp getPopup(){
		return popup;
	}

}
