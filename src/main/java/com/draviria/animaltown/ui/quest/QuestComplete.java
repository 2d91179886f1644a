/*
 * Builds the quest-complete popup when it is constructed. It shows the quest title, an announcer
 * image beside a comment box with the quest's completion text, and a tile listing each reward with
 * its amount. layout re-places the announcer block on every pass. A share click publishes a
 * message through the social network with this popup as the response listener. A close click
 * dismisses the popup and may fetch an ad. Any click then may show the rate-app prompt and
 * activates the dependent quest. Social callbacks hand their work to KiwiGame.setRunnable and end
 * the pending social request. canOverride lets this popup displace an open social widget popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import com.draviria.core.assets.AssetConfig;

public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {
    Quest quest;
    CustomSkin skin;
    Label.LabelStyle descriptionLabelStyle;
    Label.LabelStyle integerLabelStyle;
    /**
     * This is created during construction and re-positioned in layout, so it must exist before the
     * first layout pass.
     */
    private Container announcerImageAndTextContainer;
    private TextureAssetImage announcerImage;

    public QuestComplete(Quest quest) {
        // The popup id carries the quest id as a suffix, so popups for different quests get
        // distinct ids.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        // The skin must be set before initializePopup, because the label styles are read from it.
        this.skin = KiwiGame.getSkin();
        initializePopup();
    }

    private void initializePopup() {
        descriptionLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

        addAnnouncerImageAndText();

        addRewardsTile();

        initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), (int) AssetConfig.scale(383), (int) (getWidth() - AssetConfig.scale(8)), UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_COMPLETE_TITLE, false);
        // This shifts the close button's cell up and in from the right edge after the title bar is
        // built.
        getCloseButtonCell().padTop(AssetConfig.scale(-38) - 36).padRight(AssetConfig.scale(15));
    }

    private void addFlare() {
        final Image flare = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
        // This centres the flare horizontally, then shifts it 55 scaled units to the right.
        flare.setX((getWidth() - flare.getWidth()) / 2 + AssetConfig.scale(55));
        flare.setY(AssetConfig.scale(-10));
        addActor(flare);
    }

    @Override
    public void layout() {
        // Positions and sizes are reapplied on each layout so the block follows the popup's
        // current width. Its height is the image height times its 0.7 scale; a 400-pixel image
        // gives a height of 280.
        announcerImage.setX(AssetConfig.scale(-8));
        announcerImage.setY(AssetConfig.scale(25));
        announcerImageAndTextContainer.setWidth(getWidth());
        announcerImageAndTextContainer.setHeight(announcerImage.getHeight() * announcerImage.getScaleY());
        announcerImageAndTextContainer.setY(AssetConfig.scale(170));
        super.layout();
    }

    private void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();
        // The image file is named after the announcer. The TextureAssetImage is given the default
        // announcer image as a fallback in case that asset is absent.
        String announcerPath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + getOnlyAnnouncerName() + ".png";
        String announcerFallbackPath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/greystoke.png";
        TextureAsset asset = TextureAsset.get(announcerPath, false);
        TextureAsset fallbackAsset = TextureAsset.get(announcerFallbackPath, false);
        announcerImage = new TextureAssetImage(asset, fallbackAsset, true);
        announcerImage.setScaleX(0.7f);
        announcerImage.setScaleY(0.7f);
        announcerImageAndTextContainer.addActor(announcerImage);

        VerticalContainer commentBoxContainer = new VerticalContainer(UiAsset.BACKGROUND_DESCRIPTION);
        Label titleLabel = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name), 26, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(600));
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.top, Align.center);
        // The quest title goes into the popup's own table, not into the announcer container.
        add(titleLabel).padTop(AssetConfig.scale(55));

        Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
        IntlLabel commentTextLabel = new IntlLabel(quest.questCompleteText, labelStyle, true);
        commentTextLabel.setWrap(true);
        commentTextLabel.setAlignment(Align.top, Align.center);
        commentBoxContainer.add(commentTextLabel).expand().top().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(15)).padRight(AssetConfig.scale(15)).minWidth(AssetConfig.scale(375));
        announcerImageAndTextContainer.add(commentBoxContainer).top().expand().padLeft(AssetConfig.scale(100)).padTop(AssetConfig.scale(15));

        this.addActor(announcerImageAndTextContainer);
    }

    // Drops the last "_"-separated part of the outro announcer name and joins the rest
    private String getOnlyAnnouncerName() {
        // With no quest or no outro announcer, the default announcer name is used. "a_b_c" splits
        // into three parts, and the first two are joined without a separator to give "ab". A name
        // with no underscore is returned as is.
        if (quest == null || quest.getQuestOutroAnnouncer() == null) {
            return "greystoke";
        }
        String[] announcerNames = quest.getQuestOutroAnnouncer().split("_");
        if (announcerNames.length > 1) {
            String finalName = "";
            for (int i = 0; i < announcerNames.length - 1; i++) {
                finalName = finalName + announcerNames[i];
            }
            return finalName;
        } else {
            return announcerNames[0];
        }
    }

    private void addRewardsTile() {
        Container rewardTile = new Container(UiAsset.QUEST_COMPLETE_TILE);
        IntlLabel rewardLabel = new IntlLabel(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.NORMAL_22_WHITE), true);
        rewardLabel.setWrap(true);
        rewardLabel.setAlignment(Align.center, Align.center);
        rewardTile.add(rewardLabel).expandY().prefWidth(AssetConfig.scale(160));

        Table rewardTable = new Container();
        int totalRewards = 0;
        // Only rewards with a positive quantity get a slot and count toward totalRewards.
        for (QuestReward reward : quest.getRewards()) {
            if (reward.quantity > 0) {
                VerticalContainer rewardWithQuantityContainer = new VerticalContainer();
                Container imageBGContainer = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
                TextureAsset asset = TextureAsset.get(Config.QUEST_COMPLETE_ICON_FOLDER + reward.getResource().getAbsoluteName() + "_xlarge.png", 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                TextureAsset fallbackAsset = TextureAsset.get(Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                TextureAssetImage image = new TextureAssetImage(asset, fallbackAsset, true);
                setRequiredImage(image);
                imageBGContainer.add(image);
                imageBGContainer.row();
                rewardWithQuantityContainer.add(imageBGContainer);

                UserAsset.BoostData boostData = UserAsset.getBoost(reward.getResource());
                int amountToDisplay = reward.quantity;
                // A boost counts only while its end time is later than the current server time.
                // Its amount is a percentage, and integer division truncates: a quantity of 50
                // with a 15 boost shows 50 + 750/100 = 57.
                if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
                    amountToDisplay += (boostData.amount * reward.quantity) / 100;
                }

                Label amountLabel = new IntlLabel("+" + amountToDisplay, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true));
                imageBGContainer.add(amountLabel).padBottom(AssetConfig.scale(14));
                rewardTable.add(rewardWithQuantityContainer).padRight(AssetConfig.scale(7));
                totalRewards++;
            }
        }
        // Every special reward gets a slot, whatever its quantity.
        for (QuestSpecialReward specialReward : quest.getSpecialRewards()) {
            VerticalContainer rewardWithQuantityContainer = new VerticalContainer();
            Container imageBGContainer = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
            TextureAssetImage image;
            // This exact item id shows the empty inventory slot icon instead of a collectable's
            // inventory texture.
            if("inventorycollecatble".equals(specialReward.itemId)){
                setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
                image = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            }else{
               Collectable collectable = AssetHelper.getCollectableById(specialReward.itemId);
                image = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
                setRequiredImage(image);
            }

            // Images not loaded yet report zero width; assume a 256x256 texture then
            float imageWidth = Float.compare(image.getWidth(), 0) != 0 ? image.getWidth() : 256;
            float imageHeight = Float.compare(image.getWidth(), 0) != 0 ? image.getHeight() : 256;
            // The scaled image is centred in its background, then shifted 40 scaled units right
            // and 40 down.
            image.setX((imageBGContainer.getWidth() - imageWidth * image.getScaleX()) / 2 + AssetConfig.scale(40));
            image.setY((imageBGContainer.getHeight() - imageHeight * image.getScaleY()) / 2 + AssetConfig.scale(-40));
            imageBGContainer.addActor(image);
            rewardWithQuantityContainer.add(imageBGContainer);

            Label amountLabel = new IntlLabel("+" + (specialReward.quantity), skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true));
            rewardWithQuantityContainer.add(amountLabel).padTop(AssetConfig.scale(-8));
            rewardTable.add(rewardWithQuantityContainer).padRight(AssetConfig.scale(7));
            totalRewards++;
        }
        ScrollPane rewardTableScrollPane = new ScrollPane(rewardTable);
        // With three or more rewards, the visible width is capped at three and a half background
        // widths plus 10 scaled units, and the scroll pane scrolls the rest. With fewer, the width
        // fits the count plus half a slot; two rewards on a 100-wide background give 250.
        if (totalRewards >= 3) {
            rewardTile.add(rewardTableScrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2 + AssetConfig.scale(10)).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(30));
        } else {
            rewardTile.add(rewardTableScrollPane).prefWidth(totalRewards * UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));
        }
        // The tile is centred using the width it has at this point.
        rewardTile.setX((getWidth() - rewardTile.getWidth()) / 2);
        rewardTile.setY(AssetConfig.scale(40));

        this.addActor(rewardTile);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The share message fills its placeholder with quest.name.
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_QUEST_COMPLETE.getText(), quest.name).toString();
                // Passing this popup as the listener routes the network's answer to onSuccess,
                // onError or onComplete.
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("questComplete", quest.name);
                break;
            case CLOSE_BUTTON:
                stash(true);
                // An ad is fetched when the stored "quest_complete_counter" (default "0") is a
                // multiple of questCompleteModulo. With a modulo of 3, the values 0, 3 and 6 fetch
                // one.
                if (Integer.parseInt(User.getPreference("quest_complete_counter", "0")) % GameParameter.questCompleteModulo == 0)
                    KiwiGame.deviceApp.fetchAd(AdPlacement.QUEST_SERIES_COMPLETE);
                break;
        }
        // This runs after every click, including ids that match no case, unless popups are
        // disabled for featuring.
        if (!GameParameter.disablePopupsForFeaturing)
            RateAppPopupInternal.showRateAppPopUp(0, quest.id);
        // The dependent quest is activated on any click, not only on close.
        activateNextQuest();
    }

    private void activateNextQuest() {
        quest.activateDependentQuest();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // This registers the flare, tile and reward background textures the popup needs.
        setRequiredAsset(UiAsset.QUEST_COMPLETE_FLARE.getAsset(), UiAsset.QUEST_COMPLETE_TILE.getAsset(), UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }

    @Override
    public void onSuccess(Object object) {
        // The request cleanup and popup close are handed to KiwiGame.setRunnable, while the toast
        // is shown right away.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                stash(false);
            }
        });
        ATToastMessage.displayMessage(UiText.SOCIAL_SHARE.getText());
    }

    @Override
    public void onError(SocialErrors error) {

    }

    @Override
    public void onError(final Exception exception){
        // A different-user failure logs out of the network named in the exception, then ends the
        // request and shows the wrong-account popup. Any other exception only ends the request.
        if(exception instanceof FacebookLoginHandler.DifferentUserException){
            FacebookLoginHandler.DifferentUserException e =  (FacebookLoginHandler.DifferentUserException) exception;
            SocialNetwork.logout( SocialNetworkName.get( e.networkSource.getName()) , null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();
                }
            });
        }else{
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public boolean canOverride() {
        // An open social widget popup is stashed so this popup can take its place; otherwise the
        // base rule decides.
        PopUp existingDifferentUserLoginPopup= (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
        if(existingDifferentUserLoginPopup !=null){
            existingDifferentUserLoginPopup.stash();
            return true;
        }else{
            return super.canOverride();
        }

    }

    @Override
    public void onComplete() {
        // Completion ends the pending social request but leaves the popup open.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }
}
