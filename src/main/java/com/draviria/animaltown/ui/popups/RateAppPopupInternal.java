/*
 * In-game star rating popup: tapping one of five stars restyles the row and enables OK. OK stores
 * the rated state and app version locally and on the server. Ratings at or above a configured
 * threshold then go to the store rating intent, and lower ones open a feedback popup. An optional
 * reward, read from a "resource:quantity" config string, is only flagged at that point and paid
 * later by checkAndGiveReward. showRateAppPopUp decides from level, quest, rating history and app
 * version whether to open the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RateAppPopupInternal extends PopUp {

	/**
	 * History states are stored by name under the kiwi_rated_internal_007 preference, and
	 * showRateAppPopUp compares them with the stored version before showing again.
	 */
	public enum INTERNAL_POPUP_HISTORY {
		NOT_SHOWN, SHOWN_ATLEAST_ONCE, USER_HAS_RATED
	}

	private static final String rate_app_internal_id = "rate_app_internal";
	public static final String RATE_APP_VERSION = "rate_app_version";

	Container			announcement;
	/**
	 * Index i holds the button of star i+1; initializeContent fills it and updateStarAndEnableOKey
	 * restyles it.
	 */
	ArrayList<Button>	imageButonList		= new ArrayList<Button>();
	/**
	 * Bounds both star loops; the click switch handles exactly five star ids, so another count
	 * needs matching widget ids and assets.
	 */
	int					maxStarCount		= 5;
	/**
	 * Stays 0 until a star is picked; OK starts disabled and is enabled only after a star sets
	 * this.
	 */
	int					finalRating;

	private WidgetId getStarWidgetId(int rating) {
		String widgetName = "RATE_APP_STAR_" + rating;
		// Maps a rating to its star widget id by name, e.g. 3 to RATE_APP_STAR_3.
		return WidgetId.getValue(widgetName);
	}

	public String getInternalText() {
		String ins_text;
		DbResource.Resource resource = getRewardResource();
		int quanity = getRewardResourceQuantity();
		// Without a configured reward the plain text is used. Otherwise the configured popup
		// description, or the default incentive text, has each '#' replaced by the quantity and
		// each '%' by the resource name: singular for 1, plural otherwise (quantity 3 gives the
		// plural name).
		if (resource == null || quanity == 0) {
			ins_text = UiText.RATE_APP_INTERNAL_TEXT.getText();
		} else {
			ins_text = PopupDefinition.queryByName(rate_app_internal_id) == null ? UiText.RATE_APP_INTERNAL_INCENTIVE_TEXT
					.getText() : PopupDefinition.queryByName(rate_app_internal_id).description;
			ins_text = ins_text.replace("#", "" + quanity);
			ins_text = ins_text.replace("%", quanity == 1 ? resource.getName() : resource.getCamelNamePlural());
		}
		return ins_text;
	}

	public RateAppPopupInternal() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_POPUP_INTERNAL);

		PopupDefinition rateAppPopupDefinition = PopupDefinition.queryByName(rate_app_internal_id);

		String title;
		// Falls back to the default title when no popup definition named rate_app_internal exists.
		if (rateAppPopupDefinition == null) {
			title = UiText.RATE_APP_INTERNAL_POPUP_TITLE.getText();
		}
		else {
			title = rateAppPopupDefinition.title;
		}

		// The title row sits 57 scaled units below the top of the popup and spans its full width.
		initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(57)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON_SMALL, false, LabelStyleName.BOLD_36_WHITE, false, true);
		initializeContent();
	}

	private void addBackground() {
		announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		announcement.setHeight(AssetConfig.scale(236));

		announcement.setX(AssetConfig.scale(45));
		announcement.setY(AssetConfig.scale(80));
		addActor(announcement);
	}

	private void addAnnouncer() {
		TextureAssetImage character = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER_NEW);
		// Scaled to 0.55 and pinned to the container's bottom-left corner.
		character.setScale(0.55f);
		character.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
		announcement.addActor(character);
	}

	private void addAnnouncementLabel() {
		VerticalContainer premiumBlackBack = new VerticalContainer();
		// The text comes from getInternalText, so it already includes the reward wording when a
		// reward is configured.
		Label rateAppDescription = new Label(getInternalText(), KiwiGame.getSkin().getStyle(
				LabelStyleName.NORMAL_26_WHITE, false));
		rateAppDescription.setWrap(true);
		rateAppDescription.setAlignment(Align.center);
		premiumBlackBack.add(rateAppDescription).top()
				.width(AssetConfig.scale(350));
		premiumBlackBack.setX(AssetConfig.scale(300));
		premiumBlackBack.setY(AssetConfig.scale(270));
		addActor(premiumBlackBack);
	}

	private UiAsset getStarAsset(int rating) {
		String starAssetName = "RATE_APP_STAR_" + rating;
		return UiAsset.getAssetByName(starAssetName);
	}

	private UiAsset getStarHAsset(int rating) {
		String starAssetName = "RATE_APP_STAR_H_" + rating;
		return UiAsset.getAssetByName(starAssetName);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public void initializeContent() {
		// The background container must exist before addAnnouncer runs, because the announcer
		// image is added to it.
		addBackground();
		addAnnouncer();
		addAnnouncementLabel();
		Container productsContainer = new Container();
		int i = 0;
		while (i < maxStarCount) {
			VerticalContainer premiumVerticalCon = new VerticalContainer();
			premiumVerticalCon.setTouchable(Touchable.enabled);
			premiumVerticalCon.setListener(this);
			premiumVerticalCon.addListener(getListener());
			// Incremented before use, so stars are numbered 1 to 5 while the list index stays i-1.
			i++;
			// Padding shrinks with the star number: star 1 gets padTop scale(-10) and padRight
			// scale(0), star 5 gets padTop scale(-34) and padRight scale(-8).
			Cell c = premiumVerticalCon.addCheckableButton(getStarHAsset(i), getStarAsset(i), getStarWidgetId(i)).top()
					.padTop(AssetConfig.scale((5 - i + 1) * 6 - 40)).right().padRight(AssetConfig.scale((5 - i + 1) * 2 - 10));
			imageButonList.add(((TransformableButton) c.getWidget()).getButton());
			Label l = new Label(String.valueOf(i), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE, true));
			premiumVerticalCon.add(l).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(20));
			productsContainer.add(premiumVerticalCon).pad(AssetConfig.scale(8));
		}
		productsContainer.setX(AssetConfig.scale(300));
		productsContainer.setY(AssetConfig.scale(140));
		addActor(productsContainer);

		Container closeButton = new Container(WidgetId.CLOSE_BUTTON);
		Label close = new Label("No Thanks!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE, false));
		Color customColor = new Color(0, 0.26f, 0.39f, 1);
		close.setColor(customColor);
		closeButton.add(close).expand();
		closeButton.setTouchable(Touchable.enabled);
		closeButton.setListener(this);
		closeButton.addListener(getListener());
		closeButton.setPosition(AssetConfig.scale(410), AssetConfig.scale(60));
		addActor(closeButton);
		Cell freeGoldButton = addTextButton(null, UiAsset.BUTTON_MID.getDrawable(),
				UiAsset.BUTTON_MID.getDrawable(), WidgetId.RATE_APP_POPUP_INTERNAL_OK, UiText.OKAY.getText(), KiwiGame
						.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true, false);

		freeGoldButton.bottom().padBottom(AssetConfig.scale(30)).padRight(AssetConfig.scale(20)).expand();
		// OK stays disabled until updateStarAndEnableOKey runs for a chosen star.
		disableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				// Closing through No Thanks records no payload and changes no preference, so later
				// recurrence checks still treat the user as not rated.
				stash(true);
				break;
			case RATE_APP_STAR_1:
			case RATE_APP_STAR_2:
			case RATE_APP_STAR_3:
			case RATE_APP_STAR_4:
			case RATE_APP_STAR_5:
				updateStarAndEnableOKey((WidgetId) widgetId);
				break;
				
			case RATE_APP_POPUP_INTERNAL_OK:
				int thresoldRating = AssetHelper.getInternalRatePopupThresoldRating();
				setEventPayloadOnClose("close_yes");
				// Only flags the reward; checkAndGiveReward pays it later and clears the flag.
				if (getRewardResource() != null && getRewardResourceQuantity() > 0) {
					User.setPreference("kiwi_rate_app_should_reward_on_resume_007", true);
				}
				User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
				//Storing user's preference in server.
				ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007",
						INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name(), true);
				//Storing the app's version locally and on the server.
				String appVersion = KiwiGame.deviceApp.getPreference().getAppVersion();
				User.setPreference(RATE_APP_VERSION, appVersion);
				ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, appVersion, true);
				// The threshold picks the path: with threshold 4, ratings 4 and 5 set the shared
				// rated flag and open the store rating intent, while 1 to 3 open the feedback
				// popup.
				if (finalRating >= thresoldRating) {
					User.setPreference("kiwi_rated_app_007", true);
					KiwiGame.intentSender.rateApp();
				} else {
					PopupGroup.getInstance().addPopUp(new RatingFeedbackPopup());
				}
				stash(true);
				break;
		}
	}

	void updateStarAndEnableOKey(WidgetId widgetId) {
		// Keeps only the digits of the id name, so RATE_APP_STAR_3 yields 3.
		String starString = widgetId.getName().replaceAll("[\\D]", "");
		int rating = Integer.parseInt(starString);
		finalRating = rating;
		int i;
		i = rating;
		// Stars above the rating get their H asset; rating 3 restyles indices 3 and 4, i.e. stars
		// 4 and 5.
		while (i < maxStarCount) {
			Button starButton = imageButonList.get(i);
			starButton.getStyle().up = getStarHAsset(i + 1).getDrawable();
			starButton.getStyle().down = getStarHAsset(i + 1).getDrawable();
			starButton.getStyle().checked = getStarHAsset(i + 1).getDrawable();
			i++;
		}
		i = 0;
		// Stars up to the rating get their plain asset, e.g. indices 0 to 2 for rating 3.
		while (i < rating) {
			Button starButton = imageButonList.get(i);
			starButton.getStyle().up = getStarAsset(i + 1).getDrawable();
			starButton.getStyle().down = getStarAsset(i + 1).getDrawable();
			starButton.getStyle().checked = getStarAsset(i + 1).getDrawable();
			i++;
		}
		enableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
	}

	@Override
	public Map<String, String> getExtraParams(boolean ratingChanged) {
		Map<String, String> map = new HashMap<String, String>();
		// The rating is reported as the sub category only when ratingChanged is true; otherwise
		// the map stays empty.
		if (ratingChanged) {
			map.put("sub_category", Integer.toString(finalRating));
		}
		return map;
	}

	public static DbResource.Resource getRewardResource() {
		DbResource.Resource resource = null;
		String address = AssetHelper.getRatePopupRewardString();
		if (address != null && address.length() != 0) {
			String items[] = address.split(":");
			// Needs exactly one colon: "id:3" looks up id, while "id" or "a:b:c" gives null.
			if (items.length == 2) {
				resource = DbResource.findById(items[0]).getResource();
				return resource;
			}
			return resource;
		}
		return resource;
	}

	public static int getRewardResourceQuantity() {
		int quantity = 0;
		String address = AssetHelper.getRatePopupRewardString();
		if (address != null && address.length() != 0) {
			String items[] = address.split(":");
			if (items.length == 2) {
				// A non-numeric quantity makes Integer.parseInt throw NumberFormatException.
				quantity = Integer.parseInt(items[1]);
			}
		}
		return quantity;
	}

	public static void checkAndGiveReward() {
		// Pays the reward flagged by the OK path once. The flag is cleared even when the reward
		// config has since become empty, so nothing is paid twice.
		if (User.getBooleanPreference("kiwi_rate_app_should_reward_on_resume_007")) {
			DbResource.Resource resource = getRewardResource();
			int quantity = getRewardResourceQuantity();
			// do toast with this message here.
			if (resource != null && quantity > 0) {
				String toastMsg = UiText.RATE_APP_REWARD_CONGRATULATION_TOAST.getText();
				toastMsg = toastMsg.replace("#", "" + quantity);
				toastMsg = toastMsg.replace("%", quantity == 1 ? resource.getName() : resource.getCamelNamePlural());
				KiwiGame.uiStage.showToastMessage(toastMsg, 3.0f);
				// Adds the reward locally, then sends the same difference to the server under the
				// rate-app resource action.
				User.updateResourceCount(resource, quantity);
				Map<DbResource.Resource, Integer> resourceDiffs = User.getNewResourceDifferenceMap();
				resourceDiffs.put(resource, quantity);
				ServerApi.takeAction(ServerAction.RATEAPP_RESOURCE_UPDATE, resourceDiffs, true);
			}
			User.setPreference("kiwi_rate_app_should_reward_on_resume_007", false);
		}

	}
	
	public static boolean hasUserRatedForCurrentVersion(String userRatedApp, String ratedAppVersion, String currentAppVersion){
		boolean hasUserRatedForCurrentVersion = false;
		// True only when the stored version matches the current one and the history says
		// USER_HAS_RATED.
		if(ratedAppVersion.equals(currentAppVersion)){
			if(userRatedApp.equals(INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name())){
				hasUserRatedForCurrentVersion = true;
			}
		}
		return hasUserRatedForCurrentVersion;
	}
	
	private static boolean isShowForCurrentAppVersion(String userRatedApp, String ratedAppVersion, String currentAppVersion){
		boolean isShowForCurrentAppVersion = false;
		if(ratedAppVersion.equals(currentAppVersion)){
			// True when the stored version matches and the history is SHOWN_ATLEAST_ONCE or
			// USER_HAS_RATED, i.e. the popup already appeared for this version.
			if(!userRatedApp.equals(INTERNAL_POPUP_HISTORY.NOT_SHOWN.name())){
				isShowForCurrentAppVersion = true;
			}
		}
		return isShowForCurrentAppVersion;
	}

	// Checks whether we need to show the rate app popup.
	public static void showRateAppPopUp(int level, String sourceQuest) {
		boolean shouldShow = false;
		// The defaults "1.0.0" and NOT_SHOWN apply to a user with no stored history.
		String ratedAppVersion = User.getPreference(RATE_APP_VERSION, "1.0.0");
		String currentAppVersion = KiwiGame.deviceApp.getPreference().getAppVersion();
		String userRatedApp = User.getPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());
		if (sourceQuest == null || sourceQuest.length() == 0) {
			int start = AssetHelper.getRatePopupStartLevel();
			int recurrence = AssetHelper.getRatePopupRecurringLevel();
			//Forced levels always show the rate app popup.
			if(AssetHelper.getRatePopupForceLevels().contains(level)){
				shouldShow = true;
			}else if(level >= start){
				//Not yet shown for the current app version.
				if(userRatedApp == null || !isShowForCurrentAppVersion(userRatedApp, ratedAppVersion, currentAppVersion)){
					shouldShow = true;
				}
				//Every recurrence levels after the start level.
				if ((level - start) % recurrence == 0){
					//Show it unless the user has rated the current version of the app.
					if (userRatedApp == null || !hasUserRatedForCurrentVersion(userRatedApp, ratedAppVersion, currentAppVersion)) {
						shouldShow = true;
					}
				}	
			}
		} else if (User.getLevel(DbResource.Resource.XP) >= AssetHelper.getRatePopupStartLevel()) {
			if (userRatedApp == null || !hasUserRatedForCurrentVersion(userRatedApp, ratedAppVersion, currentAppVersion)) {
				if (AssetHelper.getRatePopupQuests().contains(sourceQuest)) {
					shouldShow = true;
				}
			}
		}

		if (shouldShow) {
			// History and version are written only the first time for a version, so a
			// USER_HAS_RATED state is never downgraded to SHOWN_ATLEAST_ONCE.
			if(userRatedApp == null || !isShowForCurrentAppVersion(userRatedApp, ratedAppVersion, currentAppVersion)){
				User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name());
				//Storing user's preference in server.
				ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007",
						INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name(), true);
				//Storing the app's version locally and on the server.
				User.setPreference(RATE_APP_VERSION, currentAppVersion);
				ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, currentAppVersion, true);
			}
			get();
		}
	}

	// Reuses an open popup with this id or creates a new one, then shows it.
	@SuppressWarnings("unchecked")
	public static <T> T get(Class<T> popupClass, WidgetId widgetId) {
		// Reuses a popup with this id already in the group before creating one through the public
		// no-argument constructor.
		PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(widgetId);
		if (popup == null) {
			try {
				popup = (PopUp) popupClass.getConstructor().newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				// A construction failure is printed and returns null without adding anything.
				return null;
			}
		}
		// The found or new popup is added to the group in both cases.
		PopupGroup.getInstance().addPopUp(popup);
		return (T) popup;
	}

	public static RateAppPopupInternal get() {
		return get(RateAppPopupInternal.class, WidgetId.RATE_APP_POPUP_INTERNAL);
	}
}
