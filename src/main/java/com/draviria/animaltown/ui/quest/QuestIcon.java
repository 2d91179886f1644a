/*
 * Shows one quest as a clickable icon with an optional banner and a sliding NEW or PROGRESS arrow,
 * and for special quests moves the quest through its status stages as server time passes. The
 * constructor builds the icon button and a hidden arrow, starts the arrow for unseen quests, and
 * adds a banner that fits the quest kind and status. A click branches on quest status: it opens a
 * popup or the challenge HUD, or removes the icon, and then marks the quest seen and stops the
 * animations. When an arrow animation ends, onActionCompleted starts a wobble of the icon, and
 * animationType records which animation is running. Icon backgrounds are cached per location in a
 * static map that all icons share until disposeOnFinish clears it.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpFactory;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own icon button and as the completion listener for its own
 * arrow and move animations.
 */
public class QuestIcon extends Container implements IClickListener, ActionCompleteListener {
    Quest quest;
    private Action moveAction;
    private Action arrowAction;
    private Group bannerGroup;
    private CustomSkin skin;
    public TextureAssetImage lockImage;
    private TextureAssetImage banner;
    private ImageButton iconButton;
    /**
     * Refreshed from server time on each act for special quests and compared against the quest's
     * start, end and expiry times.
     */
    private long currentEpochTime = 0;
    /**
     * Length of each of the four steps in one wobble cycle, so five cycles at 0.25 make a five
     * second wobble.
     */
    private float MOVE_ANIMATION_TIME = 0.25f;
    /**
     * Length of each of the four arrow steps, so one arrow cycle lasts one second.
     */
    private float ARROW_ANIMATION_TIME = 0.25f;
    /**
     * Vertical travel of the arrow slide; at 0 the arrow moves only sideways.
     */
    private int VERTICAL_DISTANCE = 0;
    /**
     * Holds MOVE, ARROW or NONE and tells onActionCompleted which animation has just ended.
     */
    private int animationType;
    public static final int MOVE = 0;
    public static final int ARROW = 2;
    public static final int NONE = 3;
    private ActionGroup iconGroup = new ActionGroup();
    private ActionGroup arrowGroup = new ActionGroup();
    /**
     * Shared by every icon and keyed by lowercase location name, static location name or file
     * path, so icons of one location reuse a single background asset.
     */
    private static Map<String, UiAsset> locationQuestIconMap = new HashMap();
    /**
     * Arrow label texts; startArrowAnimation compares the current label against these to choose a
     * looping arrow or a five-cycle arrow.
     */
    public final String NEW = UiText.QUEST_NEW.getText();
    public final String PROGRESS = UiText.QUEST_PROGRESS.getText();
    Label arrowLabel;
    public static String questFbBanner = "ui/quest/bundled_quests/questbannerfb.txt";
    Image arrowImage;

    /**
     * The skin must be a CustomSkin, because it is cast here and its bold label style is read when
     * the arrow is built.
     */
    public QuestIcon(Quest quest, Skin skin) {
        this.quest = quest;
        this.skin = (CustomSkin) skin;
        setListener(this);
        // The location background is the button's up drawable and the announcer icon is its image;
        // seen quests later swap that image for the quest's own icon.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(getQuestIconBackground().getDrawable(), null, null, this.quest.getAnnouncerIconAsset().getDrawable(), null, null);
        this.iconButton = new ImageButton(style);
        // Challenge quests are named CHALLENGE_ICON and all others QUEST_ICON, though both are
        // registered under QUEST_ICON below.
        this.iconButton.setName(this.quest.isChallengeQuest() ? WidgetId.CHALLENGE_ICON.getName() : WidgetId.QUEST_ICON.getName());
        if (getListener() != null) {
            this.iconButton.addListener(getListener());
        }
        register(WidgetId.QUEST_ICON, this.iconButton);
        this.iconGroup.addActor(this.iconButton);
        this.iconGroup.setWidth(UiAsset.QUEST_ICON_BG.getWidth());
        this.iconGroup.setHeight(AssetConfig.scale((float) Config.QUEST_ICON_IMAGE_HEIGHT));
        setRequiredAsset(getQuestIconBackground().getAsset());
        setRequiredAsset(this.quest.getAnnouncerIconAsset().getAsset());
        add(this.iconGroup);
        // The width leaves room for the arrow to the right of the icon; the arrow term uses
        // integer division, so an ARROW_GROUP_WIDTH of 41 adds scale(61), not scale(61.5).
        setWidth(UiAsset.QUEST_ICON_BG.getWidth() + AssetConfig.scale((float) ((Config.ARROW_GROUP_WIDTH * 3) / 2)));
        setHeight(AssetConfig.scale(62.0f));
        // The arrow is built hidden; only the unseen-quest branch below makes it visible.
        addArrow();
        if (this.quest.isSeen()) {
            this.iconButton.getStyle().imageUp = this.quest.getIconAsset().getDrawable();
            setRequiredAsset(this.quest.getIconAsset().getAsset());
        } else {
            startNewAnimation();
        }
        // Special quests hide the arrow again, even when an unseen one has just started its arrow
        // animation above.
        if (this.quest.isSpecialQuest()) {
            this.arrowGroup.setVisible(false);
        }
        // Runs after the arrow exists, because addExpiredBanner hides it.
        populateSpecialAttributesifAny();
    }

