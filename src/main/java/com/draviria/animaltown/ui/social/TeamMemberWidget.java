/*
 * Builds one tile for a team-challenge member: a front face with name, avatar, score and action
 * buttons (visit, invite as neighbor, poke), and a back face listing challenge rewards the member
 * has earned. Both faces are built once in the constructor, but only one at a time is a child of
 * tGroup. Button clicks arrive in click, which sends server requests, updates local state and
 * refreshes the parent widget. The awards button starts a two-half flip animation whose halves are
 * chained through onActionCompleted, using showBack and flipComplete as shared state. Poke
 * cooldowns are kept per user in one preference string.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own button containers and as the completion listener for the
 * flip actions it queues on tGroup.
 */
public class TeamMemberWidget extends SocialWidget.SocialContentWidget<TeamChallenge.TeamMember> implements ActionCompleteListener {


    Container buttonContainer;
    Asset asset = null;
    Asset defaultAsset = null;
    String buttonTitle;
    WidgetId buttonWidgetId;
    String challengeQuestId;
    /**
     * True while the back face is, or is about to be, the visible face; toggled at the midpoint of
     * each flip.
     */
    private boolean showBack = false;
    /**
     * False during the first half of a flip and true during the second, so onActionCompleted can
     * tell which half just ended.
     */
    private boolean flipComplete = false;
    KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
    private VerticalContainer front;
    private VerticalContainer back;
    /**
     * Holds whichever face is showing; the flip animation moves and scales this group rather than
     * the faces themselves.
     */
    private ActionGroup tGroup;

    /**
     * buttonTitle and buttonWidgetId are only stored here; challengeQuestId is later used to look
     * up the challenge for poke eligibility and poke text.
     */
    public TeamMemberWidget(TeamChallenge.TeamMember target, String buttonTitle, WidgetId buttonWidgetId, String challengeQuestId) {
        super(WidgetId.TEAM_MEMBER_TILE, target);
        this.buttonTitle = buttonTitle;
        this.buttonWidgetId = buttonWidgetId;
        this.challengeQuestId = challengeQuestId;
        setWidth(UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth());
        setHeight(UiAsset.SOCIAL_TEAM_MEMBER_BG.getHeight());
        front = new VerticalContainer(UiAsset.SOCIAL_TEAM_MEMBER_BG);
        back = new VerticalContainer(UiAsset.SOCIAL_TEAM_MEMBER_BG);
        tGroup = new ActionGroup();
        // Sets the tile's size from the background asset before building the faces, so layout math
        // that reads the widget size sees the final dimensions.
        add(tGroup).padTop(AssetConfig.scale(263)).padLeft(AssetConfig.scale(-178));
        // Builds both faces up front; only the front is added to tGroup, and the back stays
        // detached until the first flip.
        initializeLayout();
    }

