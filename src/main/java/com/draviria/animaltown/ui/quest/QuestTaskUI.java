package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row in the quest task list, with a front face (description, progress or skip button) and a
 * back face (detail text and an optional GO button). A click on the tile squashes it vertically,
 * flips faces when that animation completes, then restores it.
 */
public class QuestTaskUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener {

	Label valueLabel;
	Action moveAction;
	VerticalButtonView verticalButtonView;

	DbResource.Resource resource = DbResource.Resource.GOLD;
	QuestTask questTask;
	Container front, back;
	VerticalContainer toggleVerticalContainer = new VerticalContainer();
	String assetIdToZoomTo;
	boolean flipped = false;
	QuestTaskListUI questTaskList;
	boolean isStaticLocation = false; 
	String staticLocationName = "";
	
	
	/**
	 * Static cache of tile backgrounds shared by every task row and keyed by lowercased location
	 * name, so each texture region is built once. It is emptied only by disposeOnFinish.
	 */
	private static Map<String, UiAsset> locationQuestTileMap = new HashMap<String, UiAsset>();
	private TextureAssetImage frontIconImage = null;
	private TextureAssetImage backIconImage = null;
	
	/**
	 * Called twice from the constructor, once per face, so the second call is normally served from
	 * the cache. isStaticLocation is set only when the static-location branch runs.
	 */
	private UiAsset getItemTile() {
		String fileName;
		GameLocation location = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
		UiAsset tile = locationQuestTileMap.get(location.name().toLowerCase());
		// Static-location tiles depend on the task target, so they are resolved separately from
		// the per-location file lookup below.
		if(tile == null && location.equals(GameLocation.STATIC)) {
			tile = getStaticLocationBackground(location);
			isStaticLocation = true;
		}
		if (tile == null) {
			fileName = Config.QUEST_ITEM_TILE_PATH + location.getPrefixWithoutUnderScore() + Config.QUEST_ITEM_TILE_NAME;

			// Falls back to the generic tile when the location has no prefixed tile image.
			if (!TextureAsset.exists(fileName)) {
				fileName = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
			}
			tile = new UiAsset(fileName, 0, 0, 512, 69, false);
			locationQuestTileMap.put(location.name().toLowerCase(), tile);
		}
		return tile;
	}

	private UiAsset getStaticLocationBackground(GameLocation location) {
		UiAsset uiAsset; 
		String fileName;
		if(questTask == null || questTask.activityTask == null){
			fileName = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
			uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 507, 80, false));
			locationQuestTileMap.put(location.name().toLowerCase(), uiAsset);
			
