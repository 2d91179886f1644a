/*
 * Shows a reward popup for a planted seed. It states the quantity and item name and shows the
 * item's picture over a glow. A plant-more button closes the popup and opens the market on the
 * featured category. The constructor stores the reward and then runs layout before content,
 * because content fills the container that layout creates. The plant button is disabled unless the
 * silver seed sale is running.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedRewardPopup extends PopUp{
	
	/**
	 * Created in initializeLayout and filled in initializeContent.
	 */
	Container content;
	IGameItem rewardItem;
	int rewardQuantity;
	
	public SilverSeedRewardPopup(IGameItem rewardedItem, int qty, WidgetId id){
		super(UiAsset.BACKGROUND_LARGE, id);
		rewardItem = rewardedItem;
		rewardQuantity = qty;
		initializeLayout();
		initializeContent();
	}

	protected void initializeLayout(){
		UiAsset bgAsset = UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2;
		
		// The title and close button are placed from the popup's own size, 80 scaled units below
		// its top.
		initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(80f)), (int)getWidth() + 20,
				UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_WHITE, false);
	    getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(13f)).padRight(AssetConfig.scale(13f));

	    // Decorative image placed partly outside the popup's bounds, below and to the left.
	    Image cub  = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
	    cub.setY(AssetConfig.scale(-120f));
	    cub.setX(AssetConfig.scale(-25f));
	    addActor(cub);
	    
	    content = new Container(bgAsset);
	    add(content).right().padRight(AssetConfig.scale(40f)).padBottom(AssetConfig.scale(-5f));
	    Button button = ((TextButton)((TransformableButton)addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_D, WidgetId.PLANT_BUTTON, 
	    		UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true)
	    				.right().padRight(AssetConfig.scale(114f)).bottom().padBottom(AssetConfig.scale(25f)).getWidget()).getButton());
	    // Outside the sale the button is shown checked and ignores touches, so it can't open the
	    // market.
	    if(!SaleSystem.isSilverSeedSaleOn()){
	    	button.setChecked(true);
	    	button.setTouchable(Touchable.disabled);
	    }
	}

	protected void initializeContent() {
		String format = UiText.GOLDEN_SEED_REWARD_TEXT.getText();
		// The first "XX" in the template becomes quantity, a space and the item name, e.g. 3 and
		// "Axe" give "3 Axe".
		String msg = format.replaceFirst("XX", Integer.toString(rewardQuantity) + " " + rewardItem.getName());
		Label label  = new Label(msg, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		// Placed by hand 12 scaled units below the top of the content box and centred
		// horizontally. It is added as an actor after the image so it draws on top.
		label.setY(content.getHeight() - label.getHeight() - AssetConfig.scale(12f));
		label.setX((content.getWidth() - label.getWidth())/2f);
		
		Container imageContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		// Resources use a region from a packed sheet named after getPlanId. Collectables use their
		// inventory texture with a default fallback. Any other type leaves the glow empty.
		if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
			String itemId = rewardItem.getId();
			UiAsset asset = new UiAsset(PackedAsset.get("resources_shop2", "plan-" + getPlanId(itemId), rewardItem.getId()));
			imageContainer.add(new TextureAssetImage(asset)).center().expand();
		}
		if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
			imageContainer.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
		}
		
		
		content.add(imageContainer).center().expand();
		content.addActor(label);
	}
	
	
	/**
	 * Maps a resource id to the number in its "plan-N" region name, matching ids without regard to
	 * case: the axe gives plan-21, silver plan-3, cheer plan-15, and any other id plan-9.
	 */
	int getPlanId(String id){
		if(id.toLowerCase().equalsIgnoreCase(DbResource.Resource.AXE.getAbsoluteName())){
			return 21;
		}else if(id.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())){
			return 3;
		}else if(id.toLowerCase().equalsIgnoreCase(DbResource.Resource.CHEER.getAbsoluteName())){
			return 15;
		}
		return 9;
	}
	
	@Override
	public void click(IWidgetId widgetId){
	    switch((WidgetId)widgetId){ 
	    	case CLOSE_BUTTON:
	    		stash(false);
	    		break;
	    case PLANT_BUTTON:
	    	{
	    		WidgetId marketCategoryId = WidgetId.MARKET_CATEGORY_BUTTON;
	    		// The suffix is set on the shared enum constant before it is handed to the market,
	    		// which opens on the featured category.
	    		marketCategoryId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
	    		Shop shop = KiwiGame.uiStage.market;
	    		stash(false);
	    		// The popup is stashed before the market is added to the popup group, so the
	    		// market replaces it on screen.
	    		PopupGroup.getInstance().addPopUp(shop);
	    		shop.openShopView(marketCategoryId);
	    	}
	    	break;
	    }
    }
	
	
	/**
	 * Registers no assets and doesn't call the base class's registration.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
}
