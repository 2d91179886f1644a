/*
 * Full-screen popup for crafting at one building. It has a scrolling column of tabs, one per craft
 * item the building offers, and a panel listing the chosen item's required-item tiles. A button
 * row holds the main craft button and, when the building can be upgraded, an upgrade button.
 * Clicking a tab rebuilds the panel and then the buttons, and the main button's label decides
 * whether a click buys the missing items with gold or starts crafting. The tiles in the panel are
 * the shared state that the skip-cost sum and the button checks read, and the building level read
 * in the constructor decides which tabs are locked.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CraftPopup extends PopUp{
	private Craftitem currentCraftitem;
	private Button upgradeButton;
	/**
	 * Building level used to lock tabs; the constructor replaces this initial value with the user
	 * asset's level before any tab is built.
	 */
	int level = 4;
	ContainerGroup resourcesGroup;
	List<FriendContainer> craftTabFriendContainers = null;
	private CompositeButton craftButton;
	private ScrollPane scrollPane;
	private VerticalContainer itemTabs, craftitemRequiredItemVC;
	private Container buttonContainer;
	/**
	 * Gold needed to buy every missing required item, summed from the tiles; it is shown on the
	 * main button and compared with the user's gold on a buy-all click.
	 */
	private int totalSkipCost;
	CraftActor craftActor;
	
	/**
	 * Requires at least one craft item, because the first tab cell is fetched and clicked to fill
	 * the panel, and with no tabs that lookup fails. The click already builds the buttons through
	 * initCraftItemRequiredItems, so the final initButtons call rebuilds them once more.
	 */
	public CraftPopup(CraftActor craftActor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CRAFT_POPUP);
		this.craftActor = craftActor;
		level = this.craftActor.userAsset.getLevel();
		initTitleAndCloseButton(Utility.toUpperCase(this.craftActor.userAsset.getAsset().name)+ " " + UiText.CRAFTING.getText() + " (" + UiText.LEVEL.getText().toUpperCase() + " " + this.craftActor.userAsset.getLevel() + ")", (int)AssetConfig.scale(840.0f/2), (int)AssetConfig.scale(1600.0f/2), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);
		List<AssetCraftitem> assetCraftItem = this.craftActor.getAllCraftitems();
		initItemTabs(WidgetId.CRAFT_TAB_ITEM_BUTTON, assetCraftItem);
		CraftTabFriendContainer cftc = (CraftTabFriendContainer) ((TransformableContainer)this.itemTabs.getCells().get(0).getWidget()).getContainer();
		cftc.click(WidgetId.CRAFT_TAB_ITEM_BUTTON);
		
		initButtons();
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_XLARGE.getAsset(), UiAsset.COST_DISPLAY_GOLD.getAsset(), UiAsset.BUTTON_MID.getAsset());
	}
	
	/**
	 * Replaces the panel contents with the given item's header and tiles, and remembers the item
	 * as the one a craft click will start. It ends by rebuilding the buttons, since the main
	 * button's state depends on the new tiles.
	 */
	public void initCraftItemRequiredItems(Craftitem craftitem) {
		craftitemRequiredItemVC.clear();
		currentCraftitem = craftitem;
		VerticalContainer labelContainer = new VerticalContainer();
		// Ids ending in "collectable" are looked up as collectables and all others as resources,
		// the same split the tabs use.
		String itemName = craftitem.item.endsWith("collectable")?Collectable.findById(craftitem.item).name:DbResource.findByResourceId(craftitem.item).getName();
		// A quantity of 1 gives the craft text, a space, then the uppercased name; a quantity of 3
		// gives the craft text followed directly by "3 " and the name.
		Label craftLabel=  new Label( UiText.CRAFT.getText() + ""+ (craftitem.quantity>1?Integer.toString(craftitem.quantity) + " " : " ") + Utility.toUpperCase(itemName), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		
		craftLabel.setAlignment(Align.top, Align.center);
		labelContainer.add(craftLabel).expand().center().padTop(AssetConfig.scale(70));
		Label label = new Label(getTimeText(craftitem.craftDuration), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
		label.setAlignment(Align.right, Align.right);
		labelContainer.add(label).expand().center();
		craftitemRequiredItemVC.add(labelContainer).expand().top().padTop(AssetConfig.scale(-60));
		// Tiles are placed by absolute position, with the top slot first and each next slot
		// scale(86) lower. y drops even when the second item is absent, so the third tile keeps
		// its own slot instead of moving up.
		int y = (int)AssetConfig.scale(155);
		int x = (int)AssetConfig.scale(20);
		// The first required item always gets a tile; the second and third get one only when set
		// to a non-empty id.
		CraftitemTileUI citui = new CraftitemTileUI(craftitem, craftitem.reqItem1, this, WidgetId.CRAFTITEM_TILE_UI.getName());
		citui.setX(x);
		citui.setY(y);
		craftitemRequiredItemVC.addActor(citui);
		y = (int) (y - AssetConfig.scale(86));
		if(craftitem.reqItem2 != null && !craftitem.reqItem2.equals("")) {
			citui = new CraftitemTileUI(craftitem, craftitem.reqItem2, this, WidgetId.CRAFTITEM_TILE_UI.getName());
			citui.setX(x);
			citui.setY(y);
			craftitemRequiredItemVC.addActor(citui);
		}
		y = (int) (y - AssetConfig.scale(86));
		if(craftitem.reqItem3 != null && !craftitem.reqItem3.equals("")) {
			citui = new CraftitemTileUI(craftitem, craftitem.reqItem3, this, WidgetId.CRAFTITEM_TILE_UI.getName());
			citui.setX(x);
			citui.setY(y);
			craftitemRequiredItemVC.addActor(citui);
		}
		initButtons();
	}

	private void setTotalSkipCost(int totalSkipCost) {
		this.totalSkipCost = totalSkipCost;
	}

	/**
	 * Builds the panel and the tab column only on the first call, guarded by null checks; later
	 * calls only reinitialise the tab group and reposition the scroll pane.
	 */
	private void initItemTabs(WidgetId buttonWidgetId, List<AssetCraftitem> assetCraftItem) {
		if(craftitemRequiredItemVC == null) {
			craftitemRequiredItemVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4); 
			craftitemRequiredItemVC.setX(AssetConfig.scale(240));
			craftitemRequiredItemVC.setY(AssetConfig.scale(80));
			addActor(craftitemRequiredItemVC);
		}
		
		
		if(itemTabs == null) {
			itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight()*4);
			scrollPane = new ScrollPane(itemTabs);
			scrollPane.setScrollingDisabled(true, false);
			FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
			craftTabFriendContainers = new ArrayList<FriendContainer>();
			for(AssetCraftitem tab: assetCraftItem) {
				// collectable
				if(tab.getCraftitem().item.endsWith("collectable")) {
					Collectable item = Collectable.findById(tab.getCraftitem().item);
					CraftTabFriendContainer friendContainer = new CraftTabFriendContainer(containerStyle, item, tab.getCraftitem(), buttonWidgetId, this);
					// Locking is applied before the tab is added, so a tab needing a higher level
					// than the building's appears with its lock and level label from the start.
					checkAndLockTab(friendContainer, tab);
					itemTabs.add(new TransformableContainer(friendContainer)).align(Align.left);
					craftTabFriendContainers.add(friendContainer);
				}
				else {
					DbResource.Resource item = DbResource.findByResourceId(tab.getCraftitem().item);
					CraftTabFriendContainer friendContainer = new CraftTabFriendContainer(containerStyle, item, tab.getCraftitem(), buttonWidgetId, this);
					checkAndLockTab(friendContainer, tab);
					itemTabs.add(new TransformableContainer(friendContainer)).align(Align.left);
					craftTabFriendContainers.add(friendContainer);
				}
			}
			// The group holds every tab container, locked ones included.
			resourcesGroup = new ContainerGroup(this, craftTabFriendContainers);
		}

		resourcesGroup.initializeAllContainers();
		scrollPane.setWidth(UiAsset.SHOP_TAB_RESOURES.getWidth());
		// The pane is as tall as all tabs together plus a margin of scale(30).
		scrollPane.setHeight(UiAsset.SHOP_TAB_RESOURES.getHeight() * craftTabFriendContainers.size() + AssetConfig.scale(30));
		scrollPane.setX(AssetConfig.scale(55));
		// The pane sits scale(120) lower for each tab below scale(380), but is clamped so it never
		// goes below scale(80), the panel's bottom edge.
		scrollPane.setY(AssetConfig.scale(380) - craftTabFriendContainers.size() * AssetConfig.scale(120));
		if(scrollPane.getY() < AssetConfig.scale(80))
			scrollPane.setY(AssetConfig.scale(80));
		addActor(scrollPane);
	}
	
	/**
	 * Rebuilds the button row on each call: the container is created once and cleared afterwards,
	 * and a new craft button is made every time with the buy-all text and the current total skip
	 * cost. checkAndToggleMainButton then relabels it for the real state. The upgrade button is
	 * added only when the building can be upgraded.
	 */
	private void initButtons() {
		if(buttonContainer == null) {
			buttonContainer = new Container();
			buttonContainer.setX(AssetConfig.scale(940.0f/2));
			buttonContainer.setY(AssetConfig.scale(80/2));
			addActor(buttonContainer);
		}
		else {
			buttonContainer.clear();
		}
		buttonContainer.setListener(this);
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
		TextButton.TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		craftButton = new CompositeButton(UiAsset.BUTTON_XLARGE, labelStyle, UiAsset.COST_DISPLAY_GOLD, subButtonLabelStyle, WidgetId.CRAFT_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "" + totalSkipCost, UiText.POPUP_BUY_ALL.getText(), this);
		craftButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(1)).padRight(AssetConfig.scale(10));
		craftButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(12));
		craftButton.getSubButtonCell().padLeft(AssetConfig.scale(7)).padTop(AssetConfig.scale(15)).padBottom(AssetConfig.scale(4)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45));
		craftButton.setListener(this);
		craftButton.addListener(craftButton.getListener());
		buttonContainer.add(new TransformableContainer(craftButton)).padRight(AssetConfig.scale(8)).padBottom(AssetConfig.scale(10)).width(AssetConfig.scale(300));
		TextButton.TextButtonStyle buttonStyle = skin.getStyle(TextButtonStyleName.BOLD_18_WHITE);
		if(craftActor.canBeUpgraded()) {
			upgradeButton = (TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText().toUpperCase(), buttonStyle, true).padBottom(AssetConfig.scale(10)).getWidget()).getButton();
			upgradeButton.getCells().get(0).padBottom(AssetConfig.scale(15)).right();
		}
		checkAndToggleMainButton();
	}

	/**
	 * Recomputes the sum from every tile in the panel and writes it into the button's value label;
	 * it does nothing while the craft button has not been built yet.
	 */
	public void updateTotalSkipCostLabel() {
		if(craftButton != null) {
			totalSkipCost = 0;
			for(Actor child:craftitemRequiredItemVC.getChildren()) {
				if(child instanceof CraftitemTileUI) {
					CraftitemTileUI crui = ((CraftitemTileUI)child);
					totalSkipCost += crui.getSkipCost();
				}
			}
			craftButton.updateValueLabel("   " + totalSkipCost);
		}
	}
	
	/**
	 * Formats a duration as days, hours and minutes, skipping zero units and dropping seconds. For
	 * example, 90061 seconds gives 1 day and leaves 3661, which gives 1 hour and leaves 61, which
	 * gives 1 minute; the last second is dropped. A unit gets a plural "s" only above one, and
	 * durations under a minute give an empty text.
	 */
	protected String getTimeText(int totalSeconds) {
		String timeText = "";
		int days = totalSeconds / 86400;
		if(days >= 1) {
			timeText = timeText + days + UiText.DAY.getText().toLowerCase() + (days > 1 ? "s" : "") + " ";
			totalSeconds = totalSeconds % 86400;
		}
		int hours = totalSeconds / 3600;
		if(hours >= 1) {
			timeText = timeText + hours + " " + UiText.HOUR_TEXT.getText() + (hours > 1 ? "s" : "") + " ";
			totalSeconds = totalSeconds % 3600;
		}
		int minutes = totalSeconds / 60;
		if(minutes >= 1) {
			timeText = timeText + minutes + " " + UiText.MINUTE_TEXT.getText() + (minutes > 1 ? "s" : "");
			totalSeconds = totalSeconds % 60;
		}
		return timeText;
	}
	
	/**
	 * Locks a tab when the building's level is below the level the craft item needs. It adds a
	 * lock icon and a required-level label, switches to the disabled background, makes the tab
	 * untouchable and marks it locked. The container must be a FriendContainer, since it is cast
	 * to one.
	 */
	private void checkAndLockTab(Container container, AssetCraftitem craftTab) {
		int itemLevel = craftTab.getAssetLevel();
		if(level < itemLevel) {
			TextureAssetImage lockImage = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
			Label levelLabel = new Label(UiText.LEVEL.getText().toUpperCase() + " " + itemLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			container.add(lockImage).padLeft(AssetConfig.scale(1)).padTop(AssetConfig.scale(-8));
			container.add(levelLabel).padLeft(AssetConfig.scale(3)).padTop(AssetConfig.scale(-8));
			container.setBackground(UiAsset.SHOP_TAB_RESOURES_D);
			container.setTouchable(Touchable.disabled);
			((FriendContainer)container).setLock(true);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The enum cast requires every widget id sent here to be a WidgetId.
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case CRAFT_TAB_ITEM_BUTTON:
			// The clicked tab is read from the widget id's actor and forwarded only when it has a
			// craft item; the tab then rebuilds the panel.
			CraftTabFriendContainer friendContainer = (CraftTabFriendContainer) ((WidgetId)widgetId).getActor();
			if(friendContainer != null && friendContainer.getCraftitem()!=null) {
				friendContainer.click(widgetId);
			}
			break;
		case SUB_BUTTON:
		case CRAFT_BUTTON:
			// The main button's label picks the action. It equals the buy-all text only while some
			// items are missing but can all be bought, because checkAndToggleMainButton replaces
			// it with the craft text otherwise. The gold sub-button runs the same logic.
			boolean buyAll = ((Label)craftButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.POPUP_BUY_ALL.getText());
			if(buyAll) {
				int diamondsCount = User.getResourceCount(DbResource.Resource.GOLD);
				// Tiles buy their missing amounts only when the user's gold covers the whole
				// total; otherwise JamPopup is shown with the total cost and nothing is bought.
				if(diamondsCount >= totalSkipCost) {
					// Loops over an array copy of the children taken at click time.
					for(Actor child:craftitemRequiredItemVC.getChildren().toArray()) {
						if(child instanceof CraftitemTileUI) {
							((CraftitemTileUI)child).onBuyGold();
						}
					}
				}
				else {
					JamPopup.show(craftActor.userAsset.getAsset(), DbResource.Resource.GOLD, totalSkipCost, JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
				}
			}
			else {
				// Required items are taken from the user only when crafting actually begins; the
				// popup closes either way.
				if(craftActor.beginCraftingItem(currentCraftitem)) {
					for(Actor child:craftitemRequiredItemVC.getChildren()) {
						// An exact class match, so subclasses of the tile are skipped here, unlike
						// the instanceof checks elsewhere.
						if(child.getClass()== CraftitemTileUI.class) {
							CraftitemTileUI cui = ((CraftitemTileUI)child);
							// A collectable is taken here; a resource only goes into the tile's map, as
							// the craft activity's start takes the resources (its state cost).
							Map<DbResource.Resource, Integer> resourceConfiguration = User.getNewResourceDifferenceMap();
							cui.requiredItem.reduceFromUserGameItem(cui.getRequiredQuantity(), resourceConfiguration, false);
						}
					}
				}
				stash();
			}
			break;

		case UPGRADE_BUTTON:
			// Closes this popup before queueing the upgrade popup for the same building.
			stash();
			PopupGroup.getInstance().addPopUp(new UpgradeBuildingPopUp(craftActor, KiwiGame.getSkin()));
			break;
		default:
			break;
		}
	}

	protected void enableMainButton() {
		craftButton.enable();
	}

	protected void disableMainButton() {
		craftButton.disable();
	}
	
	/**
	 * True unless some tile is short of its required quantity and has no positive skip cost,
	 * meaning that shortfall can't be bought; complete tiles are ignored.
	 */
	private boolean canBuyAllItems() {
		for(Actor child: craftitemRequiredItemVC.getChildren()) {
			if(child instanceof CraftitemTileUI) {
				CraftitemTileUI cis = (CraftitemTileUI)child;
				if(cis.getRequiredQuantity() > cis.getCurrentQuantity() && cis.getSkipCost() <= 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * True when every tile holds at least its required quantity; an empty panel counts as
	 * complete.
	 */
	private boolean isAllRequiredItemsExist() {
		for(Actor child: craftitemRequiredItemVC.getChildren()) {
			if(child instanceof CraftitemTileUI) {
				CraftitemTileUI cis = (CraftitemTileUI)child;
				if(cis.getRequiredQuantity() > cis.getCurrentQuantity())
					return false;
			}
		}
		return true;
	}
	
	@Override
	public void checkAndToggleMainButton() {
		if(isAllRequiredItemsExist()) {
			craftButton.reset();
			craftButton.setBackground(UiAsset.BUTTON_MID);
			
			craftButton.addLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(7)).center().expand().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20));
			enableMainButton();
		} else if(canBuyAllItems()) {
			updateTotalSkipCostLabel();
		} else {
			craftButton.clear();
			craftButton.addLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6));
			disableMainButton();
		}
	}
}
