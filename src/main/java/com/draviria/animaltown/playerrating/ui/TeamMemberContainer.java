/*
 * Builds one team member's card for a challenge screen: a shortened name, profile picture, score,
 * rating and, for seasonal challenges, a tier badge and an invite-as-neighbor button. The
 * constructor decides once whether the quest's first task is an active pie-baker challenge. If so,
 * act adds up frame time and about once a second rewrites the score label from pie counts.
 * Clicking the invite icon sends the invite through ServerApi, records a pending neighbor locally
 * and removes the icon. actPerSecond writes to scoreLable, which initTeamMember creates, so the
 * constructor must finish building the card before any act call.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.text.NumberFormat;
import java.util.Locale;

public class TeamMemberContainer extends Container {
    TransformableContainer inviteNeighborIcon;
    IntlLabel scoreLable;
    /**
     * Seconds added up since the last score refresh; act sets it back to 0 after each refresh.
     */
    private float actPerSecond = 0;
    private TeamChallenge.TeamMember user;
    private Quest challengeQuest;
    private boolean isPieBakerChallengeActive;

    public TeamMemberContainer(TeamChallenge.TeamMember user, Quest quest) {
        this.user = user;
        this.challengeQuest = quest;
        // Only the first quest task is checked, and it is cast to ChallengeTask. The flag is set
        // here only, so the per-second refresh runs or not for the whole life of this widget.
        isPieBakerChallengeActive = ((ChallengeTask) quest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && quest.isActiveQuest();
        VerticalContainer container = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG);
        initTeamMember(container);
        this.add(container);
    }

    private void initTeamMember(VerticalContainer container) {
        String userName = "";
        // Names longer than 10 characters keep only their first 10, so a 14-character name loses
        // its last 4.
        if (user.getNetworkUserName().length() > 10) {
            userName = user.getNetworkUserName().substring(0, 10);
        } else {
            userName = user.getNetworkUserName();
        }
        // The local player's own row is labelled "Me". User.getUserId() is a string, so it is
        // parsed to a long for the comparison.
        if (user.userId == Long.parseLong(User.getUserId())) {
            userName = "Me";
        }
        container.add(new IntlLabel(userName, KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_16))).padTop(AssetConfig.scale(-14)).padBottom(AssetConfig.scale(-8)).padLeft(AssetConfig.scale(10));

        Container userListDetail = new Container();
        userListDetail.add(initProfileContainer(user)).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()/2).padLeft(AssetConfig.scale(15));
        VerticalContainer scoreContainer = new VerticalContainer();
        scoreContainer.add(new IntlLabel("Score:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW)));
        String score = "" + user.score;
        // Scores of 1,000,000 or more are divided by 1,000,000 and get an " M" suffix; for an
        // integer score, 2,500,000 shows as "2 M". The label is limited to a scaled width of 90.
        scoreLable = CustomSkin.getOptimizedLabel(null, ((user.score >= 1000000) ? (user.score / 1000000) + " M" : score), (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.THICKYELLOW, 0, (int) AssetConfig.scale(90));
        scoreContainer.add(scoreLable).padTop(AssetConfig.scale(-8));
        userListDetail.add(scoreContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()/2).padLeft(AssetConfig.scale(-25)).padTop(AssetConfig.scale(-8));
        container.add(userListDetail).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth());

        Container userRatingContainer = new Container(UiAsset.TEAMMATE_RATING);
        // The rating uses US digit grouping, so 12345 shows as "12,345" whatever the device
        // locale.
        userRatingContainer.add(new IntlLabel("" + NumberFormat.getNumberInstance(Locale.US).format(user.userRating), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE))).padLeft(AssetConfig.scale(20));
        container.add(userRatingContainer).height(AssetConfig.scale(35));

        Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
        // The tier badge and the invite button appear only when the challenge has a non-empty
        // season.
        if (challenge.season != null && !challenge.season.equals("")) {
            // The tier comes from the season and this member's rank. No badge is drawn when no
            // tier matches.
            UserRatingTier tier = AssetHelper.getUserRatingTierForRank(challenge.season, user.userRank);
            if (tier != null) {
                TextureAssetImage img = new TextureAssetImage(UserRatingTier.getRewardAsset(challenge.season, tier.id));
                img.setScale(0.75f, 0.75f);
                img.setX(AssetConfig.scale(-10));
                img.setY(AssetConfig.scale(80));
                container.addActor(img);
            }

            // An invite is offered only for another player who is not already a SocialNeighbor and
            // whom SocialNetwork.canInvite allows.
            if ((user.userId != Long.parseLong(User.getUserId())) && (SocialNeighbor.get(user.userId) == null) && SocialNetwork.canInvite(user)) {
                Container inviteContainer = new Container(WidgetId.ADD_NEIGHBOR);
                // This container is set as the listener, so a tap on the icon reaches click below
                // with ADD_NEIGHBOR.
                inviteContainer.setListener(this);
                inviteContainer.addListener(inviteContainer.getListener());
                inviteContainer.add(new TextureAssetImage(UiAsset.FRIEND_REQUEST));
                // The icon is kept in a field so that click can remove it once the invite is sent.
                inviteNeighborIcon = new TransformableContainer(inviteContainer);
                inviteNeighborIcon.setX(AssetConfig.scale(77));
                inviteNeighborIcon.setY(AssetConfig.scale(103));
                container.addActor(inviteNeighborIcon);
            }
        }
    }

    private Container initProfileContainer(SocialUser socialUser) {
        UiAsset profileBgTexture = SocialNetwork.getProfileBackgroundAsset(socialUser);
        TextureAssetImage profilePic = SocialNetwork.getProfilePicImage(socialUser);

        Container profilePicContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        // When userId is -1, the background image is left out and the picture keeps its own scale.
        if (socialUser.userId != -1 && profileBgTexture != null) {
            TextureAssetImage profileBgImage = new TextureAssetImage(profileBgTexture);
            profileBgImage.setScale(0.4f, 0.4f);
            profilePicContainer.addActor(profileBgImage);
        }
        profilePicContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
        profilePicContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);
        if (socialUser.userId != -1) {
            // A picture drawn at scaled 180 pixels is fitted to 43% of the default neighbor
            // image's width and height.
            profilePic.setScaleX((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.43f) / (AssetConfig.scale(180)));
            profilePic.setScaleY((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.43f) / (AssetConfig.scale(180)));
        }
        profilePic.setY(AssetConfig.scale(5));
        profilePic.setX(AssetConfig.scale(5));
        // Pictures whose path contains Config.DEFAULT_SOCIAL_USER_NAME are placed at x = scaled 15
        // instead of 5.
        if (socialUser.picture != null && socialUser.picture.contains(Config.DEFAULT_SOCIAL_USER_NAME)) {
            profilePic.setX(AssetConfig.scale(15));
        }
        profilePicContainer.addActor(profilePic);

        return profilePicContainer;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        actPerSecond += delta;
        // The test is strictly greater than one second, and any time past that is dropped by the
        // reset. Refreshes therefore come slightly more than one second apart.
        if(actPerSecond > 1.0){
              actPerSecond(actPerSecond);
              actPerSecond = 0;
        }
    }

    private void actPerSecond (float delta){
        if(isPieBakerChallengeActive){
            // The player's own score comes from PieCalculator. Other members use their pie count
            // for the quest id held in the static PieBakerActor.pieBakerQuest.
            if (user.userId == Long.parseLong(User.getUserId())) { //Update your row
                user.score = PieCalculator.getPieCount();                                // no need to check for pie baker quest
            } else {
                user.score = user.getPieCount(PieBakerActor.pieBakerQuest.id);
            }
            // Uses the same million formatting as the first label, so the text does not change
            // format when refreshed.
            if (user.score >= 1000000) {
                scoreLable.setText((user.score / 1000000) + " M");
            } else {
                scoreLable.setText("" + user.score);
            }
        }
    }
    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
            case ADD_NEIGHBOR:
                ServerApi.SocialServerApi.inviteTeamMemberForNeighbor(user, null);
                // Records the invite locally as a pending request with status REQUESTPENDING,
                // using the member's network details and picture.
                PendingSocialNeighbor pendingNeighbor = new PendingSocialNeighbor(user.userId, user.networkSource, user.networkUserId, user.getNetworkUserName(), 0, 0l, AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, user.picture, true);
                PendingSocialNeighbor.addPendingRequests(pendingNeighbor);
                // The icon exists only when an invite was allowed at build time, hence the null
                // check.
                if (inviteNeighborIcon != null) {
                    inviteNeighborIcon.remove();
                }
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
                break;
        }
    }
}
