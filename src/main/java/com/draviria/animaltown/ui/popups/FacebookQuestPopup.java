/*
 * Shows a popup for a quest that needs Facebook: a title with a close button, a panel with a
 * description, a plan image, an availability line and a countdown, plus one action button whose id
 * and text the caller picks. check keeps a single static instance and reuses it for the same
 * button id and quest. The constructor stores its arguments before building the layout and
 * content, because both read them. When the countdown ends, endTimer hibernates the quest,
 * refreshes the quest queue UI and replaces this popup with a notice.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookQuestPopup extends PopUp implements TimerListener{
	protected Container content;
	protected VerticalContainer itemContainer;
	private UiText popUpText = UiText.CONNECT_TO_FB_QUEST_DESC;
	private UiText buttonText = UiText.FB_CONNECT;
	private WidgetId buttonWidgetId = WidgetId.FB_CONNECT;
	private static FacebookQuestPopup instance;
 	/**
 	 * This quest's preferences drive the timer, and endTimer hibernates it. check compares it by
 	 * reference to decide whether the cached instance can be reused.
 	 */
 	private Quest quest;
	public FacebookQuestPopup(WidgetId widgetId, UiText popUpText, UiText buttonText, WidgetId buttonWidgetId, Quest quest){
		super(UiAsset.BACKGROUND_FULLSCREEN,widgetId);
		this.popUpText = popUpText;
		this.buttonWidgetId = buttonWidgetId;
		this.buttonText = buttonText;
		// These assignments must come before initializeLayout and initializeContent, which read
		// buttonWidgetId, buttonText, popUpText and quest.
		this.quest = quest;
		initializeLayout();
		initializeContent();
	}
	protected void initializeLayout () {
		initTitleAndCloseButton(UiText.FB_LOCKED_QUEST_TITLE.getText(), (int) (getHeight()- AssetConfig.scale(70)), (int) (getWidth()+AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
		content = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(20));
		// The action button carries the caller's buttonWidgetId, so that id is what click later
		// receives.
		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, buttonWidgetId, buttonText.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
				.right().padRight(AssetConfig.scale(215)).bottom().padBottom(AssetConfig.scale(13));
		Image image = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		image.setScaleX(.85f);
		image.setScaleY(.85f);
		// The announcer sits left of the popup's origin and is mirrored with flip. The Facebook
		// icon below uses raw, unscaled coordinates.
		image.setX(AssetConfig.scale(-150));
		image.setY(-AssetConfig.scale(30));
		((TextureAssetImage)image).flip();
		addActor(image);
		Image facebookIconImage =new TextureAssetImage(UiAsset.getSocialIconAsset("facebook"));
		facebookIconImage.setX(250);
		facebookIconImage.setY(270);
		addActor(facebookIconImage);
	}
	
	protected void initializeContent(){
		Label popTitle = new Label(popUpText.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		popTitle.setAlignment(Align.bottom, Align.center);
		content.add(popTitle).padLeft(AssetConfig.scale(304)).padTop(AssetConfig.scale(6));
		content.row();
		Image plan22Image = new TextureAssetImage(new UiAsset("resources_shop", "plan-22", 0, 0));
		Container container = new Container();
		plan22Image.setScaleX(0.8f);
		plan22Image.setScaleY(0.8f);
		plan22Image.setY(-170);
		plan22Image.setX(90);
		container.addActor(plan22Image);
		content.add(container).center().padBottom(80);
		content.row();
		content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), true).padLeft(AssetConfig.scale(304)).center().padBottom(AssetConfig.scale(0));
		content.row();
		// LAST_HIBERNATE_TIME is stored per quest id. A missing entry reads as "0", and a
		// non-numeric value makes parseLong throw.
		long hibernateTime = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(quest.id, "0"));
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Zero means no stored hibernate time, so the countdown starts now; otherwise it resumes
		// from the stored moment. For example, a stored 1000 and an activeFbDuration of 3600 give
		// an end time of 4600 in server epoch units.
		long startTime = hibernateTime == 0 ? currentTime : hibernateTime;
		Container labelContainer = new Container();
		Image timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		labelContainer.add(timerIcon).padLeft(10);
		// Passing this as the listener makes the label call endTimer when it reaches the end time.
		TimerLabel timerLabel = new TimerLabel(startTime + GameParameter.activeFbDuration,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW),this);
		labelContainer.add(timerLabel).padLeft(5);
		content.add(labelContainer).expand().center().padTop(-25).padLeft(280);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
			case FB_CONNECT:
				// Each branch stashes the popup first, so the next widget opens without it.
				stash(false);
				// In the default location the flow goes through the invites tab of the HUD's
				// social widget; elsewhere only the Facebook connect widget is opened.
				if(Config.CURRENT_LOCATION == GameLocation.DEFAULT){
					KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
				}else{
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				}
				break;
			case FB_INVITE:
			{
				stash(false);
				if(Config.CURRENT_LOCATION != GameLocation.DEFAULT){
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
					break;
				}
				
				// The own Facebook profile is looked up through the source derived from the
				// network name. It is used only when a new invite widget must be built.
				SocialUser ownProfile = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
				// An invite popup that is already registered is reused instead of creating a
				// second one.
				SocialInviteFriendsWidget popUp = (SocialInviteFriendsWidget)PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
				if(popUp == null)
					popUp = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, ownProfile, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
				PopupGroup.getInstance().addPopUp(popUp);
				break;
			}
			case CLOSE_BUTTON:
				stash(false);
				break;
		default:
			break;
		}
	}
	
	public static void check (UiText title, UiText button, WidgetId buttonWidgetId, Quest quest) {
		// The cached popup is rebuilt when none exists, its suffix differs from the requested
		// button id, or it was built for another quest. Otherwise the old instance is shown again,
		// keeping the texts it was first built with.
		if (instance == null || !instance.widgetId.getSuffix().equalsIgnoreCase(buttonWidgetId.getName()) || instance.quest != quest) {
			// The suffix set here is the value the condition above compares against on later
			// calls.
			instance = new FacebookQuestPopup(WidgetId.FACEBOOK_QUEST_POPUP.setSuffix(buttonWidgetId.getName()), title, button, buttonWidgetId, quest);
		}
		PopupGroup.getInstance().addPopUp(instance);
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		Utility.getCurrentEpochTimeOnServer();
		// The quest is hibernated and the queue UI refreshed before the notice is queued, so the
		// queue already shows the new status.
		quest.setStatus(QuestStatus.HIBERNATE, false);
		quest.getQuestUI().populateQuestQueueUI();
		// popup which informs that the quest hibernated or expired
		int questDisplayCount = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(quest.id, "0"));
		// The comparison is strict: with a count of 3 and a limit of 3 the hibernate message is
		// shown, and only 4 or more gives the expired one.
		if(questDisplayCount > GameParameter.fbQuestActivateCount){
			// display count is greater than max display count, so the quest has expired
			PopupGroup.getInstance().addPopUp(new HibernateExpiredPopUp("Sorry!", UiText.EXPIRED_QUEST_TEXT));
		}else{
			// otherwise the quest has been hibernated
			PopupGroup.getInstance().addPopUp(new HibernateExpiredPopUp("Sorry!", UiText.HIBERNATE_QUEST_TEXT));
		}
		stash(false);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public static void disposeOnFinish(){
		// Clearing the cache makes the next check call build a new popup.
		instance = null;
	}
}
