/*
 * Presents a "SELECT TEST" menu of four buttons and reports the choice to a TestListener.
 * HELP_DESCRIPTION, PRE_PROGRAM_TEST and PACK_DB map straight to a COMMAND passed to setTest.
 * ACTIVATE_FEATURE instead opens a FeatureSelectionTestPopup that receives the same listener and
 * this popup. After any click the menu stashes itself. The static get helper finds a popup by id
 * in PopupGroup or builds one reflectively.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.QAConsole.COMMAND;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class SelectTestPopUp extends PopUp implements IClickListener {
	protected VerticalContainer announcement;
	TestListener listener;

	public interface TestListener {
		/**
		 * Receives the command that matches the pressed button.
		 */
		void setTest(COMMAND cmd);
	}

	/**
	 * Builds the layout through the three-argument constructor and only then stores the listener.
	 * The listener is needed only once a click arrives.
	 */
	public SelectTestPopUp(TestListener listener, WidgetId id, String suffix) {
		this(id, suffix, true);
		this.listener = listener;
	}

	public SelectTestPopUp(WidgetId id, String suffix, boolean autoadd) {
		super(UiAsset.BACKGROUND_MEDIUM, id);
		initTitleAndCloseButton("SELECT TEST" , (int) AssetConfig.scale(300), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_52_CUSTOM_BROWN, false);
		// The inset panel is placed at absolute scaled coordinates with addActor, outside the
		// table layout used for the buttons.
		announcement = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
		announcement.setListener(this);
		announcement.setX(AssetConfig.scale(30));
		announcement.setY(AssetConfig.scale(38));
		addActor(announcement);
		
		VerticalContainer buttonsWrapper = new VerticalContainer();
		buttonsWrapper.setListener(this);
		// Each button's label is its enum constant's name, and the same constant is the id matched
		// in click.
		buttonsWrapper.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.HELP_DESCRIPTION, WidgetId.HELP_DESCRIPTION.name(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center().pad(AssetConfig.scale(5));
		buttonsWrapper.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PRE_PROGRAM_TEST, WidgetId.PRE_PROGRAM_TEST.name(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
		
		buttonsWrapper.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.ACTIVATE_FEATURE, WidgetId.ACTIVATE_FEATURE.name(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
		
		buttonsWrapper.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PACK_DB, WidgetId.PACK_DB.name(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
		
		add(buttonsWrapper).padBottom(AssetConfig.scale(40));
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case HELP_DESCRIPTION:
			// Needs listener to be set, which only the two-argument constructor does. With the
			// three-argument constructor it stays null here.
			listener.setTest(COMMAND.HELP);
			break;
		case PRE_PROGRAM_TEST:
			listener.setTest(COMMAND.TEST_PRE_PROGRAM);
			break;
		case PACK_DB:
			listener.setTest(COMMAND.PACK_DB);
			break;
		case ACTIVATE_FEATURE :
			// The feature popup gets this menu as well as the listener. This menu still stashes
			// right after it is queued.
			PopupGroup.getInstance().addPopUp(new FeatureSelectionTestPopup(listener, WidgetId.QA_CONSOLE_FEATURE_SELECT_POPUP, this));
			break;
		default:
			break;
		}
		// Runs after every case, the default included, so any click closes the menu.
		stash(true);					
	}
	
	/**
	 * Looks the popup up by id. If none is found, it creates one through the type's public
	 * no-argument constructor and adds it. Any reflection failure prints the trace and returns
	 * null. The unchecked cast means a mismatched T surfaces as a ClassCastException at the
	 * caller.
	 */
	public static <T> T get(Class<T> type, WidgetId id) {
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(id);
		if (popUp == null) {
			try {
				popUp = (PopUp) type.getConstructor().newInstance();
				PopupGroup.getInstance().addPopUp(popUp);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// Runs for found and newly created popups alike, so a new one reaches addPopUp a second
		// time here.
		PopupGroup.getInstance().addPopUp(popUp);
		return (T) popUp;
	}
}
