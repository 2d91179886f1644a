/*
 * A scene2d popup for team challenges and season ratings, with a column of five tab buttons, one
 * swappable body, a title label, a close button and an info icon. The constructor works out the
 * challenge state, builds the tabs, then calls initTab to show the first body. Each tab click goes
 * back through initTab, which recomputes challenge and season state before it replaces the body,
 * so the public state fields describe the moment of the last switch. act polls chat and invite
 * counts every frame to keep a badge on the My Team tab current. The static aroundMeUsers and
 * lockObj hold leaderboard data that initLeaderboardData writes.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeData;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.BaseChallengePopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardPopup extends PopUp implements IClickListener {

    /**
     * Monitor for writes to aroundMeUsers in initLeaderboardData; it must be non-null by then,
     * since synchronizing on null throws NullPointerException.
     */
    public static Object lockObj;
    /**
     * Ranks around the user from the last TeamChallengeData; entry 0 is checked against the
     * current user's name in initLeaderboardData.
     */
    public static TeamPlayerRank[] aroundMeUsers;
    /**
     * Set by initTeamChallengeData on every initTab and passed on to the challenge, invites and
     * team bodies.
     */
    public Quest challengeQuest;
    public TeamChallenge teamChallenge;
    public Season currentSeason;
    /**
     * Set by initSeasonState together with currentSeason, which is null only when this is
     * NO_SEASON.
     */
    public SeasonState currentSeasonState;
    public ChallengeState currentState;
    private VerticalContainer itemTabs;
    private ContainerGroup resourcesGroup;
    private Container body;
    /**
     * Tab shown last; click uses it to deactivate the chat body before switching, and hands it to
     * PrsInfoBody.
     */
    private WidgetId currentTabWidget;
    /**
     * Passed to the next MyTeamBody, then reset to false, so the joined state is shown only once.
     */
    private boolean showTeamJoined = false;

    /**
     * Only when this is true can initTeamChallengeData choose the two GUE states.
     */
    private boolean fromGUE = true;
    /**
     * One container per header tab, in enum order; it also feeds resourcesGroup.
     */
    private List<FriendContainer> playerRatingTabFriendContainers = null;
    /**
     * Badge on the My Team tab whose text is invitesCount plus chatCount.
     */
    private Label challengeNotifications;

    /**
     * Cached counts, so act sets the badge text only when a count changes.
     */
    private int invitesCount = 0;
    private int chatCount = 0;


    /**
     * Holds only popup_source: "gue" from the string constructor, "auto" from
     * checkAndSchedulePopup, or the caller's value. getExtraParams returns it whatever init is.
     */
    private Map<String,String> extraParamsMap = new HashMap<String,String>();

    @Override
    public Map<String, String> getExtraParams(boolean init) {
        return extraParamsMap;
    }


    /**
     * Declaration order is the top-to-bottom order of the tab buttons, and each tab's widget id is
     * the key its actor is registered under.
     */
    public enum TeamChallengeHeaderTab {
        LEADERBOARD(UiAsset.LEADERBOARD_TAB_ICON, WidgetId.LEADERBOARD_TAB),
        CHALLENGE_INFO(UiAsset.CHALLENGE_INFO_TAB_ICON, WidgetId.CHALLENGE_INFO_TAB),
        MY_TEAM(UiAsset.MY_TEAM_TAB_ICON, WidgetId.MY_TEAM_TAB),
        MY_HISTORY(UiAsset.TITLES_TAB_ICON, WidgetId.HISTORY_TAB),
        CHAT(UiAsset.CHAT_TAB_ICON, WidgetId.CHAT_TAB);

        private UiAsset tabAsset;
        private IWidgetId widgetId;

        TeamChallengeHeaderTab(UiAsset tabAsset, IWidgetId widgetId) {
            this.tabAsset = tabAsset;
            this.widgetId = widgetId;
        }

        public UiAsset getTabAsset() {
            return tabAsset;
        }

        public IWidgetId getWidgetId() {
            return widgetId;
        }
    }

    /**
     * SEASON_NOT_STARTED is used when no season is running but one has ended; currentSeason then
     * holds the ended one.
     */
    public enum SeasonState {
        NO_SEASON, SEASON_NOT_STARTED, SEASON_ACTIVE
    }

    public enum ChallengeState {
        TEAM_FORMATION_GUE,TEAM_ACTIVITY_STARTED_GUE, NO_CHALLENGE_FOR_USER, TEAM_CHALLENGE_NOT_STARTED,NO_TEAM_JOINED, TEAM_JOINED, CHALLENGE_ACTIVITY_STARTED
    }

    /**
     * WidgetId.getValue turns the tab name into the body tab to open; fromGUE is true and the
     * source is "gue".
     */
    public LeaderboardPopup(String tabToActivate) {
        this(TeamChallengeHeaderTab.LEADERBOARD,WidgetId.LEADERBOARD_POPUP,WidgetId.getValue(tabToActivate),true,"gue");
    }

    /**
     * Order matters: fromGUE is assigned before initTeamChallengeData reads it, and initItemTabs
     * has to run before initTab, which uses resourcesGroup and the registered tab actors.
     */
    public LeaderboardPopup(TeamChallengeHeaderTab headerTabToActivate,WidgetId popupId,WidgetId bodyTabToActivate,boolean fromGUE,String popupSource){
        super(UiAsset.LEADERBOARD_BACKGROUND, WidgetId.LEADERBOARD_POPUP);

        extraParamsMap.put("popup_source",popupSource);
        WidgetId headerTab = bodyTabToActivate;
        Container container = new Container();
        container.setListener(this);
        container.addListener(container.getListener());
        // titleCell is kept so each tab can change the title's left padding.
        titleCell = container.add(titleLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN))).expand().padTop(AssetConfig.scale(8));
        container.addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING));
        this.fromGUE = fromGUE;
        add(container).expand().fillX().top();

        // Info button placed absolutely at scaled (98, 45); clicking it opens the info body in
        // click.
        Container infoButtonContainer = new Container(this);
        infoButtonContainer.addButton(UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON, WidgetId.INFO_ICON);
        infoButtonContainer.setX(AssetConfig.scale(98));
        infoButtonContainer.setY(AssetConfig.scale(45));
        addActor(infoButtonContainer);
        initTeamChallengeData();
        initItemTabs();
        initTab(headerTab,false);
        checkAndDisableChatTab();
    }

    /**
     * Schedules the popup on the Challenge Info tab when the first challenge quest is active and
     * now lies in either of its user windows, no challenge GUE quest is active, and more than
     * GameParameter.saleProgressiveTimer has passed since the last showing. An empty stored time
     * counts as 0, so the gap is then the whole current time. Example: last 1000, now 5000, timer
     * 3600 gives a gap of 4000, so the popup is scheduled and 5000 is stored.
     */
    public static void checkAndSchedulePopup(){
        Quest quest =  Quest.getFirstChallengeQuest();
        if(quest != null && quest.isActiveQuest()&& (quest.isBetweenActualandUserStartTime() || quest.isBetweenUserStartandUserEndTime())){
            if(ChallengeHudContainer.getActiveChallengeGUEQuests().size() == 0){
                long currentTime = Utility.getCurrentEpochTimeOnServer();
                String previousTeamChallengePopupShownTimeStr = IUserPrefs.PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME.getPrefsValue("","");
                Long previousTeamChallengePopupShownTime = previousTeamChallengePopupShownTimeStr.equals("") ? 0L : Long.parseLong(previousTeamChallengePopupShownTimeStr);
                long timeGap = currentTime - previousTeamChallengePopupShownTime;
                if(timeGap > GameParameter.saleProgressiveTimer){
                    PopupGroup.getInstance().schedulePopup(new LeaderboardPopup(TeamChallengeHeaderTab.LEADERBOARD,WidgetId.LEADERBOARD_POPUP, WidgetId.CHALLENGE_INFO_TAB,false,"auto"), 0);
                    // The time is recorded when the popup is scheduled, not when it appears.
                    IUserPrefs.PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME.setPrefsValue("", ""+currentTime);
                }
            }
        }

    }

    /**
     * The containers are built only while itemTabs is null. Every call still reinitialises the
     * group and adds itemTabs at scaled (-55, 100), outside the popup's left edge.
     */
    private void initItemTabs() {
        if (itemTabs == null) {
            itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
            playerRatingTabFriendContainers = new ArrayList<FriendContainer>();
            for (TeamChallengeHeaderTab tab : TeamChallengeHeaderTab.values()) {
                FriendContainer.ContainerStyle problemConstructionstyle = new FriendContainer.ContainerStyle(tab.getTabAsset(), null);
                PlayerRatingTabFriendContainer itemTabsContainer = new PlayerRatingTabFriendContainer(problemConstructionstyle, this,tab);
                // Only the My Team tab gets the alert badge, at scaled (55, 47) and starting at
                // "0". Its cell also gets -10 left padding.
                if(tab == TeamChallengeHeaderTab.MY_TEAM){
                    TransformableContainer transformableContainer = new TransformableContainer(itemTabsContainer);
                    itemTabs.add(transformableContainer).padLeft(AssetConfig.scale(-10)).padTop(AssetConfig.scale(10));
                    Container labelContainer = new Container();
                    Container alert = new Container(UiAsset.ALERT);
                    alert.add(challengeNotifications = new Label("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padTop(AssetConfig.scale(-3));
                    labelContainer.setX(AssetConfig.scale(55));
                    labelContainer.setY(AssetConfig.scale(47));
                    labelContainer.add(alert).width(AssetConfig.scale(18)).height(AssetConfig.scale(18));
                    itemTabsContainer.addActor(labelContainer);
                } else {
                    TransformableContainer transformableContainer = new TransformableContainer(itemTabsContainer);
                    itemTabs.add(transformableContainer).padTop(AssetConfig.scale(10));
                }
                playerRatingTabFriendContainers.add(itemTabsContainer);
                // the tabs are looked up by their ids (checkAndDisableChatTab, initTab)
                itemTabs.register(tab.getWidgetId(), itemTabsContainer);
            }
            resourcesGroup = new ContainerGroup(this, playerRatingTabFriendContainers);
        }
        resourcesGroup.initializeAllContainers();
        itemTabs.setX(AssetConfig.scale(-55));
        itemTabs.setY(AssetConfig.scale(100));
        addActor(itemTabs);
    }

    public void setShowTeamJoined(boolean show){
        showTeamJoined = show;
    }

    @Override
    public void onBackSpacePressed() {

    }

    IntlLabel titleLabel;
    Cell titleCell;

    /**
     * Badge example: 2 pending invites and 3 chat notifications show "5". Invites are recounted
     * only in the team formation window, so outside it invitesCount keeps whatever
     * initTeamChallengeData last set.
     */
    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        if(chatCount != ChatBody.chatNotifications){
            chatCount = ChatBody.chatNotifications;
            challengeNotifications.setText((""+(invitesCount+chatCount)));
        }
        if(challengeQuest!= null && isTeamFormationActive && invitesCount != UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size()){
            invitesCount = UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size();
            challengeNotifications.setText((""+(invitesCount + chatCount)));
        }

    }

    /**
     * Dims the chat tab to 40% alpha and blocks touches unless the chat thread is connected and a
     * team exists that has at least two members and a status other than ACTUAL_EXPIRED. It finds
     * the tab through the actor registered under the CHAT id in initItemTabs.
     */
    private void checkAndDisableChatTab(){
        PlayerRatingTabFriendContainer chatContainer = (PlayerRatingTabFriendContainer) TeamChallengeHeaderTab.CHAT.getWidgetId().getActor();
        if (!ChatThread.connected || teamChallenge == null || teamChallenge.teamMembers.length < 2 || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName())) {
            chatContainer.setColor(1, 1, 1, 0.4f);
            chatContainer.setTouchable(Touchable.disabled);
        } else {
            chatContainer.setColor(1, 1, 1, 1f);
            chatContainer.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Before dispatching, hides the keyboard, deactivates the chat body if chat was the current
     * tab, and makes the close button visible again. Close stashes the popup, RETURN_BUTTON is
     * passed to the current body, and any other id is treated as a tab switch.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widget = (WidgetId) widgetId;
        Gdx.input.setOnscreenKeyboardVisible(false);
        if(currentTabWidget != null && currentTabWidget == WidgetId.CHAT_TAB){
            ChatBody.getChatBodyInstance().onDeactivate();
        }
        Actor closeButton = findActor(WidgetId.CLOSE_BUTTON.getName());
        if(closeButton != null){
            closeButton.setVisible(true);
        }
        switch (widget){
            case CLOSE_BUTTON:
                stash(true);
                break;
            case RETURN_BUTTON:
                if(body != null){
                    body.click(widget);
                }
                break;
            case INFO_ICON:
                if(body != null){
                    body.clear();
                    body.remove();
                }
                // The info body replaces the current body without changing currentTabWidget, and
                // the close button stays hidden while it is shown.
                body = new PrsInfoBody(currentTabWidget,this);
                body.setX(AssetConfig.scale(450));
                body.setY(AssetConfig.scale(230));
                this.addActor(body);
                titleLabel.setText("How Team Challenges Work!");
                titleCell.padLeft(AssetConfig.scale(100));
                if(closeButton != null){
                    closeButton.setVisible(false);
                }
                break;
            default:
                // skipInit is true, so a user tab switch does not reinitialise the tab group.
                initTab(widgetId, true);
                break;
        }
    }

    /**
     * Raises the flag so the next MyTeamBody built shows the team-joined state.
     */
    public void prsJoinRandomTeam(Quest challenge) {
        TeamChallenge.prsJoinRandomTeam(challenge, true);
        showTeamJoined = true;
    }

    /**
     * Prefers the running season, then the last ended one, and otherwise NO_SEASON with a null
     * season.
     */
    private void initSeasonState(){
        Season runningSeason = Season.currentSeason();
        if(runningSeason != null){
            currentSeasonState = SeasonState.SEASON_ACTIVE;
            currentSeason = runningSeason;
        }else{
            Season lastEndedSeason = Season.lastEndedSeason();
            if(lastEndedSeason != null){
                currentSeasonState = SeasonState.SEASON_NOT_STARTED;
                currentSeason = lastEndedSeason;
            }else{
                currentSeasonState = SeasonState.NO_SEASON;
                currentSeason = null;
            }
        }
    }
    /**
     * True only in the window between actualStartTime and userStartTime; act polls invites only
     * while it is set.
     */
    private boolean isTeamFormationActive = false;
    /**
     * The branches are checked in order, so the GUE states win when fromGUE is set. Formation
     * needs actualStartTime <= now <= userStartTime and activity needs userStartTime <= now <=
     * userEndTime, so a time exactly at userStartTime counts as formation. An active quest outside
     * both windows stays NO_CHALLENGE_FOR_USER, and isTeamFormationActive keeps its old value.
     */
    private void initTeamChallengeData() {
        challengeQuest = Quest.getFirstChallengeQuest();
        currentState = ChallengeState.NO_CHALLENGE_FOR_USER;
        // The quest is also published to SocialWidget through a static field.
        SocialWidget.challengeQuest = challengeQuest;
        if (challengeQuest == null) {
            currentState = ChallengeState.NO_CHALLENGE_FOR_USER;
        } else {
            teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
            Quest quest = BaseChallengePopup.challengeActiveGUEQuest();
            if (fromGUE && quest != null && (quest.isLastChallengeGUEQuest() == false) && Config.TEAM_FORMATION_GUE_IN_PROGRESS) {
                currentState = ChallengeState.TEAM_FORMATION_GUE;
            } else if (fromGUE && quest != null && (quest.isLastChallengeGUEQuest() == false) && Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS) {
                currentState = ChallengeState.TEAM_ACTIVITY_STARTED_GUE;
            } else if (!challengeQuest.isActiveOrConditionalActiveQuest()) {
                currentState = ChallengeState.TEAM_CHALLENGE_NOT_STARTED;
                invitesCount = 0;
                isTeamFormationActive = false;
                // The badge is still null on the constructor's first call, because initItemTabs
                // runs afterwards.
                if(challengeNotifications != null){
                    challengeNotifications.setText(""+chatCount);
                }
            } else if (challengeQuest.isActiveOrConditionalActiveQuest() && challengeQuest.getSpecialTime("actualStartTime") <= Utility.getCurrentEpochTimeOnServer() && challengeQuest.getSpecialTime("userStartTime") >= Utility.getCurrentEpochTimeOnServer()) {
                if (teamChallenge == null) {
                    // A team is created locally here; it is not yet joined on the server.
                    teamChallenge = TeamChallenge.createTeam(challengeQuest, false,false);
                    currentState = ChallengeState.NO_TEAM_JOINED;
                } else if (teamChallenge.sentToServer) {
                    currentState = ChallengeState.TEAM_JOINED;
                } else {
                    currentState = ChallengeState.NO_TEAM_JOINED;
                }
                isTeamFormationActive = true;
            } else if (challengeQuest.isActiveOrConditionalActiveQuest() && challengeQuest.getSpecialTime("userStartTime") <= Utility.getCurrentEpochTimeOnServer() && challengeQuest.getSpecialTime("userEndTime") >= Utility.getCurrentEpochTimeOnServer()) {
                teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
                currentState = ChallengeState.CHALLENGE_ACTIVITY_STARTED;
                invitesCount = 0;
                isTeamFormationActive = false;
                if(challengeNotifications != null){
                    challengeNotifications.setText("" + chatCount);
                }
            }
        }
    }

    /**
     * Declares the textures this popup needs loaded, including the boost icons and the default
     * profile picture.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.PLAYER_RATING_ICON.getAsset(),
                UiAsset.BOOST_CHALLENGE_POINTS.getAsset(),
                UiAsset.BOOST_CONSTRUCTION.getAsset(),
                UiAsset.BOOST_SILVER.getAsset(),
                UiAsset.BOOST_SPIRIT.getAsset(),
                UiAsset.BOOST_WATERING.getAsset(),
                UiAsset.BOOST_XP.getAsset(),UiAsset.PROFILE_PIC_DEFAULT.getAsset());
    }

    /**
     * Rebuilds state, removes the old body, reinitialises the tab group unless skipInit is set,
     * and refreshes the chat tab before building the new body and title. Afterwards it clicks the
     * matching tab actor to mark it and records the tab as currentTabWidget.
     */
    public void initTab(IWidgetId widgetId, boolean skipInit) {
        initTeamChallengeData();
        initSeasonState();
        if(body != null){
            body.clear();
            body.remove();
        }
        if (!skipInit) {
            resourcesGroup.initializeAllContainers();
        }
        checkAndDisableChatTab();
        Actor closeButton = findActor(WidgetId.CLOSE_BUTTON.getName());
        if(closeButton != null){
            closeButton.setVisible(true);
        }
        switch ((WidgetId) widgetId) {
            case LEADERBOARD_TAB:
                body = new LeaderboardBody(currentSeasonState,currentSeason,this);
                body.setX(AssetConfig.scale(200));
                body.setY(AssetConfig.scale(200));
                addActor(body);
                // Only NO_SEASON gets a fixed title; running and ended seasons both show the
                // season's name.
                switch (currentSeasonState){
                    case NO_SEASON:
                        titleLabel.setText("Wait for upcoming Season!");
                        break;
                    case SEASON_ACTIVE:
                        titleLabel.setText(currentSeason.seasonName);
                        break;
                    default:
                        titleLabel.setText(currentSeason.seasonName);
                        break;
                }
                titleCell.padLeft(AssetConfig.scale(100));
                break;
            case HISTORY_TAB:
                body = new MyHistoryBody();
                body.setX(AssetConfig.scale(200));
                body.setY(AssetConfig.scale(200));
                addActor(body);
                titleLabel.setText("Season History");
                titleCell.padLeft(AssetConfig.scale(100));
                break;
            case CHALLENGE_INFO_TAB:
                titleLabel.setText("Current Challenge");
                body = new ChallengeInfoBody(currentState,this,challengeQuest);
                body.setX(AssetConfig.scale(185));
                body.setY(AssetConfig.scale(80));
                addActor(body);
                // States with no challenge or a challenge not yet started keep padding 100; every
                // other state shifts the title left by 180.
                switch (currentState){
                    case NO_CHALLENGE_FOR_USER:
                    case TEAM_CHALLENGE_NOT_STARTED:
                        titleCell.padLeft(AssetConfig.scale(100));
                        break;
                    default:
                        titleCell.padLeft(AssetConfig.scale(-180));
                        break;
                }
                break;
            case CHAT_TAB:
                // ChatBody is one shared instance that is reused, not rebuilt; the onActivate here
                // pairs with onDeactivate in click.
                body = ChatBody.getChatBodyInstance();
                ChatBody.getChatBodyInstance().onActivate();
                body.setX(AssetConfig.scale(0));
                body.setY(AssetConfig.scale(0));
                addActor(body);
                titleLabel.setText("Team Chat");
                titleCell.padLeft(AssetConfig.scale(100));
                break;
            // Builds the invites body in TEAM_JOINED state whatever currentState is, and marks the
            // My Team tab.
            case INVITES_BODY_CHANGED_STATE:
                body = new InvitesBody(ChallengeState.TEAM_JOINED,teamChallenge,this,challengeQuest);
                body.setX(AssetConfig.scale(200));
                body.setY(AssetConfig.scale(0));
                addActor(body);
                titleLabel.setText("Invites");
                widgetId = WidgetId.MY_TEAM_TAB;
                titleCell.padLeft(AssetConfig.scale(100));
                break;
            // In NO_TEAM_JOINED there is no break, so control falls through to INVITES_BODY.
            case MY_TEAM_TAB:
                if(currentState != ChallengeState.NO_TEAM_JOINED){
                    body = new MyTeamBody(currentState,this,teamChallenge,challengeQuest,showTeamJoined);
                    body.setX(AssetConfig.scale(200));
                    body.setY(AssetConfig.scale(0));
                    addActor(body);
                    titleLabel.setText("My Team");
                    showTeamJoined = false;
                    titleCell.padLeft(AssetConfig.scale(100));
                    break;
                }
                // Without a joined team the invites are shown instead
            case INVITES_BODY:
                body = new InvitesBody(currentState,teamChallenge,this,challengeQuest);
                body.setX(AssetConfig.scale(200));
                body.setY(AssetConfig.scale(0));
                addActor(body);
                titleLabel.setText("Invites");
                widgetId = WidgetId.MY_TEAM_TAB;
                titleCell.padLeft(AssetConfig.scale(100));
                break;

        }
        // Invite bodies have rewritten widgetId to MY_TEAM_TAB, so that tab is the one
        // highlighted. Ids with no registered actor give null and are skipped.
        PlayerRatingTabFriendContainer container = ((PlayerRatingTabFriendContainer) widgetId.getActor());
        if (container != null) {
            container.click(widgetId);
        }
        currentTabWidget = (WidgetId) widgetId;
    }

    /**
     * Clears both statics; lockObj has to be set again before initLeaderboardData runs.
     */
    public static void disposeOnFinish() {
        aroundMeUsers = null;
        lockObj = null;
    }

    /**
     * Stores aroundMe under the lock, copies the rating fields into User, and writes the rank into
     * the UserSeason of the running or last ended season. If aroundMe[0] is the current user by
     * case-insensitive name, its rank takes precedence. Example: data rank 12 and first entry
     * being the user at rank 10 stores 10.
     */
    public static void initLeaderboardData(TeamChallengeData challengeData) {
        synchronized (lockObj) {
            aroundMeUsers = challengeData.aroundMe;
        }
        User.updateNewRating(false);
        User.trophiesForAboveTier = challengeData.trophiesForAboveTier;
        User.trophiesForMyTier = challengeData.trophiesForMyTier;
        User.userRating = challengeData.userRating;
        Season currentSeason = Season.currentSeason();
        if(currentSeason == null)
        	currentSeason = Season.lastEndedSeason();
        if(currentSeason != null){
        	UserSeason userSeasonById = UserSeason.getUserSeasonById(currentSeason.id);
        	if(userSeasonById != null){
        		userSeasonById.rank = challengeData.rank;
            }
        	
        	if (aroundMeUsers != null && aroundMeUsers.length > 0) {
                TeamPlayerRank playerRank = aroundMeUsers[0];
                if(playerRank.getNetworkUserName().equalsIgnoreCase((User.getNetworkUserName("kiwi"))) )
                {
                	if(userSeasonById != null)
                   		userSeasonById.rank = playerRank.rank;
                }	
            }
        }
        // Refreshes the name plate rating only when the HUD and plate exist and the player is not
        // in a neighbor's village.
        ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
        if (activeModeHud != null) {
            if (activeModeHud.namePlate != null) {
            	if(!KiwiGame.isNeighborVillage)
            		activeModeHud.namePlate.playerRatingLabel.setText(User.getUpdatedUserRating() + "");
            }      	
        } 
    }

}
