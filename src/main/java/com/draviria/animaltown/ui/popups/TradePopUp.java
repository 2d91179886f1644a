/*
 * Shows a trading building's contracts for one TradeActor as tiles in a scrollable grid. The
 * constructor adds a header and an announcer picture, which is taken from the asset's
 * "popup_announcer" property and cached. It then builds ContractItem tiles for every contract
 * whose count is at least zero, with odd ids in the first row and even ids in the second. Each
 * tile shows one of two layouts. A running contract gets its remaining time and a speed-up button.
 * Any other contract gets its reward icon, count and duration, dimming and a glow when all
 * required inputs are owned. Clicks on a tile lead to a limit popup, a CompleteAssetPopup or the
 * actor's speed-up popup. The popup's own upgrade button stashes it and opens the upgrade popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradePopUp extends PopUp implements IClickListener{
    Container contractItemContainer;
    private TradeActor actor;
    ScrollPane scrollPane;
    private TextureAsset announcer;
    /**
     * actor must be assigned before getAnnouncer runs, because that method reads actor.userAsset.
     */
    public TradePopUp(final TradeActor actor) {
        super(UiAsset.BACKGROUND_TRADE, WidgetId.TRADING_POPUP);
        this.actor = actor;
        initTitleAndCloseButton("",(int) AssetConfig.scale(470), (int) AssetConfig.scale(800), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_24_WHITE, false);
        IntlLabel header = new IntlLabel(UiText.TRADE_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        header.setX(AssetConfig.scale(250));
        header.setY(AssetConfig.scale(340));
        addActor(header);

        Image announcerImage = new TextureAssetImage(getAnnouncer());
        announcerImage.setX(-AssetConfig.scale(116));
        announcerImage.setY(-AssetConfig.scale(47));
        addActor(announcerImage);
        initializeContents(actor);
    }


    private void initializeContents(final TradeActor actor) {

        // The null checks let a repeated call reuse the existing container and scroll pane, but
        // the add on the last line runs on every call.
        if(contractItemContainer == null) {
            contractItemContainer = new Container(WidgetId.CONTRACT_ITEM_WINDOW);
            contractItemContainer.setListener(this);
            contractItemContainer.setWidth(AssetConfig.scale(500));
            contractItemContainer.setHeight(AssetConfig.scale(320));
            // Keys are contract ids. Only entries whose value is at least 0 get a tile.
            Map<Integer, Integer> availableContractCountMap = actor.getAvailableContractCountMap();
            initCategoriesMenu(contractItemContainer, availableContractCountMap);
        }

        if(scrollPane==null){
            Table scrollTable = new Table();
            scrollTable.add(contractItemContainer).padRight(AssetConfig.scale(30));
            scrollPane = new ScrollPane(scrollTable);
        }

        add(scrollPane).left().padLeft(AssetConfig.scale(222)).top().expandY().padTop(AssetConfig.scale(62));
    }

    private void initCategoriesMenu(Container contractItemContainer,Map<Integer, Integer> availableContractCountMap) {

        // odd contracts go in the first row, even contracts in the second
        for (Integer key : availableContractCountMap.keySet()) {
            if(availableContractCountMap.get(key) >= 0) {
                if(key%2 == 1) {
                    ContractItem item = new ContractItem(key ,actor, this);
                    contractItemContainer.add(new TransformableContainer(item)).padTop(AssetConfig.scale(-8));
                }
            }
        }

        contractItemContainer.row();

        for (Integer key : availableContractCountMap.keySet()) {
            if(availableContractCountMap.get(key) >= 0) {
                if(key%2 == 0) {
                    ContractItem item = new ContractItem(key ,actor, this);
                    contractItemContainer.add(new TransformableContainer(item)).padTop(AssetConfig.scale(-8));
                }
            }
        }

            this.setRequiredAsset(UiAsset.TRADE_MENU.getAsset());
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    public Container getContractItemContainer(){
        return contractItemContainer;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId){
            // The upgrade button stashes this popup before opening the upgrade popup for the same
            // actor. Every other id goes to PopUp's handling.
            case UPGRADE_BUTTON:
                stash();
                UpgradeableActor.showUpgradePopUp(actor);
                break;
            default:
                super.click(widgetId);
        }
    }

    public TextureAsset getAnnouncer(){
        if(announcer == null){
            // The first "popup_announcer" property of the asset names the picture, with
            // "portia.png" as the default. It is loaded from the trading announcer folder at
            // QUEST_OUTRO_ICON_SIZE square and cached for later calls.
            List<AssetProperty> properties = AssetProperty.getValue(actor.userAsset.getAsset().id, 1, "popup_announcer");
            String announcerName = properties.size()>0? properties.get(0).value:"portia.png";
            announcer = TextureAsset.get(Config.TRADING_ANNOUNCER_FOLDER+announcerName,0,0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
        }
        return announcer;
    }


    private  class ContractItem extends VerticalContainer implements IClickListener {

        private Image iconImage;
        /**
         * Holds CHEER until intialize replaces it with the category's resource. The small button
         * background is read before that replacement.
         */
        private DbResource.Resource speedupResource = DbResource.Resource.CHEER;
        Collectable collectable = null;
        private Map<IGameItem, Integer> rewards;
        private TradeActor actor;
        boolean isActive = false;
        private int activityTime;
        int contractId;

        public ContractItem(final int activity, final TradeActor actor, final TradePopUp popUp) {
            super(UiAsset.TRADE_MENU, WidgetId.CONTRACT_ITEM);

            // The activity number passed in is the contract id. It is used for rewards, duration,
            // destination, activity checks and the popups opened on click.
            this.contractId = activity;
            this.rewards = actor.getRewards(activity,true);
            this.activityTime = actor.getContractDuration(activity);
            this.setParent(popUp);
            this.actor = actor;
            this.setTouchable(Touchable.enabled);
            this.setListener(this);
            this.addListener(getListener());
            intialize(this);
        }

        private void intialize(IClickListener listener) {
            // The loop runs to the end, so collectable holds the last reward key. Each key must be
            // a Collectable or the cast fails, and an empty reward map leaves collectable null for
            // the limit checks.
            Iterator<IGameItem> iterator = rewards.keySet().iterator();
            while(iterator.hasNext()) {
                collectable = (Collectable) iterator.next();
            }
            TradePopUp.this.skin = KiwiGame.getSkin();
            String contractDestination = actor.getDestination(contractId);
            IntlLabel headerLabel = new IntlLabel(contractDestination, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
            headerLabel.setAlignment(Align.center);
            this.add(headerLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(10));

            // A contract level of 0 means no contract is running. The tile is active only when the
            // running contract is this one.
            if(actor.userAsset.getContractLevel()  > 0  && actor.userAsset.getContractLevel()  == contractId) {
                isActive = true;
            }

            if(isActive){
                String anchorAweightext = UiText.ANCHOR_AWEIGH.getText();
                IntlLabel aweightext = new IntlLabel(anchorAweightext, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN,true));
                aweightext.setAlignment(Align.center);
                this.add(aweightext).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(-5));
                long elapsedTime = actor.getElapsedTime();
                // The remaining seconds are the duration minus the elapsed time, and the result is
                // turned into milliseconds. For example, 3600 − 600 = 3000 s gives 3,000,000 ms.
                String parsedTimeText = Utility.getTimeTextFromDuration((activityTime-elapsedTime)*1000);
                IntlLabel timeleftLabel;
                // The Japanese locale joins the time and "remaining" without a space, in a bold 12
                // style. Every other locale uses a space and normal 14.
                if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
                    String text = parsedTimeText+UiText.REMAINING.getText();
                    timeleftLabel = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_CUSTOM_BROWN,false),false);
                }else {
                    String text = parsedTimeText+" "+UiText.REMAINING.getText();
                    timeleftLabel = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN,false),false);
                }
                this.add(timeleftLabel).padTop(0);
                Container buttonContainer = new Container();
                // The background name is built from speedupResource before the next line reassigns
                // it, so it uses the field's initial value.
                UiAsset smallSpeedButtonBackground = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName())+"_SMALL_BUTTON");

                speedupResource = actor.userAsset.getAsset().getAssetCategory().getSpedResource();
                // The speed-up price depends on how much of the contract has already elapsed.
                int speedCost = actor.userAsset.getSpeedCost(elapsedTime);
                CompositeButton upgradeButton = new CompositeButton(UiAsset.BUTTON_MID, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_SMALL_BUTTON),
                        smallSpeedButtonBackground, KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON_SMALL),
                        WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_SMALL_LABEL, WidgetId.SUB_BUTTON, "" + speedCost, " " + UiText.SPEEDUP_POPUP_BUTTON2.getText(), this);
                buttonContainer.add(new TransformableContainer(upgradeButton)).right().padBottom(AssetConfig.scale(10));
                upgradeButton.getCell(WidgetId.SPEED_POPUP_FINISH_SMALL_LABEL).padRight(AssetConfig.scale(17)).padTop(AssetConfig.scale(10));
                upgradeButton.getSubButtonCell().getWidget().getLabelCell().padLeft(AssetConfig.scale(20));
                upgradeButton.getMainLabelCell().padRight(AssetConfig.scale(14));
                this.add(buttonContainer);
                buttonContainer.setListener(this);
            }else {
                String text="";
                Iterator<IGameItem> iterator2 = rewards.keySet().iterator();
                // Only the first reward key gets an icon. The count label stays empty unless that
                // reward's count is above 0.
                if(iterator2.hasNext()) {
                    IGameItem rewardItem = iterator2.next();
                    iconImage = new TextureAssetImage(rewardItem.getDooberTextureAsset(), rewardItem.getDefaultDooberTextureAsset(), true);
                    iconImage.setX(AssetConfig.scale(35));
                    iconImage.setY(AssetConfig.scale(40));
                    addActor(iconImage);
                    int itemCount= rewards.get(rewardItem);
                    if(itemCount > 0) {
                        text = ""+String.valueOf(rewards.get(rewardItem));
                    }
                }

                IntlLabel itemCountLabel = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN, true),true);
                itemCountLabel.setAlignment(Align.center);
                this.add(itemCountLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(16)).padRight(AssetConfig.scale(-50));
                // The duration is in seconds and is converted to milliseconds for formatting.
                String parsedTimeText = ""+ Utility.getTimeTextFromDuration(activityTime*1000);
                this.add(new Label(parsedTimeText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN,false))).padBottom(AssetConfig.scale(10));
                this.setListener(listener);

                // While any contract runs, idle tiles fade to 0.75 alpha. Otherwise they fade
                // fully in.
                if(actor.userAsset.getContractLevel()  > 0) { //If any contract is active
                    this.addAction(Actions.alpha(0.75f, 0.05f, null), null);
                }else {
                    this.addAction(Actions.fadeIn(0.05f), null);
                }

                // dim the item when its reward would exceed the collectable limit
                if(User.getCollectableCount(collectable.id) + rewards.get(collectable) > collectable.maxCount ) {
                    this.addAction(Actions.alpha(0.75f, 0.05f, null), null);
                }
            }

            // The glow overlay marks a tile whose inputs are already all owned.
            if(isAllRequiredItemsExist()) {
                VerticalContainer item = new VerticalContainer(UiAsset.TRADE_MENU_ALMOST_READY_GLOW,WidgetId.TRADE_GLOW);
                item.setListener(listener);
                addActor(item);
            }
        }

        @Override
        public void click(IWidgetId widgetId) {
            // Checks run in order. An inactive tile whose reward would push the collectable past
            // maxCount opens the inventory-full popup, with "#" replaced by the collectable's
            // name. For example, owning 18 with a reward of 5 against a max of 20 gives 23 > 20
            // and blocks the start.
            if (!isActive && User.getCollectableCount(collectable.id) + rewards.get(collectable) > collectable.maxCount) {
                PopupGroup.getInstance().addPopUp(new MaxLimitPopup(UiText.INVENTORY_FULL.getText(),
                        UiText.INVENTORY_FULL_DESC.getText().replaceAll("#", collectable.name)));
                return;
            }

            // While a contract runs, tapping a different contract opens its CompleteAssetPopup,
            // and tapping the running one opens the speed-up popup.
            if (actor.isContractOn()) {
                if (actor.userAsset.getContractLevel() != contractId) {
                    PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(actor, KiwiGame.getSkin(), contractId));
                    return;
                } else {
                    actor.showActualSpeedUpPopup();
                    return;
                }
            }

            // With no contract running, the speed-up button and its sub-button open the speed-up
            // popup, and any other widget opens CompleteAssetPopup for this contract.
            switch ((WidgetId) widgetId) {
                case SPEED_POPUP_FINISH_BUTTON:
                case SUB_BUTTON:
                    actor.showActualSpeedUpPopup();
                    break;
                default:
                    PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(actor, KiwiGame.getSkin(), contractId));
                    break;
            }
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        private boolean isAllRequiredItemsExist() {
            // The costs come from the asset's ZCONTRACT state for this contract id.
            AssetState state = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            Map<IGameItem, Integer> inputItemMap = actor.getStateCost(state, contractId);
            for (IGameItem inputItem : inputItemMap.keySet()) {
                if (inputItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    int count = User.getCollectableCount(inputItem.getId());
                    int requirement = inputItemMap.get(inputItem);
                    // The method returns false on the first collectable or resource that is short.
                    // For example, needing 5 with 3 owned gives 2 > 0. Other item types are
                    // ignored, and an empty cost map yields true.
                    if (requirement - count > 0) {
                        return false;
                    }
                }
                if (inputItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                    int resourceCount = User.getResourceCount(((DbResource) inputItem).getResource());
                    int resourceCount1 = inputItemMap.get(inputItem);
                    if (resourceCount1 - resourceCount > 0) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
