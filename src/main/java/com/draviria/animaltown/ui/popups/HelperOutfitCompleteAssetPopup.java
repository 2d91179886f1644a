/*
 * Shows the collectables needed by an asset's last state as a column of tappable cards inside a
 * popup. The constructor stores the asset and helper, then builds the title, a brown inner panel,
 * one CollectableItemView per collectable stacked downward, and a bottom button. Each card
 * compares the user's owned count with the required quantity and shows either a count or a
 * complete stamp. A tap flips the card to a description face through a two-stage squash animation.
 * The close button and the main button both stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HelperOutfitCompleteAssetPopup extends PopUp {
	protected Label titleLabel;
	protected Cell<TransformableButton> mainButton;
	/**
	 * Holds each card built by showCollectableItemsView, in the order the cards are stacked.
	 */
	protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();
	HelperActor actor;
	Asset backedAsset;

	public HelperOutfitCompleteAssetPopup(Asset asset, HelperActor actor) {
		// The widget id takes the helper actor's name as a suffix, so actor must be non-null. Both
		// fields are set before initializePopup, which reads backedAsset.
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.getName()));
		this.actor = actor;
		this.backedAsset = asset;
		initializePopup();
	}

	protected void initializePopup() {
		String title = IntlTranslation.getTranslation(backedAsset.name);
		String[] tempTitle = title.split(":");
		// Exactly two colon-separated parts keeps the part after the colon, so "Outfit: Red Hat"
		// becomes " RED HAT" with its leading space. No colon keeps the whole string, and "a:b:c"
		// keeps only "a".
		title = tempTitle.length == 2 ? tempTitle[1] : tempTitle[0];
		title = title.toUpperCase();
		GameStack topContainer = initTitleAndCloseButton(title, (int) AssetConfig.scale(317), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE,
				false);
		// Keeps a handle on the label that initTitleAndCloseButton created, found by the
		// POPUP_TITLE name.
		titleLabel = (Label) topContainer.findActor(POPUP_TITLE);
		VerticalContainer middleContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Centres the panel horizontally, shifted one scaled unit left, and sets it 82 scaled
		// units above the popup's bottom.
		middleContainer.setX((getWidth() - middleContainer.getWidth()) / 2 - AssetConfig.scale(1));
		middleContainer.setY(AssetConfig.scale(82));
		addActor(middleContainer);
		// The panel must already exist with its height known, because showCollectableItemsView
		// places the first card from that height.
		showCollectableItemsView(middleContainer);
		mainButton = addTextButton(UiAsset.BUTTON_XLARGE, WidgetId.COMPLETE_ASSET_BUTTON, UiText.BUY_OUTFIT_CONFIRM.getText(),
				skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class), true);
		// Anchors the button to the bottom of its cell, padded up from the popup edge and in from
		// the right.
		mainButton.expand().bottom().padBottom(AssetConfig.scale(23)).padRight(AssetConfig.scale(8)).expand();

	}

	protected void showCollectableItemsView(Container container) {
		// Cards follow the collection's iteration order. An empty collection leaves the panel with
		// no cards.
		Collection<AssetStateCollectable> collectables = backedAsset.getLastState().getAllCollectables(1);
		CollectableItemView collectableView;
		// The first card's bottom edge sits one tile height plus 10 scaled units below the panel's
		// top. With a panel height of 300, a tile height of 70 and a scaled 10 of 10, y is 220,
		// and the later cards land at 145 and 70.
		int y = (int) ((int) container.getHeight() - UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() - AssetConfig.scale(10));
		int x = (int) AssetConfig.scale(8);
		for (AssetStateCollectable collectable : collectables) {
			collectableView = new CollectableItemView(collectable, this);
			collectableItemsViewList.add(collectableView);
			collectableView.setX(x);
			collectableView.setY(y);
			container.addActor(collectableView);
			// Each following card goes 75 scaled units lower. With enough collectables, y can go
			// below the panel's bottom edge.
			y -= AssetConfig.scale(75);

		}
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	@Override
	public void click(IWidgetId widget) {
		System.out.println("clicked in complete asset popup on widget " + widget);
		// Any other widget id matches no case and does nothing. The close and main buttons take
		// the same path.
		switch ((WidgetId) widget) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case COMPLETE_ASSET_BUTTON:
			stash(true);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * A card with two faces, only one attached at a time. The front shows the icon, the name and
	 * the count or stamp, and the back shows the icon and a wrapped description. It listens for
	 * its own clicks and for completion of its flip animation.
	 */
	protected class CollectableItemView extends ActionGroup implements IClickListener, ActionCompleteListener {
		VerticalContainer toggleVerticalContainer = new VerticalContainer();
		int requiredGold = 0;
		HelperOutfitCompleteAssetPopup parentPopup;
		AssetStateCollectable assetStateCollectable;
		Label valueLabel;
		/**
		 * countDifference is the number still missing, and it is zero or negative once the user
		 * owns enough.
		 */
		int requiredCount, currentCount, countDifference;
		Container front, back;
		boolean flipped;
		Action moveAction;

		public CollectableItemView(AssetStateCollectable assetStateCollectable, HelperOutfitCompleteAssetPopup parentPopup) {
			this.parentPopup = parentPopup;
			this.assetStateCollectable = assetStateCollectable;
			this.requiredCount = this.assetStateCollectable.quantity;
			this.currentCount = User.getCollectableCount(this.assetStateCollectable.getCollectableId());
			this.countDifference = this.requiredCount - this.currentCount;
			// Must run before initializeFrontView, because the front face adds
			// toggleVerticalContainer as one of its cells.
			initVerticalContainer();
			front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
			back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
			initializeFrontView(assetStateCollectable.getCollectable().getInventoryTextureAsset(), front);
			initializeBackView(assetStateCollectable.getCollectable().getInventoryTextureAsset(), back);
			// Both faces route clicks to this view, and each face also registers that listener for
			// scene2d input so that taps on either face reach click.
			front.setListener(this);
			back.setListener(this);
			front.addListener(front.getListener());
			back.addListener(back.getListener());
			front.setTouchable(Touchable.enabled);
			back.setTouchable(Touchable.enabled);
			// Only the front is attached at first, which matches flipped being false.
			addActor(front);
			front.setX(0);
			front.setY(0);
		}

		private void initializeFrontView(TextureAsset textureAsset, Container front) {
			addIcon(textureAsset, front);
			Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
			VerticalContainer collectableInfoContainer = new VerticalContainer();
			String name = this.assetStateCollectable.getCollectable().name;
			Label collectableNameLabel = new Label(name, labelStyle);
			collectableInfoContainer.add(collectableNameLabel).left().expand().padTop(AssetConfig.scale(-10));
			front.add(collectableInfoContainer).center().expand().left().padLeft(AssetConfig.scale(80));
			front.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));
		}

		private void initializeBackView(TextureAsset textureAsset, Container back) {
			addIcon(textureAsset, back);
			VerticalContainer tempContainer = new VerticalContainer();
			String description = this.assetStateCollectable.getCollectable().getDescription();
			Label tempLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
			tempLabel.setWrap(true);
			tempContainer.add(tempLabel).padTop(AssetConfig.scale(5)).prefWidth(AssetConfig.scale(320));
			back.add(tempContainer).top().expand().left().padLeft(AssetConfig.scale(80));
		}

		private void initVerticalContainer() {
			Label.LabelStyle labelStyle = HelperOutfitCompleteAssetPopup.this.skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
			this.assetStateCollectable.getCollectable();
			// Required 5 with 2 owned gives a difference of 3, so the label reads "2/5". With 5 or
			// 7 owned the difference is 0 or -2, and the complete stamp is shown instead.
			if (this.countDifference > 0) {
				this.valueLabel = new Label(currentCount + "/" + requiredCount, labelStyle);
				this.toggleVerticalContainer.add(this.valueLabel).expand().padBottom(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(-3)).center();
			} else {
				final TextureAssetImage icon = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
				this.toggleVerticalContainer.clear();
				this.toggleVerticalContainer.add(icon);
			}
			// Sized to the stamp in both branches, so the front keeps the same layout width
			// whether it shows the count or the stamp.
			this.toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
			this.toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
		}

		private void addIcon(TextureAsset textureAsset, Container container) {
			Image icon = new TextureAssetImage(textureAsset);
			// Scaled to 55 percent and added as a free actor rather than a table cell. Its
			// negative offsets place it left of and below the face's origin, overlapping the table
			// layout.
			icon.setScaleX(0.55f);
			icon.setScaleY(0.55f);
			icon.setX(-AssetConfig.scale(14));
			icon.setY(-AssetConfig.scale(55));
			container.addActor(icon);
		}

		private void placeCompleteStamp() {
			final TextureAssetImage icon = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
			this.toggleVerticalContainer.clear();
			this.toggleVerticalContainer.add(icon);
		}

		@Override
		public void click(IWidgetId widget) {
			switch ((WidgetId) widget) {
			case COLLECTABLE_ITEM:
				Array<Action> actionsInQueue = getActions();
				// Starts a flip only when no action is queued, so taps during a running flip are
				// ignored instead of stacking a second animation.
				if (actionsInQueue == null || actionsInQueue.size != 0) {
					break;
				}
				animate();
				break;
			}
		}

		@Override
		public void doubleClick(IWidgetId widget) {

		}

		public void animate() {
			// The first half lifts the card 55 units while squashing its height to 1 percent over
			// 0.15 seconds. This view is registered as the completion listener so that
			// onActionCompleted follows.
			moveAction = Actions.parallel(Actions.moveBy(0, 55, 0.15f), Actions.scaleTo(1, 0.01f, 0.15f));
			addAction(moveAction, this);
		}

		@Override
		public void onActionCompleted(Action action) {
			// Swaps the faces while the card is nearly flat, then drops it back and restores full
			// height. The null listener keeps the second half from triggering another flip.
			flip();
			moveAction = Actions.parallel(Actions.moveBy(0, -55, 0.15f), Actions.scaleTo(1, 1, 0.15f));
			addAction(moveAction, null);
		}

		public void flip() {
			// Detaches the face now showing and attaches the other, then toggles flipped.
			if (this.flipped) {
				removeActor(this.back);
				addActor(this.front);
			} else {
				removeActor(this.front);
				addActor(this.back);
			}
			this.flipped = !this.flipped;
		}

		@Override
		public void focus() {

		}

		@Override
		public void unfocus() {
		}

	}

}
