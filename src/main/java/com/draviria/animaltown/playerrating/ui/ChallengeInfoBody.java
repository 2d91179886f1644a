/*
 * Builds the challenge-info tab of a leaderboard popup for one challenge quest, and the
 * ChallengeState passed in picks the layout. In the running states it adds a countdown timer, a
 * left panel with the description and a task image, a right column of reward banners, and then a
 * row of team buttons. The other states handled get a single centered message. Button clicks come
 * back through click, which sends the player to the market, the game area, a mini-game popup or
 * another leaderboard tab, mostly by setting the parent's close payload and stashing it. When the
 * timer expires, endTimer rebuilds the tab, and a confirmed random-team popup calls onConfirm.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.uitool.data.GrottoFrameData;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Size;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.SocialNeighbor;

import java.util.List;

/**
 * Acts as its own widget click listener, timer listener and confirmation-popup callback, so one
 * instance receives every event that its widgets and popups raise.
 */
public class ChallengeInfoBody extends Container implements TimerListener, IGenericConfirmationPopup {
    private Container leftContainer;
    private VerticalContainer rightContainer;
    /**
     * The leaderboard popup that owns this body; click, endTimer and onConfirm drive its tabs,
     * title, close payload and stash through this reference.
     */
    private LeaderboardPopup parent;
    /**
     * Fixed at construction. It picks the layout in the constructor, initTimer, initButtons and
     * initLeftContainer, and it gates click and endTimer.
     */
    private LeaderboardPopup.ChallengeState currentState;
    private Quest challengeQuest;
    /**
     * Filled by initLeftContainer with the part of the announcer image path after its first "/".
     * It stays empty when there is no announcer image or the path has no slash, and click's
     * default branch reads it.
     */
    private String subPath="";
    public ChallengeInfoBody(final LeaderboardPopup.ChallengeState currentState, final LeaderboardPopup parent, final Quest quest){
        this.parent=parent;
        this.currentState = currentState;
        this.challengeQuest = quest;
        // Registering itself as listener is what routes clicks on buttons added directly to this
        // container into click.
        this.setListener(this);
        this.setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300));
        this.setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180));
        this.setX(AssetConfig.scale(130));
        this.setY(AssetConfig.scale(80));
                
       // Order matters in the running states: the timer is added as a freely positioned actor, the
       // left and right panels then become two cells of one row, and row() makes the buttons start
       // a new row below them.
       switch(currentState){
       case NO_CHALLENGE_FOR_USER:
           initForChallengeNotStarted();
           break;
       case TEAM_CHALLENGE_NOT_STARTED:
           initForChallengeNotStarted();
           break;
       case CHALLENGE_ACTIVITY_STARTED:
       case NO_TEAM_JOINED:
       case TEAM_JOINED:
       case TEAM_FORMATION_GUE:
       case TEAM_ACTIVITY_STARTED_GUE:
           this.initTimer();
           this.initLeftContainer();
           this.initRightContainer();
           this.row();
           this.initButtons();
           break;
       }
        
    }
    

    /**
     * Both button sets use one scaled 240 by 55 size. Which set appears depends only on
     * currentState.
     */
    private void initButtons() {
        Size dimension = new Size((int)AssetConfig.scale(240), (int)AssetConfig.scale(55));
        switch (this.currentState) {
        case TEAM_JOINED:
        case TEAM_CHALLENGE_NOT_STARTED:
        case TEAM_ACTIVITY_STARTED_GUE:
        case CHALLENGE_ACTIVITY_STARTED:
            // Adds a single "See My Team" button. The chain reaches the button's first child, a
            // CustomDisablingTextButton, and lifts its first cell by 8 scaled units. The large
            // negative right padding shifts the button's cell toward the right side.
            Container rightContainer = this;
            ((CustomDisablingTextButton)((TransformableButton)rightContainer.addTextButton(dimension, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, WidgetId.SEE_MY_TEAM_BUTTON, "See My Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-400)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8));
            break;
            
        case TEAM_FORMATION_GUE:
        case NO_TEAM_JOINED:
         
            // Before a team exists, two buttons sit side by side: "Start a Team" and "Join a
            // Random Team". The second gets a negative left padding to close the gap, and each has
            // its label cell lifted the same way as the See My Team button.
            Container leftContainer = this;
            ((CustomDisablingTextButton)((TransformableButton)leftContainer.addTextButton(dimension, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, WidgetId.FORM_TEAM_BUTTON, "Start a Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8));
            ((CustomDisablingTextButton)((TransformableButton)leftContainer.addTextButton(dimension, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, WidgetId.JOIN_RANDOM_TEAM_BUTTON, "Join a Random Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).padLeft(AssetConfig.scale(-100)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8));
        break;
        }
    }

    /**
     * Builds a small timer badge: a sale-timer background stretched 1.1 wide and squashed to 0.8
     * tall, with a TimerLabel on top when the state has a deadline.
     */
    private void initTimer(){
        Container timerContainer = new Container(WidgetId.CHALLENGE_TIMER);
        Image image =new TextureAssetImage(UiAsset.SALE_TIMER_MEDIUM);
        image.setScale(1.1f, 0.8f);
        timerContainer.addActor(image);
        TimerLabel timer= null;
        // TEAM_CHALLENGE_NOT_STARTED adds a static "Challenge Ended" label and falls through into
        // default, so timer stays null. Each remaining case picks the quest's special start or end
        // time and the matching caption.
        switch(currentState){
        case TEAM_CHALLENGE_NOT_STARTED:
            timerContainer.add(new IntlLabel("Challenge Ended", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true));
        default:
            break;
        case TEAM_FORMATION_GUE:
            // The GUE states clamp the target to at least ten units past the current server epoch
            // time, so a deadline already passed still counts down briefly. For example,
            // userStartTime 1000 with server time 1200 gives a target of 1210.
            timer=new TimerLabel(Math.max(challengeQuest.getSpecialTime("userStartTime"),Utility.getCurrentEpochTimeOnServer()+10), "Starts In:",true,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE,false),this);
            break;
        case TEAM_ACTIVITY_STARTED_GUE:
            timer=new TimerLabel(Math.max(challengeQuest.getSpecialTime("userEndTime"),Utility.getCurrentEpochTimeOnServer()+10), "Ends In:",true,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE,false),this);
            break;
        case NO_TEAM_JOINED:
        case TEAM_JOINED:
            // The non-GUE states pass the quest's special time through unclamped.
            timer=new TimerLabel(challengeQuest.getSpecialTime("userStartTime"), "Starts In:",true,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE,false),this);
            break;
        case CHALLENGE_ACTIVITY_STARTED:
            timer=new TimerLabel(challengeQuest.getSpecialTime("userEndTime"), "Ends In:",true,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE,false),this);
           break;
        }
        
        // Only a created timer is placed at (35, 12) inside the badge. Otherwise the badge holds
        // just its background and any static label.
        if (timer!=null) {
            timer.setX(AssetConfig.scale(35));
            timer.setY(AssetConfig.scale(12));
            timerContainer.addActor(timer);            
        }
        
        // The badge is positioned absolutely at (340, 346) within this body and does not take part
        // in the table layout.
        timerContainer.setX(AssetConfig.scale(340));
        timerContainer.setY(AssetConfig.scale(346));
        this.addActor(timerContainer);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // In both GUE states every click is ignored, including the team and go buttons.
        if(currentState == LeaderboardPopup.ChallengeState.TEAM_FORMATION_GUE||currentState == LeaderboardPopup.ChallengeState.TEAM_ACTIVITY_STARTED_GUE){
            return;
        }        
        switch((WidgetId)widgetId)
        {
        // OKAY_BUTTON is the go or market button that initLeftContainer adds in the running
        // states. The destination is tried in order: zoom to a placed limited-challenge asset,
        // then the market for that asset, then a target chosen by the first task's activity type.
        case OKAY_BUTTON:
            // Only the first quest task is used, so the quest must have at least one task.
            QuestTask questTask = this.challengeQuest.getQuestTasks().get(0);
            ActivityTaskType activityTaskType=questTask.getActivityTaskType();
            IActivityTask taskActivity=activityTaskType.getActivityTask(questTask.taskActivity);
            Asset limitedChallengeAsset;
            List<UserAsset> userAssetListByAssetId;
            // The challenge is looked up by the quest id and used directly, so the lookup must
            // find one.
            Challenge limitedChallenge = AssetHelper.getChallengeById(this.challengeQuest.id);
            limitedChallengeAsset = limitedChallenge.getLimitedChallengeAsset();
            if(limitedChallenge.zoomToAsset() && limitedChallengeAsset != null){
                userAssetListByAssetId=UserAsset.getUserAssetsbyAssetId(limitedChallengeAsset.id);
            
                // Zooming needs at least one placed copy of the asset whose actor allows zoom on
                // start. Only the first copy is checked, and the stage pans to its tile with 2.0f
                // and centred.
                if((userAssetListByAssetId != null && userAssetListByAssetId.size()>0) && userAssetListByAssetId.get(0).associatedActor!=null && userAssetListByAssetId.get(0).associatedActor.allowZoomOnStart()){
                    TileActor tileActorAt=TileActor.getTileActorAt(userAssetListByAssetId.get(0).x, userAssetListByAssetId.get(0).y);
                    KiwiGame.gameStage.panToTileActor(tileActorAt, 2.0f, RelativePosition.CENTER);
                    // The close payload is set before stash, so the parent reports "game_area"
                    // when it closes. The return then skips every later route.
                    parent.setEventPayloadOnClose("game_area");
                    parent.stash(true);
                    return;
                }
            }
            
            // Reached when zoom did not happen, whether because zoom is off, the asset is not
            // placed, or the actor refused. The market category is repopulated before the parent
            // is stashed and the market is opened.
            if(limitedChallengeAsset != null && limitedChallenge.goToMarketIfAssetNotPlaced()){
                KiwiGame.uiStage.market.rePopulateCategory(limitedChallengeAsset.getAssetCategory().id);
                parent.setEventPayloadOnClose("market");
                parent.stash(true);                
                Shop.goToMarket(limitedChallengeAsset);
                return;
            }
 
            // In the asset and category cases below, a displayOrder of -1 sends the player back to
            // the game area. Any other value opens the market on that asset or category.
            switch(activityTaskType)
            {
            case ASSET_ACTIVITY:
            case ASSET_STATE:
                Asset asset=(Asset)taskActivity.getTarget();
                if(asset.displayOrder!=-1){
                    KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
                    parent.setEventPayloadOnClose("market");
                    parent.stash(true);                
                    Shop.goToMarket(asset);
                }else{
                    parent.setEventPayloadOnClose("game_area");
                    parent.stash(true);
                }
                break;
            case CATEGORY_ACTIVITY:
            case CATEGORY_STATE:
                AssetCategory assetCategory=(AssetCategory)taskActivity.getTarget();
                if(assetCategory.displayOrder!=-1){
                    KiwiGame.uiStage.market.rePopulateCategory(assetCategory.id);
                    parent.setEventPayloadOnClose("market");
                    parent.stash(true);
                    Shop.goToMarket(assetCategory,null,null);
                }else{
                    parent.setEventPayloadOnClose("game_area");
                    parent.stash(true);
                }
                break;
            // A resource task opens the shop as a popup and switches it to that resource's page,
            // tagged "team_challenges". The payload is "market" even though no asset is selected.
            case RESOURCE_ACTIVITY:
                DbResource.Resource resource=(DbResource.Resource)taskActivity.getTarget();
                Shop shop=KiwiGame.uiStage.market;
                parent.setEventPayloadOnClose("market");
                parent.stash(true);
                PopupGroup.getInstance().addPopUp(shop);
                shop.initResourceShop(resource,"team_challenges");
                break;
            case GAME_EVENT:
                // The GAME_EVENT path casts the task to ChallengeTask, so such tasks must be
                // ChallengeTask instances.
                ChallengeTask challengeTask =(ChallengeTask)questTask;
                ChallengeTask.ChallengeType type = challengeTask.getType();
                switch(type){
                case PIE_BAKER:
                    // The parent is stashed only when the pie baker popup was actually shown.
                    // Otherwise the leaderboard stays open.
                    boolean showPopup=PieBakerActor.showPieBakerPopup(Config.POPUP_SOURCE_HUD);
                    if (showPopup) {
                        parent.stash(true);
                    }
                    break;
                case TOWER_TYPE:
                    // The tower grotto frame opens with the parent's widget name and leaves the
                    // parent open.
                    GrottoFrameData.show(parent.getWidgetId().getName());
                    break;
                case RAID_FISHING:
                    // Until the challenge assets are downloaded, only a downloading popup appears
                    // and the parent stays. After download, activating the quest series takes
                    // precedence, and the fishing popup opens only when activation returns false.
                    // The parent is stashed in both cases.
                    if(!ChallengeAssetsDownloader.assetsDownloaded()){
                        AssetsDownloadingPopup assetsDownloadingPopup=new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName());
                        PopupGroup.getInstance().addPopUp(assetsDownloadingPopup);
                    }else{                        
                        boolean activateQuestSeries = Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries();
                        if (!activateQuestSeries) {
                            RaidFishingPopup popup = new RaidFishingPopup(parent.getWidgetId().getName());
                            PopupGroup.getInstance().addPopUp(popup);
                        }                        
                        parent.stash(true);                        
                    }
                    break;                    
                }
                break;
            default:
            	// Task types without their own case fall back on the announcer image's subPath.
            	// Its last 11 characters are dropped to get an asset id, so a 15-character subPath
            	// yields a 4-character id. An unknown id does nothing at all, and an empty subPath
            	// goes to the game area.
            	if(!subPath.equals("")){
            		String assetId = subPath.substring(0, subPath.length() - 11);
            		Asset asst = AssetHelper.getAsset(assetId);
            		if(asst != null){
	            		if(asst.displayOrder!=-1){
		                    KiwiGame.uiStage.market.rePopulateCategory(asst.getAssetCategory().id);
		                    parent.setEventPayloadOnClose("market");
		                    parent.stash(true);                
		                    Shop.goToMarket(asst);
		                }else{
		                    parent.setEventPayloadOnClose("game_area");
		                    parent.stash(true);
		                }
            		}
            		break;
            	}
                parent.setEventPayloadOnClose("game_area");
                parent.stash(true);
                break;
               
            }
            break;
        case FORM_TEAM_BUTTON:
            // With more than one neighbour the invites tab opens in its changed state. Otherwise
            // the plain invites body opens.
            if(SocialNeighbor.getAllNeighbors().size()>1){
                parent.initTab(WidgetId.INVITES_BODY_CHANGED_STATE,false);    
            }else{
                parent.initTab(WidgetId.INVITES_BODY,false);
            }
            
            break;
        case JOIN_RANDOM_TEAM_BUTTON:
            // Joining a random team is not done here. It waits for the confirmation popup, which
            // calls onConfirm or onCancel on this instance.
            PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(), UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));
            break;
        case SEE_MY_TEAM_BUTTON:
            parent.initTab(WidgetId.MY_TEAM_TAB, false);
            break;
        // Any other widget id is ignored.
        default:
            return;
        
        }
    }
    
    /**
     * Layout for the states handled without a live challenge: a large team icon above a wrapped,
     * centered paragraph 280 wide. The paragraph defaults to the CHALLENGE_ENDED text and is
     * replaced by the "challenge_info_tab" popup definition's description when that is non-empty.
     */
    private void initForChallengeNotStarted() {
        VerticalContainer verticalContainer = new VerticalContainer();
        verticalContainer.addImage(UiAsset.MY_TEAM_ICON_BIG).padLeft(AssetConfig.scale(-30));
        Label textPara = new IntlLabel(UiText.CHALLENGE_ENDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        PopupDefinition popupDefinition=GenericDbHelper.getInstance(PopupDefinition.class, "challenge_info_tab");
        if(popupDefinition!=null && popupDefinition.description!=null && popupDefinition.description.length()>0){
            textPara.setText(popupDefinition.description);
        }
        textPara.setAlignment(Align.center, Align.center);
        textPara.setWrap(true);
        verticalContainer.add(textPara).width(AssetConfig.scale(280)).padTop(AssetConfig.scale(40));
        this.add(verticalContainer).padRight(AssetConfig.scale(100)).padLeft(AssetConfig.scale(90));
        // The parent's title label is overwritten too, so the parent must have built titleLabel
        // before this body is constructed.
        parent.titleLabel.setText("Challenge Ended");
    }
    
    
    /**
     * Builds the left panel on a fixed background that is 5 scaled units wider than its image.
     * Description lines sit at the top, then a task image or an announcer image, then
     * state-specific extras.
     */
    private void initLeftContainer() {
        this.leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
        leftContainer.top();
        this.add(leftContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(5)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight());

        Container container = new VerticalContainer();
        this.leftContainer.add(container);
        // This definition is used without a null check for its announcerImage and title, so
        // "base_challenge_popup" must exist.
        PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");
        
        VerticalContainer descriptionView = new VerticalContainer();
        // The quest description is split on ";" into up to three centered lines: normal white,
        // bold yellow, normal white. Later segments are dropped. For example, "A;B;C;D" shows A, B
        // and C.
        String []descriptions=this.challengeQuest.description.split(";");
        String line1=descriptions[0];
        String line2=null;
        String line3=null;
        descriptionView.add(new IntlLabel(line1, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).center();
        if(descriptions.length>1){
            line2=descriptions[1];
            descriptionView.add(new IntlLabel(line2, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW))).center().padTop(-AssetConfig.scale(10));
        }
        if(descriptions.length>2){
            line3=descriptions[2];
            descriptionView.add(new IntlLabel(line3, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).center().padTop(-AssetConfig.scale(10));
        }
        
        descriptionView.top();
        container.top();
        container.add(descriptionView).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(20));
        descriptionView.align(Align.center);
        
        ChallengeTask questTask = (ChallengeTask) this.challengeQuest.getQuestTasks().get(0);
        ActivityTaskType activityTaskType=questTask.getActivityTaskType();
        IActivityTask taskActivity=activityTaskType.getActivityTask(questTask.taskActivity);
        String imageId="";
        String btnTag="";
        // When announcerImage is set, it replaces the task-based image, sets subPath for click's
        // default route and supplies the go-button tag.
        if(popupDefinition.announcerImage!=null && !popupDefinition.announcerImage.equals("")){
            
            String imgInfo=popupDefinition.announcerImage;
            String imgDetail[]=imgInfo.split(",");
            // announcerImage holds "<image path>,<button tag>"
            imageId=imgDetail[0];

            // Only the text after the first slash is kept. For example, "dir/item" makes subPath
            // "item".
            int i = imageId.indexOf("/");
            if(i!=-1){
            this.subPath=imageId.substring(i+1, imageId.length());
            }
            if(imgDetail.length>1){
                btnTag=imgDetail[1];
            }
            
        }

        // The announcer image is loaded at market item size, with the default challenge asset as
        // its fallback, and placed freely at (0, 40).
        if(!imageId.equals("")){
            TextureAsset valueOf = TextureAsset.get(imageId, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            TextureAsset defaultAsset=UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();
            Image image2 = new TextureAssetImage(valueOf,defaultAsset,true);
            image2.setX(AssetConfig.scale(0));
            image2.setY(AssetConfig.scale(40));
            this.leftContainer.addActor(image2);
        }
        else{
        // Without an announcer image, the picture depends on the task type. Asset and game-event
        // images are placed freely at (0, 40), while others become cells in the vertical
        // container, with negative top padding pulling them up under the description.
        switch(activityTaskType)
        {
        case ASSET_ACTIVITY:
        case ASSET_STATE:             
            Asset asset=(Asset)taskActivity.getTarget();
            TextureAsset defaultAsset=UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();
            Image image2 = new TextureAssetImage(asset.getMarketTextureAsset(),defaultAsset,true);
            image2.setX(AssetConfig.scale(0));
            image2.setY(AssetConfig.scale(40));
            this.leftContainer.addActor(image2);
            break;
        case CATEGORY_ACTIVITY:
        case CATEGORY_STATE:
            AssetCategory assetCategory=(AssetCategory)taskActivity.getTarget();
            // Categories shown in the market get their team-challenge icon in a 128 by 128 box.
            // Hidden categories (displayOrder -1) get the default challenge image.
            if(assetCategory.displayOrder!=-1){
                float width=AssetConfig.scale(128);
                float height=AssetConfig.scale(128);
                Container markerContainer=new Container(width, height);
                TextureAsset defaultIcon=assetCategory.getCategoryAssetForTeamChallenge();
                TextureAssetImage topPicture=new TextureAssetImage(defaultIcon);
                topPicture.setWidth(AssetConfig.scale(128));
                topPicture.setHeight(AssetConfig.scale(128));
                markerContainer.add(topPicture);
                container.add(markerContainer);
            }else{
                UiAsset defaultAsset1 = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET;
                Image image = new TextureAssetImage(defaultAsset1);
         
                container.add(image).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(60));
            }
            break;
        case RESOURCE_ACTIVITY:
            DbResource.Resource resource=(DbResource.Resource)taskActivity.getTarget();   
            float width=AssetConfig.scale(128);
            float height=AssetConfig.scale(128);
            Container markerContainer=new Container(width, height);
            defaultAsset=resource.getMarketAsset(15600);
            markerContainer.add(new TextureAssetImage(defaultAsset));
            // Gold sits 35 scaled units higher, while every other resource sits 10 higher.
            if(resource==DbResource.Resource.GOLD)
            container.add(markerContainer).padTop(AssetConfig.scale(-35));
            else
            container.add(markerContainer).padTop(AssetConfig.scale(-10));
            break;
        case GAME_EVENT:
            ChallengeTask challengeTask = questTask;
            // Pie baker, tower and raid fishing events show the challenge's limited asset, or the
            // default image when there is none. Other game events fall through to the default
            // image added as a cell.
            if(challengeTask.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) ||challengeTask.getType().equals(ChallengeTask.ChallengeType.TOWER_TYPE)||challengeTask.getType().equals(ChallengeTask.ChallengeType.RAID_FISHING)){   
                Asset limitedChallengeAsset = this.challengeQuest.getChallenge().getLimitedChallengeAsset();
                TextureAsset textureAsset = limitedChallengeAsset == null ? UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(): limitedChallengeAsset.getMarketTextureAsset();
                defaultAsset= UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();                
                image2 = new TextureAssetImage(textureAsset,defaultAsset,true);
                image2.setX(AssetConfig.scale(0));
                image2.setY(AssetConfig.scale(40));
                this.leftContainer.addActor(image2);
                break;
            }
            container.add(new TextureAssetImage(UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET)).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(60));
            break;
        case COLLECTABLE_ACTIVITY:
            Collectable collectable=(Collectable)taskActivity.getTarget();
            TextureAsset itemAsset=collectable.getInventoryTextureAsset();
            TextureAsset defaultCollectableAsset=collectable.getDefaultInventoryTextureAsset();
            container.add(new TextureAssetImage(itemAsset,defaultCollectableAsset,true)).padTop(AssetConfig.scale(-25)).padLeft(AssetConfig.scale(60));
            break;
        default:
            container.add(new TextureAssetImage(UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET)).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(60));
            break;
        }
        }
        // Pre-start states show the popup definition's title as an optimized label at (30, 10)
        // when the title is non-empty. The running states add the go button instead.
        switch (currentState) {
        case NO_TEAM_JOINED:
        case TEAM_JOINED:
        case TEAM_FORMATION_GUE:
            if(popupDefinition.title!=null && !popupDefinition.title.equals("")){
                IntlLabel label = CustomSkin.getOptimizedLabel(null, popupDefinition.title, (int) AssetConfig.scale(18), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(150));
                label.setX(AssetConfig.scale(30));
                label.setY(AssetConfig.scale(10));
                leftContainer.addActor(label);
            }
            break;
        case TEAM_ACTIVITY_STARTED_GUE:
        case CHALLENGE_ACTIVITY_STARTED:
            // The button appears only when announcerImage supplied a tag. "go_button" gives a text
            // button scaled to 0.7, and any other tag gives a market image button. Both fire
            // OKAY_BUTTON, so click handles them the same way.
            if(!btnTag.equals("")){
                TransformableButton button;
                WidgetId id = WidgetId.GO_BUTTON;
                Container buttonContainer = new Container(id);
                buttonContainer.setListener(this);
                
                if(btnTag.equals("go_button")){
                    buttonContainer.setTransform(true);
                    button=buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.OKAY_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).getWidget();
                    ((CustomDisablingTextButton)button.getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8));
                    buttonContainer.setScaleX(0.7f);
                    buttonContainer.setScaleY(0.7f);
                    
                }else{
                    buttonContainer.addButton(UiAsset.CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET,WidgetId.OKAY_BUTTON);
                }
                buttonContainer.setListener(this);
                // The button is placed relative to the vertical container's position, offset by
                // (155, 30).
                buttonContainer.setX(container.getX()+AssetConfig.scale(155));
                buttonContainer.setY(container.getY()+AssetConfig.scale(30));
                
                leftContainer.addActor(buttonContainer);
            }
        default:
            break;
        
        }
        
    }
    
    /**
     * Adds one reward banner per grade of this challenge, in the order getGrades returns them,
     * each 10 scaled units below the last. The banner receives the running index 0, 1, 2 and so
     * on.
     */
    private void initRightContainer() {
        this.rightContainer = new VerticalContainer();
        this.add(this.rightContainer).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-8));
        int index = 0;
        for (ChallengeReward.Grade grade : ChallengeReward.getGrades(this.challengeQuest.id))
        {
            ChallengeInfoBannerWidget infoBannerWidget = new ChallengeInfoBannerWidget(grade.challengeReward, index);
            this.rightContainer.add(infoBannerWidget).padTop(AssetConfig.scale(10));
            index ++;
        }
    }
    
    /**
     * Maps reward boost keys to the icon drawn for them. Several keys share one icon, for example
     * BOOSTCHEER and BOOSTAXE.
     */
    public static enum ChallengeRewardImage{

        BOOSTSILVER(UiAsset.BOOST_SILVER),
        BOOSTGOLD(UiAsset.BOOST_SILVER),
        BOOSTCHEER(UiAsset.BOOST_SPIRIT),
        BOOSTAXE(UiAsset.BOOST_SPIRIT),
        BOOSTXP(UiAsset.BOOST_XP),
        BOOSTHAPPINESS(UiAsset.BOOST_XP),
        ACTIVITYBOOSTWATER(UiAsset.BOOST_WATERING),
        ACTIVITYBOOSTCLEAN(UiAsset.BOOST_CONSTRUCTION),
        ACTIVITYBOOSTCONSTRUCT(UiAsset.BOOST_CONSTRUCTION),
        CHALLENGEBOOST(UiAsset.BOOST_CHALLENGE_POINTS);
        
        UiAsset uiAssset;
        
        ChallengeRewardImage(UiAsset uiAssset){
            this.uiAssset=uiAssset;
        }
        
        public UiAsset getUiAsset(){
            return uiAssset;
        }
    }
    
    /**
     * Indexes 0 to 4 each get their own reward background. Any other value, negative or above 4,
     * gets index 4's background.
     */
    public static UiAsset getChallengeRewardBanners(int index){
        switch(index){
           
            case 0:
                    return UiAsset.CHALLENGE_REWARD_BG_0;
            case 1:
                return UiAsset.CHALLENGE_REWARD_BG_1;
            case 2:
                return UiAsset.CHALLENGE_REWARD_BG_2;
            case 3:
                return UiAsset.CHALLENGE_REWARD_BG_3;
            case 4:
                return UiAsset.CHALLENGE_REWARD_BG_4;
            default:
                return UiAsset.CHALLENGE_REWARD_BG_4;
            
            
        }
    }

    /**
     * Runs when the countdown finishes. The GUE states keep the current view, while every other
     * state rebuilds the challenge info tab through a runnable passed to KiwiGame.setRunnable
     * instead of rebuilding inside the timer callback.
     */
    @Override
    public void endTimer() {
        switch(currentState){
        case TEAM_FORMATION_GUE:
        case TEAM_ACTIVITY_STARTED_GUE:
            break;
        default:
            KiwiGame.setRunnable(new Runnable(){

                @Override
                public void run() {
                    parent.initTab(WidgetId.CHALLENGE_INFO_TAB,false); 
                }
                
            },true);
            break;
        }
       
    }

    /**
     * Per-tick updates need no handling here, because the TimerLabel updates its own text.
     */
    @Override
    public void notifyTimerUpdate() {
        
    }
    /**
     * The join button is disabled before the request is sent, so it cannot be pressed again while
     * the parent joins a random team for this quest.
     */
    @Override
    public void onConfirm() {
        disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
        parent.prsJoinRandomTeam(challengeQuest);
    }
    /**
     * Cancelling changes nothing, and the join button stays enabled.
     */
    @Override
    public void onCancel() {
        
    }
    
    
}
