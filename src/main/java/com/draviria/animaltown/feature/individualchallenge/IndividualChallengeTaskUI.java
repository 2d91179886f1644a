/*
 * Builds one flippable scene2d card for a quest task in the individual challenge popup. It has a
 * front face and a back face, both built in the constructor from the task, the model's reward list
 * and the active tab. Only one face is a child of the group at a time. Clicking the card squashes
 * it upward; when that action completes, the faces swap and a reverse action restores the card.
 * The Claim button reports the reward to the controller, and the Go button routes the player to
 * the market, the map or an event popup. Tile backgrounds live in a static cache shared by every
 * card until disposeOnFinish clears it.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks from its own containers and buttons, receives quantity updates through
 * IQuestTaskUI, and gets a completion callback from the squash action so it can flip halfway.
 */
public class IndividualChallengeTaskUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener {
	/**
	 * Exactly one of these is attached at a time; flipped is true while back is the visible child.
	 */
	Container front, back;
	boolean flipped = false;
	
	Container frontRightContainer, backRightContainer;
	IndividualChallengePopUp.Tabs tab;
	Action moveAction;
	/**
	 * Replaced by the model's list in the constructor; an empty list makes addRewardContainer
	 * return null, so neither face gets a reward column.
	 */
	List<FeatureReward> rewardList = new ArrayList<FeatureReward>();
	String claim = "Claim";
	String claimed = "Claimed";
	/**
	 * Keyed by the lower-cased GameLocation name, or by the static location name for static tiles,
	 * and shared across all instances so cards for the same location reuse one UiAsset.
	 */
	private static Map<String, UiAsset> locationQuestTileMap = new HashMap<String, UiAsset>();
	public static TextureAsset defaultAsset = null;
	
	boolean isStaticLocation = false;
	Label valueLabel;
	String staticLocationName = "";
	PopUp parentPopup = null; 
	
	private TextureAssetImage iconImage;
	private TextureAssetImage frontIconImage;
	private TextureAssetImage backIconImage = null;
	private Label nameLabel = null;
	private Cell<TransformableButton> backViewGoButton = null;
	private TextureAssetImage completeStamp = null;
	private Cell<Label> frontDescLabelCell;
	private IntlLabel frontDescLabel = null;
	/**
	 * Last widget passed to click. A tile click that directly follows a Claim or Go click is
	 * ignored, and because this is then set to QUEST_TASK, the next tile click animates again.
	 */
	IWidgetId previousWidgetId = null;
	boolean toBeClaimed;
	boolean isExpired;
	Quest quest;
	QuestTask questTask;
	IindividualChallengeTaskNotifReceiver individualChallengeController;
	
	/**
	 * Field order matters: questTask must be set before getItemTile runs, and rewardList,
	 * toBeClaimed and tab must be set before the two initialize calls read them. Expired tasks are
	 * still fully built but left hidden and untouchable.
	 */
	public IndividualChallengeTaskUI(IndividualChallengePopUp individualChallengeController, QuestTask questTask, IndividualChallengeModel model, IndividualChallengePopUp.Tabs tab) {
		this.individualChallengeController = individualChallengeController;
		this.parentPopup = individualChallengeController;
		this.rewardList = model.getFeatureRewardList(questTask.getQuest().id, questTask.getId());
		this.setName(questTask.getId());
		this.questTask = questTask;
		toBeClaimed = model.isToBeclaimed(questTask);
		isExpired = model.isExpired(questTask);
		this.tab = tab;
		
		// Each face asks for the tile separately; for non-static locations the second call is
		// served from the cache filled by the first.
		front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		back = new Container(getItemTile(), WidgetId.QUEST_TASK);
		front.setTouchable(Touchable.enabled);
		back.setTouchable(Touchable.enabled);
		initializeFrontView(front);
		initializeBackView(back);
		// Both faces route clicks to this object's click, with the container's id QUEST_TASK.
		back.setListener(this);
		back.addListener(back.getListener());
		front.setListener(this);
		front.addListener(front.getListener());
		
		addActor(front);
		// The group takes the front's size, and the back uses the same tile, so flipping does not
		// change layout.
		size(front.getWidth(), front.getHeight());
		if (isExpired) {
			setTouchable(Touchable.disabled);
			setVisible(false);
		}
	}
	
