/*
 * Announces a lost-cargo reward of some quantity of a resource or collectable, and offers a button
 * that pans the map to the nearest remaining lost cargo. The constructor stores the reward and a
 * map position, then builds the layout, the button and the reward image in that order.
 * initializeContent fills the content container that initializeLayout creates, so the two cannot
 * be swapped. The stored position is used only when the search button is clicked, to choose which
 * entry of the renderer's lost-cargo list to pan to.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

public class LostCargoRewardPopUp extends PopUp {
	private Container content;
	private IGameItem rewardItem;
	private int rewardQuantity;
	private int xpos;
	private int ypos;
	
	public LostCargoRewardPopUp(IGameItem rewardItem, int rewardQuantity, WidgetId widgetId, int x, int y) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		xpos = x;
		ypos = y;
		this.rewardItem = rewardItem;
		this.rewardQuantity = rewardQuantity;
		initializeLayout();
		setText();
		initializeContent();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Chooses the inset background for the Christmas UI and the brown window otherwise. It adds
	 * the title, close button, cub image and speech bubble, and creates the content container.
	 */
	protected void initializeLayout() {
		UiAsset widgetAsset;
		if (GameParameter.useChristmasUI){
			widgetAsset = UiAsset.LOST_CARGO_REWARD_INSET; 
		}		
		else{
			widgetAsset = UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2; 
		}
		initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(70)), (int)getWidth()+20, UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		TextureAssetImage cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		cubImage.setY(AssetConfig.scale(-120));
		cubImage.setX(AssetConfig.scale(-40));
		addActor(cubImage);
		Container dialogueContainer = new Container();
		Container speechBubbleContainer = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
	
		// Replaces only the first "XX" in the reward text with the quantity and item name. A
		// reward of 3 of an item named Seed turns "You found XX!" into "You found 3 Seed!".
		String rewardMessage = UiText.LOST_CARGO_REWARD_TEXT.getText().replaceFirst("XX", Integer.toString(rewardQuantity) + " " +rewardItem.getName()); 
		Label dialogueLabel = new IntlLabel(rewardMessage, KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_24_CUSTOM_BROWN));
		dialogueLabel.setWrap(true);
		dialogueLabel.setAlignment(Align.center, Align.center);
		speechBubbleContainer.add(dialogueLabel).width(AssetConfig.scale(150)).padTop(AssetConfig.scale(-10));
		dialogueContainer.add(speechBubbleContainer).width(AssetConfig.scale(250)).height(AssetConfig.scale(200));
		
		content = new Container(widgetAsset);
		dialogueContainer.add(content).width(AssetConfig.scale(200)).height(AssetConfig.scale(200)).padLeft(AssetConfig.scale(10));
		add(dialogueContainer).padBottom(AssetConfig.scale(60)).padLeft(AssetConfig.scale(150));
	}

	protected void initializeContent() {
		Container itemContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		if (rewardItem.getGameItemType().equals(GameItemType.RESOURCE)){
			// Resources use a packed image whose names are built from the item id with the
			// prefixes "3-" and "1-". Collectables use their inventory texture, falling back to
			// the default one.
			UiAsset resourceImageAsset = new UiAsset(PackedAsset.get("resource", "3-" + rewardItem.getId(), "1-" + rewardItem.getId()));
			itemContainer.add(new TextureAssetImage(resourceImageAsset)).center().expand();
		}
		else if (rewardItem.getGameItemType().equals(GameItemType.COLLECTABLE)){
			itemContainer.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
 		}
		// Requires content to be non-null, which initializeLayout guarantees by running first in
		// the constructor.
		content.add(itemContainer).center().expand();
	}

	private void setText() {
		float padtop = AssetConfig.scale(-50);
		Size buttonSize = new Size((int) AssetConfig.scale(200), (int) AssetConfig.scale(55));
		Cell buttonCell = addTextButton(buttonSize, UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.SEARCH_MORE.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true)
				.right().padRight(AssetConfig.scale(110)).padTop(padtop).padBottom(AssetConfig.scale(60)).width(AssetConfig.scale(100));
		// nudge the button's label up inside the button
		TransformableButton button = (TransformableButton) buttonCell.getWidget();
		CustomDisablingTextButton textButton = (CustomDisablingTextButton) button.getChildren().get(0);
		// Assumes the button's first child is a CustomDisablingTextButton with at least one cell;
		// a different structure would fail the cast or the get(0).
		textButton.getCells().get(0).padTop(AssetConfig.scale(-8));
	}
	@Override
	public void click(IWidgetId widget) {
		WidgetId widgetId = (WidgetId) widget;
		switch (widgetId) {
		case PLANT_BUTTON:
			// Unlike the sale popup, this stash call passes false.
			stash(false);
			if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
				// pan to the lost cargo closest to the given position
				UserAsset asset = UserAssetRenderer.lostCargoAssetList.get(0);
				// Compares squared distances, since skipping the square root keeps the same order.
				// Cargo at (4,6) seen from position (1,2) scores 9+16=25. Ties keep the earlier
				// list entry.
				double distance = Math.pow(((double) asset.x) - xpos, 2) + Math.pow(((double) asset.y) - ypos, 2);
				for (UserAsset a : UserAssetRenderer.lostCargoAssetList) {
					double tempDistance = Math.pow(((double) a.x) - xpos, 2) + Math.pow(((double) a.y) - ypos, 2);
					if (tempDistance < distance) {
						distance = Math.pow(((double) a.x) - xpos, 2) + Math.pow(((double) a.y) - ypos, 2);
						asset = a;
					}
				}
				if(asset != null){
					// Pans to the tile under the chosen cargo with the given offset and centred
					// placement.
					TileActor default_tile = TileActor.getTileActorAt(asset.x, asset.y);
					KiwiGame.gameStage.panToTileActor(default_tile, 0, RelativePosition.CENTER);
				}
			}
			break;
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
			break;
		}

	}



}