			return uiAsset;
		}
		
		String taskId = questTask.activityTask.getTargetId();
		
		if(taskId == null){
			fileName = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
			uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 507, 80, false));
			locationQuestTileMap.put(location.name().toLowerCase(), uiAsset);
			return uiAsset;
		}
		
		staticLocationName =  location.getStaticLocationName(taskId);
		fileName = Config.QUEST_ITEM_TILE_PATH +"loc_"+ staticLocationName +"_"+ Config.QUEST_ITEM_TILE_NAME;
		uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 507, 80, false));
		// Unlike the null-target branches, this entry is keyed by the static location name rather
		// than the location enum name. A later lookup by "static" therefore misses, and this
		// method runs again, which also fills staticLocationName.
		locationQuestTileMap.put(staticLocationName, uiAsset);
		
		return uiAsset;
	}

	public static void disposeOnFinish() {
		locationQuestTileMap.clear();
	}

	@Override
	public void click(IWidgetId widgetId) {

		switch ((WidgetId) widgetId) {
		case GOLD_BUY_BUTTON:
			// With too little of the resource, the jam popup is shown with the shortfall context
			// instead of skipping.
			if (User.getResourceCount(resource) < questTask.getSkipCost()) {
				JamPopup.show(null, this.resource, questTask.getSkipCost(),
						JamPopup.JamPopupSource.QUEST_TASK_SKIP,
						questTask.getQuestId(), questTask.getId());
			} else {

				// The gold deduction is sent to the server before it is applied locally. The same
				// map is used for both, so the server and the client see the same delta.
				Map<DbResource.Resource, Integer> rewardMap = User.getNewResourceDifferenceMap();
				rewardMap.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
				ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, rewardMap, true);
				
				User.updateResourceCount(rewardMap);
				
				// The task is finished before the value and list refresh, so isCountSufficient is
				// true there and the complete stamp is placed.
				questTask.forceFinishQuestTask(false, false);
				updateValue(questTask.requiredQuantity);
				questTaskList.updateView(questTask);
				
			}
			break;

		case QUEST_TASK:
			moveAction = null;
			// A tile that is already mid-animation has an action queued, and the click is then
			// ignored. This keeps the flip sequence from being restarted or doubled.
			if (getActions().size > 0)
				moveAction = getActions().first();
			if (moveAction == null)
				animate(getName());
			
			break;

		case QUEST_ICON_MARKET:
			Object target = questTask.activityTask.getTarget();
			if (target instanceof Asset) {
				checkAndPanOrTakeToMarket(target);
			} else if (target instanceof AssetCategory) {
				questTaskList.goToMarket(null);
			}

			break;
		case QUEST_ICON_STATIC_LOCATION_GO:
			checkAndPanToLocationActor();
			break;
		case QUEST_ICON_GO_TO_ASSET:
			// Exceptions from the lookup or the market navigation are printed rather than passed
			// on, so a bad asset id does not break the click handler.
			try {
				checkAndPanToAssetOrMarket();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Pans to the first placed instance of the asset if it has an actor. Otherwise the market
	 * opens, but only when both the asset and its market category have a positive displayOrder.
	 */
	private void checkAndPanToAssetOrMarket() {

		List<UserAsset> userAssets = UserAsset
				.getUserAssetsbyAssetId(assetIdToZoomTo);
		UserAsset userAsset = null;
		if (userAssets.size() > 0)
			userAsset = userAssets.get(0);

		if (userAsset != null && userAsset.associatedActor != null) {
			questTaskList.stash();
			final PlaceableActor placeableActor = userAsset
					.getAssociatedActor();
			KiwiGame.gameStage.zoomTo(placeableActor, 0f, 1f);
			KiwiGame.gameStage.panToActor(placeableActor, 0f);
			return;
		} else {

			final Asset asset = AssetHelper.getAsset(assetIdToZoomTo);
			if (asset != null
					&& asset.getMarketDisplayCategory().displayOrder > 0
					&& asset.displayOrder > 0) {
				questTaskList.stash();
				Shop.goToMarket(asset);
				return;
			}

		}

	}

	public void checkAndPanToLocationActor() {
		// The prefix is added before the empty-name check. An empty staticLocationName returns
		// early and never reaches the lookup.
		String expItem = "sw" + Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX + staticLocationName;
		
		if(staticLocationName == null || staticLocationName.equals(""))
			return;
		
		List<UserAsset> userAssetsbyAssetId = UserAsset.getUserAssetsbyAssetId(expItem);
		
		if(userAssetsbyAssetId == null || userAssetsbyAssetId.size() == 0)
			return;
		
		UserAsset userAsset = userAssetsbyAssetId.get(0);
		
		if(userAsset.associatedActor != null){
			questTaskList.stash();
			KiwiGame.gameStage.panToActor(userAsset.associatedActor, 1f);
		}
	}
	
	public void checkAndPanOrTakeToMarket(Object target) {
		if (target == null)
			return;

		if (target instanceof Asset) {

			final Asset asset = (Asset) target;
			
			// in a static location, hidden assets are panned to instead of opening the market
			if(Config.CURRENT_LOCATION.equals(GameLocation.STATIC) && (asset.displayOrder < 0)){
				UserAsset userAsset = null;	
				List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
				if(userAssets != null && userAssets.size() > 0){
					userAsset = userAssets.get(0);
					if(userAsset.associatedActor != null){
						questTaskList.stash();
						KiwiGame.gameStage.panToActor(userAsset.associatedActor, 1f);
						return;		
					}
				}
			}

		}
		// Also reached for non-Asset targets. The cast succeeds only for Asset, so callers pass
		// only Asset targets.
		questTaskList.goToMarket((Asset) target);
	}

	public Object getTarget() {
		return (Asset) questTask.activityTask.getTarget();
	}

	@Override
	public void doubleClick(IWidgetId id) {

	}

	public QuestTaskUI(QuestTask questTask, QuestTaskListUI questTaskList,
			String tag) {

		setName(tag);
		this.questTask = questTask;
		this.questTaskList = questTaskList;

		// Each face needs its own Container because an actor can have only one parent. Both faces
		// get the same tile UiAsset from the cache.
		this.front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		this.back = new Container(getItemTile(), WidgetId.QUEST_TASK);

		this.front.setTouchable(Touchable.enabled);
		this.back.setTouchable(Touchable.enabled);

		initializeFrontView(front);
		initializeBackView(back);

		this.back.setListener(this);
		this.front.setListener(this);

		addActor(front);

	}

	/**
	 * Only one face is attached at a time. The flipped flag is true while the back face is shown.
	 */
	public void flip() {
		if (flipped) {
			removeActor(back);
			addActor(front);
		} else {
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	/**
	 * Scales are reapplied every frame, because an icon may switch from the placeholder to the
	 * real texture once it loads. Each state needs a different scale.
	 */
	@Override
	public void act(float delta) {
		scaleFrontAndBackIconImage(frontIconImage);
		scaleFrontAndBackIconImage(backIconImage);
		super.act(delta);
	}

	private void scaleFrontAndBackIconImage(TextureAssetImage icon) {
		if(icon == null)
			return;
		
		if (!icon.isFallBackAssetActive()) {
			scaleActualIconImage(icon);
		} else {
			scaleDefaultIconImage(icon);
		}

		
		return;
	}

	private void scaleDefaultIconImage(TextureAssetImage icon) {
		icon.setScaleX(0.6f);
		icon.setScaleY(0.7f);
		
	}

	private void scaleActualIconImage(TextureAssetImage icon) {
		if(questTask.questIconType == QuestTask.QuestIconType.ASSET) {
			icon.setScaleX(0.3f);
			icon.setScaleY(0.3f);
		} else {
			icon.setScaleX(0.85f);
			icon.setScaleY(0.85f);
		}
	}

	/**
	 * The scale set here is only the initial value, since act() overrides it every frame based on
	 * the fallback state.
	 */
	private void addQuestIcon(Container container, TextureAssetImage icon) {
		if(questTask.questIconType == QuestTask.QuestIconType.ASSET) {
			icon.setScaleX(0.3f);
			icon.setScaleY(0.3f);
			icon.setX(AssetConfig.scale(10));
			icon.setY(AssetConfig.scale(5));
		} else {
			icon.setScaleX(0.85f);
			icon.setScaleY(0.85f);
			icon.setX(AssetConfig.scale(10));
			icon.setY(AssetConfig.scale(5));
		}
		container.addActor(icon);
		container.setTouchable(Touchable.enabled);
		container.setListener(this);
		container.addListener(container.getListener());
	}
	
	public TextureAssetImage getIcon() {
		return frontIconImage;
	}

	private void initializeBackView(Container back) {
		// The placeholder is used as the fallback until the icon texture is available.
		backIconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", false), true, Scaling.fit, 1, "QUEST_TASK_ICON");
		addQuestIcon(back, backIconImage);		
		Label backDesc = new IntlLabel(questTask.backDescription,
				KiwiGame.getSkin().getStyle(
						LabelStyleName.NORMAL_16_CUSTOM_GOLD), true);
		backDesc.setWrap(true);
		backDesc.setAlignment(Align.left);

		back.add(backDesc).expand().center().padLeft(AssetConfig.scale(75))
				.padBottom(AssetConfig.scale(15)).left()
				.minWidth(AssetConfig.scale(260));

		// The GO button goes to the market only for activated market-linked tasks. Special
		// categories are redirected to the SPECIALS category, and a hidden category (displayOrder
		// <= 0) shows no button unless its id contains "ruins".
		if(questTask.linkToMarket && questTask.isActivated()) {
			AssetCategory assetCategory = null;
			
			if(questTask.activityTask.getTarget() instanceof Asset){
				Asset asset = (Asset) questTask.activityTask.getTarget();
				assetCategory = asset.getAssetCategory(); 
			}else if(questTask.activityTask.getTarget() instanceof AssetCategory){
				assetCategory = (AssetCategory) questTask.activityTask.getTarget();
			}
			
			if(assetCategory != null && assetCategory.isSpecialCategory()){
				assetCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
			}
			
			if(assetCategory != null && (assetCategory.displayOrder> 0 || forceEnableGoButton(assetCategory))) {
				back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET,
						UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON),
						true).padRight(AssetConfig.scale(100)).padBottom(AssetConfig.scale(10));
			}
		} else if(isStaticLocation && Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
			back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_STATIC_LOCATION_GO, 
					UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON),
					true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
		} else if (questTask.getAssetIdToZoom() != null) {
			assetIdToZoomTo = questTask.getAssetIdToZoom();
			back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON,
					WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(),
					KiwiGame.getSkin().getStyle(
							TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON),
					true).padRight(AssetConfig.scale(20)).padBottom(
					AssetConfig.scale(10));
			
		} else {
			// An empty cell the width of the GO button keeps the description layout the same when
			// no button is shown.
			back.add().minWidth(
					UiAsset.QUEST_TASKS_GO_BUTTON.getWidth()
							+ AssetConfig.scale(20));
		}
	}

	boolean forceEnableGoButton(AssetCategory assetCategory) {
		if(assetCategory.id.contains("ruins")) {
			return true;
		}
		return false;
	}
	
	private void initializeFrontView(Container front) {
		frontIconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", false), true, Scaling.fit, 1, "QUEST_TASK_ICON");
		addQuestIcon(front, frontIconImage);
		Label frontDesc = new IntlLabel(questTask.frontDescription,
				KiwiGame.getSkin().getStyle(
						LabelStyleName.NORMAL_16_CUSTOM_GOLD), true);
		frontDesc.setWrap(true);
		frontDesc.setAlignment(Align.left, Align.left);

		front.add(frontDesc).expand().center().padLeft(AssetConfig.scale(75))
				.padBottom(AssetConfig.scale(25)).left()
				.minWidth(AssetConfig.scale(280));

		// The progress label is created only while the task is incomplete. updateValue relies on
		// this label whenever the count is still short.
		if (!isCountSufficient()) {
			valueLabel = new IntlLabel(questTask.currentQuantity + "/"
					+ questTask.requiredQuantity, KiwiGame.getSkin().getStyle(
					LabelStyleName.BOLD_16_WHITE, true));
			valueLabel.setAlignment(Align.center);

			if (questTask.getSkipCost() > 0) {
				
				// expansion tasks show no value label
				if (!questTask.getActivityTaskType().getName().equals("expansion"))
					toggleVerticalContainer.add(valueLabel).expand().top();

				// This switches a shared skin flag for building the skip button view, and it is
				// not reset here.
				KiwiGame.getSkin().useOrigFont = true;
				verticalButtonView = new VerticalButtonView(
						UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, ""
								+ questTask.getSkipCost(), this, KiwiGame
								.getSkin(), WidgetId.GOLD_BUY_BUTTON);
				verticalButtonView
						.setListener(this);
				verticalButtonView
						.addListener(verticalButtonView
								.getListener());
				toggleVerticalContainer
						.add(new TransformableContainer(verticalButtonView))
						.expand().padBottom(AssetConfig.scale(15));
			} else {
				// expansion tasks show no value label
				if (!questTask.getActivityTaskType().getName()
						.equals("expansion"))
					toggleVerticalContainer.add(valueLabel).expand().top()
							.padBottom(AssetConfig.scale(40));
			}

		}

		else {
			TextureAssetImage completeStampImage = new TextureAssetImage(
					UiAsset.COMPLETE_STAMP);

			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(completeStampImage).padBottom(
					AssetConfig.scale(0));
		}
		front.add(toggleVerticalContainer).expand().right()
				.padRight(AssetConfig.scale(100));
	}

	public boolean isCountSufficient() {
		return questTask.currentQuantity >= questTask.requiredQuantity;
	}

	private void placeCompleteStamp() {
		TextureAssetImage completeStampImage = new TextureAssetImage(
				UiAsset.COMPLETE_STAMP.getAsset());
		toggleVerticalContainer.clear();
		toggleVerticalContainer.add(completeStampImage);

	}

	public void animate(String tag) {

		// The group itself is the completion listener, so onActionCompleted flips the faces at the
		// squashed midpoint. The move of 55 and the 0.01 y-scale make the tile appear to fold.
		addAction(
				moveAction = Actions.parallel(
						Actions.moveBy(0, AssetConfig.scale(55), 0.15f),
						Actions.scaleTo(1, 0.01f, 0.15f)), this);
	}

	@Override
	public void updateTaskQuantity(int quantity) {
		updateValue(quantity);
	}
	
	/**
	 * The count argument is ignored, and progress is always read from questTask.
	 */
	public void updateValue(int count) {
		if (isCountSufficient()) {
			placeCompleteStamp();
		} else
			valueLabel.setText(questTask.currentQuantity + " / "
					+ questTask.requiredQuantity);
	}
	
	@Override
	public void onActionCompleted(Action action) {
		flip();
		// This reverses the fold animation with no listener, so the sequence ends after one flip.
		// Once it completes, the group has no pending action and the tile accepts clicks again.
		addAction(
				moveAction = Actions.parallel(
						Actions.moveBy(0, AssetConfig.scale(-55), 0.15f),
						Actions.scaleTo(1, 1f, 0.15f)), null);
	}

}
