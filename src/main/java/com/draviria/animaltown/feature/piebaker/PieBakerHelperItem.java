/*
 * Shows a helper item that is bought once with a resource and then stays owned. Its state moves
 * from LOCKED to UNLOCKED to ACHIEVED: populateFields marks the item achieved when the user
 * already holds at least one, and stateChanged advances it at most one step per refreshUi call. An
 * unlocked item shows a buy button priced at the cost quantity, and the press reaches click, which
 * asks PieBakerActor.updateResources to charge the cost and grant the item. After a successful
 * purchase, click updates the social properties and refreshes the pie baker UI; whenever
 * stateChanged reports a step, refreshUi rebuilds the item with a glow.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.button.CompositeButton;

public class PieBakerHelperItem extends UpgradeItem {

    public PieBakerHelperItem(float x, float y, Collectable collectable) {
        super(x, y, collectable);
    }

    @Override
    public void populateFields(){
        super.populateFields();
        // Runs after the parent fills the fields, so ownership overrides the state the parent set.
        if(User.getCollectableCount(this.collectable.id)>0){
            setState(ItemState.ACHIEVED);
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        setUiAssetBg(getItemType());
        updateUi();
    }

    private void updateUi(){
        TextureAssetImage image = new TextureAssetImage(
                collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        image.setY(AssetConfig.scale(28));
        addActor(image);
        ItemState itemState = getState();
        switch (itemState){
            // A locked item shows its requirement text over a lock overlay and ignores touches.
            case LOCKED:
                lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
                Label label = new Label(reqText, KiwiGame.getSkin().<Label.LabelStyle>get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
                label.setWrap(true);
                label.setAlignment(Align.center);
                lockContainer.add(label).minWidth(AssetConfig.scale(80)).expandY().bottom().padBottom(AssetConfig.scale(10));
                addActor(lockContainer);
                setTouchable(Touchable.disabled);
                break;
            case UNLOCKED:
                addBuyButton(WidgetId.PIE_ITEM_BUY);
                setTouchable(Touchable.enabled);
                break;
            // An owned helper cannot be bought again, so it shows only the achieved label and
            // ignores touches.
            case ACHIEVED:
                addAchievedLabel();
                setTouchable(Touchable.disabled);
                break;
            default:
                break;
        }
    }

    protected void addBuyButton(WidgetId widgetId) {
        row();
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN);
        TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_WHITE);
        // The axe icon is the default currency; only a GOLD resource switches to the gold icon, so
        // a null resource keeps the axe.
        UiAsset currencyAsset = UiAsset.PIE_BAKER_AXE_BUTTON;

        if (resource != null && resource.equals(DbResource.Resource.GOLD)) {
            currencyAsset = UiAsset.PIE_BAKER_GOLD_BUTTON;
        }

        // The button shows the cost quantity beside the buy-now text, and this item receives its
        // clicks.
        CompositeButton buyButton = new CompositeButton(
                UiAsset.PIE_BAKER_BUTTON,
                labelStyle,
                currencyAsset,
                style,
                widgetId,
                widgetId,
                getCostQuantity() + "",
                UiText.BUY_NOW.getText(),
                this);
        ((Button) buyButton.getSubButtonCell().getWidget()).getCells().get(0).padLeft(AssetConfig.scale(20));
        ((CompositeButton) this.add(buyButton).width(UiAsset.PIE_BAKER_BUTTON.getWidth()).expandY().bottom().padBottom(AssetConfig.scale(5)).colspan((int) AssetConfig.scale(2)).getWidget()).getMainLabelCell().expandX().left().padLeft(AssetConfig.scale(10));
        // Registering this item as its own listener routes presses to click.
        this.setListener(this);
        this.addListener(getListener());
        setTouchable(Touchable.enabled);
    }

    @Override
    public void refreshUi(){
        if(stateChanged()){
            setTransitionState(TransitionState.TRANSITION);
            transitionStartTime = Utility.getCurrentEpochTimeOnServer();
            // Removes all children and rebuilds through super.initializeLayout and updateUi;
            // setUiAssetBg is not called again here.
            this.clear();
            super.initializeLayout();
            this.updateUi();
            addGlow();
        }
    }

    private boolean stateChanged(){
        // Each call moves at most one step, so an item that is unlocked while already owned
        // reaches ACHIEVED only on a later call.
        if(getState() == ItemState.LOCKED && checkUnlocked()){
            setState(ItemState.UNLOCKED);
            return true;
        }
        if(getState() == ItemState.UNLOCKED && checkAchieved()){
            setState(ItemState.ACHIEVED);
            return true;
        }
        return false;
    }

    /**
     * Owning one or more counts as achieved, the same test that populateFields uses.
     */
    private boolean checkAchieved(){
        return User.getCollectableCount(this.collectable.id)>0;
    }

    public void setUiAssetBg(PieBakerActor.PieUpgradeItem itemType){
        // Only BEN, TAD and ABERNATHY have slot backgrounds; any other type sets none here.
        switch (itemType) {
            case BEN:
                setBackground(UiAsset.PIE_BAKER_SLOT1);
                break;
            case TAD:
                setBackground(UiAsset.PIE_BAKER_SLOT2);
                break;
            case ABERNATHY:
                setBackground(UiAsset.PIE_BAKER_SLOT3);
                break;
            default:
                break;
        }
    }

    @Override
    public void click(IWidgetId source) {
        WidgetId widgetId = (WidgetId)source;
        switch (widgetId){
            case PIE_ITEM_BUY:
                // Requests one unit of this collectable for the cost resource and quantity; when
                // this returns false, nothing else happens.
                boolean purchased = PieBakerActor.updateResources(this.collectable, 1, resource, costQuantity);
                if(purchased){
                    // The social properties receive the current pie count, the permanent PPS and
                    // the server time for the active pie baker quest.
                    PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(),
                            PieCalculator.getPermanentPPS(),
                            Utility.getCurrentEpochTimeOnServer(),
                            PieBakerActor.pieBakerQuest.id
                    );
                    PieBakerActor.refreshUi();
                }
                break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