    /**
     * Non-challenge special quests that are starting or running get the limited-edition
     * background; all others get a per-location background, which is built and cached on first
     * use.
     */
    private UiAsset getQuestIconBackground() {
        if (!this.quest.isChallengeQuest() && this.quest.isSpecialQuest() && (this.quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || this.quest.getStatus().equals(QuestStatus.ACTIVATED))) {
            return UiAsset.QUEST_ICON_LE_BG;
        }
        String locationString = GameLocation.getSupportedGameLocation(this.quest).name().toLowerCase();
        UiAsset location = locationQuestIconMap.get(locationString);
        // A STATIC location with no cached entry takes its background from the first task's
        // target.
        if (location == null && GameLocation.getSupportedGameLocation(this.quest).equals(GameLocation.STATIC)) {
            location = getStaticLocationBackground(GameLocation.getSupportedGameLocation(this.quest));
        }
        // Other locations build the file name from the location prefix, cut as a 76 by 72 region;
        // an empty prefix falls back to the default background.
        if (location == null) {
            String filePath = Config.QUEST_ICON_PATH + GameLocation.getSupportedGameLocation(this.quest).getPrefixWithoutUnderScore() + Config.QUEST_ICON_NAME;
            if (GameLocation.getSupportedGameLocation(this.quest).getPrefixWithoutUnderScore().equals("")) {
                location = UiAsset.QUEST_ICON_BG;
            } else {
                location = new UiAsset(filePath, 0, 0, 76, 72, false);
            }
            // Cached under the same lowercase name read above, so later icons for this location
            // skip the build.
            locationQuestIconMap.put(GameLocation.getSupportedGameLocation(this.quest).name().toLowerCase(), location);
        }
        return location;
    }

    /**
     * Uses the generic icon file when there are no tasks, when the first task has no activity
     * task, or when that task has no target id; otherwise it uses "loc_" plus the static location
     * name of that target. Each result is cut as an 86 by 78 region and stored in the shared map.
     */
    private UiAsset getStaticLocationBackground(GameLocation location) {
        if (this.quest.getQuestTasks().size() <= 0 || this.quest.getQuestTasks().get(0).activityTask == null) {
            String filePath = Config.QUEST_ICON_PATH + Config.QUEST_ICON_NAME;
            String staticLocation = filePath;
            UiAsset iconAsset = new UiAsset(TextureAsset.get(filePath, 0, 0, 86, 78, false));
            locationQuestIconMap.put(staticLocation, iconAsset);
            return iconAsset;
        }
        String id = this.quest.getQuestTasks().get(0).activityTask.getTargetId();
        if (id == null) {
            String filePath = Config.QUEST_ICON_PATH + Config.QUEST_ICON_NAME;
            String staticLocation = filePath;
            UiAsset iconAsset = new UiAsset(TextureAsset.get(filePath, 0, 0, 86, 78, false));
            locationQuestIconMap.put(staticLocation, iconAsset);
            return iconAsset;
        }
        // Stored under the static location name, not the lowercase location name that
        // getQuestIconBackground looks up.
        String staticLocation = location.getStaticLocationName(id);
        String filePath = Config.QUEST_ICON_PATH + "loc_" + staticLocation + Config.QUEST_ICON_NAME;
        UiAsset iconAsset = new UiAsset(TextureAsset.get(filePath, 0, 0, 86, 78, false));
        locationQuestIconMap.put(staticLocation, iconAsset);
        return iconAsset;
    }

