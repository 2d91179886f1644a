/*
 * Shows a video-ad offer popup for a contract actor: a curtain frame, a play button, a reward
 * button with the reward collectable's icon, and an exchange button next to the player's count of
 * that collectable. Pressing play while an ad is available empties the popup and starts four
 * curtain sprite animations. On each draw the first curtain image is polled, and once its
 * animation ends the video is started through VideoAdManager and the whole layout is rebuilt. Each
 * frame, act watches ad availability and greys out the play button once ads stop being available.
 * Each handled button press is logged through EventManager with the player's XP level and an
 * action tag.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.HashMap;

public class VideoAdPopup extends PopUp
{
    /**
     * Actor whose contract state decides whether the exchange button opens a contract popup.
     */
    private ContractActor actor;
    /**
     * Set by a play press that starts the curtain animation; draw clears it after calling
     * onCurtainOpen, so the video starts once per press.
     */
    boolean curtainOpening = false;
    /**
     * Animated curtain sprites loaded in the constructor; each one backs two images, and the
     * second image is flipped to mirror the first.
     */
    SpriteAsset           curtainAsset;
    SpriteAsset           curtainTopAsset;
    TextureAssetImage     curtainImg;
    TextureAssetImage     curtainImg2;
    TextureAssetImage     curtainTopImg;
    TextureAssetImage     curtainTopImg2;

    /**
     * Play button holder; a new one is created each time initializeLayout runs, so act always
     * greys out the current one.
     */
    Container             imageContainer;
    /**
     * Ad availability as last seen. It starts from the constructor's check, and act only ever
     * changes it from true to false, so the disabled image is set once.
     */
    boolean               canShowVideo;

    /**
     * Adds nothing to Container; it only forwards both constructors.
     */
    private class ImageContainer extends Container
    {
        public ImageContainer(UiAsset asset, WidgetId id)
        {
            super(asset, id);
        }

        public ImageContainer(WidgetId id)
        {
            super(id);
        }
    }

    /**
     * Both sprite assets are loaded before the images that use them are built. The animated images
     * are created here but are only added by openCurtain, so the first layout shows the static
     * curtain assets instead.
     */
    public VideoAdPopup(ContractActor actor)
    {
        super(UiAsset.BACKGROUND_FULLSCREEN_BLACK, WidgetId.VIDEO_AD_POPUP);
        this.actor = actor;
        this.canShowVideo = VideoAdManager.getInstance().canShowAd();

        String curtainFile = Config.VIDEO_AD_FOLDER + "curtain_anim.txt";
        String curtainTopFile = Config.VIDEO_AD_FOLDER + "curtain_top_anim.txt";
        curtainAsset = SpriteAsset.get(curtainFile, null, 0, 0, 4, false, false);
        curtainAsset.load();
        curtainTopAsset = SpriteAsset.get(curtainTopFile, null, 0, 0, 4, false, false);
        curtainTopAsset.load();
        initializeLayout();

        curtainImg = new TextureAssetImage(curtainAsset);
        curtainImg2 = new TextureAssetImage(curtainAsset);
        curtainImg2.flip();
        curtainTopImg = new TextureAssetImage(curtainTopAsset);
        curtainTopImg2 = new TextureAssetImage(curtainTopAsset);
        curtainTopImg2.flip();
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    @Override
    public boolean isFullScreen()
    {
        return false;
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        // Ids with no case here are ignored.
        switch ((WidgetId) widgetId)
        {
        case VIDEO_PLAY_BUTTON:
            // Availability is checked again at press time instead of reading canShowVideo, so a
            // tap on a greyed-out button does nothing and logs nothing.
            if (VideoAdManager.getInstance().canShowAd())
            {
                openCurtain();
                curtainOpening = true;
                EventManager.logVideoAdEvent(Config.VIDEO_OPEN, User.getLevel(DbResource.Resource.XP), "play_video",
                        new HashMap<String, String>());
            }
            break;
        case EXCHANGE_STUB_BUTTON:
            // The exchange event is logged whether or not the actor can take a contract.
            if (actor.canContract())
            {
                actor.checkAndAddContractPopUp(actor);
            }
            EventManager.logVideoAdEvent(Config.VIDEO_OPEN, User.getLevel(DbResource.Resource.XP), "exchange",
                    new HashMap<String, String>());
            break;
        case CLOSE_BUTTON:
            EventManager.logVideoAdEvent(Config.VIDEO_OPEN, User.getLevel(DbResource.Resource.XP), "close",
                    new HashMap<String, String>());
            stash(false);
            break;
        }
    }

    /**
     * Runs both on construction and after the curtain finishes, because openCurtain removes every
     * child. Each call adds new static curtain images, the title and close button, and the
     * content.
     */
    public void initializeLayout()
    {

        TextureAssetImage image = new TextureAssetImage(UiAsset.CURTAIN_FIRST);
        image.setAnimating(false);
        image.setY(AssetConfig.scale(-40));
        addActor(image);

        TextureAssetImage image1 = new TextureAssetImage(UiAsset.CURTAIN_FIRST);
        image1.setAnimating(false);
        image1.flip();
        // The flipped copy is placed at half the width minus 113 scaled units; for example, with a
        // 1024-wide popup and scale(113) of 113, that gives 512 - 113 = 399.
        image1.setX(getWidth() / 2 - AssetConfig.scale(113));
        image1.setY(AssetConfig.scale(-40));
        addActor(image1);

        // Init top curtain

        TextureAssetImage alphaImage = new TextureAssetImage(UiAsset.CURTAIN_TOP_FIRST);
        alphaImage.setAnimating(false);
        // The top curtain pieces sit at y 350 scaled and the side pieces at y -40 scaled.
        // openCurtain uses the same offsets, so the animated curtains start where these static
        // ones were.
        alphaImage.setY(AssetConfig.scale(350));
        addActor(alphaImage);

        TextureAssetImage alphaImage1 = new TextureAssetImage(UiAsset.CURTAIN_TOP_FIRST);
        alphaImage1.setAnimating(false);
        alphaImage1.setX(getWidth() / 2 - AssetConfig.scale(113));
        alphaImage1.setY(AssetConfig.scale(350));
        alphaImage1.flip();
        addActor(alphaImage1);

        initTitleAndCloseButton(UiText.VIDEO_AD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(60)),
                (int) (getWidth() + AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON_RED, LabelStyleName.BOLD_40_CUSTOM_YELLOW2, false);
        initializeContent(actor);
    }

    private void initializeContent(ContractActor actor)
    {
        IntlLabel label = new IntlLabel(UiText.VIDEO_AD_POPUP_SUBTITLE.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW2), true);
        add(label).padBottom(AssetConfig.scale(35));

        this.imageContainer = new ImageContainer(WidgetId.VIDEO_PLAY_BUTTON);
        // The starting image follows current availability; act only handles a later loss of
        // availability.
        if (VideoAdManager.getInstance().canShowAd())
        {
            imageContainer.addImage(UiAsset.PLAY_BUTTON);
        }
        else
        {
            imageContainer.addImage(UiAsset.PLAY_BUTTON_DISABLED);
        }

        add(imageContainer);
        imageContainer.setListener(this);
        // setListener must come first, because the listener registered here is the one fetched
        // back from the container.
        imageContainer.addListener(imageContainer.getListener());

        Container TapButtonContainer = new Container();
        String text = null;

        // The translated text's # placeholder becomes the reward count when that count is
        // positive, so a count of 3 turns # into 3; when the count is zero or less, the
        // placeholder is removed.
        if (GameParameter.videoAdRewardCount > 0)
        {
            text = IntlTranslation.getTranslation(UiText.VIDEO_AD_BUTTON_TEXT.getText()).replaceAll("#",
                    "" + GameParameter.videoAdRewardCount);
        }
        else
        {
            text = IntlTranslation.getTranslation(UiText.VIDEO_AD_BUTTON_TEXT.getText()).replaceAll("#", "");
        }
        TapButtonContainer.addTextButton(UiAsset.TEXT_BG, UiAsset.TEXT_BG, WidgetId.VIDEO_PLAY_BUTTON, text,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.CUSTOM_20_YELLOW2_BUTTON), true);

        // Icon for the reward collectable, scaled to 0.4 and hung off the button at x 260 and y
        // -52 scaled. The second texture passed is the collectable's default inventory art.
        Collectable discountCollectable = AssetHelper
                .getCollectableById(GameParameter.videoAdCollectable);
        Image discountCollectableImge = new TextureAssetImage(
                discountCollectable.getInventoryTextureAsset(),
                discountCollectable.getDefaultInventoryTextureAsset(), true);
        discountCollectableImge.setScaleX(0.4f);
        discountCollectableImge.setScaleY(0.4f);
        discountCollectableImge.setX(AssetConfig.scale(260));
        discountCollectableImge.setY(-AssetConfig.scale(52));
        TapButtonContainer.addActor(discountCollectableImge);
        add(TapButtonContainer).padBottom(AssetConfig.scale(20));

        Container buyStubContainer = new Container(this);

        buyStubContainer.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE,
                WidgetId.EXCHANGE_STUB_BUTTON, "      " + IntlTranslation.getTranslation(UiText.EXCHANGE_STUBS.getText()),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
                .padRight(AssetConfig.scale(10));
        Image seedImage = new TextureAssetImage(UiAsset.GOLDEN_SEED_ITEMS);
        seedImage.setScaleX(0.5f);
        seedImage.setScaleY(0.5f);
        seedImage.setX(AssetConfig.scale(-10));
        seedImage.setY(AssetConfig.scale(0));
        buyStubContainer.addActor(seedImage);
        // Sends this container's button presses to click, which handles EXCHANGE_STUB_BUTTON.
        buyStubContainer.setListener(this);

        // Shows the player's count of the reward collectable, padded with four spaces;
        // updateCollectableCount finds this button by the MOVIE_STUB_BUTTON name to refresh it.
        buyStubContainer
                .addTextButton(
                        UiAsset.MOVIE_STUB_COST_DISPLAY,
                        WidgetId.MOVIE_STUB_BUTTON,
                        "    " + User.getCollectableCount(GameParameter.videoAdCollectable),
                        UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON,
                                TextButton.TextButtonStyle.class)), false)
                .padBottom(AssetConfig.scale(5)).padRight(AssetConfig.scale(13));

        add(buyStubContainer).padBottom(AssetConfig.scale(10));
    }

    /**
     * Empties the popup, then shows the four preloaded animated curtains at the same positions as
     * the static ones and starts them together. Animation stays off while they are placed and is
     * switched on only after playAnimation. draw detects the end through curtainImg alone.
     */
    public void openCurtain()
    {
        clear();
        curtainImg.setAnimating(false);
        curtainImg.setY(AssetConfig.scale(-40));
        addActor(curtainImg);

        curtainImg2.setAnimating(false);
        curtainImg2.setX(getWidth() / 2 - AssetConfig.scale(113));
        curtainImg2.setY(AssetConfig.scale(-40));
        addActor(curtainImg2);

        // Top curtain
        curtainTopImg.setAnimating(false);
        curtainTopImg.setY(AssetConfig.scale(350));
        addActor(curtainTopImg);

        curtainTopImg2.setAnimating(false);
        curtainTopImg2.setX(getWidth() / 2 - AssetConfig.scale(113));
        curtainTopImg2.setY(AssetConfig.scale(350));
        addActor(curtainTopImg2);

        curtainTopImg.playAnimation();
        curtainTopImg2.playAnimation();
        curtainImg.playAnimation();
        curtainImg2.playAnimation();

        curtainTopImg.setAnimating(true);
        curtainTopImg2.setAnimating(true);
        curtainImg.setAnimating(true);
        curtainImg2.setAnimating(true);

    }

    /**
     * Runs once the curtain animation ends: it starts the video, then rebuilds the layout that
     * openCurtain removed.
     */
    void onCurtainOpen()
    {
        VideoAdManager.getInstance().playVideo();
        initializeLayout();
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // One-way switch: once the manager reports no ad, the play image is replaced by the
        // disabled one. canShowVideo then drops to false so this runs only once, and nothing here
        // re-enables the button.
        if (VideoAdManager.getInstance().canShowAd() == false && canShowVideo == true)
        {
            imageContainer.setBackground(UiAsset.PLAY_BUTTON_DISABLED);
            canShowVideo = false;
        }

    }

    /**
     * Refreshes the count text in place. It does nothing if the button is not found, as during the
     * curtain animation after the popup was emptied.
     */
    public void updateCollectableCount()
    {

        TextButton textButton = (TextButton) this.findActor(WidgetId.MOVIE_STUB_BUTTON.getName());
        if (textButton != null)
        {
            textButton.setText("    " + User.getCollectableCount(GameParameter.videoAdCollectable));
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        // Checked after drawing, so the final curtain frame is drawn before the layout is rebuilt;
        // clearing the flag stops onCurtainOpen from running again on later frames.
        if (curtainOpening && curtainImg.isAnimationOver())
        {
            onCurtainOpen();
            curtainOpening = false;
        }

    }

}
