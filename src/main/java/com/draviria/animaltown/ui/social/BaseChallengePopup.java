/*
 * Builds a full-screen team challenge popup around a two-sided card. The front shows the quest
 * description, a target image and rank and reward tiers; the back shows explanatory text. The
 * static showPopup compares the quest's userStartTime with server time, stores the answer in the
 * static challengeStarted flag, and then either creates a start or end subclass or hands off to an
 * active GUE quest. The constructor reads that flag while building the title and timer, both card
 * faces and the bottom button row, so the flag must be set before construction. The flip button
 * runs a collapse-and-expand animation that swaps the faces, and the Go button routes the player
 * to the market or back to the game.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.List;

public abstract class BaseChallengePopup extends PopUp implements IClickListener, ActionCompleteListener, TimerListener {
    /**
     * Countdown created in initializeTop: it counts to userStartTime before the challenge starts
     * and to userEndTime after. When it expires it calls endTimer on this popup.
     */
    private TimerLabel counter = null;
    /**
     * Holds exactly one face at a time, either front or back; flip swaps which one is attached.
     */
    Container oneOfFrontBack;
    Container front;
    VerticalContainer back;
    /**
     * True while the back face is attached. It starts false because the constructor attaches only
     * front.
     */
    private boolean flipped =false;
    /**
     * Holds the most recent scale action. The collapse action is registered with this popup as
     * listener so its completion reaches onActionCompleted; the expand action is registered
     * without one.
     */
    Action moveAction;
    /**
     * Set by initFront to the part of the announcer asset path after its first slash. The default
     * case of click uses it to look up an asset; it stays empty when the announcer path has no
     * slash or there is no announcer image.
     */
    public String subPath = "";
    /**
     * Game event target reported through QuestTask.notifyAction when showPopup skips the start
     * popup because a GUE quest is active.
     */
    public static final String TEAM_CHAllenge_GUE  = "team_challenge_gue";
    protected Quest quest;
    /**
     * Static, so every instance shares it. showPopup writes it, and initializeTop, initFront,
     * initBack and addButtonsRow read it during construction. A popup built without going through
     * showPopup uses whatever value was last stored, which is false before the first call.
     */
    public static boolean challengeStarted;
    /**
     * Loaded per instance from the "base_challenge_popup" definition. Its announcerImage, title
     * and description feed the front image and button, the front caption and the back text.
     */
    PopupDefinition def = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");
    /**
     * The order matters. quest must be assigned before initializeTop reads its times, and front
     * and back must exist before initFront and initBack fill them. Only front is attached at
     * first, which matches flipped being false. The button row is added last so it sits below the
     * card.
     */
    public BaseChallengePopup(WidgetId widgetId, final Quest quest) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.quest = quest;
        initializeTop();
        oneOfFrontBack = new Container();
        front = new Container(UiAsset.CHALLENGES_WEEK_WINDOW_FRONT);
        back = new VerticalContainer(UiAsset.CHALLENGES_WEEK_WINDOW_BACK);
        initFront();
        initBack();
        front.setListener(this);
        back.setListener(this);
        oneOfFrontBack.add(front);
        this.add(oneOfFrontBack);
        addButtonsRow();

    }

    public void initializeTop() {
        // Chooses the start or end title from challengeStarted. initializeTop therefore reflects
        // whichever phase showPopup last decided.
        String titleText = (!challengeStarted) ? UiText.CHALLENGE_START_TITLE.getText() : UiText.CHALLENGE_END_TITLE.getText();
        GameStack imageText = initTitleAndCloseButton(titleText, (int) AssetConfig.scale(440), (int) this.getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL,LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
        // Relies on the title label being the first child of the stack returned by
        // initTitleAndCloseButton.
        Label title=(Label) imageText.getChildren().get(0);
        imageText.setWidth(this.getWidth() - AssetConfig.scale(220));
        // right-aligned
        title.setAlignment(Align.right);
        // When the title font's cap height is below 29 scaled units, the stack is made 30 scaled
        // units shorter so the smaller text does not leave a tall empty band.
        if (title.getStyle().font.getCapHeight() < AssetConfig.scale(29)) {
            imageText.setHeight(imageText.getHeight() - AssetConfig.scale(30));
        }
        TextureAssetImage timerBackground = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerBackground.setScale(1.6f, 1.6f);
        timerBackground.setX(AssetConfig.scale(600));
        timerBackground.setY(AssetConfig.scale(420));
        this.addActor(timerBackground);
        // Before the start the timer counts to userStartTime; after it, to userEndTime. This popup
        // is passed as the TimerListener so expiry calls endTimer.
        if (!challengeStarted) {
            counter = new TimerLabel(quest.getSpecialTime("userStartTime"), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false), this);
        } else {
            counter = new TimerLabel(quest.getSpecialTime("userEndTime"), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false), this);
        }
        counter.setX(AssetConfig.scale(625));
        counter.setY(AssetConfig.scale(433));
        this.addActor(counter);
        // Routes clicks on this popup's own widgets to click.
        this.setListener(this);
    }

    @Override
    public void endTimer() {
        stash(true);
        if (quest.getSpecialTime("userEndTime") > Utility.getCurrentEpochTimeOnServer()){
            showPopup(quest);
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Entry point for showing a challenge. A start time strictly greater than server time means
     * not started, while an equal time already counts as started. For team challenges: once
     * started it builds TeamChallengeEndPopup. Before the start, an active GUE quest takes over: a
     * game event is reported, the GUE description popup may show, and no start popup is built.
     * Without an active GUE quest it builds TeamChallengeStartPopup.
     */
    public static void showPopup(final Quest quest) {
        // The challenge definition is looked up by the quest id, and its isTeamChallenge flag is
        // read directly.
        final Challenge teamChallenge = AssetHelper.getChallengeById(quest.id);
        BaseChallengePopup challengePopup=null;
        if (quest.getSpecialTime("userStartTime") > Utility.getCurrentEpochTimeOnServer()){
            challengeStarted = false;
        }else {
            challengeStarted = true;
        }
        if (teamChallenge.isTeamChallenge){
            // Looked up once and used by both the not-started branch and the check after it.
            Quest challengeActiveGUEQuest = BaseChallengePopup.challengeActiveGUEQuest();
            if (challengeStarted){
                challengePopup = new TeamChallengeEndPopup(quest);
            }else {
                if (challengeActiveGUEQuest != null){
                    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT ,  GameEventTask.TARGET, TEAM_CHAllenge_GUE);
                    if (challengeActiveGUEQuest.isPopupDescQuest()){
                        challengeActiveGUEQuest.checkAndShowPopupDesc();
                    }
                    return;
                }
                challengePopup = new TeamChallengeStartPopup(quest);
            }
            // Only a started challenge reaches this point with a non-null GUE quest, because the
            // not-started branch already returned. In that case the GUE description popup replaces
            // the end popup, which is built but never added.
            if (challengeActiveGUEQuest != null && challengeActiveGUEQuest.isPopupDescQuest() ){
                challengeActiveGUEQuest.checkAndShowPopupDesc();
                return;
            }
        }
        PopupGroup.getInstance().addPopUp(challengePopup);

    }

    /**
     * Fills the front face. The quest description is split on ";" into at most three centred
     * lines: white, then yellow, then white, with any fourth part ignored. For example, "Grow;500
     * carrots;this week" gives three labels, while a description with no ";" gives one white line.
     * Only the quest's first task decides the fallback image and, later, the Go button's target.
     */
    public void initFront() {
        final Container container = new VerticalContainer(UiAsset.CHALLENGES_WINDOW_THIS_WEEK, WidgetId.WEEK_CHALLENGE_CONTAINER);
        final Container rankContainer = new VerticalContainer(WidgetId.RANK_TITLE_CONTAINER);
        final Container descriptionContainer = new VerticalContainer();
        String description = quest.description;
        String[] split = description.split(";");
        final IntlLabel label0 = new IntlLabel(split[0], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        descriptionContainer.add(label0).center().padTop(-AssetConfig.scale(10));
        if (split.length> 1) {
            final IntlLabel label1 = new IntlLabel(split[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW));
            descriptionContainer.add(label1).center().padTop(-AssetConfig.scale(10));
        }
        if (split.length > 2){
            final IntlLabel label2 = new IntlLabel(split[2], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
            descriptionContainer.add(label2).center().padTop(-AssetConfig.scale(10));
        }
        descriptionContainer.top();
        container.top();
        container.add(descriptionContainer).padTop(AssetConfig.scale(75));
        // centered
        descriptionContainer.align(Align.center);
        // Assumes the quest has at least one task; get(0) throws on an empty list.
        QuestTask questTask = quest.getQuestTasks().get(0);
        ActivityTaskType activityTaskType = questTask.getActivityTaskType();
        IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
        String assetId = "";
        String buttonText = "";
        // announcerImage is "<assetPath>[,<buttonType>]"
        if (def.announcerImage != null && !def.announcerImage.equals("")){
            // Example: an announcerImage of "icons/pumpkin,go_button" gives an assetId of
            // "icons/pumpkin", a subPath of "pumpkin" and a buttonText of "go_button". A value
            // without a comma leaves buttonText empty, so no Go button is added later.
            String [] asset = def.announcerImage.split(",");
            assetId = asset[0];
            int separatorIndex = assetId.indexOf("/");
            if (separatorIndex != -1){
                this.subPath = assetId.substring(separatorIndex+1,assetId.length());
            }
            if (asset.length > 1){
                buttonText = asset[1];
            }
        }

        // A configured announcer image overrides every task-based image. The default challenge
        // asset is passed as the fallback texture.
        if (!assetId.equals("")) {
            TextureAsset asset = TextureAsset.get(assetId,0,0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            Image assetImage = new TextureAssetImage(asset, UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(), true);
            assetImage.setX(container.getX() + AssetConfig.scale(65));
            assetImage.setY(container.getY() + AssetConfig.scale(25));
            container.addActor(assetImage);
        }else {
            // Without an announcer image, the image comes from the first task's target. Asset
            // targets show their market texture and collectables their inventory texture, with a
            // collectable-specific fallback. Resources sit in a 128-unit box centred on the
            // container and shifted down. Categories are handled below, and any other task type
            // gets the default asset.
            switch (activityTaskType) {
                case ASSET_STATE:
                case ASSET_ACTIVITY:
                    Asset asset = (Asset) activityTask.getTarget();
                    Image assetImage = new TextureAssetImage(asset.getMarketTextureAsset(), UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(), true);
                    assetImage.setX(container.getX() + AssetConfig.scale(65));
                    assetImage.setY(container.getX() + AssetConfig.scale(25));
                    container.addActor(assetImage);
                    break;
                case COLLECTABLE_ACTIVITY:
                    Collectable collectable = (Collectable) activityTask.getTarget();
                    assetImage = new TextureAssetImage(collectable.getInventoryTextureAsset(), UiAsset.CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET.getAsset(), true);
                    assetImage.setX(AssetConfig.scale(60));
                    assetImage.setY(AssetConfig.scale(-60));
                    container.addActor(assetImage);
                    break;
                case RESOURCE_ACTIVITY:
                    DbResource.Resource resource = (DbResource.Resource) activityTask.getTarget();
                    Container resContainer = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
                    TextureAssetImage resImage = new TextureAssetImage(resource.getMarketAsset(15600));
                    resContainer.addActor(resImage);
                    // Centring math: the box's left edge is container x plus half the spare width,
                    // (containerWidth - 128) / 2, minus 20 scaled units. The y offset is computed
                    // the same way with 50 scaled units.
                    resContainer.setX(container.getX() + (container.getWidth() - resContainer.getWidth()) / 2 - AssetConfig.scale(20));
                    resContainer.setY(container.getY() + (container.getHeight() - resContainer.getHeight()) / 2 - AssetConfig.scale(50));
                    container.addActor(resContainer);
                    break;
                case CATEGORY_ACTIVITY:
                case CATEGORY_STATE:
                    AssetCategory category = (AssetCategory) activityTask.getTarget();
                    // A category whose displayOrder is -1 gets the default image here, and click
                    // treats the same value as having no market route, sending the player to the
                    // game area instead.
                    if (category.displayOrder == -1) {
                        assetImage = new TextureAssetImage(UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET);
                        assetImage.setX(container.getX() + (container.getWidth() - assetImage.getWidth()) / 2 + AssetConfig.scale(30));
                        assetImage.setY(container.getY() + (container.getHeight() - assetImage.getHeight()) / 2 - AssetConfig.scale(20));
                        container.addActor(assetImage);
                        break;
                    }
                    Container catContainer = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
                    TextureAssetImage catImage = new TextureAssetImage(category.getCategoryAssetForTeamChallenge());
                    // Forces the category texture to 128 by 128 scaled units so categories of any
                    // size fill the box equally.
                    catImage.setWidth(AssetConfig.scale(128));
                    catImage.setHeight(AssetConfig.scale(128));

                    catContainer.add(catImage);
                    catContainer.setX(container.getX() + (container.getWidth() - catContainer.getWidth()) / 2 - AssetConfig.scale(3));
                    catContainer.setY(container.getY() + (container.getHeight() - catContainer.getHeight()) / 2 - AssetConfig.scale(50));
                    container.addActor(catContainer);
                    break;
                default:
                    assetImage = new TextureAssetImage(UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET);
                    assetImage.setX(container.getX() + (container.getWidth() - assetImage.getWidth()) / 2 + AssetConfig.scale(30));
                    assetImage.setY(container.getY() + (container.getHeight() - assetImage.getHeight()) / 2 - AssetConfig.scale(20));
                    container.addActor(assetImage);
                    break;
            }
        }
        // Before the start, the front shows def.title as a caption when one is set. After the
        // start it shows a button instead, but only if the announcer entry named one. Both button
        // forms use OKAY_BUTTON, so both are handled by the Go case of click.
        if (!challengeStarted){
            if (def.title != null && !def.title.equals("")){
                Label title = CustomSkin.getOptimizedLabel(null,def.title,(int)AssetConfig.scale(16),KiwiSkin.FontWeight.NORMAL,KiwiSkin.FontColor.WHITE,0,(int)(container.getWidth() - AssetConfig.scale(70)));
                container.add(title).bottom().padTop(AssetConfig.scale(145));
            }
        }else {
            if (!buttonText.equals("")) {
                Container buttonContainer = new Container(this);
                // "go_button" gives a small text button scaled to 70 percent, which needs
                // setTransform to render scaled. Any other non-empty name gives the go-to-market
                // image button.
                if (buttonText.equals("go_button")) {
                    buttonContainer.setTransform(true);
                    buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.OKAY_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true);
                    buttonContainer.setScaleX(0.7f);
                    buttonContainer.setScaleY(0.7f);
                    buttonContainer.setX(container.getWidth() - buttonContainer.getWidth() - AssetConfig.scale(74));
                    buttonContainer.setY(container.getY() + AssetConfig.scale(28));
                } else {
                    buttonContainer.addButton(UiAsset.CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET, WidgetId.OKAY_BUTTON);
                    buttonContainer.setX(container.getWidth() - buttonContainer.getWidth() - AssetConfig.scale(70));
                    buttonContainer.setY(container.getY() + AssetConfig.scale(35));
                }
                buttonContainer.setListener(this);
                container.addActor(buttonContainer);
            }
        }
        // The large negative left pad pulls the content container toward the left edge of the
        // front texture, leaving room for the rank column placed at two-thirds of the width.
        front.add(container).height(container.getHeight()).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-440));
        // The rank column is built by the start or end variant, both of which fill the same
        // rankContainer.
        if (!challengeStarted){
            addRankContainerForStart(rankContainer);
        }else {
            addRankContainerForEnd(rankContainer);
        }
        rankContainer.setX(front.getWidth() * 2 / 3 + AssetConfig.scale(30));
        rankContainer.setY(front.getHeight() / 2);
        front.addActor(rankContainer);
        // The flip button is pinned to the top-right corner of the front, pushed 15 scaled units
        // up and 26 right past the edges.
        final Container buttonContainer = new Container(this);
        buttonContainer.addButton(UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON, WidgetId.FLIP_BUTTON);
        buttonContainer.setY(front.getY() + front.getHeight() - UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON.getHeight() + AssetConfig.scale(15));
        buttonContainer.setX(front.getX() + front.getWidth() - UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON.getWidth() + AssetConfig.scale(26));
        front.addActor(buttonContainer);
    }

    /**
     * Maps a reward row index to its banner. Indices 0 to 3 each have their own banner, and 4 or
     * any larger or negative index falls back to banner 4. The rank loops stop after index 4, so
     * every row gets a distinct banner.
     */
    public static UiAsset getChallengeRewardBanners(int rankIndex){
        switch (rankIndex){
            case 0:
                return UiAsset.CHALLENGES_REWARD_BANNER_0;
            case 1:
                return UiAsset.CHALLENGES_REWARD_BANNER_1;
            case 2:
                return UiAsset.CHALLENGES_REWARD_BANNER_2;
            case 3:
                return UiAsset.CHALLENGES_REWARD_BANNER_3;
            case 4:
                return UiAsset.CHALLENGES_REWARD_BANNER_4;
            default:
                return UiAsset.CHALLENGES_REWARD_BANNER_4;
        }
    }

    /**
     * Builds the rank column for a challenge not yet started. A header row ("team ranking" and
     * "title awarded") comes first, then one row per reward grade with a "#start-end" rank label
     * beside a banner showing the reward text.
     */
    public void addRankContainerForStart(Container rankContainer) {
        Container container = new Container();
        Container rankPanel = new Container(UiAsset.TEAM_RANKING_PANEL);
        IntlLabel rank = new IntlLabel(UiText.TEAM_RANKING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        rank.setAlignment(Align.center);
        rankPanel.add(rank).width(UiAsset.TEAM_RANKING_PANEL.getWidth()).height(UiAsset.TEAM_RANKING_PANEL.getHeight());
        container.add(rankPanel);
        Container rewardPanel = new Container(UiAsset.TITLE_AWARDED_PANEL);
        IntlLabel reward = new IntlLabel(UiText.TITLE_AWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        reward.setAlignment(Align.center);
        rewardPanel.add(reward).width(UiAsset.TITLE_AWARDED_PANEL.getWidth()).padTop(AssetConfig.scale(10));
        container.add(rewardPanel).padTop(-AssetConfig.scale(3));
        rankContainer.add(container);
        List<ChallengeReward.Grade> rewards = ChallengeReward.getGrades(quest.id);
        int i = -1;
        // show at most the first five grades
        for (ChallengeReward.Grade grades : rewards) {
            // i is incremented before the test, so rows use indices 0 to 4 and the sixth grade
            // ends the loop. An empty grade list leaves only the header row.
            if ((++i) > 4) {
                break;
            }
            container = new Container();
            rankPanel = new Container(UiAsset.TEAM_RANKING_PANEL);
            final Label rankLabel = CustomSkin.getOptimizedLabel(null, "#" + grades.challengeReward.startRank + "-" + grades.challengeReward.endRank, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) (rankPanel.getWidth() - AssetConfig.scale(10)));
            int padLeftTmp = (int) AssetConfig.scale(10);
            rankPanel.add(rankLabel).height((int) rankPanel.getHeight()).width((int) rankPanel.getWidth() - padLeftTmp).padLeft(padLeftTmp / 2);
            rankLabel.setAlignment(Align.center);
            container.add(rankPanel);
            rewardPanel = new Container(UiAsset.TITLE_AWARDED_PANEL);
            UiAsset bannerAsset = getChallengeRewardBanners(i);
            Container rewardImageBac = new Container(bannerAsset);
            rewardImageBac.setX(rewardPanel.getX() + (rewardPanel.getWidth() - bannerAsset.getWidth()) / 2);
            rewardImageBac.setY(rewardPanel.getY() + (rewardPanel.getHeight() - bannerAsset.getHeight()) / 2 - AssetConfig.scale(2));
            // In the start variant only, the banner is squeezed to half width horizontally.
            rewardImageBac.setScaleX(0.5f);
            rewardPanel.addActor(rewardImageBac);
            // The reward name is upper-cased to pick a ChallengeRewardDesc constant, and each "#"
            // in its text is replaced by the amount. For example, reward "coins" with amount 500
            // and a description of "# Coins" shows "500 Coins". A name with no matching constant
            // makes valueOf throw IllegalArgumentException.
            String rewardText = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(grades.challengeReward.reward)).getDesc().replace("#", "" + grades.challengeReward.amount);
            Label reward1;
            padLeftTmp = (int) AssetConfig.scale(100);

            reward1 = CustomSkin.getOptimizedLabel(null, rewardText, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, (int) rewardPanel.getWidth() - padLeftTmp);
            int capHeightPad = 0;
            // Fonts whose cap height exceeds 14 scaled units are lifted a further 3 units so
            // larger text stays inside the banner.
            if (reward1.getStyle().font.getCapHeight() > (int) AssetConfig.scale(14))
                capHeightPad = (int) AssetConfig.scale(3);
            // The fourth row (index 3) is lifted 18 units instead of 12 to fit its banner.
            if (i == 3) {
                rewardImageBac.add(reward1).width(bannerAsset.getWidth()).height(bannerAsset.getHeight() * 2 / 3).padTop(AssetConfig.scale(-18) - capHeightPad);
            } else {
                rewardImageBac.add(reward1).width(bannerAsset.getWidth()).height(bannerAsset.getHeight() * 2 / 3).padTop(AssetConfig.scale(-12) - capHeightPad);
            }
            reward1.setAlignment(Align.center);
            container.add(rewardPanel).padTop(-AssetConfig.scale(3));
            rankContainer.add(container);
        }

    }
    /**
     * Builds the rank column for a started challenge. A panel holds the team's rank and total
     * score, followed by the same header and up to five reward rows as the start variant, though
     * here the banners keep full width.
     */
    public void addRankContainerForEnd(Container rankContainer) {
        Container container = new Container();
        Container rewardPanel = new Container(UiAsset.TITLE_AWARDED_PANEL);
        final Container currentRank = new Container(UiAsset.TEAM_RANKING_END_POPUP_PANEL);
        // The team's live standing is looked up by quest id and read directly for rank, teamCount
        // and score.
        TeamChallenge teamChallenge =  TeamChallenge.getTeamChallengeByChallengeId(quest.id);
        IntlLabel rank = new IntlLabel(UiText.TEAM_RANK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW));
        // left-aligned
        rank.setAlignment(Align.left);
        currentRank.add(rank).padLeft(-AssetConfig.scale(90));
        currentRank.row();

        // A team that has scored but has no rank yet is shown as last. Example: score 120, rank 0
        // and teamCount 8 set the rank to 8, giving "8 <RANK_OUT_OF text> 8". This writes into the
        // shared TeamChallenge object, not a copy held by the popup.
        if(teamChallenge.getTotalScore() > 0 && teamChallenge.rank <= 0){
            teamChallenge.rank = teamChallenge.teamCount;
        }
        String currentRankText = "N/A";
        // "N/A" remains unless the start time has passed and the rank, team count and score are
        // all non-zero.
        if (quest.getSpecialTime("userStartTime") <= Utility.getCurrentEpochTimeOnServer()){
            if (teamChallenge.rank > 0 && teamChallenge.teamCount != 0 && teamChallenge.getTotalScore() != 0){
                currentRankText = "" + teamChallenge.rank + " " + UiText.RANK_OUT_OF.getText() + " " + teamChallenge.teamCount;
            }
        }

        Label currentRankLabel = CustomSkin.getOptimizedLabel(null, currentRankText, (int) AssetConfig.scale(20), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(200));
        currentRank.add(currentRankLabel).width((int) currentRank.getWidth()).padTop(-AssetConfig.scale(10));
        currentRankLabel.setAlignment(Align.center);
        rewardPanel.add(currentRank);
        final Container currentScore = new Container(UiAsset.TEAM_SCORE_END_POPUP_PANEL);
        rank = new IntlLabel(UiText.TEAM_SCORE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW));
        currentScore.add(rank).padLeft(AssetConfig.scale(10));
        currentScore.row();

        // The score label reuses the rank text variable; the score is shown even when it is 0.
        currentRankText = ""+teamChallenge.getTotalScore();
        currentRankLabel = CustomSkin.getOptimizedLabel(null, currentRankText, (int) AssetConfig.scale(20), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(100));
        currentScore.add(currentRankLabel).width((int) currentScore.getWidth()).padTop(-AssetConfig.scale(10));
        currentRankLabel.setAlignment(Align.center);
        rewardPanel.add(currentScore);
        container.add(rewardPanel);
        rankContainer.add(container).padLeft(-AssetConfig.scale(40));
        container = new Container();
        Container rankPanel = new Container(UiAsset.TEAM_RANKING_PANEL);
        IntlLabel rank1 = new IntlLabel(UiText.TEAM_RANKING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        rank1.setAlignment(Align.center);
        rankPanel.add(rank1).width(UiAsset.TEAM_RANKING_PANEL.getWidth()).height(UiAsset.TEAM_RANKING_PANEL.getHeight());
        container.add(rankPanel);
        rewardPanel = new Container(UiAsset.TITLE_AWARDED_PANEL);
        IntlLabel reward = new IntlLabel(UiText.TITLE_AWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        reward.setAlignment(Align.center);
        rewardPanel.add(reward).width(UiAsset.TITLE_AWARDED_PANEL.getWidth()).padTop(AssetConfig.scale(10));
        container.add(rewardPanel);
        rankContainer.add(container);

        List<ChallengeReward.Grade> rewards = ChallengeReward.getGrades(quest.id);
        int i = -1;
        // show at most the first five grades
        for (ChallengeReward.Grade grades : rewards) {
            if ((++i) > 4) {
                break;
            }
            container = new Container();
            rankPanel = new Container(UiAsset.TEAM_RANKING_PANEL);
            final Label rankLabel = CustomSkin.getOptimizedLabel(null, "#" + grades.challengeReward.startRank + "-" + grades.challengeReward.endRank, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) (rankPanel.getWidth() - AssetConfig.scale(10)));
            int padLeftTmp = (int) AssetConfig.scale(10);
            rankPanel.add(rankLabel).height((int) rankPanel.getHeight()).width((int) rankPanel.getWidth() - padLeftTmp).padLeft(padLeftTmp / 2);
            rankLabel.setAlignment(Align.center);
            container.add(rankPanel);
            rewardPanel = new Container(UiAsset.TITLE_AWARDED_PANEL);
            UiAsset bannerAsset = getChallengeRewardBanners(i);
            Container rewardImageBac = new Container(bannerAsset);
            rewardImageBac.setX(rewardPanel.getX() + (rewardPanel.getWidth() - bannerAsset.getWidth()) / 2);
            rewardImageBac.setY(rewardPanel.getY() + (rewardPanel.getHeight() - bannerAsset.getHeight()) / 2 - AssetConfig.scale(2));
            rewardPanel.addActor(rewardImageBac);

            String rewardText = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(grades.challengeReward.reward)).getDesc().replace("#", "" + grades.challengeReward.amount);
            Label reward1;
            padLeftTmp = (int) AssetConfig.scale(100);

            reward1 = CustomSkin.getOptimizedLabel(null, rewardText, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, (int) rewardPanel.getWidth() - padLeftTmp);
            int capHeightPad = 0;
            if (reward1.getStyle().font.getCapHeight() > (int) AssetConfig.scale(14))
                capHeightPad = (int) AssetConfig.scale(3);
            if (i == 3) {
                rewardImageBac.add(reward1).width(bannerAsset.getWidth()).height(bannerAsset.getHeight() * 2 / 3).padTop(AssetConfig.scale(-18) - capHeightPad);
            } else {
                rewardImageBac.add(reward1).width(bannerAsset.getWidth()).height(bannerAsset.getHeight() * 2 / 3).padTop(AssetConfig.scale(-12) - capHeightPad);
            }
            reward1.setAlignment(Align.center);
            container.add(rewardPanel).padTop(-AssetConfig.scale(3));
            rankContainer.add(container);
            // Set inside the loop, so the 85 percent vertical squash applies only when at least
            // one grade row was added.
            rankContainer.setTransform(true);
            rankContainer.setScaleY(0.85f);
        }

    }

    /**
     * Fills the back face with a header, the general challenge text, a phase-specific paragraph,
     * and for a challenge not yet started an invite line with an inline icon, followed by
     * def.description and a flip button.
     */
    public void initBack() {
        final Container buttonContainer = new Container();
        final IntlLabel teamTitle = new IntlLabel(UiText.ACHIVEMENTS_TEAM_CHALLENGES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
        buttonContainer.addImage(UiAsset.CHALLENGES_TEAM_TITLE);
        buttonContainer.add(teamTitle).padLeft(AssetConfig.scale(4));
        back.add(buttonContainer).padTop(AssetConfig.scale(-20));
        IntlLabel challengeText1 = new IntlLabel(UiText.CHALLENGE_TEXT1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
        challengeText1.setAlignment(Align.center);
        back.add(challengeText1).minWidth((int) back.getWidth() - AssetConfig.scale(36)).padTop(AssetConfig.scale(5));
        challengeText1.setWrap(true);
        String challengeText2 = "";
        String memberText;
        IntlLabel challengeText3;
        if (challengeStarted){
            challengeText3 = new IntlLabel(UiText.CHALLENGE_TEXT4.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN),true);
            memberText = "";
        }else {
            // CHALLENGE_TEXT2 is "<intro>@<before icon>#<after icon>"
            int index = UiText.CHALLENGE_TEXT2.getText().indexOf("@");
            String introText = UiText.CHALLENGE_TEXT2.getText().substring(0, index);
            String inviteText = UiText.CHALLENGE_TEXT2.getText().substring(index + 1, UiText.CHALLENGE_TEXT2.getText().length());
            challengeText3 = new IntlLabel(introText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN),true);
            index = inviteText.indexOf("#");
            challengeText2 = inviteText.substring(0, index);
            memberText = inviteText.substring(index+1, inviteText.length());
        }
        challengeText3.setAlignment(Align.center);
        back.add(challengeText3).minWidth((int) back.getWidth() - AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        challengeText3.setWrap(true);

        if (!BaseChallengePopup.challengeStarted){
            Container invitecontainer = new Container();
            final IntlLabel invite = new IntlLabel(challengeText2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
            invitecontainer.add(invite);
            TextureAssetImage inviteIcon = new TextureAssetImage(UiAsset.CHALLENGES_INVITE_ICON);
            inviteIcon.setScale(0.8f, 0.8f);
            invitecontainer.add(inviteIcon).padBottom(AssetConfig.scale(10));
            final IntlLabel member = new IntlLabel(memberText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
            // The negative left pad pulls the text after the icon back over the icon's transparent
            // margin, so the sentence reads as one line.
            invitecontainer.add(member).padLeft(AssetConfig.scale(-18));
            back.add(invitecontainer).padTop(AssetConfig.scale(-10));
        }
        IntlLabel label0 = new IntlLabel(def.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
        label0.setAlignment(Align.center);
        back.add(label0).minWidth((int) back.getWidth() - AssetConfig.scale(36)).padTop(AssetConfig.scale(10));
        label0.setWrap(true);
        // The back's flip button uses the same corner offsets as the front's, so it stays in place
        // when the card turns.
        final Container buttonContainer1 = new Container(this);
        buttonContainer1.addButton(UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON, WidgetId.FLIP_BUTTON);
        buttonContainer1.setY(back.getY() + back.getHeight() - UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON.getHeight() + AssetConfig.scale(15));
        buttonContainer1.setX(back.getX() + back.getWidth() - UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON.getWidth() + AssetConfig.scale(26));
        back.addActor(buttonContainer1);

    }

    /**
     * Adds the bottom action row. && binds tighter than ||, so Form Team and Join Random Team
     * appear when any of these holds: the challenge has not started and an active GUE quest is not
     * the last challenge GUE quest; there is no team record for this quest; or the team has at
     * most one member, is not random, and the quest status is PRE_ACTUAL_START or PRE_ACTIVATED.
     * Otherwise the row holds only See My Team.
     */
    public void addButtonsRow() {
        final Container buttonContainer = new Container(WidgetId.TEAM_CHALLENGE_BUTTON_CONTAINER);
        TeamChallenge tempChallenge = TeamChallenge.teamChallenges.get(quest.id);
        Quest challengeActiveGUEQuest = challengeActiveGUEQuest();
        if (!challengeStarted && challengeActiveGUEQuest != null && ! challengeActiveGUEQuest.isLastChallengeGUEQuest() || tempChallenge == null || ( (tempChallenge.teamMembers.length <= 1) && !tempChallenge.randomFlag && (quest.getStatus()==QuestStatus.PRE_ACTUAL_START || quest.getStatus()==QuestStatus.PRE_ACTIVATED))) {
            buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.FORM_TEAM_BUTTON, UiText.FORM_TEAM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            buttonContainer.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.JOIN_RANDOM_TEAM_BUTTON, UiText.JOIN_RANDOM_TEAM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(110));
        }else if (tempChallenge != null || (tempChallenge.teamMembers.length > 1) || tempChallenge.randomFlag){
            buttonContainer.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE,WidgetId.SEE_MY_TEAM_BUTTON, UiText.SEE_MY_TEAM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true);
        }
        this.add(buttonContainer).padBottom(AssetConfig.scale(13)).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(3));
        buttonContainer.setListener(this);
    }

    /**
     * Swaps the attached face and toggles flipped. It is called from onActionCompleted while the
     * card is collapsed, so the swap happens out of view.
     */
    public void flip(){
        if (flipped){
            oneOfFrontBack.removeActor(back);
            oneOfFrontBack.addActor(front);
        }else {
            oneOfFrontBack.removeActor(front);
            oneOfFrontBack.addActor(back);

        }
        flipped = !flipped;
    }

    public void animate(){
        oneOfFrontBack.setTransform(true);
        // Sets the origin to the container's centre so the vertical scale collapses toward the
        // middle rather than the bottom edge.
        oneOfFrontBack.setOriginX(oneOfFrontBack.getX() + oneOfFrontBack.getWidth() / 2);
        oneOfFrontBack.setOriginY(oneOfFrontBack.getY() + oneOfFrontBack.getHeight() / 2);
        // collapse vertically, then flip in onActionCompleted
        moveAction = Actions.sequence(Actions.scaleTo(1, 0.001f, 0.15f));
        oneOfFrontBack.addAction(moveAction, this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void onActionCompleted(Action action) {
        flip();
        moveAction = Actions.sequence(Actions.delay(0.2f),Actions.scaleTo(1, 1, 0.15f));
        oneOfFrontBack.addAction(moveAction, null);
    }

    /**
     * Returns the first quest in Quest.activeQuests that reports isChallengeGUEQuest, or null when
     * there is none. The loop returns on the first match, so a later match never replaces an
     * earlier one.
     */
    public static Quest challengeActiveGUEQuest() {
        Quest challengeActiveGUEQuest = null;
        for (Quest activeQuest : Quest.activeQuests) {
            if (activeQuest.isChallengeGUEQuest()){
                challengeActiveGUEQuest = activeQuest;
                return challengeActiveGUEQuest;
            }
        }
        return challengeActiveGUEQuest;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case FLIP_BUTTON:
                animate();
                break;

            case OKAY_BUTTON: //Go
                QuestTask questTask = quest.getQuestTasks().get(0);
                ActivityTaskType activityTaskType = questTask.getActivityTaskType();
                IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
                switch (activityTaskType) {
                    case CATEGORY_ACTIVITY:
                    case CATEGORY_STATE:
                        AssetCategory category = (AssetCategory)activityTask.getTarget();
                        if (category.displayOrder != -1) {
                            KiwiGame.uiStage.market.rePopulateCategory(category.id);
                            setEventPayloadOnClose("market");
                            stash(true);
                            Shop.goToMarket(category, null, null);
                        }else {
                            setEventPayloadOnClose("game_area");
                            stash(true);
                        }
                        break;
                    case ASSET_ACTIVITY:
                    case ASSET_STATE:
                        Asset asset = (Asset) activityTask.getTarget();
                        if (asset.displayOrder != -1) {
                            KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
                            setEventPayloadOnClose("market");
                            stash(true);
                            Shop.goToMarket(asset);
                        }else {
                            setEventPayloadOnClose("game_area");
                            stash(true);
                        }
                        break;
                    case RESOURCE_ACTIVITY:
                        DbResource.Resource resource = (DbResource.Resource)activityTask.getTarget();
                        // The shop popup is added before initResourceShop fills it for the
                        // resource, with "team_challenges" as the source.
                        Shop shop = KiwiGame.uiStage.market;
                        setEventPayloadOnClose("market");
                        stash(true);
                        PopupGroup.getInstance().addPopUp(shop);
                        shop.initResourceShop(resource, "team_challenges");
                        break;
                    default:
                        // Task types without their own route fall back to the announcer asset
                        // recorded in subPath. If AssetHelper finds no asset for the trimmed id,
                        // nothing happens and the popup stays open.
                        if (!subPath.equals("")) {
                            // strip the 11-character file suffix to get the asset id
                            String assetId = subPath.substring(0,subPath.length() - 11);
                            Asset questAsset = AssetHelper.getAsset(assetId);
                            if (questAsset != null){
                                if (questAsset.displayOrder != -1) {
                                    KiwiGame.uiStage.market.rePopulateCategory(questAsset.getAssetCategory().id);
                                    setEventPayloadOnClose("market");
                                    stash(true);
                                    Shop.goToMarket(questAsset);
                                }else {
                                    setEventPayloadOnClose("game_area");
                                    stash(true);
                                }
                            }
                        }else {
                            setEventPayloadOnClose("game_area");
                            stash(true);
                        }
                        break;
                }
                break;
        }
    }
}