    /**
     * Back face: title row with the flip-back arrow, then one banner row per earned reward.
     */
    private void initBackView() {
        Container titleContainer = getTitleContainer(false);
        titleContainer.setX(AssetConfig.scale(90));
        titleContainer.setY(AssetConfig.scale(235));
        back.addActor(titleContainer);
        List<ChallengeReward> rewards = new ArrayList<ChallengeReward>();
        // For the signed-in user, rewards come from the local UserChallenge list; for anyone else
        // they come from the member titles the server sent, if any. Only entries with rank above 0
        // add rewards, so a member with no ranked challenges gets an empty list.
        if (Long.parseLong(User.getUserId()) == target.userId) {
            for (UserChallenge userChallenge : UserChallenge.all) {
                if (userChallenge.rank > 0) {
                    rewards.addAll(AssetHelper.getChallegneRewardStartWith(userChallenge.challengeId, userChallenge.rank, "", 1));
                }
            }

        } else if (target.memberTitles != null) {
            for (TeamChallenge.MemberTitle title : target.memberTitles) {
                if (title.rank > 0)
                    rewards.addAll(AssetHelper.getChallegneRewardStartWith(title.challengeId, title.rank, "", 1));
            }
        }

        VerticalContainer rewardsContainer = new VerticalContainer();
        for (ChallengeReward s : rewards) {
            // Each row is 170 by 31 scaled units; the banner is drawn at 60% and centered
            // horizontally. For example, a banner 200 wide becomes 120 wide, giving x = (170 -
            // 120) / 2 = 25 at unscaled sizes.
            Container rewardContainer = new Container(AssetConfig.scale(170), AssetConfig.scale(31));
            TextureAssetImage banner = new TextureAssetImage(BaseChallengePopup.getChallengeRewardBanners(s.getGrade()));
            banner.setScale(0.6f, 0.6f);
            banner.setX((AssetConfig.scale(170) - banner.getWidth() * banner.getScaleX()) / 2);
            rewardContainer.addActor(banner);
            // The reward name is upper-cased and matched against ChallengeRewardDesc; any "#" in
            // its description is replaced by the amount, and the result is cut to 18 characters to
            // fit the row.
            String text = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(s.reward)).getDesc().replace("#", "" + s.amount);
            if (text.length() > 18) {
                text = text.substring(0, 18);
            }
            Label desc = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
            desc.setWrap(true);
            desc.setAlignment(Align.center);
            rewardContainer.add(desc).width((int) rewardContainer.getWidth()).height((int) rewardContainer.getHeight()).padBottom((int) ((banner.getHeight() - AssetConfig.scale(43)) * banner.getScaleY()));
            // The negative left pad shifts the row left by half the difference between the back
            // face width and the row width.
            rewardsContainer.add(rewardContainer).padTop(AssetConfig.scale(5)).padLeft((int) (-back.getWidth() + rewardContainer.getWidth()) / 2);
        }
        // Top padding grows with the reward count: at scale 1, three rewards give -180 + 3 * 38 =
        // -66, so longer lists are pushed further down.
        back.add(rewardsContainer).padTop(-AssetConfig.scale(180) + rewards.size() * AssetConfig.scale(38));
    }

    /**
     * Builds the front first, because it is the face that gets added to tGroup as the visible one.
     */
    @Override
    protected void initializeLayout() {
        initFrontView();
        initBackView();
    }


    protected void initFrontView() {
        Container titleContainer = getTitleContainer(true);
        front.add(titleContainer).pad(AssetConfig.scale(6)).padTop(AssetConfig.scale(4));
        // Assigned here but not read again in this class.
        defaultAsset = AssetHelper.getAsset(Config.DEFAULT_SOCIAL_USER_NAME);
        ProfilePic profilePic = null;
        if (target.picture != null) {
            profilePic = AssetHelper.getProfilePic(target.picture);
        }
        Container playerPic;
        // A matching profile picture supplies its own background; otherwise the default background
        // is used. Either way, the size is forced to the default background's size.
        if (profilePic != null) {
            playerPic = new Container(profilePic.getBackgroundAsset(), WidgetId.TEAM_MEMBER_WIDGET);
        } else {
            playerPic = new Container(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT, WidgetId.TEAM_MEMBER_WIDGET);
        }
        playerPic.setWidth(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getWidth());
        playerPic.setHeight(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getHeight());

        // A userId of -1 gets only the background frame and no avatar. Without a profile picture,
        // the default social avatar is shown on the male background.
        if (target.userId != -1) {
            if (profilePic == null) {
                asset = AssetHelper.getAsset(Config.DEFAULT_SOCIAL_USER_NAME);
                playerPic.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
            } else {
                this.asset = AssetHelper.getAsset(target.picture);
            }

            if (asset != null) {
                // The avatar is shrunk to 71% and offset so it sits inside the frame.
                TextureAssetImage ta = new MarketTextureAssetImage(asset.getMarketTextureAsset());
                ta.setScale(0.71f, 0.71f);
                ta.setX(AssetConfig.scale(12));
                ta.setY(AssetConfig.scale(8));
                playerPic.addActor(ta);
            }
        }
        front.add(playerPic).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(-6));
        Container scoreBg = new Container();
        scoreBg.addLabel(UiText.SCORE.getText() + " ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        // The score is drawn in bold white, 22 units, fitted to 80 units wide, centered on its own
        // background.
        Label score = CustomSkin.getOptimizedLabel(null, target.score + "", (int) AssetConfig.scale(22), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(80));
        score.setAlignment(Align.center);
        Container scoreContainer = new Container(UiAsset.SOCIAL_SCORE_BG);
        scoreContainer.add(score).width(AssetConfig.scale(80)).align(Align.center).padTop(AssetConfig.scale(-2));
        scoreBg.add(scoreContainer);
        front.add(scoreBg).padTop(AssetConfig.scale(2));
        buttonContainer = new Container(this);
        // Other members get active buttons; myself gets unclickable ones
        if (target.userId != Long.parseLong(User.getUserId())) {
            if (SocialNeighbor.get(target.userId) != null) {
                buttonContainer.addTextButton(UiAsset.SOCIAL_VISIT_TEAM, WidgetId.SOCIAL_TEAM_VISIT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            } else if(SocialNetwork.canInvite(target)) {
                buttonContainer.addTextButton(UiAsset.SOCIAL_ADD_NEIGHBOR, WidgetId.SOCIAL_TEAM_ADD_NEIGHBOR, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            }
            else{
                buttonContainer.addTextButton(UiAsset.SOCIAL_ADD_NEIGHBOR_D, WidgetId.SOCIAL_TEAM_ADD_NEIGHBOR_DISABLED, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            }
            buttonContainer.addTextButton(UiAsset.SOCIAL_POKE_BUTTON, WidgetId.SOCIAL_POKE_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(4));
            if (!canPokeUser(target.userId)) {
                buttonContainer.disableButton(WidgetId.SOCIAL_POKE_BUTTON);
            }
            // The listener is set only in this branch, so the signed-in user's own tile never
            // dispatches visit or poke clicks.
            buttonContainer.setListener(this);
        } else {
            // On the user's own tile, both buttons use disabled art and disabled ids, and the
            // underlying buttons are also set disabled.
            Cell<TransformableButton> neighborButton = buttonContainer.addTextButton(UiAsset.SOCIAL_VISIT_TEAM_D, WidgetId.SOCIAL_TEAM_VISIT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);

            Cell<TransformableButton> pokeButton = buttonContainer.addTextButton(UiAsset.SOCIAL_POKE_BUTTON_D, WidgetId.SOCIAL_POKE_BUTTON_DISABLED, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(4));
            neighborButton.getWidget().getButton().setDisabled(true);
            pokeButton.getWidget().getButton().setDisabled(true);
        }
        front.add(buttonContainer).padTop(AssetConfig.scale(2));
        tGroup.addActor(front);
    }

    /**
     * Returns false when the team challenge is missing or neither active nor completed. Otherwise
     * it returns true when more than pokeReactivateTime has passed since the stored poke time for
     * this user, which is 0 if none is stored.
     */
    public boolean canPokeUser(long pokedUserId) {
        TeamChallenge challenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuestId);
        if (challenge == null || (!challenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTIVE.getName()) && !challenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED.getName()))) {
            return false;
        }
        String savedUserPokeTime = User.getPreference(Config.MEMBER_POKE_TIME, "");
        // The preference is a comma-separated list of "userId:epochTime" entries. For example,
        // "12:1000,34:2000," with pokedUserId 34 gives a last poke time of 2000, while an unknown
        // id falls back to 0.
        String[] userTimes = savedUserPokeTime.split(",");
        String pokedTimeForUser = "0";
        for (String userTime : userTimes) {
            if (!userTime.equals("")) {
                String[] user = userTime.split(":");
                if (Long.parseLong(user[0]) == pokedUserId) {
                    pokedTimeForUser = user[1];
                    break;
                }
            }
        }
        long lastPokedTime = Long.parseLong(pokedTimeForUser);
        return ((Utility.getCurrentEpochTimeOnServer() - lastPokedTime) > GameParameter.pokeReactivateTime);

    }

    /**
     * Rewrites the poke list so this user appears once, with the current server time, as the last
     * entry.
     */
    public void updateLastPokeTime(long pokedUserId) {
        String savedUserPokeTime = User.getPreference(Config.MEMBER_POKE_TIME, "");
        // Once the stored string passes 225 characters, all earlier entries are dropped, which
        // also clears the cooldowns of other users.
        if (savedUserPokeTime.length() > 225) {
            savedUserPokeTime = "";
        }
        String[] userTimes = savedUserPokeTime.split(",");
        String newUserTimes = "";
        for (String userTime : userTimes) {
            if (!userTime.equals("")) {
                String[] user = userTime.split(":");
                // Drops any old entry for this user; for example, "12:1000,34:2000," poking 12 at
                // time 5000 becomes "34:2000,12:5000,".
                if (Long.parseLong(user[0]) != pokedUserId)
                    newUserTimes += userTime + ",";
            }
        }

        newUserTimes += pokedUserId + ":" + Utility.getCurrentEpochTimeOnServer() + ",";

        User.setPreference(Config.MEMBER_POKE_TIME, newUserTimes);
    }


    @Override
    public void click(IWidgetId elementId) {
        switch ((WidgetId) elementId) {
            case SOCIAL_TEAM_VISIT_BUTTON:
                // Visiting the neighbor whose village is already open only shows a notice popup.
                if (KiwiGame.isNeighborVillage && target.equals(KiwiGame.visitingNeighbor)) {
                    SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP, "OHH!!", UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT, null);
                } else {
                    PopUp socialPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
                    if (socialPopUp != null) {
                        // Stashes the social popup, if open, before the village switch.
                        socialPopUp.stash(false);
                    }
                    visitNeighbour();
                }
                break;
            case SOCIAL_TEAM_ADD_NEIGHBOR:
                ServerApi.SocialServerApi.inviteTeamMemberForNeighbor(target, null);
                // Records the invite locally as pending, so the refreshed parent can show the new
                // state before the server answers.
                PendingSocialNeighbor.addPendingRequests(new PendingSocialNeighbor(target.userId, target.networkSource, target.networkUserId, target.getNetworkUserName(), 0, 0, AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, target.picture, true));
                refresh();
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
                break;
            case SOCIAL_POKE_BUTTON:
                Challenge challenge = AssetHelper.getChallengeById(challengeQuestId);
                // In the challenge's poke text, "#" becomes the target's name and "&" becomes the
                // current user's name on the target's network.
                String title = challenge.pokeTitle.replace("#", target.getNetworkUserName()).replace("&", User.getNetworkUserName(target.networkSource));
                String message = challenge.pokeMessage.replace("#", target.getNetworkUserName()).replace("&", User.getNetworkUserName(target.networkSource));
                TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuestId);
                // The notification, cooldown record and button disabling all happen only when the
                // team challenge is found; otherwise the click does nothing further.
                if (teamChallenge != null) {
                    ServerApi.SocialServerApi.sendGCMNotification(target.userId + "", title, message, "poke", teamChallenge.teamId, challenge.id);
                    ATToastMessage.displayMessage(UiText.SOCIAL_MESSAGE_SENT.getText());
                    updateLastPokeTime(target.userId);
                    buttonContainer.disableButton(WidgetId.SOCIAL_POKE_BUTTON);
                }
                break;
            case AWARDS_BUTTON:
                animateFlip();
                break;
            default:
                break;
        }
    }

    private void visitNeighbour() {
        // Passes the SocialNeighbor entry for this member; the visit button is only live when
        // SocialNeighbor.get returned one at build time.
        KiwiGame.deviceApp.visitNeighbour(SocialNeighbor.get(target.userId));
    }


    public void refresh() {
        // Delegates to the parent so the whole list is rebuilt, which is how an invite's new
        // button state becomes visible.
        parentWidget.refresh();
    }

    /**
     * Swaps which face is a child of tGroup to match showBack.
     */
    private void flip() {
        if (showBack) {
            tGroup.removeActor(front);
            tGroup.addActor(back);
        } else {
            tGroup.removeActor(back);
            tGroup.addActor(front);
        }
    }

    @Override
    public void onActionCompleted(Action action) {
        if (!flipComplete) {
            showBack = !showBack;
            flip();
            tGroup.addAction(Actions.parallel(Actions.moveBy(-UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth() / 2, 0, 0.15f), Actions.scaleTo
                    (1, 1, 0.15f)), this);
            flipComplete = true;
            setTouchable(Touchable.enabled);
        } else {
            setTouchable(Touchable.enabled);
            flipComplete = false;
        }
    }

    /**
     * First half: over 0.15 seconds, the group moves right by half the tile width while its X
     * scale goes to almost 0, so it looks edge-on. Touch is disabled so a second click cannot
     * start another flip during this half.
     */
    public void animateFlip() {
        setTouchable(Touchable.disabled);
        flipComplete = false;
        tGroup.addAction(Actions.parallel(Actions.moveBy(UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth() / 2, 0, 0.15f), Actions.scaleTo(0.00001f, 1, 0.15f)), this);
    }

    /**
     * Name is "Me" for the signed-in user, otherwise the network user name cut to at most 10
     * characters. The front shows the awards icon and the back the flip-over arrow, and both use
     * the AWARDS_BUTTON id, so either one triggers animateFlip through click.
     */
    public Container getTitleContainer(boolean isFront) {
        Container titleContainer = new Container(this);
        reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
        titleContainer.padBottom(AssetConfig.scale(10));
        String title = target.userId == Long.parseLong(User.getUserId()) ? "Me" : (target.getNetworkUserName().length() > 10 ? target.getNetworkUserName().substring(0, 10) : target.getNetworkUserName());
        Label titleLabel = new Label(title.substring(0, Math.min(title.length(), 10)), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
        titleLabel.setAlignment(Align.center);
        titleContainer.add(titleLabel).width(AssetConfig.scale(100));
        if (isFront)
            titleContainer.addTextButton(UiAsset.AWARDS_BUTTON, WidgetId.AWARDS_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), false);
        else
            titleContainer.addTextButton(UiAsset.ARROW_FLIPOVER, WidgetId.AWARDS_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), false);
        titleContainer.setListener(this);
        return titleContainer;
    }
}