	public void setParentPopup(PopUp parentPopup) {
		this.parentPopup = parentPopup;
	}

	/**
	 * Only the tile texture is listed; reward icons load through TextureAssetImage with the
	 * placeholder as fallback.
	 */
	public List<TextureAsset> getRequiredAssets() {
		List<TextureAsset> requiredAssets = new ArrayList<TextureAsset>();
		requiredAssets.add(getItemTile().getAsset());
		return requiredAssets;
	}

	public TextureAssetImage getIconImage() { 
		return frontIconImage;
	}

	/**
	 * Falls back to the default tile when the task has no activity task, target id or task type.
	 * Otherwise it resolves the GameLocation and checks the cache. On a miss, DEFAULT stores the
	 * default tile, STATIC delegates to getStaticLocationBackground, and any other location with
	 * name FOO loads path + "loc_foo" + tile name and caches it under "foo".
	 */
	private UiAsset getItemTile() {
		GameLocation location = GameLocation.DEFAULT;
    	String fileName = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
    	UiAsset uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 580, 73, false));	
    	if (questTask != null && questTask.activityTask != null && questTask.activityTask.getTargetId() != null && questTask.getActivityTaskType() != null) {
	        location = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(),questTask.getActivityTaskType());
	        // Tiles are cached per location name
	        UiAsset qTile = locationQuestTileMap.get(location.name().toLowerCase());
	        if (qTile != null) {
	        	return qTile; 
	        }
	        String key = location.name().toLowerCase();
	        if (location.equals(GameLocation.DEFAULT)) {
	        	fileName = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
	        	uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 580, 73, false));
	        	locationQuestTileMap.put(key, uiAsset);
	        	return uiAsset;
	        } else if (location.equals(GameLocation.STATIC))  {
	        	return getStaticLocationBackground(location);
	        } else {
	        	 fileName = Config.BONUS_CENTER_ITEM_TILE_PATH + 
	        			"loc_" + 
	        			key + 
	        			Config.BONUS_CENTER__ITEM_TILE_NAME;
	        	uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 580, 73, false));
	        	locationQuestTileMap.put(key, uiAsset);
	        	return uiAsset;
	        } 
    	}
        return new UiAsset(TextureAsset.get(Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME, 0, 0, 580, 73, false));
	}
	
	/**
	 * For a static location the file name inserts the static location name plus an underscore
	 * before the tile name. As a side effect it records isStaticLocation and staticLocationName on
	 * this card. A null target id or missing activity task yields the default tile cached under
	 * the location key.
	 */
	private UiAsset getStaticLocationBackground(GameLocation location) {
		UiAsset uiAsset;
	    String fileName;
		if (questTask != null && questTask.activityTask != null ) {
			String assetId = questTask.activityTask.getTargetId();
			if (assetId == null) {
				fileName = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;;
				uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 580, 73, false));
				locationQuestTileMap.put(location.name().toLowerCase(), uiAsset);
				return uiAsset;
			}
			
			String staticLocationName = location.getStaticLocationName(assetId);
			fileName = Config.BONUS_CENTER_ITEM_TILE_PATH + 
					"loc_" + 
					staticLocationName + "_" +
					Config.BONUS_CENTER__ITEM_TILE_NAME;
			uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 580, 73, false));
			locationQuestTileMap.put(staticLocationName, uiAsset);
			isStaticLocation = true;
			this.staticLocationName = staticLocationName;
			return uiAsset;
		}
		fileName = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;;
		uiAsset = new UiAsset(TextureAsset.get(fileName, 0, 0, 580, 73, false));
		locationQuestTileMap.put(location.name().toLowerCase(), uiAsset);
		return uiAsset;
	}
	
	/**
	 * Drops the shared tile cache and placeholder so the next cards fetch fresh textures.
	 */
	public static void disposeOnFinish() {
		locationQuestTileMap.clear();
		defaultAsset = null;
	}
	/**
	 * Loaded on first use and shared by every instance until disposeOnFinish resets it.
	 */
	public TextureAsset getDefaultAsset() {
		if (defaultAsset == null) {
			defaultAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER +  "quest_imagePlaceholder.png", true);
 		}
		return defaultAsset;
	}

	/**
	 * Called from onActionCompleted while the card is squashed flat, so the swap happens out of
	 * view.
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
	
	/**
	 * Called once per face. The texture is chosen by rewardType: "assets" uses the asset's market
	 * texture, "rating" uses the rating icon, and anything else uses the packed resource sprite
	 * "0-" + reward. Only the front adds icons and amounts. frontIconImage is overwritten per
	 * reward, so getIconImage returns the last reward's icon.
	 */
	private Container addRewardContainer(boolean front) {
		if (rewardList.isEmpty()) {
			return null;
		}
		Container rewardContainer = new Container(AssetConfig.scale(Config.QUESTTASKUI_ICON_WIDTH), AssetConfig.scale(Config.QUESTTASKUI_ICON_HEIGHT));
		for (FeatureReward rw: rewardList) {
				Container cntr = new Container(); 
				TextureAsset asset = null;
				if (rw.rewardType.contentEquals("assets")) {
					Asset a = AssetHelper.getAsset(rw.reward);
					asset = a.getMarketTextureAsset();
				} else if(rw.rewardType.contentEquals("rating")) {
					asset = UiAsset.IND_CHLLNG_RATING_ICON.getAsset();
				} else {
					// Resource sprites are requested at scaled 40x60.
					asset = PackedAsset.get(Config.RESOURCE_NAME,"0-"+rw.reward, "0-axe",(int)AssetConfig.scale(40), (int)AssetConfig.scale(60));
				}
			if (front) {
				frontIconImage = new TextureAssetImage(asset, getDefaultAsset(), true);
				// The axe sprite gets a smaller scale than the other rewards.
				if (rw.reward.equals("axe")) {
					frontIconImage.setScale(0.38f);
				} else {
					frontIconImage.setScale(.45f);
				}
				cntr.addActor(frontIconImage);
				String rewardValue = rw.quantity + "";
				// Integer division truncates: 2500 shows "+2k", 1500000 shows "+1 MIL", and 999
				// shows "+999".
				if (rw.quantity / 1000000 > 0) {
					rewardValue = (rw.quantity / 1000000) + " MIL";
				} else if (rw.quantity / 1000 > 0) {
					rewardValue = (rw.quantity / 1000) + "k";
				}
				
				Label rewardName= CustomSkin.getOptimizedLabel(null, "+" + rewardValue, (int) AssetConfig.scale(18),
						KiwiSkin.FontWeight.EXTRABOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(170));
				cntr.addActor(rewardName);
				rewardName.setPosition(AssetConfig.scale(0), AssetConfig.scale(-10));
				rewardContainer.add(cntr).padBottom(AssetConfig.scale(45)).padRight(AssetConfig.scale(-30)).width(AssetConfig.scale(85)).height(AssetConfig.scale(80));
				rewardContainer.padRight(AssetConfig.scale(20));
			}
		}
		// The back shows progress such as "3/10" unless showValueLabel rules it out or the task is
		// already in the DONE tab.
		if (!front && showValueLabel() && !tab.equals(IndividualChallengePopUp.Tabs.DONE)) {
			valueLabel = new IntlLabel(questTask.currentQuantity+"/"+questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
			valueLabel.setAlignment(Align.center);
			rewardContainer.add(valueLabel).pad(AssetConfig.scale(10));
		}
		return rewardContainer;
	}
	/**
	 * In the DONE tab the label's minimum width drops from 400 to 330 to leave room for the
	 * claimed stamp on the right.
	 */
	private void initializeBackView(Container backView) {
		Container rewardContainer = addRewardContainer(false);
		nameLabel = new IntlLabel(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN), true);
		
		nameLabel.setWrap(true);
		nameLabel.setAlignment(Align.left, Align.left);
		Cell<Label>lableCell = backView.add(nameLabel).expand().center()
		.padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).left();
		// Both branches of this expression yield 300 for the front label's minimum width.
		lableCell.minWidth(tab.equals(IndividualChallengePopUp.Tabs.DONE) ? AssetConfig.scale(330) : AssetConfig.scale(400));
		backRightContainer = new Container();
		if (rewardContainer != null) backRightContainer.add(rewardContainer);
		
		if (tab.equals(IndividualChallengePopUp.Tabs.DONE)) {
			TextureAssetImage taskClaimed = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED);
			backRightContainer.add(taskClaimed);
		}
		backView.add(backRightContainer).padRight(AssetConfig.scale(20));
	}

	/**
	 * The right side holds either a Claim button (when the reward awaits claiming) or a Go button,
	 * then the claimed stamp in the DONE tab.
	 */
	private void initializeFrontView(Container frontView) {
		
		frontDescLabel = new IntlLabel(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
		frontDescLabel.setWrap(true);
		frontDescLabel.setAlignment(Align.left, Align.left);
		frontDescLabelCell = frontView.add(frontDescLabel).expand().left().padLeft(AssetConfig.scale(10));
		frontDescLabelCell.minWidth(tab.equals(IndividualChallengePopUp.Tabs.DONE) ? AssetConfig.scale(300) : AssetConfig.scale(300));
		frontRightContainer = new Container();
		Container rewardContainer = addRewardContainer(true);
		if (rewardContainer != null) { frontRightContainer.add(rewardContainer); }
		if (toBeClaimed) {
			Container container = new Container();
			container.setListener(this);
			container.addListener(container.getListener());
			container.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.COMPLETE_BUTTON, claim, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)).padRight(AssetConfig.scale(15));
			frontRightContainer.add(container);
			frontDescLabelCell.minWidth(AssetConfig.scale(300));
		} else if (tab.equals(IndividualChallengePopUp.Tabs.TO_DO) && questTask.linkToMarket && questTask.isActivated()) {
			Object target = questTask.activityTask.getTarget();
			AssetCategory category = null;
			if(target instanceof Asset){
				category = ((Asset) target).getAssetCategory();
			}else if(target instanceof AssetCategory){
				category = (AssetCategory) target;
			}
			// Special categories are mapped to the SPECIALS category before the visibility test.
			if (category != null && category.isSpecialCategory()) {
				category = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
			}
			// Go is shown when the category has a positive displayOrder, when its id contains
			// "ruins", or when the target is a Collectable.
			boolean show = (
					(category != null && (category.displayOrder > 0 || (category.id.contains("ruins")))) || 
					target instanceof Collectable);
			if(show){	
				Container container = new Container();
				container.setListener(this);
				container.addListener(container.getListener());
			    container.addTextButton(
					        UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON,
					        WidgetId.QUEST_ICON_MARKET, UiText.GO.getText(), 
					        KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON),true)
								    	.padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(0));
				frontRightContainer.add(container);
			}
		} 
			
		if (tab.equals(IndividualChallengePopUp.Tabs.DONE)) {
			TextureAssetImage taskClaimed = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED);
			frontRightContainer.add(taskClaimed).right().padRight(AssetConfig.scale(20));
		}
		frontView.add(frontRightContainer).center().right();
	}
	/**
	 * Hides progress for expansion tasks and for guided tasks whose icon is "binoculartaskicon".
	 * Any exception while reading the type or icon leaves showLabel false, so no label is shown.
	 */
	private boolean showValueLabel() {
		boolean showLabel = false;
		try {
			if(questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion")) {
				return false;
			}
			if(questTask.getActivityTaskType().getName().equalsIgnoreCase("guided") && "binoculartaskicon".equalsIgnoreCase(questTask.getIconImage())) {
				return false;
			}
			showLabel = true;
		}catch(Exception e) {
			
		}
		return showLabel;
	}
	
	/**
	 * Example: current 10 with required 10 gives true, and 9 with 10 gives false.
	 */
	public boolean isCountSufficient() {
		return questTask.currentQuantity >= questTask.requiredQuantity;
	}
	/**
	 * Clears the whole front right column, reward icons and Claim button alike, and leaves only
	 * the claimed stamp; the description then gets a 330 minimum width.
	 */
	private void updateClaimButton() {
		frontRightContainer.clear();
		TextureAssetImage taskClaimed = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED);
		frontRightContainer.add(taskClaimed);
		if(frontDescLabelCell != null) {
			frontDescLabelCell.minWidth(AssetConfig.scale(330));
		}
	}	
	/**
	 * Moves up by scaled 55 while scaling height to 0.01 over 0.15s; passing this as listener lets
	 * onActionCompleted perform the flip.
	 */
	public void animate(String targetId) {
		moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), 0.15f),Actions.scaleTo(1, 0.01f, 0.15f));
		this.addAction(moveAction, this);
	}
	
	/**
	 * Casts the target to Asset, so it assumes the task targets an asset rather than a category.
	 */
	public Object getTarget() {
		return ((Asset)questTask.activityTask.getTarget());
	}
	/**
	 * Shows the market by pushing it onto the popup stack and returns the same instance.
	 */
	private Shop activateShop() {
		Shop market = KiwiGame.uiStage.market;
		PopupGroup.getInstance().addPopUp(market);
		return market;
	}
	/**
	 * First choice: if the task names an asset the user owns and its actor allows zoom, the camera
	 * pans for 2 seconds to the first such placed asset and the shop is never opened. Otherwise a
	 * known asset opens the market at that asset. Failing that, the task type decides.
	 */
	public void goToMarket(QuestTask questTask, String challengeId) {
		ActivityTaskType type = questTask.getActivityTaskType();
	  	IActivityTask activityTask = type.getActivityTask(questTask.taskActivity);
	  	AssetHelper.getChallengeById(challengeId);
	  	String assetId = questTask.getAssetIdToZoom();
	  	Asset asset = null;
	  	if (assetId != null && assetId.length() > 0) {
	  		asset = AssetHelper.getAsset(assetId);
	  	}
	  	
	  	if (asset != null && assetId != null) {
	  		 List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
	  		 if (userAssets != null && userAssets.size() > 0 && userAssets.get(0).associatedActor != null && userAssets.get(0).associatedActor.allowZoomOnStart()) {
	  		 	float panTime = 2f;
	  		 	 // Only the first user asset's tile coordinates are used.
	  		 	 TileActor endTileActor = TileActor.getTileActorAt( userAssets.get(0).x, userAssets.get(0).y);
	  		 	 KiwiGame.gameStage.panToTileActor(endTileActor, panTime, RelativePosition.CENTER);
	  		 	 return;
	  		 }
	  	}
	  	
	  	if(asset != null){
	    	KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
	    	Shop.goToMarket(asset);
	    }else{
		    switch (type) {
				case CATEGORY_ACTIVITY:
				case CATEGORY_STATE:
					AssetCategory category = (AssetCategory) activityTask.getTarget();
					// Categories with displayOrder -1 are not opened in the market.
					if(category.displayOrder != -1){
						KiwiGame.uiStage.market.rePopulateCategory(category.id);
						Shop.goToMarket(category, null, null);
					}
					break;
				case ASSET_ACTIVITY:
				case ASSET_STATE:
					Asset assetNew = (Asset) activityTask.getTarget();
					if(assetNew.displayOrder != -1){
						KiwiGame.uiStage.market.rePopulateCategory(assetNew.getAssetCategory().id);
						Shop.goToMarket(assetNew);
					}
					break;
				case RESOURCE_ACTIVITY:
					// Resource tasks open the resource shop directly, tagged with the source
					// "team_challenges".
					DbResource.Resource resource = (DbResource.Resource) activityTask.getTarget();
					Shop market = KiwiGame.uiStage.market;
		    		PopupGroup.getInstance().addPopUp(market);
		    		market.initResourceShop(resource, "team_challenges");
					break;
				case GAME_EVENT:
					// Game-event tasks are cast to ChallengeTask; only PIE_BAKER opens anything.
					ChallengeTask.ChallengeType taskType = ((ChallengeTask)questTask).getType();
					switch (taskType) {
						case PIE_BAKER:
							PieBakerActor.showPieBakerPopup(Config.POPUP_SOURCE_HUD);
							break;
						default:
							break;
					}
					break;
				default:
					break;
		    }
	    }

	}
	
	/**
	 * setSuffix is called on the single MARKET_CATEGORY_BUTTON enum constant, so the suffix it
	 * sets is visible to every user of that constant until changed again.
	 */
	private WidgetId getCategoryWidgetID(AssetCategory assetCategory) {
		WidgetId widgetID = WidgetId.MARKET_CATEGORY_BUTTON;
		if (assetCategory.isSpecialCategory()) {
			widgetID.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
		} else {
			widgetID.setSuffix(assetCategory.id);
		}
		return widgetID;
	}
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case QUEST_TASK:
			if (previousWidgetId != null) {
				if (previousWidgetId.equals(WidgetId.COMPLETE_BUTTON) || previousWidgetId.equals(WidgetId.QUEST_ICON_MARKET)) {
					break;
				}
			}
			// The animation starts only when no action is queued on the group, so repeated clicks
			// during a squash or unsquash do not stack moves.
			moveAction = null;
			if (getActions().size > 0) {
				moveAction = getActions().first();
			}
			if (moveAction == null) {
				animate(getName());
			}
			break;
		case QUEST_ICON_MARKET:
			// The parent popup is stashed after navigation so the market or map is what the player
			// sees.
			goToMarket(questTask, IndividualChallengeModel.getChallengeIdFromQuestTaskId(questTask.getId()));
			if (parentPopup != null) {
				parentPopup.stash();
			}
			break;
		case COMPLETE_BUTTON:
			// The flag is cleared before the controller is notified; rewardClaimed always receives
			// true for a full reward.
			toBeClaimed = false;
			updateClaimButton();
			individualChallengeController.rewardClaimed(true, questTask);
			break;
		}
		previousWidgetId = widgetId;
	}

	@Override
	public void doubleClick(IWidgetId widgetId) {

	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
	
	/**
	 * Decides from the task's current and required quantities rather than from qty.
	 */
	public void updateValue(int qty) {
		if (isCountSufficient()) {
			placeCompleteStamp();
		} 
	}
	
	@Override
	public void updateTaskQuantity(int qty) {
		updateValue(qty);
	}
	
	/**
	 * Runs when the squash ends: swaps faces while flat, then moves down by scaled 55 and scales
	 * back to 1. The null listener keeps the restoring action from triggering another flip.
	 */
	@Override
	public void onActionCompleted(Action action) {
		flip();
		moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), 0.15f),Actions.scaleTo(1, 1, 0.15f));
		this.addAction(moveAction, null);
	}
	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Callbacks to the popup that owns this card; within this class only rewardClaimed is called.
	 */
	interface IindividualChallengeTaskNotifReceiver {
		public void markAsTaskCompleted(QuestTask questTask);
		public void rewardClaimed(boolean isFullReward, QuestTask questTask);
	}

	private void placeCompleteStamp() {
		
	}

	
}
