/*
 * Builds the popup shown after a jackpot draw. It shows the current total jackpot, the winner with
 * a visit widget when social features are on, and the player's own result, then either pays out
 * the won reward or just closes. Data comes from the JackpotInfo and JackpotUserInfo singletons.
 * The result section must be built before the bottom button is chosen, because it sets
 * rewardString and rewardAmount, and an empty rewardString yields an OK button instead of CLAIM
 * REWARD. The static check asks the server for jackpot user data once level, social profile,
 * location and jackpot id allow it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotRewardPopup extends GenericMiniGamePopup {
	private Container mainContainer;
	private Container ticketCountContainer;
	protected List<Plan> plans = null;
	int ticketCount = 0;

    /**
     * Lower-cased resource name or collectable id taken from the user's reward; it stays empty
     * when nothing was won, and that empty value decides which bottom button is added.
     */
    private String rewardString = "";
    /**
     * Number part of the user's reward; it stays 0 when nothing was won.
     */
    private int rewardAmount = 0;
	IUiResource uiResource;
    private JackpotInfo jackpotInfo;

	@SuppressWarnings("static-access")
	public JackpotRewardPopup(WidgetId widgetId, IUiResource resource, String sessionId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, JackpotPopup.miniGameId, sessionId);
		this.uiResource = resource;
        this.jackpotInfo = JackpotInfo.getInstance();
		initializeLayout();
		initializeContent();
	}

	private void initializeLayout() {
		initTitleAndCloseButton("Jackpot Drawn!", 
				(int) AssetConfig.scale(395), (int) this.getWidth(),
						UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_BROWN, true);
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(7)).padRight(AssetConfig.scale(5));
		
		mainContainer = new Container();
		Image scheduledEventsBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		scheduledEventsBg.setHeight(AssetConfig.scale(310));
		this.addActor(scheduledEventsBg);
		scheduledEventsBg.setX(AssetConfig.scale(23));
		scheduledEventsBg.setY(AssetConfig.scale(80));
		mainContainer.setDimensions(AssetConfig.scale(752), AssetConfig.scale(310));
		// Centers the 752-wide container horizontally. For example, with a popup width of 800 the
		// x position is (800 - 752) / 2 = 24, and y is aligned with the background image.
		mainContainer.setX((this.getWidth() - mainContainer.getWidth()) / 2);
		mainContainer.setY(scheduledEventsBg.getY());
		this.addActor(mainContainer);
	}

	/**
	 * Places a rotating image centered horizontally, 215 scaled units below the popup's top edge.
	 */
	protected void addFlare() {
		PopUp.addRotatingImage(this, 1, this.getWidth() / 2, this.getHeight() - AssetConfig.scale(215) );
	}
	
	private void initializeContent() {
		ticketCountContainer = new Container();
		Container container = new Container();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE);
		VerticalContainer vc = new VerticalContainer();

        if(Config.SOCIAL_ENABLED) {
            // The winner's name replaces the "@" placeholder in upper case; a null name from
            // JackpotInfo would throw here.
            String replaceStr = jackpotInfo.getNetwork_user_name().toUpperCase();
            Label l3 = new Label("Congratulations\nto @!".replace("@", replaceStr), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
            vc.add(l3).center().height(AssetConfig.scale(70)).padTop(-AssetConfig.scale(10)).space(0, 0, AssetConfig.scale(10), 0);
        }

        vc.addLabel("Current Jackpot:", style, true).padBottom(AssetConfig.scale(5));

        Container i3 = new Container(UiAsset.JACKPOT_BG);
        // The jackpot background is shrunk to 70% of its texture size, and its cell is sized to
        // match.
        i3.setDimensions(i3.getWidth() * 0.7f, i3.getHeight() * 0.7f);
        vc.add(i3).width((int)i3.getWidth()).height((int)i3.getHeight());

        // The inset asset name is built from the jackpot resource, so "gold" looks up
        // GOLD_JACKPOT_INSET; any resource without a matching asset falls back to the gold inset.
        UiAsset asset = UiAsset.getAssetByName(Utility.toUpperCase(jackpotInfo
                .getJackpot_resource())
                        + "_JACKPOT_INSET");
        if (asset == null) {
            asset = UiAsset.GOLD_JACKPOT_INSET;
        }

        Container i4 = new Container(asset);
        i4.setX(-AssetConfig.scale(20));
        i4.setY(AssetConfig.scale(-10));
        i4.setDimensions(i4.getWidth() * 0.7f, i4.getHeight() * 0.7f);
        // addActor rather than add, so the inset sits at the manual offset on top of the
        // background instead of taking its own layout cell.
        vc.addActor(i4);
        
        i3.addLabel("" + jackpotInfo.getTotal_jackpot(), style, false).expand().padLeft(AssetConfig.scale(45));
		container.add(vc).expand();

        if(Config.SOCIAL_ENABLED) {
            Container c1 = new Container();
            // The winner id must be a numeric string, since parseInt throws NumberFormatException
            // otherwise.
            JackpotWinnerWidget jackpotWidget = new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(jackpotInfo.getWinner_user_id()), "KIWI", "", jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()), "VISIT",
                    WidgetId.SOCIAL_VISIT_BUTTON, false, false, this);
            c1.addActor(jackpotWidget);
            jackpotWidget.setX(AssetConfig.scale(25));
            jackpotWidget.setY(AssetConfig.scale(5));
            c1.setDimensions(jackpotWidget.getWidth(), jackpotWidget.getHeight());
            container.add(c1).expand().space(0, AssetConfig.scale(100), 0, 0);
        }

		ticketCountContainer.add(container);

		mainContainer.add(ticketCountContainer).expand().padTop(AssetConfig.scale(20));
		ticketCountContainer.row();

		// Must stay before the button choice below, because it fills rewardString and
		// rewardAmount.
		addResultTextContainer();

		mainContainer.row();


		mainContainer.setListener(this);
        // No reward means a plain OK button; a reward shows the larger CLAIM REWARD button, whose
        // click pays out before closing.
        if(rewardString.equals("")) {
            addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY, "OK", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(15));
        } else {
            addTextButton(UiAsset.BUTTON_LARGE, WidgetId.JACKPOT_CLAIM, "CLAIM REWARD", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(15));
        }
	}

    /**
     * Adds the player's own result row to ticketCountContainer: the won amount with its inset when
     * JackpotUserInfo holds a reward, otherwise a consolation line.
     */
    private void addResultTextContainer() {
        Container resultContainer = new Container();
        JackpotUserInfo ji = JackpotUserInfo.getInstance();
        if(ji.getUser_reward() != null && !ji.getUser_reward().equals("")) {
            // reward comes as "resource:amount"
            String r[] = ji.getUser_reward().split(":");

            // For example, "GOLD:500" gives rewardString "gold" and rewardAmount 500. A value
            // without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric amount
            // throws NumberFormatException.
            rewardString = r[0].toLowerCase();
            rewardAmount = Integer.parseInt(r[1]);

            resultContainer.addLabel("Your result: Congrats! You won ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true).padLeft(AssetConfig.scale(30)).space(0,0,0,AssetConfig.scale(5));

            Container c3 = new Container();
            Container i3 = new Container(UiAsset.JACKPOT_BG);
            // A smaller background than the jackpot total, at 44% of the texture width and 53% of
            // its height.
            i3.setDimensions(i3.getWidth() * 0.44f, i3.getHeight() * 0.53f);


            i3.addLabel("" + rewardAmount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).expand().padLeft(AssetConfig.scale(25));

            UiAsset asset = UiAsset.getAssetByName(Utility.toUpperCase(rewardString)
                    + "_JACKPOT_INSET");
            if (asset == null) {
                asset = UiAsset.GOLD_JACKPOT_INSET;
            }

            Container i4 = new Container();
            TextureAssetImage t6 = new TextureAssetImage(asset);
            t6.setScaleX(0.74f);
            t6.setScaleY(0.82f);
            i4.addActor(t6);
            i4.setX(AssetConfig.scale(-60));
            i4.setY(AssetConfig.scale(-12));

            c3.add(i3).width((int) i3.getWidth()).padRight(AssetConfig.scale(20)).padLeft(-AssetConfig.scale(20));
            c3.addActor(i4);
            resultContainer.add(c3).height((int) i3.getHeight()).padLeft(AssetConfig.scale(45));
        } else {
            // In this branch rewardString stays empty, so the popup ends up with the OK button.
            resultContainer.addLabel("Your result: Better luck next time!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true).padTop(AssetConfig.scale(20)).padBottom(-AssetConfig.scale(10));
        }
        ticketCountContainer.add(resultContainer);
    }

    /**
     * Pays out the parsed reward. Resources are sent to the server as a resource-exchange
     * "collect" action tagged with this session and the jackpot minigame, and the local count is
     * then raised. Collectables go through User's minigame collectable path instead. It is reached
     * only from the claim button, which appears only when rewardString is non-empty.
     */
    public void giveReward() {
        Map<String, String> paramMap = new HashMap<String, String>();
        if (!Collectable.isCollectable(rewardString)) {
            DbResource dbResource = AssetHelper.getDbResource(rewardString);
            Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
            // put replaces any amount already stored for this resource in the map returned by
            // User.
            newResourceDifferenceMap.put(dbResource.getResource(),
                    rewardAmount);
            paramMap.put("session_id", sessionId + "");
            paramMap.put("category", "minigame");
            paramMap.put("minigame_id", "jackpot");
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE,
                    newResourceDifferenceMap, "collect", paramMap, true);
            // The local resource count is raised right after the request, so the player sees the
            // reward at once.
            User.updateResourceCount(dbResource.getResource(), rewardAmount);
        } else {
            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(rewardString), rewardAmount, null, null);
        }
    }
    
	@Override
	public void onBackPressed() {
		click(WidgetId.CLOSE_BUTTON);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes every id passed in is a WidgetId; any other IWidgetId type would throw
		// ClassCastException.
		switch((WidgetId)widgetId) {
			case JACKPOT_CLAIM:
                giveReward();
                // falls through: claiming also removes the jackpot tickets
            case OKAY:
                // Both OK and claim hide the HUD icon and close the popup before consuming the
                // tickets.
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
                stash(true);

                try {
                    // Reduces the jackpot collectable by its whole current count, leaving the
                    // player with zero tickets; a NegativeCountException is only printed, and the
                    // popup is already stashed.
                    User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.JACKPOT_COLLECTABLE_ID), User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID), null, true, null);
                } catch (User.NegativeCountException e) {
                    e.printStackTrace();
                }
                break;
			// Closing keeps the tickets, so the HUD icon is removed only when the ticket count is
			// already zero.
			case CLOSE_BUTTON:
				stash(true);
                if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0) {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
                }
				break;
			default:
				break;
		}
	}

    /**
     * Sends the jackpot user-data request only when all four conditions hold: enough XP level, a
     * KIWI social profile, the default location, and a positive jackpot id. The
     * JackpotUserNotifier singleton handles the reply.
     */
    public static void check() {
		if(User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && User.socialProfiles.get(SocialNetworkSource.KIWI) != null && Config.CURRENT_LOCATION == GameLocation.DEFAULT && GameParameter.jackpot_id > 0) {
			JackpotUserNotifier jackpotUserInfoHandler = JackpotUserNotifier.getInstance();
			ServerApi.takeAction(ServerAction.JACKPOT, null, jackpotUserInfoHandler, true, JackpotPopup.JackpotAction.USER_DATA);
		}
	}
}
