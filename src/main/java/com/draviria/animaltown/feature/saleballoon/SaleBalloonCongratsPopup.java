/*
 * Announces a sale balloon win in a popup. The win is either a bundle deal, which shows the plan's
 * discounted cost, or a percentage discount on a resource. The constructor stores its arguments
 * and then builds the parts in a fixed order. windowBg must exist before the subtitle,
 * description, timer and button are added to it, and addTimer centres itself on the label made by
 * addDiscountDescription. A rotating glow sits behind the reward image. Every click, whatever its
 * id, ends by asking SaleBalloonController to open the shop or bundle popup.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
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

public class SaleBalloonCongratsPopup extends PopUp implements TimerListener{

    private boolean             isBundleSale                = false;
    private DbResource.Resource discountRes                 = null;
    private int                 discountPercentage          = 0;
    private Plan                discountedPlan              = null;
    /**
     * This is the end time the countdown label runs toward. TESTUI sets it to the current server
     * epoch time plus 3000.
     */
    private long                endEpochTime;
    
    
    /**
     * Created lazily in initRewardImage.
     */
    TextureAssetImage glowImage         = null;
    Label discountDescription           = null;

    private VerticalContainer   windowBg;

    public SaleBalloonCongratsPopup(boolean isBundleSale, DbResource.Resource discountRes, int discountPercentage, Plan discountedPlan, long endEpochTime) {
   
        super(UiAsset.BACKGROUND_LARGE, WidgetId.SALE_BALLOON_CONGRATS_POPUP);
        this.isBundleSale = isBundleSale;
        this.discountedPlan = discountedPlan;
        this.discountRes = discountRes;
        this.discountPercentage = discountPercentage;
        this.endEpochTime = endEpochTime;
        initializeContent();
    }
    
    /**
     * Opens a sample popup: a non-bundle sale of 50 percent on the "axe" resource, using the first
     * plan with id "exclusive_axe".
     */
    public static void TESTUI(){
        PopupGroup.getInstance().addPopUp(new SaleBalloonCongratsPopup(false, DbResource.findById("axe").getResource(),50, AssetHelper.getPlanByID("exclusive_axe", GenericDbHelper.DbType.GAME_DB).get(0), 3000 + Utility.getCurrentEpochTimeOnServer()));
    }
    
    /**
     * The order matters. windowBg is used by later steps, and discountDescription must exist
     * before addTimer reads its position and width.
     */
    void initializeContent(){
        addTitle();
        addBackgroundWindow();
        addSubtitle();
        addDiscountDescription();
        addTimer();
        initRewardImage();
        addThanksButton();
    }

    void addTitle() {
        initTitle(UiText.SALE_BALLOON_CONGRATS_POPUP_TITLE.getText(), (int) AssetConfig.scale(375), (int) (getWidth() - AssetConfig.scale(20)), LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
    }
    void addBackgroundWindow() {
        windowBg = new VerticalContainer(InsetSize.SALE_BALLOON_INSET, UiAsset.SHOP_SCROLL_WINDOW);
        windowBg.setX(AssetConfig.scale(40));
        windowBg.setY(AssetConfig.scale(50));
        addActor(windowBg);
    }

    void addSubtitle() {
        Label label = new Label(UiText.SALE_BALLOON_CONGRATS_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        label.setPosition(AssetConfig.scale(80), AssetConfig.scale(280));
        windowBg.addActor(label);
    }
    
    void addDiscountDescription(){
        String description = "";
        // The bundle text needs both the flag and a plan. A bundle flag with a null plan falls
        // through to the resource text when discountRes is set.
        if(isBundleSale == true && discountedPlan != null){
            // Replaces the "$#" placeholder with the plan's formatted discount cost.
            description = UiText.SALE_BALLOON_CONGRATS_POPUP_DESCRIPTION_BUNDLE.getText().replace("$#", discountedPlan.getFormattedDiscountCost()+"");   
        }
        else if(discountRes != null) {
           // "#" becomes the percentage and "@" becomes the resource's camel-case name, so 50 and
           // an axe resource fill in "50" and that name.
           description = UiText.SALE_BALLOON_CONGRATS_POPUP_DESCRIPTION_RESOURCE.getText().replace("#", discountPercentage+"").replace("@", discountRes.getCamelName());   

        }
        discountDescription = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_LIGHT_YELLOW));
        discountDescription.setPosition(AssetConfig.scale(330), AssetConfig.scale(160));
        // centered text
        discountDescription.setAlignment(Align.center);
        windowBg.addActor(discountDescription);
    }
    
    void addTimer(){
       Container timerContainer = new Container();
        timerContainer.setBackground(UiAsset.SALE_TIMER_MEDIUM);
        // Counts down to endEpochTime and passes this popup as its TimerListener, whose callbacks
        // do nothing here.
        TimerLabel timer = new TimerLabel(endEpochTime,"", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
        timer.setTruncateSpace(false);
        timer.setShowMinutes(true);
        timerContainer.add(timer);
        timerContainer.setPosition(AssetConfig.scale(380), AssetConfig.scale(110));    
        // Replaces the first x so the timer is centred under the description: x = description x +
        // half its width − half the container width. For example, 330 + 200/2 − 100/2 gives 380.
        timerContainer.setPosition(discountDescription.getX()+discountDescription.getWidth()/2-timerContainer.getWidth()/2, AssetConfig.scale(110));    
        windowBg.addActor(timerContainer);
    }
    
    private void initRewardImage(){
        if(glowImage == null){
            glowImage =  new TextureAssetImage(UiAsset.SALE_BALLOON_GLOW);
        }
        
        // glow image
        Container glowContainer = new Container();
        glowContainer.addActor(glowImage);
        // Moving the origin to the centre makes the glow spin in place instead of around its
        // corner.
        glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);
        // Rotates 30 degrees every half second without end, which is one full turn every 6
        // seconds.
        RepeatAction rotateBy = Actions.forever(Actions.rotateBy(30, 0.5f));
        glowImage.addAction(rotateBy);
        
        // reward image
        TextureAssetImage rewardImage = null;

        // The image choice depends only on discountRes, not isBundleSale. A resource named axe
        // loads "axe_reward.png" from the sale balloon folder, and no resource loads
        // "bundle_reward.png".
        if(discountRes != null) {
            rewardImage = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SALEBALLOON + "/" + discountRes.getName() + "_reward.png", true));
        }
        else{
            rewardImage = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SALEBALLOON  + "/bundle_reward.png", true));
        }
        rewardImage.setPosition(AssetConfig.scale(0),AssetConfig.scale(0));
        glowContainer.addActor(rewardImage); 
        // The glow container is added to the popup itself, not to windowBg, so its position is
        // relative to the popup.
        glowContainer.setPosition(AssetConfig.scale(110), AssetConfig.scale(130));
        addActor(glowContainer);
    }
    
    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void endTimer() {
    }
    
    private void addThanksButton(){
        Container thanksButtonContainer = new Container();
        thanksButtonContainer.setListener(this);
        // The button text is upper-cased before the button is created.
        thanksButtonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.SALE_BALLOON_CONGRANTS_THANKS_BUTTON, UiText.SALE_BALLOON_CONGRATS_POPUP_BUTTON_TEXT.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true); 
        thanksButtonContainer.setPosition(AssetConfig.scale(320), AssetConfig.scale(40));
        windowBg.addActor(thanksButtonContainer);
    } 
    
    @Override
    public void click(final IWidgetId id) {
        // This cast assumes every id that reaches here is a WidgetId.
        WidgetId widgetId = (WidgetId) id;

        switch (widgetId) {
            case SALE_BALLOON_CONGRANTS_THANKS_BUTTON:
                stash(true);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
        
        // Runs after the switch for every id, including those in the default case that do not
        // stash the popup.
        SaleBalloonController.openShopOrBundlePopup(SaleBalloonBIEventManager.popupNameCongrats);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