    /**
     * Adds at most one banner, checked in order: bundled, then FB, then special quest by status;
     * ordinary quests get none.
     */
    private void populateSpecialAttributesifAny() {
        if (this.quest.isBundledQuest()) {
            addSpecialQuestBanner();
        } else if (this.quest.showFBbanner()) {
            addFBQuestBanner(questFbBanner);
        } else if (!this.quest.isSpecialQuest()) {
        } else {
            // The limited-time banner is added only while the quest is starting or running and
            // visible; the two expiry stages get the expired banner, and other special statuses
            // get nothing.
            if (this.quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || this.quest.getStatus().equals(QuestStatus.ACTIVATED)) {
                if (this.quest.isVisible()) {
                    addLimitedTimeBanner();
                }
            } else if (this.quest.getStatus().equals(QuestStatus.USER_EXPIRED) || this.quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
                addExpiredBanner();
            }
        }
    }

    /**
     * Builds the arrow group to the right of the icon, with a bold label that reads NEW by
     * default; Touchable.disabled stops it from receiving input.
     */
    private void addArrow() {
        this.arrowGroup.setWidth(AssetConfig.scale((float) Config.ARROW_GROUP_WIDTH));
        this.arrowGroup.setHeight(AssetConfig.scale(62.0f));
        setArrowGroupPos();
        this.arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
        this.arrowGroup.addActor(this.arrowImage);
        this.arrowGroup.setTouchable(Touchable.disabled);
        Container msgContainer = new Container(AssetConfig.scale(98.0f), AssetConfig.scale(75.0f));
        this.skin.useOrigFont = true;
        Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_14_WHITE, false);
        this.arrowLabel = new Label(this.NEW, labelStyle);
        msgContainer.add(this.arrowLabel).padBottom(AssetConfig.scale(15.0f)).padLeft(AssetConfig.scale(14.0f));
        this.arrowGroup.addActor(msgContainer);
        this.arrowGroup.setVisible(false);
        addActor(this.arrowGroup);
    }

    private void setArrowGroupPos() {
        // Sits two background widths to the right; resetDimensions calls this again to undo slide
        // offsets left behind by a cleared arrow action.
        this.arrowGroup.setX(UiAsset.QUEST_ICON_BG.getWidth() * 2);
        this.arrowGroup.setY(0.0f);
    }

    @Override
    public void layout() {
        // All states share the same banner X; the banner is centred vertically on the icon while
        // the quest is starting or running, and sits 10 scaled units lower otherwise, as the
        // expired banner does.
        if (this.banner != null) {
            if (!this.quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) && !this.quest.getStatus().equals(QuestStatus.ACTIVATED)) {
                this.bannerGroup.setX((UiAsset.QUEST_ICON_BG.getWidth() * 2) - AssetConfig.scale(10.0f));
                this.bannerGroup.setY(((this.iconGroup.getHeight() - this.bannerGroup.getHeight()) / 2.0f) - AssetConfig.scale(10.0f));
            } else {
                this.bannerGroup.setX((UiAsset.QUEST_ICON_BG.getWidth() * 2) - AssetConfig.scale(10.0f));
                this.bannerGroup.setY((this.iconGroup.getHeight() - this.bannerGroup.getHeight()) / 2.0f);
            }
        }
        super.layout();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Challenge quests in the starting or running states open the challenge HUD on its info
        // tab, and do nothing if that HUD does not exist.
        switch (this.quest.getStatus()) {
            case PRE_ACTIVATED:
                if (this.quest.isChallengeQuest()) {
                    ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
                    if (!(activeModeHud == null || activeModeHud.challengeHud == null)) {
                        activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                        break;
                    }
                } else {
                    PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(this.quest));
                    break;
                }
                break;
            case ACTIVATED:
            case FORCE_ACTIVATED:
                if (!this.quest.isChallengeQuest()) {
                    // An unlocked quest, meaning its lock flag is off or it is not locked, shows
                    // its intro or task popup; an unseen first special quest gets the limited-time
                    // popup before that. A locked quest gets its popup from PopUpFactory.
                    if (!this.quest.questLockStatus || !this.quest.isLockedQuest()) {
                        if (this.quest.isFirstSpecialQuest() && !this.quest.isSeen()) {
                            PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(this.quest));
                        }
                        addQuestIntroPopup();
                        break;
                    } else {
                        PopUpFactory.getPopUp(this.quest);
                        break;
                    }
                } else {
                    ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
                    if (activeModeHud != null && activeModeHud.challengeHud != null) {
                        activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                        break;
                    }
                }
                break;
            case ACTUAL_EXPIRED:
            case PRE_ACTUAL_START:
                // Fully expired and not-yet-started quests only remove their icon.
                addAction(Actions.removeActor(), null);
                break;
            // Both expiry stages open the expired popup and pass it this icon.
            case USER_EXPIRED:
                PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(this.quest, this));
                break;
            case READY_FOR_ACTUAL_EXPIRY:
                PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(this.quest, this));
                break;
        }
        // Runs after the popups, so addQuestIntroPopup still sees the quest as unseen and shows
        // the intro on the first click.
        if (!this.quest.isSeen()) {
            markQuestAsSeen();
        }
        // Every click stops the arrow and the wobble and hides the arrow.
        stopAnimation();
    }

    /**
     * An unseen quest gets an intro, the special limited-time one when the quest has it; a seen
     * quest goes straight to the task popup.
     */
    public void addQuestIntroPopup() {
        if (!this.quest.isSeen()) {
            if (this.quest.hasSpecialIntroPopUp()) {
                PopupGroup.getInstance().addPopUp(new LimitedTimeQuestIntro(this.quest));
            } else {
                this.quest.getQuestUI().showQuestIntroPopup();
            }
        } else {
            this.quest.getQuestUI().showQuestTaskPopup();
        }
    }

    /**
     * Swaps the announcer image for the quest's own icon and adds the quest to the user's seen
     * quests; the guard makes repeat calls do nothing.
     */
    private void markQuestAsSeen() {
        if (!this.quest.isSeen()) {
            this.iconButton.getStyle().imageUp = this.quest.getIconAsset().getDrawable();
            setRequiredAsset(this.quest.getIconAsset().getAsset());
            this.quest.getIconAsset().getAsset().setAsInDisposableAsset();
            User.addToSeenQuests(this.quest);
        }
    }

    /**
     * Wobbles the icon group for five one-second cycles of four 0.25 second steps. The vertical
     * moves of -2, +2, +2 and -2 cancel out, so each cycle ends where it began, while rotation
     * swings between 4 and -4 degrees and vertical scale between 1.1 and 0.9. When it ends,
     * onActionCompleted sees MOVE and resets scale and rotation.
     */
    public void startMoveAnimation() {
        this.animationType = MOVE;
        this.moveAction = Actions.repeat(5, Actions.sequence(Actions.parallel(Actions.moveBy(0.0f, -2.0f, this.MOVE_ANIMATION_TIME), Actions.rotateTo(4.0f, this.MOVE_ANIMATION_TIME), Actions.scaleTo(1.0f, 1.1f, this.MOVE_ANIMATION_TIME)), Actions.parallel(Actions.moveBy(0.0f, 2.0f, this.MOVE_ANIMATION_TIME), Actions.rotateTo(-4.0f, this.MOVE_ANIMATION_TIME), Actions.scaleTo(1.0f, 0.9f, this.MOVE_ANIMATION_TIME)), Actions.parallel(Actions.moveBy(0.0f, 2.0f, this.MOVE_ANIMATION_TIME), Actions.rotateTo(-4.0f, this.MOVE_ANIMATION_TIME), Actions.scaleTo(1.0f, 1.1f, this.MOVE_ANIMATION_TIME)), Actions.parallel(Actions.moveBy(0.0f, -2.0f, this.MOVE_ANIMATION_TIME), Actions.rotateTo(4.0f, this.MOVE_ANIMATION_TIME), Actions.scaleTo(1.0f, 0.9f, this.MOVE_ANIMATION_TIME))));
        this.iconGroup.addAction(this.moveAction, this);
    }

    public void startArrowAnimation() {
        // Skipped while a forced guided task is active, leaving animationType and arrow visibility
        // as they were.
        if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            this.animationType = ARROW;
            this.arrowGroup.setVisible(true);
            String animationText = this.arrowLabel.getText().toString();
            // The NEW arrow loops until it is cleared; the PROGRESS arrow runs five one-second
            // cycles of squash, restore, slide 50 right and slide back. Only the finite one can
            // end by itself and so start the wobble.
            if (animationText.equals(this.NEW)) {
                this.arrowAction = Actions.forever(Actions.sequence(new Action[]{Actions.scaleTo(0.6f, 1.0f, this.ARROW_ANIMATION_TIME), Actions.scaleTo(1.0f, 1.0f, this.ARROW_ANIMATION_TIME), Actions.moveBy(50.0f, (float) this.VERTICAL_DISTANCE, this.ARROW_ANIMATION_TIME), Actions.moveBy(-50.0f, (float) (-this.VERTICAL_DISTANCE), this.ARROW_ANIMATION_TIME)}));
            } else if (animationText.equals(this.PROGRESS)) {
                this.arrowAction = Actions.repeat(5, Actions.sequence(new Action[]{Actions.scaleTo(0.6f, 1.0f, this.ARROW_ANIMATION_TIME), Actions.scaleTo(1.0f, 1.0f, this.ARROW_ANIMATION_TIME), Actions.moveBy(50.0f, (float) this.VERTICAL_DISTANCE, this.ARROW_ANIMATION_TIME), Actions.moveBy(-50.0f, (float) (-this.VERTICAL_DISTANCE), this.ARROW_ANIMATION_TIME)}));
            }
            this.arrowGroup.addAction(this.arrowAction, this);
        }
    }

    private void startNewAnimation() {
        startArrowAnimation();
    }

    /**
     * The label is set before the restart so startArrowAnimation takes the five-cycle branch, and
     * stopAnimation first clears any looping NEW arrow.
     */
    public void startProgressAnimation() {
        this.arrowLabel.setText(this.PROGRESS);
        stopAnimation();
        startArrowAnimation();
        markQuestAsSeen();
    }

    /**
     * Clearing actions mid-step can leave scale, rotation and arrow offset partway through, which
     * resetDimensions then undoes.
     */
    private void stopAnimation() {
        this.iconGroup.clearActions();
        this.arrowGroup.clearActions();
        resetDimensions();
    }

    private void resetDimensions() {
        // NONE, so a completion that arrives after a reset does not restart the move
        // animation.
        this.animationType = NONE;
        this.iconGroup.setScaleX(1.0f);
        this.iconGroup.setScaleY(1.0f);
        this.iconGroup.setRotation(0.0f);
        setArrowGroupPos();
        this.arrowGroup.setScaleX(1.0f);
        this.arrowGroup.setScaleY(1.0f);
        this.arrowGroup.setVisible(false);
    }

    /**
     * Restarts with whatever text the label holds, so a quest already in progress keeps the
     * five-cycle arrow.
     */
    public void restartArrowAnimation() {
        stopAnimation();
        startArrowAnimation();
    }

    @Override
    public void onActionCompleted(Action action) {
        // When the arrow finishes, the icon wobbles once through the move animation.
        // Any other completion just resets scale, rotation and arrow state.
        if (this.animationType == ARROW) {
            this.arrowGroup.setVisible(false);
            startMoveAnimation();
        } else {
            resetDimensions();
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // For special quests, each frame compares server time with the quest's times and moves it
        // on at most one step: PRE_ACTIVATED to ACTIVATED at userStartTime, ACTIVATED to an
        // expired state at userEndTime, USER_EXPIRED to READY_FOR_ACTUAL_EXPIRY at once, and
        // READY_FOR_ACTUAL_EXPIRY to ACTUAL_EXPIRED at actualExpiryTime.
        if (this.quest.isSpecialQuest()) {
            this.currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            switch (this.quest.getStatus()) {
                case PRE_ACTIVATED:
                    // A difference of zero or more means the start time has been reached or
                    // passed.
                    if (this.currentEpochTime - this.quest.getSpecialTime("userStartTime") >= 0) {
                        this.quest.setStatus(QuestStatus.ACTIVATED, true);
                        this.quest.activate(false);
                        if (this.quest.isChallengeQuest()) {
                            TeamChallenge.onChallengeActivation(this.quest, false);
                            return;
                        }
                        return;
                    }
                    return;
                case ACTIVATED:
                    if (this.currentEpochTime - this.quest.getSpecialTime("userEndTime") >= 0) {
                        if (this.quest.isChallengeQuest()) {
                            TeamChallenge.onChallengeTimeCompletion(this.quest);
                            TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
                            TeamChallengeNotifications.getInstance().refreshTeamChallenges = false;
                        }
                        // With no grace period the quest expires fully at once and the quest queue
                        // UI is rebuilt; otherwise it gets the expired banner and waits in
                        // USER_EXPIRED.
                        if (this.quest.getDeltaEndTime() == 0) {
                            this.quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                            Quest.removeFromActiveQuests(this.quest);
                            QuestUI.populateQuestQueueUIStatic();
                            return;
                        }
                        addExpiredBanner();
                        this.quest.setStatus(QuestStatus.USER_EXPIRED, true);
                        return;
                    }
                    return;
                case USER_EXPIRED:
                    // This changes the status, so the expiry time is set only once.
                    startActualExpiryTimer();
                    return;
                case ACTUAL_EXPIRED:
                default:
                    return;
                case READY_FOR_ACTUAL_EXPIRY:
                    if (this.currentEpochTime - this.quest.actualExpiryTime >= 0) {
                        // Closes any open expired popup before the quest is forced to complete.
                        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
                        if (popup != null) {
                            popup.stash(false);
                        }
                        this.quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
                        this.quest.forceComplete(true);
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * FORCE_ACTIVATED requires an existing banner, because bannerGroup is removed without a null
     * check; that state replaces the banner with the progress arrow. Every state is stored on the
     * quest afterwards.
     */
    public void changeLocalState(QuestStatus state) {
        if (state.equals(QuestStatus.FORCE_ACTIVATED)) {
            this.bannerGroup.remove();
            this.arrowGroup.setVisible(true);
            startProgressAnimation();
        }
        this.quest.setStatus(state, false);
    }

    private void addLimitedTimeBanner() {
        String filePath;
        int additionType;
        if (this.quest.isChallengeQuest()) {
            filePath = Config.QUEST_SPECIAL_FOLDER + "bannerchallenge.txt";
            additionType = 4;
        } else {
            // Characters 2 to 4 of the id are read as the quest index, so "012" in those places
            // gives 12; characters that are not digits throw NumberFormatException.
            int questIndex = Integer.parseInt(this.quest.id.substring(2, 5));
            // specialBannerLE holds "name:index" and its banner is used only when the index
            // matches this quest; for example "foo:12" with index 12 gives QUEST_SPECIAL_FOLDER +
            // "foo.txt". A non-empty value without a colon throws.
            if (GameParameter.specialBannerLE == null || GameParameter.specialBannerLE.equals("") || Integer.parseInt(GameParameter.specialBannerLE.split(":")[1]) != questIndex) {
                filePath = "";
            } else {
                filePath = Config.QUEST_SPECIAL_FOLDER + GameParameter.specialBannerLE.split(":")[0] + ".txt";
            }
            // Fall back to one of the numbered limited-time banners, chosen by quest index
            if (filePath.equals("") || !TextureAsset.exists(filePath)) {
                // With NUM_FLAGS 4 and index 6, (6 + 4) % 4 + 1 = 3 picks banner _3; non-negative
                // indexes map to 1 through NUM_FLAGS.
                filePath = Config.QUEST_LIMITED_BANNER + "_" + (((questIndex + Config.NUM_FLAGS) % Config.NUM_FLAGS) + 1) + ".txt";
            }
            additionType = 8;
        }
        addBanner(SpriteAsset.get(filePath, null, 0, 0, additionType, false));
        // Half horizontal scale at a scaled 160 by 53 size; addActorBefore places the banner
        // before the icon in child order, so it is drawn underneath.
        this.bannerGroup.setScaleX(0.5f);
        this.bannerGroup.setWidth(AssetConfig.scale(160.0f));
        this.bannerGroup.setHeight(AssetConfig.scale(53.0f));
        addActorBefore(this.iconGroup, this.bannerGroup);
        invalidate();
    }

    /**
     * Hides the arrow, because an expired quest shows only the thin 86 by 10 expired strip.
     */
    private void addExpiredBanner() {
        this.arrowGroup.setVisible(false);
        addBanner(SpriteAsset.get(Config.QUEST_EXPIRED_BANNER, null, 0, 0, 7, false));
        this.bannerGroup.setScaleX(1.0f);
        this.bannerGroup.setWidth(AssetConfig.scale(86.0f));
        this.bannerGroup.setHeight(AssetConfig.scale(10.0f));
        addActorBefore(this.iconGroup, this.bannerGroup);
        invalidate();
    }

    private void addSpecialQuestBanner(String filePath) {
        // Same half scale and size as the limited-time banner.
        addBanner(SpriteAsset.get(Config.QUEST_SPECIAL_BANNER, null, 0, 0, 8, false));
        this.bannerGroup.setScaleX(0.5f);
        this.bannerGroup.setWidth(AssetConfig.scale(160.0f));
        this.bannerGroup.setHeight(AssetConfig.scale(53.0f));
        addActorBefore(this.iconGroup, this.bannerGroup);
        invalidate();
    }

    private void addFBQuestBanner(String filePath) {
        // Scaled 0.7 horizontally, so it draws wider than the 0.5 banners of the same 160 width.
        addBanner(SpriteAsset.get(questFbBanner, null, 0, 0, 8, false));
        this.bannerGroup.setScaleX(0.7f);
        this.bannerGroup.setWidth(AssetConfig.scale(160.0f));
        this.bannerGroup.setHeight(AssetConfig.scale(53.0f));
        addActorBefore(this.iconGroup, this.bannerGroup);
        invalidate();
    }

    private void addSpecialQuestBanner() {
        addSpecialQuestBanner(Config.QUEST_SPECIAL_BANNER);
    }

    /**
     * Keeps one banner image and one group per icon: the first call creates both and later calls
     * only swap the sprite, so a new banner replaces the old one and does not stack on it.
     */
    private void addBanner(SpriteAsset asset) {
        if (this.banner == null) {
            this.banner = new TextureAssetImage(asset);
        } else {
            this.banner.setAsset(asset);
        }
        if (this.bannerGroup == null) {
            this.bannerGroup = new Group();
            this.bannerGroup.addActor(this.banner);
            return;
        }
        this.bannerGroup.addActor(this.banner);
    }

    /**
     * Moves a USER_EXPIRED quest to READY_FOR_ACTUAL_EXPIRY, picks the later of userEndTime plus
     * the grace period and now plus half of it, and reports that time to the server. For example,
     * end 1000, grace 600 and now 1500 give max(1600, 1800) = 1800.
     */
    public void startActualExpiryTimer() {
        if (this.quest.getStatus().equals(QuestStatus.USER_EXPIRED)) {
            this.quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY, false);
            long expiryTime = Math.max(this.quest.getSpecialTime("userEndTime") + this.quest.getDeltaEndTime(), Utility.getCurrentEpochTimeOnServer() + (this.quest.getDeltaEndTime() / 2));
            this.quest.actualExpiryTime = expiryTime;
            ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, this.quest, expiryTime, true);
        }
    }

    /**
     * Clears the background cache that all icons share; icons created after this rebuild their
     * backgrounds.
     */
    public static void disposeOnFinish() {
        locationQuestIconMap.clear();
    }

    /**
     * lockImage is public and set from outside; nothing happens when none was set.
     */
    public void removeLockImage() {
        if (this.lockImage != null) {
            this.lockImage.remove();
        }
    }
}
