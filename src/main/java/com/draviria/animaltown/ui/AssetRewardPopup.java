/*
 * Shows one or more won assets, plus any resources from plan items, as a sideways-scrolling row of
 * tiles. The player can either place the assets in the world or move them into inventory. The
 * constructor stores the assets, the plan items and an optional parent popup, then builds the
 * background and the layout; both getInstance variants wrap a single asset taken from a popup
 * definition. Both button paths call reward, which credits the plan items' resources at most once,
 * guarded by the rewarded flag. Closing opens an AssetRewardConfirmationPopup with this popup as
 * its parent.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.dungeon.DungeonPopup;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetRewardPopup extends PopUp {
	AssetRewardPopup self;
	Container itemContainer;
	private ScrollPane itemsMenuScrollPane;
	protected VerticalContainer questTaskContainer;
	/**
	 * The assets shown and acted on; must be non-null, because the layout and both click paths
	 * iterate it.
	 */
	List<Asset> assets;
	/**
	 * The popup that opened this one; when it is a DungeonPopup or SNLPopup, placing an asset
	 * restores its back button.
	 */
	PopUp parent = null;
	/**
	 * May be null: then no resource tile is shown, the row is one tile narrower and reward grants
	 * nothing.
	 */
	List<PlanItem> planItems;
	/**
	 * Set by the first reward call that has plan items, so later calls grant nothing more.
	 */
	private boolean rewarded = false;
	public AssetRewardPopup(WidgetId id, List<Asset> assets, String headline, String descr, String message,
			List<PlanItem> planItems, PopUp parent) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		this.assets = assets;
		this.parent = parent;
		this.planItems = planItems;
		// The fields are assigned first because the layout reads assets and planItems.
		initializeBackground();
		initializeLayout(headline, descr, message);
	}
	public static AssetRewardPopup getInstance(WidgetId id, Asset asset, PopupDefinition popupDefinition) {
		List<Asset> assets = new ArrayList<Asset>();
		assets.add(asset);
		// The definition's title, description and announcerImage become the headline, description
		// and footnote, with no plan items and no parent.
		return new AssetRewardPopup(id, assets, popupDefinition.title, popupDefinition.description, popupDefinition.announcerImage, null, null);
	}
	public static AssetRewardPopup getInstance(WidgetId id, Asset asset, List<PlanItem> planItems, PopupDefinition popupDefinition, PopUp parent) {
		List<Asset> assets = new ArrayList<Asset>();
		assets.add(asset);
		return new AssetRewardPopup(id, assets, popupDefinition.title, popupDefinition.description, popupDefinition.announcerImage, planItems, parent);
	}
	protected void initializeLayout(String headline, String descr, String message) {
		initTitleAndCloseButton(headline, (int)AssetConfig.scale(410), (int)(getWidth()) - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false);
		IntlLabel descr1 = new IntlLabel(descr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
		descr1.setAlignment(Align.center, Align.center);
		descr1.setWrap(true);
		add(descr1).padTop(AssetConfig.scale(18));
		Table menuTable = new Table();
		itemsMenuScrollPane = new ScrollPane(menuTable);
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		Cell c = this.add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(10));
		// The asset tiles go into the row first and the resource tile, if any, after them.
		fillInItemMenuTable(itemsMenuScrollPane);
		addResource(itemsMenuScrollPane);
		// The width is capped at four asset tiles, plus one for the resource tile. For example,
		// six assets with plan items give min(6,4)+1 = 5 tiles, so the width is 5 × tile width +
		// scale(18) and the rest scroll into view.
		int assetSize =  assets.size() > 4 ? 4 : assets.size();
		int prefItemCount = planItems != null ?  (assetSize + 1) : assetSize;
		c.prefWidth(prefItemCount*UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(18));
		menuTable.align(Align.left);
		IntlLabel message1 = new IntlLabel(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		message1.setAlignment(Align.center, Align.center);
		message1.setWrap(true);
		this.add(message1).padBottom(AssetConfig.scale(20));
		// Adds the row with the place and inventory buttons, whose clicks come to this popup.
		this.addShareButton(this).padBottom(AssetConfig.scale(20));
	}
	public void fillInItemMenuTable(ScrollPane pane) {
		Table table = (Table) pane.getWidget();
		for (Asset asset: assets) {
			AssetItem item = new AssetItem(asset);
			table.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5));
		}
	}
	private void initializeBackground() {
		TextureAssetImage itemContainer = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		 itemContainer.setX((getWidth() - itemContainer.getWidth())/2 - AssetConfig.scale(1));
		 itemContainer.setY(AssetConfig.scale(88));
		 addActor(itemContainer);
	}
	/**
	 * Builds the place (MOVE_OUT) and inventory (MOVE_IN) icon buttons in a container of their
	 * own. It appends that container as a new cell of the given container and makes the given
	 * container their click listener. Being static, it works with any Container, and it returns
	 * the new button container.
	 */
	public static Container addShareButton(Container parent) {
		Container container = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
		WidgetId id = WidgetId.MOVE_OUT;
		Cell w = container.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, id, "To Game Arena      ", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), UiAsset.BUTTON_UP, .8f, .8f, false);
		((TransformableButton) w.getWidget()).getButton().getCells().get(1).padBottom(AssetConfig.scale(7));
		id = WidgetId.MOVE_IN;
		w = container.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, id, "To Inventory       ", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), UiAsset.BUTTON_DOWN, .8f, .8f, false);
		((TransformableButton) w.getWidget()).getButton().getCells().get(1).padBottom(AssetConfig.scale(7));
		container.setListener(parent);
		parent.add(container);
		return container;
	}
	/**
	 * A second pair of placement buttons with the same MOVE_OUT and MOVE_IN ids, wired to this
	 * popup's click.
	 */
	Container getPlacementContainer() {
		Container container = new Container();
		container.setTouchable(Touchable.enabled);
		container.setListener(this);
		((TransformableButton) container.addButton(UiAsset.SLOT_OUT, UiAsset.BUTTON_UP, WidgetId.MOVE_OUT).top().expand().padTop(0).padRight(AssetConfig.scale(0)).getWidget()).padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
		((TransformableButton) container.addButton(UiAsset.BUTTON_DOWN, UiAsset.SLOT_IN_D, WidgetId.MOVE_IN).top().expand().padTop(0).padRight(AssetConfig.scale(14)).getWidget()).padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
		return container;
	}
	@Override
	public void click(IWidgetId id) {
		WidgetId widgetId = (WidgetId) id;
		switch (widgetId) {
		case MOVE_OUT:
           // The payload is set before stash so it goes with the close; reward runs before the
           // parent's back button is restored and before placement starts.
           setEventPayloadOnClose("place");
			reward();
			if(parent != null) {
				if (parent instanceof DungeonPopup) {
					DungeonPopup.instance = ((DungeonPopup) parent);
					// Any confirmation popup currently found in the popup group is stashed before
					// the back button check.
					DungeonPopup.confirmPopup = (GenericConfirmationPopup)PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP) ;
					if(DungeonPopup.confirmPopup != null) {
						DungeonPopup.confirmPopup.stash();
					}
					DungeonPopup.checkAndAddBackButton();
				}else if (parent instanceof SNLPopup) {
					SNLPopup.instance = ((SNLPopup) parent);
					SNLPopup.checkAndAddBackButton();
				}
			}
			// This popup is stashed before placement starts for each asset, which is passed the
			// COLLECT_BUILDING_POPUP id name.
			stash(true);
			for(Asset asset : assets) {
                asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
			}
			break;
		case MOVE_IN:
		for(Asset asset : assets) {
			// Free slots are recomputed for every asset as inventory capacity minus occupied
			// slots; for example, capacity 20 with 20 occupied gives 0.
			int freeSlots = User.getCollectableCount("inventorycollectable")- InventoryCombinedPopup.occupiedSlotCount;
			// With no free slot, the asset can still go in when getInventoryUserAssetList returns
			// an entry for it; otherwise the gold slot-purchase popup is shown and this popup
			// stays open.
			if (freeSlots <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT,
						UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new",null);
			} else {
				// Each asset added stashes the popup and calls reward again; the rewarded flag
				// keeps the resource grant to one.
				asset.addToInventory();
                setEventPayloadOnClose("inventory");
                stash(true);
				reward();
			}
		}
			break;
		// Closing grants no resources; it only asks the player to confirm.
		case CLOSE_BUTTON:
			// The confirmation popup gets this popup as its parent, so its Okay closes this one
			// with the confirm_close payload.
			PopupGroup.getInstance().addPopUp(new AssetRewardConfirmationPopup(this));
			break;
		default:
			break;
		}
	}
	/**
	 * Collects one quantity per resource type from the plan items that have a DbResource; a later
	 * plan item with the same resource replaces the earlier quantity. A single resource tile is
	 * appended only when at least one entry exists.
	 */
	protected void addResource(ScrollPane pane) {
		Map<DbResource.Resource, Integer> map = new HashMap<DbResource.Resource, Integer>();
		if(planItems != null) {
			for(PlanItem planItem : planItems) {
				DbResource dbResource = planItem.getDBResource();
				if(dbResource != null){
					map.put(dbResource.getResource(), planItem.getQuantity());
				}
			}
		}
		if(map.size() >0) {
			Table table = (Table) itemsMenuScrollPane.getWidget();
			ResourceItem resourceItem = new ResourceItem(map);
			table.add(new TransformableContainer(resourceItem));
		}
	}
	public void reward() {
        // Each click path calls this, and MOVE_IN may call it once per asset. The reward is
        // granted only on the first call.
        if(planItems != null && !rewarded){
            rewarded = true;
            Map<String,String> extraParams = getExtraParams();
            // Starts from the user's new resource difference map; each plan item's resource is
            // then set to its original quantity, replacing any value already there.
            Map<DbResource.Resource, Integer> deltaMap = User.getNewResourceDifferenceMap();
            for(PlanItem planItem : planItems) {
                DbResource dbResource = planItem.getDBResource();
                if(dbResource != null){
                    // The grant uses getOriginalQuantity, while the tile built in addResource
                    // shows getQuantity.
                    deltaMap.put(dbResource.getResource(), planItem.getOriginalQuantity());
                }
            }
            // The same delta map updates the user's counts and is then reported with the tags from
            // getExtraParams.
            User.updateResourceCount(deltaMap);
			User.addResourceCountFromMinigame(deltaMap, extraParams);
        }
	}

    /**
     * Fixed tags that mark every grant from this popup as a free dungeon collect activity.
     */
    private Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("category", "dungeon");
        extraParams.put("mode", "free");
        extraParams.put("activity_type", "collect");
        return extraParams;
    }

    protected void initializeContent() {

	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	/**
	 * The reward tile for one asset, built on the shop item tile background, with the asset's name
	 * at the top and its market image below.
	 */
	public static class AssetItem extends VerticalContainer {
		public Asset backedAsset;
		public AssetItem(Asset asset) {
			super(UiAsset.SHOP_ITEM_TILE);
			backedAsset = asset;
			initializeLayout();
		}
		private void initializeLayout() {
			Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class);
			IntlLabel name = new IntlLabel("", style, true);
			name.setText(backedAsset.name, true, false);
			this.add(name).top().expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(13));

			MarketTextureAssetImage marketTextureImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
			marketTextureImage.setX(AssetConfig.scale(0 + 15));
			// The image is centered vertically on the tile by the configured market image height,
			// then moved down 40 scaled units.
			marketTextureImage.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))/2 + AssetConfig.scale(-40));
			this.addActor(marketTextureImage);
			unsetRequiredAsset(marketTextureImage.getAsset());
			setListener(this);

			}
		}

    }
