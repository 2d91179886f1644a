/*
 * Shows the external rate-app popup: an announcer, a description and an optional five-star image,
 * each chosen by comma-separated config flags. Closing records "close_no". The go button records
 * "close_yes", sets the rated flag and hands off to the store rating intent. That flag stops
 * showRateAppPopUp from opening the popup again.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class RateAppPopup extends GenericSmallPopUp {

	public RateAppPopup() {
		super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER_NEW,
				UiText.GO.getText());
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Setting the position of the announcer image.
		character.setX(AssetConfig.scale(20));
		character.setY(AssetConfig.scale(40));
		// Expects at least two comma-separated flags: the first picks the description text and the
		// second decides whether the stars image is added.
		List<String> aggressiveBooleans = Arrays.asList(AssetHelper.getRatePopupAggressiveBooleans().split(","));
		// add the label for the rate app's description.
		IntlLabel rateAppDescription = new IntlLabel(UiText.RATE_APP_POPUP_DESC.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));

		rateAppDescription.setAlignment(Align.center, Align.center);
		rateAppDescription.setWrap(true);
		// Centres the label horizontally in the announcement container, using the label's width at
		// this point.
		rateAppDescription.setX((announcement.getWidth() - rateAppDescription.getWidth()) / 2);
		rateAppDescription.setY(AssetConfig.scale(80));
		announcement.addActor(rateAppDescription);
		// The first flag selects the normal or the aggressive description.
		if(aggressiveBooleans.get(0).equals("false")){
			rateAppDescription.setText(UiText.RATE_APP_POPUP_DESC.getText());
		}else{
			rateAppDescription.setText(UiText.RATE_APP_POPUP_DESC_AGGRESSIVE.getText());	
		}
		//Setting the stars.
		if(aggressiveBooleans.get(1).equals("true")){
			TextureAssetImage stars = new TextureAssetImage(UiAsset.RATE_APP_5STARS);
			stars.setX(AssetConfig.scale(30));
			stars.setY(AssetConfig.scale(25));
			announcement.addActor(stars);	
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			// The close payload lets the close event tell a dismissal apart from an acceptance.
			setEventPayloadOnClose("close_no");
			stash(true);
			break;
		case YES_BUTTON:
			setEventPayloadOnClose("close_yes");
			stash(true);
			// Persisting this flag makes showRateAppPopUp skip every later level.
			User.setPreference("kiwi_rated_app_007", true);
			KiwiGame.intentSender.rateApp();
			break;
		}
	}

	@Override
	public Map<String, String> getExtraParams(boolean ratingChanged) {
		// Reports the configured popup type as the sub category, whatever the ratingChanged
		// argument is.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sub_category", AssetHelper.getRatePopupType());
		return map;
	}

	// Checks whether we need to show the rate app popup.
	public static void showRateAppPopUp(int level) {

		int start = AssetHelper.getRatePopupStartLevel();
		int recurrence = AssetHelper.getRatePopupRecurringLevel();
		// Shows on the start level and every recurrence levels after it until the user has rated;
		// e.g. start 10 and recurrence 5 give levels 10, 15 and 20, while level 12 or level 5 show
		// nothing.
		if (level >= start && (level - start) % recurrence == 0 && !User.getBooleanPreference("kiwi_rated_app_007")) {
			get();
		}
	}
	//Creates instance of the popup.
	public static RateAppPopup get() {
		return get(RateAppPopup.class, WidgetId.RATE_APP_POPUP);
	}

 	@Override
	protected void pushRequiredTextureAssets() {
	}

}
