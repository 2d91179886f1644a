/*
 * Shows one requirement of a popup as a two-sided tile. The front carries the icon, name, and
 * either an owned/required count, a gold skip button or a complete stamp. The back carries a
 * description and, for collectables with a known source, a GO button. Subclasses fill the
 * quantity, texture, cost and description fields and then call initializeViews. Tapping the tile
 * squashes it, flips faces when that action completes and expands it again. A gold purchase runs
 * updateResourcesOnPurchase, refreshes the front and asks the parent popup to re-evaluate its main
 * button.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class RequiredItemTile extends ActionGroup implements IClickListener, ActionCompleteListener {
	private static String itemTileName = "itemtile_small.png";
	private static String itemTilePath = "ui/backgrounds/";
	private IGameItem requiredItem;
	String sourceAssetId;
	protected VerticalContainer toggleVerticalContainer = new VerticalContainer();
	protected PopUp parentPopUp;
	protected PlaceableActor actor;
	protected JamPopup.JamPopupSource jamPopupSource;
	protected Container front, back;
	protected String frontDescription;
	protected String backDescription;
	protected Label valueLabel;
	/**
	 * Compared by isCountSufficient and getSkipCost; a subclass's purchase handling raises
	 * currentQuantity to requiredQuantity.
	 */
	protected int requiredQuantity, currentQuantity;
	protected boolean flipped = false;
	protected TextureAsset textureAsset;
	protected TextureAsset defaultTextureAsset;
	protected int skipCost;
	protected Action moveAction;
	/**
	 * Shared by both faces; flip moves it to whichever face is showing.
	 */
	protected TextureAssetImage iconImage;

	public RequiredItemTile(PopUp parentPopUp, PlaceableActor actor, JamPopup.JamPopupSource jamPopupSource, IGameItem requiredItem) {
		this.parentPopUp = parentPopUp;
		this.actor = actor;
		this.jamPopupSource = jamPopupSource;
		// Both faces use the tile widget id, so a click on either side reaches the same branch of
		// click.
		this.front = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
		this.back = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
		this.requiredItem = requiredItem;
	}

	protected void initializeViews() {
		initializeFrontView(front);
		initializeBackView(back);

		front.setTouchable(Touchable.enabled);
		back.setTouchable(Touchable.enabled);

		back.setListener(this);
		front.setListener(this);

		front.addListener(front.getListener());
		back.addListener(back.getListener());

		// Only the front is attached here; flip swaps in the back on demand.
		addActor(front);
	}

	private void initializeFrontView(Container front) {
		iconImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
		iconImage.setScaleX(0.55f);
		iconImage.setScaleY(0.55f);
		iconImage.setX(AssetConfig.scale(-5f));
		iconImage.setY(AssetConfig.scale(-40f));
		front.addActor(iconImage);
		Label descriptionLabel = new Label(frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		descriptionLabel.setWrap(true);
		descriptionLabel.setAlignment(Align.left, Align.left);
		front.add(descriptionLabel).expand().center().padBottom(AssetConfig.scale(30f)).padLeft(AssetConfig.scale(85f)).left().minWidth(AssetConfig.scale(200f));

		// Three layouts: count plus gold button when there is a skip cost, the count alone
		// otherwise, or the complete stamp when enough is owned.
		if (!isCountSufficient()) {
			// Reads as, for example, "2/5" for 2 owned out of 5.
			valueLabel = new IntlLabel(currentQuantity + "/" + requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true), false);
			valueLabel.setAlignment(Align.center);
			if (skipCost > 0) {
				toggleVerticalContainer.add(valueLabel).expand().top();

				VerticalButtonView goldBuyButton = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + skipCost, this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
				goldBuyButton.setListener(this);
				goldBuyButton.addListener(goldBuyButton.getListener());
				goldBuyButton.getListener().setReceiveParentEvents(false);
                toggleVerticalContainer.add(new TransformableContainer(goldBuyButton)).expand().padBottom(AssetConfig.scale(28f)).padRight(AssetConfig.scale(-4f));
			}
			else {
				toggleVerticalContainer.add(valueLabel).center().expand().padBottom(AssetConfig.scale(30f)).padRight(AssetConfig.scale(20f));
			}
		}
		else {
            TextureAssetImage completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(completeStamp).expand().padBottom(AssetConfig.scale(28f)).padRight(AssetConfig.scale(-4f)).align(Align.right);
		}

		front.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(110f));

	}

	private void initializeBackView(Container back) {
		Label descriptionLabelBack = new IntlLabel(backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		descriptionLabelBack.setWrap(true);
		descriptionLabelBack.setAlignment(Align.left);
		Cell cell = back.add(descriptionLabelBack).expand().center().padLeft(AssetConfig.scale(85f)).padBottom(AssetConfig.scale(30f)).left();
		cell.prefWidth(AssetConfig.scale(300f));

		// Only collectables have a source asset to jump to.
		if(isCollectable()){
			sourceAssetId = ((Collectable) requiredItem).getSourceAssetIdFromSourceList();

			if (sourceAssetId != null) {
				back.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GO__TO_ASSET_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
						.padRight(AssetConfig.scale(100f)).padBottom(AssetConfig.scale(20));
			}else {
				// Without a GO button, the description cell gets the extra width (330 instead of
				// 300 scaled units).
				cell.prefWidth(AssetConfig.scale(330f));
			}
		}
	}

	public boolean isCollectable() {
		return IGameItem.GameItemType.COLLECTABLE == requiredItem.getGameItemType();
	}

	public void flip() {
		if (flipped) {
			removeActor(back);
			addActor(front);
			// Adding the icon to the face being shown moves it there, because a scene2d actor has
			// only one parent.
			front.addActor(iconImage);
		}
		else {
			removeActor(front);
			addActor(back);
			back.addActor(iconImage);
		}
		flipped = !flipped;
	}

	private UiAsset getItemTile() {
		String itemTileRegionName = itemTilePath + itemTileName;
		// Uses a 512x90 region starting at the origin of ui/backgrounds/itemtile_small.png.
		return new UiAsset(itemTileRegionName, 0, 0, 512, 90, false);
	}

	public boolean isCountSufficient() {
		return currentQuantity >= requiredQuantity;
	}

	private void placeCompleteStamp() {
		TextureAssetImage completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
		toggleVerticalContainer.clear();
		toggleVerticalContainer.add(completeStamp).expand().padBottom(AssetConfig.scale(28f)).padRight(AssetConfig.scale(-4f))
				.align(Align.right);
	}

	/**
	 * First half of the flip: rises 55 scaled units while collapsing to 1% height over 0.15s.
	 * Passing this as listener makes onActionCompleted run when it ends.
	 */
	public void animate(String id) {
		addAction(moveAction = Actions.parallel(
				Actions.moveBy(0, AssetConfig.scale(55f), 0.15f),
				Actions.scaleTo(1f, 0.01f, 0.15f)
		), this);
	}

	@Override
	public void onActionCompleted(Action action) {
		// Swaps faces while the tile is flattened, then drops back 55 units and restores full
		// height. The null listener stops this second half from triggering another flip.
		flip();
		addAction(moveAction = Actions.parallel(
				Actions.moveBy(0, AssetConfig.scale(-55f), 0.15f),
				Actions.scaleTo(1f, 1f, 0.15f)
		), null);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
            case REQUIRED_COLLECTABLE_TILE:
                moveAction = null;
                // A tap is ignored while any action is still running, so repeated taps cannot
                // stack flips mid-animation.
                if (getActions().size > 0) {
                    moveAction = getActions().first();
                }

                if (moveAction == null) {
                    animate(this.getName());
                }
                break;

            case GOLD_BUY_BUTTON:
                // With too little gold, the shortfall popup opens and no purchase is made.
                if (User.getResourceCount(DbResource.Resource.GOLD) < skipCost) {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, skipCost, jamPopupSource, "", "");
                    break;
                }
                onPurchase();
                break;
            case GO__TO_ASSET_BUTTON:
                try {
                    ((Collectable) requiredItem).checkAndPanToAssetOrMarket(sourceAssetId, parentPopUp);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

	public void onPurchase() {
		updateResourcesOnPurchase();
		// Runs after the subclass has updated the counts, so the front reflects the purchase
		// before the parent popup re-checks its main button.
		updateValue(getRequiredQuantity() - getCurrentQuantity());
		parentPopUp.checkAndToggleMainButton();
	}

	protected void updateResourcesOnPurchase(){
	}

	public void updateValue(int value) {
		// Once enough is owned, the count area is replaced by the complete stamp; otherwise the
		// label text is refreshed in the form "2 / 5".
		if (isCountSufficient()) {
			placeCompleteStamp();
		}
		else {
			valueLabel.setText(currentQuantity + " / " + requiredQuantity);
		}
	}

	public int getSkipCost() {
		// Drops to 0 once the requirement is met, so a fulfilled tile contributes no gold cost.
		if (requiredQuantity > currentQuantity) {
			return skipCost;
		}
		return 0;
	}
	public void addResourceCost(Map<DbResource.Resource, Integer> resourceCostCountMap) {
	}

	public Integer getRequiredQuantity() {
		return requiredQuantity;
	}

	public Integer getCurrentQuantity() {
		return currentQuantity;
	}

	public void addCollectableCost(Map<Collectable, Integer> collectableCostCountMap) {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void doubleClick(IWidgetId widgetId) {
	}

}
