/*
 * Shows one inventory collectable as a pooled card tile that flips between a front (image,
 * quantity box, name, flip button) and a back (description, go-back button). The wrapper holds one
 * slot's data (collectable, quantity and whether the back is shown). Its refreshData pushes that
 * data into a pooled item and calls refreshLayout, which builds the views on first use and only
 * updates their contents afterwards. A click runs a two-phase animation: animate squeezes the
 * card, then onActionCompleted swaps sides, expands it again and re-enables touch when the second
 * phase ends.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

public class InventoryCollectableItem  extends VerticalContainer implements IClickListener, ItemPool.IPoolItem, ActionCompleteListener{
	Action moveAction;
    private ActionGroup group;
    /**
     * False while the squeeze phase runs and true during the expand phase, so onActionCompleted
     * can tell which phase just ended.
     */
    boolean flipComplete = false;
    /**
     * Also marks whether the widgets exist: it stays null until initializeFrontView runs, and both
     * refreshLayout and initializeFrontView test it to choose between building and updating.
     */
    private Container quantityContainer;
    private Collectable collectable;
    private int quantity;
    TextureAssetImage img;
    private Label quantityLabel, nameLabel, descLabel;
    private TextureAsset specialItem;
    VerticalContainer front, back;

    /**
     * Both sides are sized to the tile, but neither is in the group yet; initializeFrontView adds
     * the front, and flip later swaps which side is a child.
     */
    public InventoryCollectableItem(){
        super(WidgetId.COLLECTABLE_ITEM);
        setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
        setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
    	
        front = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
        front.setHeight(getHeight());
        front.setWidth(getWidth());
        
        back = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
        back.setHeight(getHeight());
        back.setWidth(getWidth());
        
        group = new ActionGroup();
        group.setWidth(getWidth());
        group.setHeight(getHeight());
        add(group).align(Align.center);

    	// Each side starts as its own listener; initializeLayout later points both at this item so
    	// their clicks reach click.
    	front.addListener(front.getListener());
    	front.setListener(front);
    	front.setTouchable(Touchable.enabled);

    	back.addListener(back.getListener());
    	back.setListener(back);
    	back.setTouchable(Touchable.enabled);
    }

    private void initializeBackView() {
        Container descriptionContainer = new Container(UiAsset.INVENTORY_TILE_BACK_BG);
        // Centres the background horizontally and puts its top 15 units below the tile's top; e.g.
        // a 200-wide tile with a 180-wide background gives x = 10.
        descriptionContainer.setX((UiAsset.SHOP_ITEM_TILE.getWidth() - UiAsset.INVENTORY_TILE_BACK_BG.getWidth())/2);
        descriptionContainer.setY(UiAsset.SHOP_ITEM_TILE.getHeight() - UiAsset.INVENTORY_TILE_BACK_BG.getHeight() - 15);
        back.addActor(descriptionContainer);

        // descLabel is created only here, and refreshForNewCollectable relies on it existing.
        descLabel = new IntlLabel(collectable.getDescription(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN),true);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.center);

        descriptionContainer.add(descLabel)
        .minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()-55)
        .top().padLeft(AssetConfig.scale(15)).expand().center().padRight(AssetConfig.scale(15)).padBottom(AssetConfig.scale(15));

        back.addTextButton(UiAsset.GO_BACK, WidgetId.COLLECTABLE_ITEM, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false)
        .expand().bottom().padBottom(AssetConfig.scale(20))
        .right().padRight(AssetConfig.scale(18));

    }

    /**
     * The front widgets are built once, guarded by quantityContainer, but the front is added to
     * the group on every call.
     */
    private void initializeFrontView(){
    	if(quantityContainer == null) {
	        img = new TextureAssetImage(collectable.getInventoryTextureAsset(),collectable.getDefaultInventoryTextureAsset(), true);
	        img.setX(AssetConfig.scale(17));
	        img.setY(AssetConfig.scale(18));
	        front.addActor(img);

	        quantityContainer = new Container(UiAsset.AMOUNT_DISPLAY_BOX,WidgetId.COLLECTABLE_ITEM);
	        quantityContainer.activate();
	
	        // Shows the amount held against the maximum, e.g. 3 of a possible 10 reads "3/10".
	        quantityLabel = new Label(quantity + "/" + collectable.maxCount , KiwiGame.getSkin().get(LabelStyleName.BOLD_20_WHITE.getName(), Label.LabelStyle.class));
	        quantityLabel.setWrap(true);
	        quantityLabel.setAlignment(Align.center);
	        
	        quantityContainer.add(quantityLabel).minWidth(UiAsset.AMOUNT_DISPLAY_BOX.getWidth())
	        .padLeft(UiAsset.AMOUNT_DISPLAY_BOX.getWidth()/2-AssetConfig.scale(75)).padBottom(AssetConfig.scale(5));

	        quantityContainer.setX((UiAsset.SHOP_ITEM_TILE.getWidth() - UiAsset.AMOUNT_DISPLAY_BOX.getWidth())/2);
	        quantityContainer.setY(AssetConfig.scale(70));
	        
	        quantityContainer.setListener(this);
	        front.addActor(quantityContainer);
	
	        nameLabel =  new Label(IntlTranslation.getTranslation(collectable.name).toUpperCase(), KiwiGame.getSkin().get(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class));
	        nameLabel.setWrap(true);
	        nameLabel.setAlignment(Align.center);

	        front.add(nameLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()-25)
	        .top().padTop(AssetConfig.scale(15))
	        .expand().right().padRight(20);
	
	        front.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.COLLECTABLE_ITEM, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false)
			.expand().bottom().padBottom(AssetConfig.scale(20)).right().padRight(AssetConfig.scale(18));
			
			UiAsset.FLIP_BUTTON.getAsset().setAsInDisposableAsset();
	    }

        group.addActor(front);
    }

    /**
     * Reuses the widgets built by initializeLayout, swapping in the new collectable's image, name,
     * quantity text and description; it does nothing if the layout was never built.
     */
    private void refreshForNewCollectable(){
    	if(quantityContainer != null) {
	    	img.clearBackedAsset();
	    	img.setAsset(collectable.getInventoryTextureAsset(),collectable.getDefaultInventoryTextureAsset());
	    	
        	nameLabel.setText(IntlTranslation.getTranslation(collectable.name).toUpperCase());
	        quantityLabel.setText(quantity + "/" + collectable.maxCount);

	        descLabel.setText(collectable.getDescription());
    	}
    }
    @Override
    public void onActionCompleted(Action action){
        // First completion (the squeeze ended) shows the other side according to the wrapper's
        // flag, toggles the flag and starts the expand phase with this item as listener again. The
        // second completion re-enables touch. E.g. with flipped false, flip(true) shows the back
        // and flipped becomes true.
        if(!flipComplete){
        	InventoryCollectableItemWrapper poolItemWrapperObject = (InventoryCollectableItemWrapper)getPoolItemWrapperObject();
            flip(!poolItemWrapperObject.flipped);
            poolItemWrapperObject.flipped = !poolItemWrapperObject.flipped;

            // Undoes the move in animate: with a 200-wide tile the card moved right 100 and now
            // moves left 100, so the net offset is zero.
            moveAction = Actions.parallel(Actions.moveBy(-UiAsset.SHOP_ITEM_TILE.getWidth()/2, 0, 0.15f), Actions.scaleTo(1, 1, 0.15f));
            group.addAction((ParallelAction) moveAction, this);
            flipComplete = true;
        }else{
            setTouchable(Touchable.enabled);
            flipComplete = false;

        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    // First half of the flip: squeeze the tile to zero width, the side swap happens on completion
    public void animate(){
        // With touch disabled on this group, neither it nor its children take clicks until the
        // second phase re-enables it.
        setTouchable(Touchable.disabled);
        moveAction = Actions.parallel(Actions.moveBy(UiAsset.SHOP_ITEM_TILE.getWidth()/2, 0, 0.15f), Actions.scaleTo(0.00001f, 1, 0.15f));
        group.addAction((ParallelAction) moveAction, this);
    }

    @Override
    public void click(IWidgetId id){
        // Front, back, both buttons and the quantity box all carry COLLECTABLE_ITEM, so any click
        // routed here with that id starts a flip; other ids are ignored.
        WidgetId widgetId = (WidgetId)id;
        switch (widgetId){
            case COLLECTABLE_ITEM :
                animate();
                break;
        }
    }

    /**
     * Removing an actor that is not in the group has no effect in scene2d, so calling this for the
     * side already shown just keeps it in place.
     */
    public void flip(boolean showBack){

        if(!showBack){
            group.removeActor(back);
            group.addActor(front);
        }else {
            group.removeActor(front);
            group.addActor(back);
        }
    }

    @Override
    public void lazyInitialize() {

    }

    @Override
    public void setParentContainer(Container cont) {

    }
    public static class InventoryCollectableItemWrapper extends  PoolItemWrapper {
    	/**
    	 * One pool of ten items is shared by every wrapper, so cards are reused across slots while
    	 * the per-slot state stays in each wrapper.
    	 */
    	private static ItemPool inventoryCollectableItemPool = new InventoryCollectableItemPool(10);
    	/**
    	 * Kept in the wrapper rather than the item, so the side shown survives when a pooled item
    	 * is reassigned; refreshLayout reapplies it.
    	 */
    	public boolean flipped = false;
        Collectable collectable;
        private int quantity;
        
        public InventoryCollectableItemWrapper(Container container, Collectable collectable, int quantity) {
    		
    		super(WidgetId.COLLECTABLE_ITEM, container);
    		setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
            setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
            this.collectable = collectable;
    		this.quantity = quantity;
    	}

    	@Override
    	public void refreshData() {
    		InventoryCollectableItem collectableItem  = (InventoryCollectableItem)item;
    		// Data must be set before refreshLayout so that building or updating reads the new
    		// collectable and quantity.
    		collectableItem.setCollectableAndQuantity(this.collectable, this.quantity);
    		collectableItem.refreshLayout();
    	}
    	
    	@Override
    	public ItemPool<ItemPool.IPoolItem> getPool() {
			return inventoryCollectableItemPool;
		}
    	
    	public static void disposeOnFinish() {
    		// Empties the pool shared by all wrappers.
    		inventoryCollectableItemPool.clear();
    	}
    }
    
    private static class InventoryCollectableItemPool extends ItemPool<InventoryCollectableItem> {
		public InventoryCollectableItemPool(int capacity) {
			// Both pool arguments take the same capacity.
			super(capacity, capacity);
		}

		@Override
		protected InventoryCollectableItem newObject() {
			return new InventoryCollectableItem();
		}
    }

    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        // Assumes the item is currently a child of its wrapper; the cast fails otherwise.
        return (PoolItemWrapper) getParent();
    }
    
    public void initializeLayout() {
    	// The front is built before the back, and afterwards both sides send their clicks to this
    	// item.
    	initializeFrontView();
    	initializeBackView();
    	front.setListener(this);
    	back.setListener(this);
    }
    
    private void setCollectableAndQuantity(Collectable collectable, int quantity) {
    	this.collectable = collectable;
		this.quantity = quantity;
    }
    
	@Override
	public void refreshLayout() {
		// A freshly pooled item builds everything on first use, and later uses only update
		// contents; either way the wrapper's flipped flag then decides which side is shown.
		if(this.quantityContainer == null) {
        	initializeLayout();
        } else {
        	refreshForNewCollectable();
        }
		InventoryCollectableItemWrapper inventoryCollectableItemWrapper =(InventoryCollectableItemWrapper) getPoolItemWrapperObject(); 
        flip(inventoryCollectableItemWrapper.flipped);
	}
}
