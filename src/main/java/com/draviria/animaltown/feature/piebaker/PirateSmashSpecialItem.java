/*
 * Shows the "Double Madness" tile in the pie baker popup; buying it once halves
 * PieBakerProperties.cherryFrequency, with a floor of 1. Its state follows the same LOCKED,
 * UNLOCKED and ACHIEVED steps as the helper item, with ACHIEVED meaning the collectable is owned.
 * Unlike the other items, initializeLayout does not call the base layout; it builds its own glow
 * and label, then the state-specific actors. The tile accepts touches only while UNLOCKED, so
 * click can run only from the buy button.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class PirateSmashSpecialItem extends PirateSmashUpgradeItem {



    @Override
    public void initializeLayout() {

        // The glow is created again on every layout, including rebuilds from refreshUi.
        glowContainer = PieBakerPopupInterface.addGlowImage(getX(),getY(), getWidth(), getHeight(),0.5f,this);
        Container rewardContainer = new Container();
        rewardLabel = new Label("Double Madness", KiwiGame.getSkin().get(LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        rewardLabel.setAlignment(Align.center);
        rewardContainer.add(rewardLabel).minWidth(AssetConfig.scale(80));
        rewardContainer.setX(AssetConfig.scale(40f));
        rewardContainer.setY(AssetConfig.scale(13f));
        addActor(rewardContainer);
        updateUi();
    }



    public static String getPieBakerSpecialItemId(){
        // the id is derived from the first task of the pie baker quest
        ChallengeTask ct = (ChallengeTask) PieBakerActor.pieBakerQuest.getQuestTasks().get(0);
        // For example, a subtype of "pie" gives "double_pie_collectable"; this needs the first
        // task to be a ChallengeTask.
        return "double_" + ct.getSubType() + "_collectable";
    }


    public PirateSmashSpecialItem(float size, float height, Collectable collectable){
        super(size,height,collectable);
    }

    @Override
    public void populateFields(){                                 // any defaut state changes required for initial loading should be added here
        super.populateFields();
        // An owned item starts as ACHIEVED, so its buy button never shows.
        if (User.getCollectableCount(collectable.id) > 0) {
            this.setState(ItemState.ACHIEVED);
        }
    }
    
    private void updateUi(){

        TextureAssetImage mainImage = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        mainImage.setY(AssetConfig.scale(28));
        addActor(mainImage);
        ItemState state = getState();

        switch(state) {
            case LOCKED:
                lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
                // The lock shows reqText from the base class, and touches are disabled so no click
                // handling runs.
                lockContainer.add(new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class)));
                addActor(lockContainer);

                setTouchable(Touchable.disabled);
                break;

            case UNLOCKED:
                addBuyButton(WidgetId.PIE_UPGRADE_ITEM_BUY);
                // Only this state accepts touches, so the buy button is the only way into click.
                setTouchable(Touchable.enabled);
                break;

            case ACHIEVED:
                addAchievedLabel();
                setTouchable(Touchable.disabled);
                break;
        }
    }


    @Override
    public void refreshUi() {

        if (stateChanged()) {
            setTransitionState(TransitionState.TRANSITION);
            transitionStartTime= Utility.getCurrentEpochTimeOnServer();
            clear();
            // Calls this class's own initializeLayout, which rebuilds the glow and label along
            // with the state-specific actors.
            initializeLayout();
            addGlow();
        }
    }

    private boolean stateChanged(){

        // Moves at most one state step per refresh, as in the helper item.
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
        // Only the buy button id is handled; any other id does nothing.
        switch ((WidgetId) widgetId) {

            case PIE_UPGRADE_ITEM_BUY:
                if(PieBakerActor.updateResources(collectable,1,resource,costQuantity)){
                    // Halves the frequency, then keeps it at 1 or above, so a value of 2 becomes
                    // 1, and 1 stays 1 after halving.
                    PieBakerProperties.cherryFrequency =  PieBakerProperties.cherryFrequency/2;
                    PieBakerProperties.cherryFrequency =  Math.max(1,PieBakerProperties.cherryFrequency);
                    PieBakerActor.refreshUi();
                    SoundList.EventSoundList.CRYSTAL_BALL_MINI_GAME.play();

                }
                break;
        }
    }






}
