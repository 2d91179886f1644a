/*
 * Shows the result of opening a mystery box ticket and grants the drawn reward while the popup is
 * built. The constructor runs three steps in order. getDBData resolves the FeatureReward into
 * either an Asset or a resource with a count, and builds the subtitle, bottom text and reward
 * image. giveRewardsAndSendBiEvents then credits that reward locally and through ServerApi.
 * initializeContent lays out the title, reward image, reward line and button, and clicks either
 * reopen the mystery box popup, open the inventory or close.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxContratsPopup extends PopUp
{
    VerticalContainer windowBg = null;
    TextureAssetImage glowImage = null;
    TextureAssetImage leavesDecorImage = null;
    float timeSpent = 0;

    FeatureReward featureReward = null;
    /**
     * Set only when the reward type is "asset" and the asset lookup finds it; when set, the asset
     * path is granted instead of the resource path.
     */
    Asset rewardAsset = null;
    String bottomStr = "";
    String subtitleStr = "";
    /**
     * Set only for "resource" rewards; together with rewardResourceCount it decides whether a
     * resource grant happens.
     */
    DbResource.Resource rewardResource = null;
    int rewardResourceCount = 0;
    /**
     * Comes from the asset's market texture, or for resources from a file in the feature subfolder
     * named after the resource.
     */
    TextureAsset rewardAssetImage = null;
    MysteryBoxTicket mysteryBoxTicket = null;

    public MysteryBoxContratsPopup(MysteryBoxTicket mysteryBoxTicket , FeatureReward featureReward)
    {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MYSTERY_BOX_CONGRATS_POPUP);
        this.featureReward = featureReward;
        this.mysteryBoxTicket = mysteryBoxTicket;
        // getDBData must run first, because the grant and the layout both read the fields it
        // fills.
        getDBData();
        // The reward is granted during construction, before anything is displayed, so each new
        // instance grants it again.
        giveRewardsAndSendBiEvents();
        initializeContent();
    }

    void initializeContent()
    {
        addTitle();
        initImages();
        addRewardDetail();
        addButtons();
    }


    void getDBData()
    {
        // Every "#" in the localized subtitle is replaced by the ticket's short name.
        subtitleStr = UiText.MYSTERY_BOX_CONGRATS_SUBTITLE.getText().replace("#" , mysteryBoxTicket.getShortName());

        // Reward types are compared exactly; any other type leaves both reward fields null and
        // bottomStr empty.
        if(featureReward.rewardType.equals("asset"))
        {
            // The lookup result is stored in rewardAsset inside the condition, so a missing asset
            // leaves it null and skips the bottom text.
            if((rewardAsset = AssetHelper.getAsset(featureReward.reward))!= null)
            {
              bottomStr =  UiText.MYSTERY_BOX_CONGRATS_BOTTOM_ASSET_TEXT.getText().replace("#" , rewardAsset.name);
            }
        }
        else if(featureReward.rewardType.equals("resource")) {
            // This looks the reward string up by resource id, while AddRewardResources looks the
            // same string up with findById.
            rewardResource = DbResource.findByResourceId(featureReward.reward);
            rewardResourceCount = featureReward.quantity;
            // "#" becomes the quantity and "?" the plural display name, so a template "# ?" with
            // quantity 5 and plural "Coins" reads "5 Coins".
            bottomStr =  UiText.MYSTERY_BOX_CONGRATS_BOTTOM_RESOURCE_TEXT.getText().replace("#" , "" + featureReward.quantity).replace("?" , ""+rewardResource.getDisplayCamelPlural());
        }

        if(rewardResource != null)
            rewardAssetImage = TextureAsset.get(MysteryBoxConfig.assetSubfolder + rewardResource.getName()  + "_reward.png" , false);

        if(rewardAsset != null)
            rewardAssetImage = rewardAsset.getMarketTextureAsset();
    }

    void giveRewardsAndSendBiEvents()
    {
        // Asset rewards take priority; a resource is granted only when no asset was found and the
        // quantity is not zero.
        if(rewardAsset != null){
            addRewardAssetToInventory();
        }else if(rewardResource != null && rewardResourceCount != 0){
            AddRewardResources();
        }
    }

    /**
     * Makes sure the collectable inventory has a slot before an asset goes in: a stored count of 0
     * becomes 1 locally and the same value is sent to the server with an empty debug map, while
     * any non-zero count is left alone.
     */
    private void addInventorySlotIfZero() {
        String KEY_COLLECTABLE_INVENTORY_SPACE = "inventorycollectable";

        int inventorySpace = User.getCollectableCount(KEY_COLLECTABLE_INVENTORY_SPACE);
        if (inventorySpace == 0) {
            inventorySpace += 1;
            Map<String, String> debugData = new HashMap<String, String>();
            User.getCollectables().put(KEY_COLLECTABLE_INVENTORY_SPACE, inventorySpace);
            ServerApi.takeAction( ServerAction.COLLECTABLE_UPDATE, KEY_COLLECTABLE_INVENTORY_SPACE, 1, inventorySpace,null, true, debugData);
        }
    }

    private void addRewardAssetToInventory()
    {
        addInventorySlotIfZero();
        // The asset, in its last state and kept off the map's lists, is stored and reported to the server.
        rewardAsset.getLastState().addToInventory();
    }

    /**
     * Extra parameters for the resource exchange call, tying it to this feature's minigame id and
     * to the ticket that was opened.
     */
    private Map<String, String> getExtraParamsMap() {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("minigame_id", MysteryBoxConfig.minigame_id);
        extraParams.put("minigame_source", mysteryBoxTicket.getTicketId());
        extraParams.put("category", "minigame");
        extraParams.put("mode", "free");
        extraParams.put("activity_type", "collect");
        return extraParams;
    }

    /**
     * Grants a resource reward by putting its quantity into the map from
     * User.getNewResourceDifferenceMap, reporting that map to the server as a "collect" resource
     * exchange, and then applying the same map to the local counts.
     */
    private void AddRewardResources()
    {
        DbResource dbResource  = DbResource.findById(featureReward.reward);
        DbResource.Resource resource = dbResource.getResource();
        Map<DbResource.Resource, Integer> resourceQuantityMap = User.getNewResourceDifferenceMap();
        resourceQuantityMap.put(resource, featureReward.quantity);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceQuantityMap , "collect" , this.getExtraParamsMap() , true);
        // The local update uses the same map that was sent, so the reported amount and the applied
        // amount are equal.
        User.updateResourceCount(resourceQuantityMap);
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    void addTitle()
    {
        // The title row sits 53 scaled units below the popup's top edge and spans its full width.
        initTitleAndCloseButton(UiText.MYSTERY_BOX_CONGRATS_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(53)), (int) getWidth(),UiAsset.CLOSE_BUTTON_SMALL,
                true, LabelStyleName.BOLD_32_WHITE, false);

        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(10));

        // The subtitle sits in a brown panel at a fixed scaled offset; its label is inset 10
        // units, so its width is the panel width minus 20.
        VerticalContainer iconContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_7);
        iconContainer.setX(AssetConfig.scale(147));
        iconContainer.setY(AssetConfig.scale(80));
        addActor(iconContainer);

        Label titleLabel = new Label(subtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
        titleLabel.setWrap(true);
        // centered
        titleLabel.setAlignment(Align.center);
        titleLabel.setX(AssetConfig.scale(10));
        titleLabel.setY(AssetConfig.scale(165));
        titleLabel.setWidth(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_7.getWidth() - AssetConfig.scale(20));
        iconContainer.addActor(titleLabel);

        // This image is added after the panel so it draws over it, just past the popup's
        // lower-left corner.
        TextureAssetImage titleImage = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        titleImage.setX(AssetConfig.scale(-2));
        titleImage.setY(AssetConfig.scale(-10));
        addActor(titleImage);
    }



    void addLeaves()
    {
        leavesDecorImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR_BIG);
        windowBg.addActor(leavesDecorImage);
        leavesDecorImage.setPosition(AssetConfig.scale(-25), AssetConfig.scale(220));
    }


    void addBackgroundWindow()
    {
        windowBg = new VerticalContainer(new InsetSize((int)AssetConfig.scale(620), (int)AssetConfig.scale(280)), UiAsset.SHOP_SCROLL_WINDOW);

        windowBg.setX(AssetConfig.scale(50));
        windowBg.setY(AssetConfig.scale(70));
        addActor(windowBg);
    }

    void addLabels()
    {
        Label label = new Label(subtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));

        add(label).expand().top().padTop(AssetConfig.scale(35));
        if(bottomStr.length() > 30)
            label = new Label(bottomStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        else
            label = new Label(bottomStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
        add(label).expand().bottom().padBottom(AssetConfig.scale(10));
    }

    private void initImages()
    {
        Container rewardImageContainer = new Container();

        // The reward image sits in a container the size of a market item image.
        Container rewardContainer = new Container(Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT);
        MarketTextureAssetImage assetImage = new MarketTextureAssetImage(rewardAssetImage);
        rewardContainer.addActor(assetImage);
        rewardContainer.unsetRequiredAsset(assetImage.getAsset());

        // The image starts 110 units left of and 100 units below the outer container's position of
        // 350,185, all scaled.
        rewardContainer.setPosition(-AssetConfig.scale(110), -AssetConfig.scale(100));

        rewardImageContainer.addActor(rewardContainer);
        rewardImageContainer.setPosition(AssetConfig.scale(350), AssetConfig.scale(185));
        addActor(rewardImageContainer);
    }

    private void addRewardDetail()
    {
        if(featureReward == null){
            return;
        }

        if(featureReward.rewardType.equals("asset")) {

            Container rewardNameContainer = new Container();
            // The asset is looked up again instead of reusing rewardAsset; if it is missing, the
            // name label is skipped but the inventory icon still appears.
            Asset asset = AssetHelper.getAsset(featureReward.reward);
            if(asset != null)
                rewardNameContainer.add(new Label("Added " + asset.name +" to inventory!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN)));
            rewardNameContainer.setPosition(AssetConfig.scale(330), AssetConfig.scale(100));
            addActor(rewardNameContainer);

            Container slotContainer = new Container();
            slotContainer.addImage(UiAsset.NEW_INVENTORY_HUD);
            slotContainer.setPosition(AssetConfig.scale(480), AssetConfig.scale(120));
            addActor(slotContainer);

        }else{
            Container rewardQuantityContainer = new Container();
            // Every non-asset type reaches this branch: the name comes from Collectable for
            // collectable rewards and from DbResource otherwise, giving text such as "5 Wood".
            IGameItem gameItem = featureReward.isCollectable() ? Collectable.findById(featureReward.reward) : DbResource.findById(featureReward.reward);
            rewardQuantityContainer.add(new Label(featureReward.quantity + " " + gameItem.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN)));
            rewardQuantityContainer.setPosition(AssetConfig.scale(330), AssetConfig.scale(100));
            addActor(rewardQuantityContainer);
        }
    }

    private void addButtons()
    {
        // Only the try-again button is added; through setListener(this), its clicks come back to
        // click.
        Container tryAgainContainer = new Container();
        tryAgainContainer.setListener(this);
        tryAgainContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON,
                UiText.MYSTERY_BOX_CONGRATS_TRY_AGAIN.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
        tryAgainContainer.setPosition(AssetConfig.scale(330), AssetConfig.scale(50));
        addActor(tryAgainContainer);
    }

    @Override
    public void click(IWidgetId actorId)
    {
        WidgetId id = (WidgetId) (actorId);

        switch (id) {
            // Try again opens a new mystery box popup, then stashes this one.
            case MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON:
                MysteryBoxPopup.Show();
                stash();
                break;

            case MYSTERY_BOX_CONGRATS_POPUP_INVENTORY_BUTTON:
                KiwiGame.uiStage.initializeInventoryCombined(false);
                stash();
                break;

            case CLOSE_BUTTON:
                // Closing passes true to stash, while the other two cases use the no-argument
                // form.
                stash(true);
                break;

            default:
                // Other ids fall back to the base popup's handling.
                super.click(id);
                break;
        }
    }
}
