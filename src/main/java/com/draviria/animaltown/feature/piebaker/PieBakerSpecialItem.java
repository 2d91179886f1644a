/*
 * Shows one special upgrade slot whose collectable is built from the pie quest's first task. It
 * shows a lock with requirement text, a buy button or an achieved label, depending on its state.
 * refreshUi moves the state forward one step when unlock or ownership conditions are met, then
 * rebuilds the widgets and adds a glow. A successful purchase halves the cherry frequency and
 * refreshes the baker UI.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.button.CompositeButton;

public class PieBakerSpecialItem extends UpgradeItem {

    /**
     * Needs a loaded quest whose first task is a ChallengeTask; for a subtype "x" this returns
     * "double_x_collectable".
     */
    public static String getPieBakerSpecialItemId() {
        return "double_"+ ((ChallengeTask) PieBakerActor.pieBakerQuest.getQuestTasks().get(0)).getSubType()   + "_collectable";
    }

    /**
     * The superclass layout runs first so the background and the state widgets are added on top of
     * it.
     */
    @Override
    public void initializeLayout() {
        super.initializeLayout();
        setBackground(UiAsset.PIE_BAKER_SLOT4);
        updateUi();
    }
    
	public PieBakerSpecialItem(float x, float y, Collectable collectable) {
		  super(x, y,collectable);
		}
	
	/**
	 * Owning at least one of the collectable marks the slot ACHIEVED, whatever state the
	 * superclass set.
	 */
	@Override
	public void populateFields() {
	    super.populateFields();
	    if(User.getCollectableCount(collectable.id)>0) {
	        setState(ItemState.ACHIEVED);    
	    }
	}
	
	
	/**
	 * Adds the widgets for the current state and sets touchability to match; only the UNLOCKED
	 * state accepts touches.
	 */
	private void updateUi() {
	    ItemState itemState = getState();
        switch(itemState){
            case LOCKED:{
                lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
                // reqText comes from the superclass and is shown inside the lock overlay.
                Label label = new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
                lockContainer.add(label);
                addActor(lockContainer);
                setTouchable(Touchable.disabled);
                break;
            }
            case UNLOCKED: {
                addBuyButton(WidgetId.PIE_UPGRADE_ITEM_BUY);
                setTouchable(Touchable.enabled);
                break;
            }
            case ACHIEVED : {
                addAchievedLabel();
                setTouchable(Touchable.disabled);
                break;
            }
        }
        
        // The item image is added after the switch, so it appears in every state, raised by a
        // scaled 28 units.
        TextureAssetImage textureAssetImage = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        textureAssetImage.setY(AssetConfig.scale(28));
        addActor(textureAssetImage);
	}
	
	@Override
	public void refreshUi() {
	    // The layout is rebuilt only on a real transition, so calling this every frame costs
	    // nothing while the state stays the same.
	    if(stateChanged()) {
	        setTransitionState(TransitionState.TRANSITION);
	        // The transition start is stamped in server time, the same clock used by the rest of
	        // the pie logic.
	        transitionStartTime =  Utility.getCurrentEpochTimeOnServer();
	        // clear() drops every child, including the old lock, buy or achieved widgets, before
	        // the superclass layout and updateUi rebuild them.
	        clear();
	        super.initializeLayout();
	        updateUi();
	        addGlow();
	    }
	}
	
	/**
	 * The button face is the axe art unless the cost resource is GOLD; the label shows the cost
	 * quantity with "buy now" text.
	 */
	protected void addBuyButton(WidgetId widgetId) {
        row();
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN);
        TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_WHITE);
        UiAsset buttonAssetFront = UiAsset.PIE_BAKER_AXE_BUTTON;
        if(resource != null && resource.equals(DbResource.Resource.GOLD)){
            buttonAssetFront = UiAsset.PIE_BAKER_GOLD_BUTTON;
        }
        CompositeButton buyButton = new CompositeButton(UiAsset.PIE_BAKER_BUTTON, labelStyle, buttonAssetFront, textButtonStyle, widgetId, widgetId, getCostQuantity() + "", UiText.BUY_NOW.getText(), this);
        ((Button)buyButton.getSubButtonCell().getWidget()).getCells().get(0).padLeft(AssetConfig.scale(20));
        // add() returns the table Cell, so getWidget() recovers the button after the layout is
        // chained; the colspan is the scaled value of 2 truncated to an int.
        buyButton = (CompositeButton) add(buyButton).width(UiAsset.PIE_BAKER_BUTTON.getWidth()).expandY().bottom().padBottom(AssetConfig.scale(5f)).colspan((int)(AssetConfig.scale(2))).getWidget();
        buyButton.getMainLabelCell().expandX().left().padLeft(AssetConfig.scale(10));
        // Registers this item as its own click listener, so click() receives the buy widget id.
        setListener(this);
        addListener(getListener());
        setTouchable(Touchable.enabled);
    }
	
	/**
	 * Moves at most one step per call and reports whether it moved: LOCKED to UNLOCKED, or
	 * UNLOCKED to ACHIEVED. A slot that is already unlockable and owned therefore needs two
	 * refreshes to reach ACHIEVED.
	 */
	private boolean stateChanged() {
	    if(getState()==ItemState.LOCKED && checkUnlocked()) {
            setState(ItemState.UNLOCKED);
            return true;
        }
        if(getState()==ItemState.UNLOCKED && checkAchieved()) {
            setState(ItemState.ACHIEVED);
            return true;
        }
        return false;
	}
	
	private boolean checkAchieved() {
	    return User.getCollectableCount(collectable.id)>0;
	}

	@Override
	public void click(IWidgetId uiId) {
	    WidgetId widgetId = (WidgetId) uiId;
		switch (widgetId) {
			case PIE_UPGRADE_ITEM_BUY:{
				// The effect applies only when updateResources reports success, which grants one
				// collectable for costQuantity of the resource.
				if (PieBakerActor.updateResources(collectable, 1, resource, costQuantity)) {
				    // Halves the frequency with integer division and a floor of 1, e.g. 7 becomes
				    // 3 and 1 stays 1.
				    PieBakerProperties.cherryFrequency = Math.max(1, PieBakerProperties.cherryFrequency/2);
				    PieBakerActor.refreshUi();
				}
			}
			break;
			default:
				break;
		}
	}
	
}
