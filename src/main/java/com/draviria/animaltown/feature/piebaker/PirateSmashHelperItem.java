/*
 * Shows a helper tile in the pie baker popup that is bought once with a resource and then stays
 * achieved. The tile's state comes from the item's collectable: populateFields marks it ACHIEVED
 * when the user already owns one. Layout draws the image, then a lock overlay, a buy button or an
 * achieved label depending on the state. A successful buy updates the social properties, refreshes
 * the pie baker UI and plays a sound. refreshUi rebuilds the tile when stateChanged moves it from
 * LOCKED to UNLOCKED, or from UNLOCKED to ACHIEVED.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class PirateSmashHelperItem extends PirateSmashUpgradeItem {




    public PirateSmashHelperItem(float size, float height, Collectable collectable){
        super(size,height,collectable);
    }


    @Override
    public void populateFields(){                                 // any defaut state changes required for initial loading should be added here
        super.populateFields();
        // An item that is already owned skips straight to ACHIEVED at load, with no unlock step.
        if (User.getCollectableCount(collectable.id) > 0) {
            this.setState(ItemState.ACHIEVED);
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        updateUi();
    }

    private void updateUi(){

        TextureAssetImage mainImage = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        mainImage.setY(AssetConfig.scale(28));
        addActor(mainImage);

        this.getListener().setClickListener(this);
        addListener(getListener());
        ItemState state = getState();


        switch(state) {

            case LOCKED:
                // The lock overlay sends its clicks to this item, where a locked state shows the
                // callout.
                lockContainer = new Container(PirateSmashPopup.PIRATE_SMASH_LOCK_BACKGROUND, WidgetId.PIRATE_SMASH_LOCKED_ITEM);
                lockContainer.setTouchable(Touchable.enabled);
                lockContainer.getListener().setClickListener(this);
                lockContainer.addListener(lockContainer.getListener());
                TextureAssetImage lockImage = new TextureAssetImage(PirateSmashPopup.PIRATE_SMASH_LOCK);
                lockImage.setX(AssetConfig.scale(26));
                lockImage.setY(AssetConfig.scale(-9));
                lockContainer.addActor(lockImage);
                lockContainer.setX(AssetConfig.scale(3f));
                lockContainer.setY(AssetConfig.scale(30));
                addActor(lockContainer);
                break;

            case UNLOCKED:
                // click matches this id to handle the purchase.
                addBuyButton(WidgetId.PIE_ITEM_BUY);
                break;

            case ACHIEVED:
                addAchievedLabel();
                break;
        }

        setTouchable(Touchable.enabled);
    }


    @Override
    public void refreshUi() {

        if (stateChanged()) {
            setTransitionState(TransitionState.TRANSITION);
            transitionStartTime= Utility.getCurrentEpochTimeOnServer();
            // All children are cleared, then the base layout and this item's layout are added
            // again with a glow.
            clear();
            super.initializeLayout();
            updateUi();
            addGlow();
        }
    }

    private boolean stateChanged(){

        // Moves one step per refresh: an owned item that is still locked becomes UNLOCKED now and
        // ACHIEVED on a later refresh.
        if( this.getState()== ItemState.LOCKED&& checkUnlocked()) {
            setState(ItemState.UNLOCKED);
            return true;
        }
        else if ( this.getState()== ItemState.UNLOCKED && checkAchieved()) {
            setState(ItemState.ACHIEVED);
            return true;
        }
        else{
            return false;
        }
    }

    private boolean checkAchieved() {
        // Owning at least one of this collectable counts as achieved.
        if (User.getCollectableCount(collectable.id) > 0) {
            return true;
        }
        return false;
    }


    @Override
    public void click(IWidgetId widgetId){

        if(getState() == ItemState.LOCKED){
            addCallout();
        }else {
            // Widget ids other than PIE_ITEM_BUY are ignored.
            switch ((WidgetId) widgetId) {

                case PIE_ITEM_BUY:
                    // Buys one item with the resource and cost from the base class; the follow-up
                    // steps run only when updateResources returns true.
                    if(PieBakerActor.updateResources(collectable,1,resource,costQuantity)){
                        PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(), PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(),PieBakerActor.pieBakerQuest.id);
                        PieBakerActor.refreshUi();
                        SoundList.EventSoundList.CRYSTAL_BALL_MINI_GAME.play();

                    }
                    break;
            }
        }



    }

    @Override
    public void act(float dt)
    {
        // Only passes the frame time to the base class.
        super.act(dt);
    }




}
