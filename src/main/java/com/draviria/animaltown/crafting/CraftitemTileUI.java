/*
 * Shows one ingredient of a crafting recipe as a two-sided tile inside the craft popup. The front
 * carries the icon, the name and either a current/required count (plus a gold skip button when the
 * item has a price) or a complete stamp. The back carries the description and, for collectables
 * with a known source, a go button. A tile click starts a squash animation; when it finishes,
 * onActionCompleted swaps the faces and plays the reverse, so the flip happens while the tile is
 * flattened. The gold button either opens the shortage popup or pays through onBuyGold, which
 * credits the missing items, refreshes the count and asks the popup to re-check its main button.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class CraftitemTileUI extends ActionGroup implements IClickListener, ActionCompleteListener{

    /**
     * Set only by initializeBackView for a collectable, and read by the go-button branch of click.
     */
    String sourceAssetId;
    /**
     * The currency checked and offered when the player pays to skip the shortfall.
     */
    DbResource.Resource resource = DbResource.Resource.GOLD;
    Label valueLabel;
    VerticalButtonView verticalButtonView;
    VerticalContainer toggleVerticalContainer = new VerticalContainer();
    /**
     * False while the front is shown; flip toggles it and swaps which container is attached as a
     * child.
     */
    boolean flipped = false;
    /**
     * Holds the latest tile animation; click looks at getActions to decide whether one is still
     * running.
     */
    Action moveAction;
    /**
     * Overwritten by each face setup; because the back is built last, getIcon returns the back
     * face's icon.
     */
    private TextureAssetImage iconImage = null;
    
    // Constants
    private static String itemTileName = "itemtile.png";
    private static String itemTilePath = "ui/backgrounds/";
    
    Craftitem craftitem;
    CraftPopup craftPopup;
    IGameItem requiredItem;
    Container front;
    Container back;
    
    /**
     * The itemId picks the lookup table: ids ending in "collectable" are looked up as
     * collectables, and everything else as a resource. Both faces are built up front and both
     * report clicks to this tile under the same widget id, but only the front is attached at
     * first.
     */
    public CraftitemTileUI(Craftitem craftitem, String itemId, CraftPopup craftPopup, String name){
    	setName(name);
        this.craftitem = craftitem;
        this.craftPopup = craftPopup;
        if (itemId.endsWith("collectable")) {
			this.requiredItem  = Collectable.findById(itemId);
		} else {
			this.requiredItem  = DbResource.findById(itemId);
		};
		
        // Each face gets its own background asset object from getItemTile.
        front = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);
        back = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);

        front.setTouchable(Touchable.enabled);
        back.setTouchable(Touchable.enabled);
        
        initializeFrontView(front);
        initializeBackView(back);
        
        back.setListener(this);
        back.addListener(back.getListener());

        front.setListener(this);
        front.addListener(front.getListener());

        this.addActor(front);
    }

    public boolean isCollectable() {
    	return IGameItem.GameItemType.COLLECTABLE == this.requiredItem.getGameItemType();
    }
    
    private UiAsset getItemTile(){
    	return new UiAsset(itemTilePath + itemTileName, 0, 0, 512, 90, false);
    }
    
    public void flip(){
    	if(flipped){
    		removeActor(back);
    		addActor(front);
    	}else{
    		removeActor(front);
    		addActor(back);
    	}
    	flipped = !flipped;
    }
    
    private TextureAssetImage getImage(){
    	return new TextureAssetImage(requiredItem.getDooberTextureAsset(), requiredItem.getDefaultDooberTextureAsset(), true);
    }
    
    private void addImageIcon(Container container){
    	iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX(AssetConfig.scale(27));
        iconImage.setY(AssetConfig.scale(21));
        container.addActor(iconImage);
    }

    public TextureAssetImage getIcon(){
    	return iconImage;
    }
    
    private String getBackDescription(){
    	return requiredItem.getDescription();
    }
    
    private String getFrontDescription(){
    	return requiredItem.getName();
    }
    
    public int getCurrentQuantity(){
    	return this.requiredItem.getUserCurrentQuantity();
    }
    
    public int getRequiredQuantity(){
    	// The recipe's quantity for this ingredient's id.
    	return craftitem.getQuantity(requiredItem.getId());
    }
    
    /**
     * Cost of buying only the shortfall at the item's purchase price; for example 5 required, 2
     * owned and price 3 gives 3 × 3 = 9, while owning 7 clamps the shortfall to 0, so the cost is
     * 0.
     */
    public int getSkipCost(){
    	int requiredQty = getRequiredQuantity() - getCurrentQuantity();
    	if(requiredQty <= 0){
    		requiredQty = 0;
    	}
    	int skipCost = requiredQty*(this.requiredItem.getPurchaseCost());
    	return skipCost;
    }
    
    private void initializeBackView(Container container) {
        iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX(AssetConfig.scale(15));
        iconImage.setY(AssetConfig.scale(25));
        container.addActor(iconImage);

        //Description
        Label descriptionLabel = new IntlLabel(getBackDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.left);

        // The left padding of 100 leaves room for the icon placed at x 15.
        container.add(descriptionLabel).expand().center().padLeft(AssetConfig.scale(100)).padBottom(AssetConfig.scale(20)).left().prefWidth(AssetConfig.scale(350));

        if(isCollectable()){
        	//Go Button
            sourceAssetId = ((Collectable)this.requiredItem).getSourceAssetIdFromSourceList();
            // The go button appears only when the collectable names a source asset; otherwise the
            // back shows just the description.
            if(sourceAssetId != null){
            	container.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GO__TO_ASSET_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));    
            } 
        }
    }
   
    private void initializeFrontView(Container container) {
        iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX(AssetConfig.scale(15));
        iconImage.setY(AssetConfig.scale(25));
        container.addActor(iconImage);
               
        //Description
        Label descriptionLabel = new IntlLabel(getFrontDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.left, Align.left);

        container.add(descriptionLabel).expand().center().padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(100)).left().minWidth(AssetConfig.scale(290));
        
        // The count and skip button are built only when the tile starts short, so valueLabel
        // exists only in that case, and updateValue's label branch needs it.
        if(!isCountSufficient()){
        	valueLabel = new Label(getCurrentQuantity() + "/" + getRequiredQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));
            valueLabel.setAlignment(Align.center);
            
            // A zero skip cost shows the count alone, with extra bottom padding in place of the
            // button.
            if(getSkipCost()>0){
            	toggleVerticalContainer.add(valueLabel).expand().top().padRight(AssetConfig.scale(-20));
            	verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" +getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
            	verticalButtonView.setListener(this);
            	// The button receives its own clicks through this tile, which routes them to the
            	// GOLD_BUY_BUTTON case.
            	verticalButtonView.getListener().setReceiveParentEvents(false);
            	verticalButtonView.addListener(verticalButtonView.getListener());
                toggleVerticalContainer.add(new TransformableContainer(verticalButtonView)).expand().padBottom(AssetConfig.scale(18)).padRight(AssetConfig.scale(-20)); 
            }else{
            	toggleVerticalContainer.add(valueLabel).expand().top().padBottom(AssetConfig.scale(40)).padRight(AssetConfig.scale(-20));
            }
        }else{
        	//showing complete stamp
        	Image img = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
        	// placeCompleteStamp finds the stamp by this name so it never adds a second one.
        	img.setName("completestamp");
        	toggleVerticalContainer.clear();
            img.setX(-45);
            img.setY(AssetConfig.scale(-24));
            toggleVerticalContainer.addActor(img);
        }
        container.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(115));    
    }
    
    public boolean isCountSufficient(){
    	return (getCurrentQuantity() >= getRequiredQuantity());
    }
    
    private void placeCompleteStamp(){
    	Image img = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
    	 // Iteration uses the snapshot begin/end pair, and every exit, including the early return,
    	 // must call end to release the snapshot.
    	 SnapshotArray<Actor> children = toggleVerticalContainer.getChildren();
         Actor[] tmpActor = children.begin();
         // check if already present.
         for (int i = 0, n = children.size; i < n; ++i) {
         	if(tmpActor[i].getName() != null && tmpActor[i].getName().equals("completestamp")){
         		children.end();
         		return;
         	}
         }
         children.end();
    	// Replaces the count label and skip button with the stamp.
    	toggleVerticalContainer.clear();
        img.setX(-45);
        img.setY(AssetConfig.scale(20));
        toggleVerticalContainer.addActor(img);
    }
    
    public void animate(String name){
    	// Rises 55 units while squashing vertically to 1 percent over 0.15 s; passing this as the
    	// listener makes onActionCompleted run when it ends.
    	moveAction = Actions.parallel(
        		Actions.moveBy(0,55,0.15f),
            	Actions.scaleTo(1.0f, 0.01f, 0.15f));
	        	
        this.addAction(moveAction, this);
    }
    
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CRAFTITEM_TILE_UI:{
			// A new animation starts only when no action is running, so clicks during a flip are
			// ignored.
			moveAction = null;
	        if(this.getActions().size>0)
	        	moveAction = this.getActions().first();
	        if(moveAction == null)
	        	animate(getName());
	        break;
		}
		case GO__TO_ASSET_BUTTON:
			// Failures while panning are printed and swallowed rather than thrown out of the click
			// handler.
			try {
				((Collectable)requiredItem).checkAndPanToAssetOrMarket(sourceAssetId, craftPopup);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			break;
		case GOLD_BUY_BUTTON:
			// When the player is short of gold, the shortage popup is shown with the required
			// amount and nothing is bought.
			if (User.getResourceCount(resource) < getSkipCost()) {
				JamPopup.show(null, resource, getSkipCost(), JamPopup.JamPopupSource.CRAFT_ASSET, "","");
				return;
			}
			onBuyGold();
			break;
		default:
		}
	}

    @Override
	public void doubleClick(IWidgetId widgetId) {
	}

    /**
     * Swaps to the stamp once the owned count meets the required one; otherwise it rewrites the
     * label built at construction, now with spaces around the slash.
     */
    public void updateValue(int count){
    	if(this.isCountSufficient()){
    		placeCompleteStamp();
    	}else{
    		valueLabel.setText(this.getCurrentQuantity() + " / " + this.getRequiredQuantity());
    	}
    }

   public void onBuyGold(){
	   // The gold charge is taken from getSkipCost before the missing items are added, so it
	   // reflects the shortfall at click time; the same map goes to addToUserGameItem and is then
	   // applied with updateResourceCount.
	   Map<DbResource.Resource, Integer> userResourceDifferenceMap = User.getNewResourceDifferenceMap();
       userResourceDifferenceMap.put(DbResource.Resource.GOLD, -getSkipCost());
       if(getRequiredQuantity() > getCurrentQuantity())
       {
          requiredItem.addToUserGameItem((getRequiredQuantity() - getCurrentQuantity()), userResourceDifferenceMap, JamPopup.JamPopupSource.CRAFT_ASSET, craftPopup.craftActor.userAsset.getAsset().id);	   
       }
       User.updateResourceCount(userResourceDifferenceMap);
       updateValue(getRequiredQuantity()-getCurrentQuantity());
       // Lets the popup re-evaluate its main button now that this ingredient may be complete.
       craftPopup.checkAndToggleMainButton();
   }

@Override
public void focus() {
	
}

@Override
public void unfocus() {

}

@Override
public void onActionCompleted(Action action) {
	// Runs when the squash ends: the faces swap while flattened, then the tile drops back 55 and
	// restores full height; the null listener keeps this second action from triggering another
	// flip.
	flip();
	moveAction = Actions.parallel(
    		Actions.moveBy(0,-55,0.15f),
        	Actions.scaleTo(1.0f, 1.0f, 0.15f));
    this.addAction(moveAction, null);
}
}
