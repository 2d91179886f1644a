/*
 * Builds a fullscreen wardrobe popup with two views: a scrollable list of helpers, and a
 * scrollable list of one helper's outfits that marks which ones are owned. The view depends on
 * selectedHelper. While it is null, the info bar shows counts across all helpers.
 * initHelperOutfits sets it and builds the outfit view, and the Return button resets it to null
 * and rebuilds the helper list through initializeMainWindow. The first construction fills the
 * static totalOutfits and boundHelpersList, and later instances reuse them. The Close button
 * stashes the popup.
 */
package com.draviria.animaltown.ui.popups;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.WardrobeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.ui.OutfitItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelperOutfitsPopup extends PopUp{
	
	HashMap<DbResource.Resource, Integer> levelUpRewards;
	public HelperItem selectedHelper;
	VerticalContainer rewardsDisplayTile;
	GameStack titleStack;
	private Container headerTable;
	private Label titleLabel;
	public GameScrollPane currentActivePane;
	/**
	 * Static cache where -1 means "not yet counted". The first construction fills it through
	 * getTotalOutfitsCount, which also fills boundHelpersList, so later instances skip both
	 * queries.
	 */
	public static int totalOutfits = -1; 
	private WardrobeActor wardrobeActor;
	/**
	 * Ordered "boundhelpers" assets, shared by all instances. orderHelpersOnDisplayOrder uses it
	 * when set and otherwise runs the same query itself.
	 */
	private static List<Asset> boundHelpersList;
	public static final int defaultOutfitId = 1;
	/**
	 * Replaced by a new container on every createInfoBar call; the old one is not removed here.
	 */
	public Container infoBar = null;
	private PopupDefinition myDef;
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Builds the helper-list view at once; the outfit view is built only later, through
	 * initHelperOutfits.
	 */
	public HelperOutfitsPopup(WardrobeActor anWardrobeActor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_OUTFIT_POPUP);
		wardrobeActor = anWardrobeActor;
		initializeHelpersPopup();
	}

	/**
	 * Background runs first, so the info bar cell is added to the table before the scroll pane
	 * cell and sits above it. The tile image is also added as a child before the pane.
	 */
	private void initializeHelpersPopup() {
		initializeHelpersPopupBackground();
		initializeHelpersPopupContent();
	}

	public void initializeHelpersPopupBackground() {
		myDef = AssetHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
		if(myDef != null){
			String header = myDef.title;
		}
		// The title is the translated name of the wardrobe's own asset, placed 80 scaled units
		// below the popup's top edge.
		initTitleAndCloseButton(IntlTranslation.getTranslation(wardrobeActor.userAsset.getAsset().name), (int) (getHeight() - AssetConfig.scale(80.0f)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_52_CUSTOM_BROWN,true);
		// The first call counts and caches; later instances skip this, and boundHelpersList is
		// already filled for the ordering step that follows.
		if (totalOutfits == -1) {
			totalOutfits = getTotalOutfitsCount();
		}
		// selectedHelper is null in this view, both after construction and after
		// initializeMainWindow, so the bar shows collected and total outfits across all helpers.
		createInfoBar();
		TextureAssetImage popUpTileBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the scroll-window image horizontally and places it 15 scaled units above the
		// bottom.
		popUpTileBg.setX((getWidth() - popUpTileBg.getWidth()) / 2);
		popUpTileBg.setY(AssetConfig.scale(15.0F));
		addActor(popUpTileBg);
	}

	/**
	 * Orders the helpers by the ordered list of "boundhelpers" assets.
	 * 
	 * @param helpersActorForShop contains all helpers
	 * @return List of HelperActor
	 */
	public List<HelperActor> orderHelpersOnDisplayOrder(List<HelperActor> helpersActorForShop) {
		// The outer loop follows asset order, so the result follows the display order. For
		// example, assets [b, a] and helpers [a, b, c] give [b, a]. A helper with no matching
		// asset is dropped, and an asset listed twice adds its helper twice.
		List<HelperActor> orderedHelpersActorForShop = new ArrayList<HelperActor>();
		List<Asset> orderedAssets = boundHelpersList;
		if (orderedAssets == null) {
			orderedAssets = AssetHelper.getAllAssetsOrderedForCategoryWithException("boundhelpers");
		}
		for (Asset asset : orderedAssets) {
			for (HelperActor helperActor : helpersActorForShop) {
				if (asset.id.equals(helperActor.getHelperId())) {
					orderedHelpersActorForShop.add(helperActor);
				}
			}
		}
		return orderedHelpersActorForShop;	
	}

	public void initializeHelpersPopupContent() {
		Container garageContainer = new Container();
		GameScrollPane scrollPane = new GameScrollPane(garageContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
		List<HelperActor> helpersActorForShop = Helper.getAllHelpers();
		List<HelperActor> orderedHelpersActorForShop = orderHelpersOnDisplayOrder(helpersActorForShop);	
		// Each helper item gets this popup as owner, so the item can call back into it.
		for (HelperActor helperActor : orderedHelpersActorForShop) {
			HelperItem helperItem = new HelperItem(this,helperActor);
			TransformableContainer helperContainer = new TransformableContainer(helperItem);
			garageContainer.add(helperContainer);
		}
		// Anchors the list to the bottom right, 8 scaled units from the bottom and 33 from the
		// right.
		Cell garageScrollPaneCell = add(scrollPane).bottom().expand().padBottom(AssetConfig.scale(8.0f)).right().padRight(AssetConfig.scale(33.0f));
		garageScrollPaneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		// The width fits three and a half tiles minus 3 scaled units. With a 200-wide tile at
		// scale 1, that is 600 + 100 - 3 = 697.
		garageScrollPaneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3+UiAsset.SHOP_ITEM_TILE.getWidth()/2-AssetConfig.scale(3));
        scrollPane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3+UiAsset.SHOP_ITEM_TILE.getWidth()/2-AssetConfig.scale(3));
        // Scrolling to minus one tile width matches initHelperOutfits' page formula tileWidth *
        // (page - 1) for page 0.
        scrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*(-1));
	}

	/**
	 * @return total number of helper outfits available in database.
	 */
	public int getTotalOutfitsCount(){
		// Side effect: this refreshes the shared static list that orderHelpersOnDisplayOrder
		// reads.
		boundHelpersList = AssetHelper.getAllAssetsOrderedForCategoryWithException("boundhelpers");
		return boundHelpersList.size();
	}
    
	/**
	 * selectedHelper must be set before building, because the header, the info bar and the outfit
	 * query all read it. The outfit view always opens at page 0.
	 */
	public void initHelperOutfits(HelperItem helperItem) {
		selectedHelper = helperItem;
		displayHelperOutfits(0);

	}
	private void displayHelperOutfits(int goto_page) {
		initHelperOutfitsPopupBackground();
		initHelperOutfits(goto_page);
	}
	
	private void initHelperOutfitsPopupBackground() {
		// Only the part before the first ":" and then before the first space is kept, in upper
		// case. For example, "Red Fox:Farm" becomes "Red Fox", then "Red", then "RED".
		String header = selectedHelper.backedHelperActor.getName();
		header = header.split(":")[0];
		header = header.split(" ")[0].toUpperCase();
		initHeader(header);

		// selectedHelper is set here, so the bar shows this helper's collected outfits against its
		// own totalHelperOutfitCount.
		createInfoBar();
		TextureAssetImage popUpTileBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		popUpTileBg.setX((getWidth() - popUpTileBg.getWidth()) / 2);
		popUpTileBg.setY(AssetConfig.scale(15.0F));
		addActor(popUpTileBg);
	}

	
	/**
	 * @param goto_page
	 *            page number you want to go.
	 */
	private void initHelperOutfits(int goto_page) {
		Container outfitsContainer = new Container();
		currentActivePane = new GameScrollPane(outfitsContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
		// The normalized id is the base for outfit asset ids: outfit 3 of "fox" is looked up as
		// "fox_3", while the default outfit uses "fox" itself.
		String helperId = Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId());
		List<Integer> purchasedOutfits = selectedHelper.backedHelperActor.purchasedOutfits;
		List<Integer> allOutfits = getAllHelperOutfits();
		if (allOutfits != null && allOutfits.size() > 0) {
			for (Integer outfitIds : allOutfits) {
				boolean isItPurchased = false;
				// This is a linear scan. A null or empty purchased list leaves every outfit
				// unowned except the default outfit, which is forced to owned below.
				if (purchasedOutfits != null && purchasedOutfits.size() > 0) {
					for (Integer purchasedOutfitId : purchasedOutfits) {
						if (outfitIds.equals(purchasedOutfitId)) {
							isItPurchased = true;
							break;
						}
					}
				}

				Asset outfitAsset;
				// the default outfit is the base helper asset and is always owned
				if (outfitIds == Config.DEFAULT_OUTFIT_ID) {
					outfitAsset = AssetHelper.getAsset(helperId);
					isItPurchased = true;
				} else {
					outfitAsset = AssetHelper.getAsset(helperId + '_' + outfitIds);
				}
				OutfitItem outfitItem;
				// The two branches differ only in the last argument, the owned flag.
				if (isItPurchased == true) {
					outfitItem = new OutfitItem(this, outfitAsset, selectedHelper, true, true);

				} else {
					outfitItem = new OutfitItem(this, outfitAsset, selectedHelper, true, false);
				}
				outfitsContainer.add(new TransformableContainer(outfitItem));
			}
		}
		Cell outfitsScrollPaneCell = add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(7.0f)).right();
		outfitsScrollPaneCell.padRight(AssetConfig.scale(33.0f));
		outfitsScrollPaneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		outfitsScrollPaneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(3));
		currentActivePane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(3));
		// Page n scrolls to tileWidth * (n - 1). Page 0 gives minus one tile, as in the helper
		// list, and page 3 gives two tiles.
		currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (goto_page - 1));
		// Passes the scroll position that was just set, so the pane refreshes against the starting
		// page.
		currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
	}

	/**
	 * Collects an outfit id for every "boundhelpers" asset whose normalized id matches the
	 * selected helper's. The list follows the category query's order. An outfit part that is not
	 * numeric makes parseInt throw NumberFormatException.
	 */
	private List<Integer> getAllHelperOutfits() {
		List<Asset> allHelpers = AssetHelper.getAllAssetsForCategory("boundhelpers");
		List<Integer> list = new ArrayList<Integer>();
		for (Asset helper : allHelpers) {
			if (Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId()).equals(Helper.normalizeHelperId(helper.id))) {
				list.add(Integer.parseInt(Helper.getOutfitIdFromHelperId(helper.id)));
			}
		}
		return list;
	}
	
	private void createInfoBar() {
		Collectable islandDollar = AssetHelper.getCollectableById(Config.ISLAND_DOLLAR_ID);
		int currentOutfits = 0;
		// This local shadows the static field; the null branch reads the static value explicitly
		// through the class name.
		int totalOutfits = 0;
		if (selectedHelper == null) {
			currentOutfits = User.getCollectedOutfitsCount();
			totalOutfits = HelperOutfitsPopup.totalOutfits;
		} else {
			currentOutfits = User.getCollectedHelperOutfitsCount(selectedHelper.backedHelperActor.getHelperId());
			totalOutfits = selectedHelper.totalHelperOutfitCount;
		}

		infoBar = new Container();
		Label.LabelStyle labelStyle = KiwiGame.getSkin().get(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);
		Label islandDollarName = new Label(IntlTranslation.getTranslation(islandDollar.name),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		infoBar.add(islandDollarName).padLeft(AssetConfig.scale(12.0f)).padTop(0);
		// Shows the user's current island-dollar count next to an icon.
		infoBar.addTextImage(UiAsset.ISLAND_DOLLAR_COST_DISPLAY, ""+User.getCollectableCount(islandDollar.id), labelStyle).padLeft(AssetConfig.scale(5.0f));

		Label outfitNameLabel = new Label(UiText.PURCHASED_OUTFITS.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		infoBar.add(outfitNameLabel).padLeft(AssetConfig.scale(20.0f)).padTop(0);
		// Renders counts like "  4/12": two leading spaces, then collected/total.
		infoBar.addTextImage(UiAsset.OUTFIT_BUTTON, "  " + currentOutfits + "/" + totalOutfits, labelStyle).padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING)
				.padLeft(AssetConfig.scale(10.0f)).padTop(0);
		// The negative top padding pulls the bar up 10 scaled units into the space above.
		add(infoBar).padLeft(0).padTop(AssetConfig.scale(-10.0f));
	}
	
	/**
	 * Builds the header with return button, title and close button.
	 * 
	 * @param titleLabelValue
	 *            Label value of Popup Header
	 */
	protected void initHeader(String titleLabelValue) {
		// The header is built once. Later calls reuse the same container and label, re-add them
		// and update the text; this works even after clear() has removed them as children.
		if (headerTable == null) {
			headerTable = new Container();
			// Registers the popup as listener, so Return and Close clicks reach click().
			headerTable.setListener(this);

			headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12.0f)).padBottom(AssetConfig.scale(-2.0f));

			titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);

			titleLabel = new Label(titleLabelValue, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN));
			titleLabel.setAlignment(Align.bottom, Align.center);

			titleStack.addActor(titleLabel);
			headerTable.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10.0f)).expand();
		}
		titleStack.setY(AssetConfig.scale(398.0F));

		addActor(titleStack);
		titleLabel.setText(titleLabelValue);

		add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(10f));
	}

	/**
	 * Return rebuilds the helper list in place. Close stashes the popup with true.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case RETURN_BUTTON:
			initializeMainWindow();
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}
	
	public void initializeMainWindow() {
		// Must be reset before rebuilding, or createInfoBar would still show the previous helper's
		// counts. clear() removes all children and cells first, so the rebuild starts empty.
		selectedHelper = null;
		clear();
		initializeHelpersPopup();
	}
}
