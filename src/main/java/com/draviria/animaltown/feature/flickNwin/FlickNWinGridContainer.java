/*
 * Lays out the Flick-N-Win board as a gridX by gridY table of blocks and hides axes under blocks
 * chosen from a shuffled index list. Blocks call back into it when their flip ends: axe blocks ask
 * addMotionAction to fly a numbered axe image to the parent popup's reward bar, and other blocks
 * ask addDoobers and updateResourceCount to show and grant the model's feature reward. Each frame,
 * act reads the shared FlickNWinModel counts. When all axes are found it shows the success popup
 * after a pause; when flicks run out it reveals the unflipped axes and then lets
 * checkAndDisplayPlayEndPopUp pick the success or exit popup. Rewards go to the server as a
 * resource exchange and are mirrored into the local User counts.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlickNWinGridContainer extends Container implements ActionCompleteListener  {
	
	/**
	 * AXE blocks count toward the axe total; OTHER blocks grant the model's feature reward.
	 */
	public enum RewardTypeFlick{
		AXE,
		OTHER
	};

	FlickNWinPopUp parentContainer;
	int currentBlockCount = 0;
	String flickNwinWidgetPrefix = "FLICK_N_WIN_GRID_";
	/**
	 * act and disableTouch walk this map, and HashMap order means that walk does not follow grid
	 * order.
	 */
	HashMap<WidgetId, FlickNWinGridBlock> flickNWinBlockList = new HashMap<WidgetId, FlickNWinGridBlock>();
	HashMap<WidgetId, RewardTypeFlick> flickNWinRewardList = new HashMap<WidgetId, RewardTypeFlick>();
	/**
	 * Built on first use; entry i is the shuffled value for the i-th block created.
	 */
	List<Integer> shuffList = null;
	boolean isFirstTileClicked = true;
	int axeRewardCount = 1;
	int minAxeUncoveredForRewardAllocation;
	/**
	 * Running image number for the end-of-round reveal; act raises it before each attachAxeImage
	 * call reads it.
	 */
	int currentAxeUncoveredCount;
	Map<Integer, Integer> rewardsMap;
	/**
	 * Maps each flying axe image to the x it moves to, in insertion order.
	 */
	Map<TextureAssetImage, Integer> rewardImageMap = new LinkedHashMap<TextureAssetImage, Integer>();
	FlickNWinModel model;


	float timeElapsed = 0;
	/**
	 * Cleared once an end popup is shown, so act shows at most one.
	 */
	boolean showPlayEndPopup = true;
	/**
	 * Cleared after the hidden axes are revealed, which unlocks the final popup step in act.
	 */
	boolean showHiddenAxeBlocks = true;

	/**
	 * timer times the wait after all axes are found; timeElapsed times the reveal and end-popup
	 * waits on the out-of-flicks path.
	 */
	float timer = 0f;
	float floatingTextDuration = 2.0f;

	
	FlickNWinGridContainer(FlickNWinPopUp parentContainer, int gridWidth, int gridHeight, FlickNWinModel model){
		super(WidgetId.FLICK_N_WIN_GRID);
		// gridX and gridY must be set before populateMainContainer, whose loops and shuffle list
		// size read them.
		this.gridX = gridWidth;
		this.gridY = gridHeight;
		this.model = model;
		this.parentContainer = parentContainer;
		setListener(parentContainer);
		
		this.addListener(parentContainer.getListener());
		
		populateMainContainer();
		initRewardsMap();
	}

	int gridX;
	int gridY;
	private void populateMainContainer(){
		this.setTouchable(Touchable.enabled);
		this.setTransform(true);
		for(int j=0; j<gridY; j++){
			for(int i=0; i<gridX; i++){
				// Ids are looked up by row then column, e.g. row 1, column 3 gives
				// FLICK_N_WIN_GRID_1X3, so such an id must exist for every cell. addMotionAction
				// and addDoobers read row and column back from the last three characters.
				WidgetId id = WidgetId.getValue(flickNwinWidgetPrefix+j+"X"+i);
				FlickNWinGridBlock container  = new FlickNWinGridBlock(id, this, model);
				container.addActor(new TextureAssetImage(UiAsset.FLICK_N_WIN_TILE_IMAGE));
				// currentBlockCount runs from 0 to gridX*gridY-1 and selects the block's shuffled
				// value.
				allocateRewardToBlock(id, currentBlockCount, container);
				currentBlockCount++;
				// Both minimum sizes use the tile width, keeping cells square.
				this.add(container).minWidth(UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth()).minHeight(UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth()).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(5));
				flickNWinBlockList.put(id, container);
			}
			this.row();
		}
	}

	public Container getGridBlock(WidgetId id) {
		return flickNWinBlockList.get(id);
	}

	private void allocateRewardToBlock(WidgetId id, int i, FlickNWinGridBlock container) {
		if (shuffList == null) {
			initShuffleList();
		}
		/** Blocks whose shuffled value is at most gridX hide an axe, the rest other rewards **/
		if (shuffList.get(i) <= gridX ) {
			// Values 0 through gridX qualify, so a 4 by 3 board with 12 shuffled values gets five
			// axe blocks, which is gridX+1 whenever there is more than one row.
			flickNWinRewardList.put(id, RewardTypeFlick.AXE);
			container.setRewardType(RewardTypeFlick.AXE);
		} else {
			flickNWinRewardList.put(id, RewardTypeFlick.OTHER);
			container.setRewardType(RewardTypeFlick.OTHER);
		}

	}

	public Map<WidgetId, RewardTypeFlick> getFlickNWinRewardList() {
		return flickNWinRewardList;
	}

	private void initShuffleList() {
		shuffList = new ArrayList<Integer>();
		for (int i = 0; i < gridX*gridY; i++) {
			shuffList.add(i);
		}

		// A random permutation, so axe positions differ each time a grid is built.
		Collections.shuffle(shuffList);
	}

	private void initRewardsMap(){
		rewardsMap = model.getRewardsMap();
	}
	
	public boolean getIsFirstTileClicked() {
		return isFirstTileClicked;
	}
	
	public void setIsFirstTileClicked(boolean isFirstTileClicked) {
		this.isFirstTileClicked = isFirstTileClicked;
	}
	
	public FlickNWinPopUp getParentPopup() {
		return parentContainer;
	}

	
	public boolean checkAndDisplayPlayEndPopUp(){
		// All axes found: the axe reward is granted and the popup shows the amount rewardsMap
		// holds for the uncovered count. rewardsMap must contain that count, or unboxing it
		// throws.
		if(model.getUncoveredAxeBlockCount() >= GameParameter.totalAxeBlockCount ){
			updateResourceCountForMegaReward();			
			int axeCount = model.getRewardsMap().get(model.getUncoveredAxeBlockCount());
			String title = UiText.FLICK_N_WIN_SUCCESS_TITLE.getText();
			
			FlickNWinSuccessPopUp flickSuccessPopup = new FlickNWinSuccessPopUp(parentContainer, title, axeCount);
			PopupGroup.getInstance().addPopUp(flickSuccessPopup);
			showPlayEndPopup = false;
			return true;
		}else if(model.getRemainingFlickCount() <= 0){
			// Out of flicks: reaching the model's threshold earns the success popup and axe
			// reward, with its own title when exactly 3 axes were found. Below the threshold the
			// exit popup shows and nothing is granted.
			if(model.getUncoveredAxeBlockCount() >= model.minAxeUncoveredForRewardAllocation ){
				int axeCount = model.getRewardsMap().get(model.getUncoveredAxeBlockCount());
				
				String title = UiText.FLICK_N_WIN_SUCCESS_TITLE_2.getText();
				
				if(model.getUncoveredAxeBlockCount() == 3){
					title = UiText.FLICK_N_WIN_SUCCESS_TITLE_3.getText();
				}
				
				FlickNWinSuccessPopUp flickSuccessPopup = new FlickNWinSuccessPopUp(parentContainer, title, axeCount);
					
				PopupGroup.getInstance().addPopUp(flickSuccessPopup);
				updateResourceCountForMegaReward();
			}else{
				FlickNWinExitPopUp exitPopUp = new FlickNWinExitPopUp(parentContainer, UiText.FLICK_N_WIN_CONFIRMATION_TEXT_1.getText());
				PopupGroup.getInstance().addPopUp(exitPopUp);
				
			}
			
			showPlayEndPopup = false;
			return true;
		}
		
		// Reached only while axes remain hidden and flicks remain.
		return false;
	}
	
	
	public void addMotionAction(UiAsset rewardAxeImage, int index , WidgetId widgetId){
		TextureAssetImage rewardAxeDummy = new TextureAssetImage(rewardAxeImage);
		
		/** Setting Intial Animation Start Location **/
		String str = widgetId.getName();
		// Reads a name ending in row, X, column, e.g. 1X3; only single-digit rows and columns are
		// read correctly.
		str = str.substring(str.length()-3);
		int rowOffset = str.charAt(0) - '0';
		rowOffset = rowOffset - 2;
		int column = str.charAt(2) - '0';
		float dx = 0, dy = 0;

		// Example: for 1X3, rowOffset is 1-2 = -1, so dy is one tile width plus 70 scaled and dx
		// is three tile heights plus 106 scaled. Row 2 gives a dy of just 70, and rows 0 and 4
		// give the same dy.
		dy =   Math.abs(rowOffset)* UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth() + AssetConfig.scale(70);
		dx =	column * UiAsset.FLICK_N_WIN_TILE_IMAGE.getHeight() + AssetConfig.scale(106);


		FlickNWinGridBlock container = flickNWinBlockList.get(widgetId);
		Container rewardContainer = parentContainer.getRewardImageContainer();
		
		rewardAxeDummy.setPosition(dx, dy);
		float rewardContainerX = rewardContainer.getX();
		float rewardContainerY = rewardContainer.getY();
	
		float actualX = parentContainer.getRewardImagePart(index).getX();
		
		// The copy flies for 1s with circleOut to the reward bar slot numbered by index, with the
		// parent popup as its listener.
		rewardAxeDummy.addAction(Actions.sequence(Actions.moveTo(actualX, parentContainer.getRewardImagePart(index).getY(), 1f, Interpolation.circleOut)), parentContainer);
		parentContainer.addActor(rewardAxeDummy);
		parentContainer.rewardImageList.add(rewardAxeDummy);
		rewardImageMap.put(rewardAxeDummy, (int)actualX);
	}

	@Override
	public void onActionCompleted(Action action) {
	
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	protected void applyTransform(SpriteBatch batch, Matrix4 transform) {
		super.applyTransform(batch, transform);
	}

	/**
	 * Makes the reward bar slot fully opaque by editing the Color from getColor and setting it
	 * back.
	 */
	public void changeAlphaOfImageInParent(Integer index) {
		TextureAssetImage rewardImagePart = parentContainer.getRewardImagePart(index);
		Color rewardImageColor = rewardImagePart.getColor();
		rewardImageColor.a = 1f;
		rewardImagePart.setColor(rewardImageColor);
	}
	
	
	/**
	 * The server exchange and the local User update both add featureReward.quantity of the
	 * resource that featureReward.reward names, with event parameters tagging a free minigame
	 * collect.
	 */
	public void updateResourceCount(FeatureReward featureReward){		
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("category", "minigame");
		eventParams.put("minigame_id", "flick_n_win_mini_game");
		eventParams.put("minigame_source", parentContainer.getPopupSource());
		eventParams.put("mode", "free");
		eventParams.put("activity_type", "collect");		
		DbResource reward = AssetHelper.getDbResource(featureReward.reward);
		Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
		difference.put(reward.getResource(), featureReward.quantity);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "collect", eventParams, true);
		User.updateResourceCount(reward.getResource(), featureReward.quantity);
		
	}
	
	/**
	 * Same exchange as updateResourceCount, but always for the axe resource in the amount
	 * rewardsMap gives for the uncovered axe count.
	 */
	public void updateResourceCountForMegaReward(){		
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("category", "minigame");
		eventParams.put("minigame_id", "flick_n_win_mini_game");
		eventParams.put("minigame_source", parentContainer.getPopupSource());
		eventParams.put("mode", "free");
		eventParams.put("activity_type", "collect");		
		DbResource reward = DbResource.findById("axe");
		Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
		difference.put(reward.getResource(), model.getRewardsMap().get(model.getUncoveredAxeBlockCount()));
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "collect", eventParams, true);
		User.updateResourceCount(reward.getResource(), model.getRewardsMap().get(model.getUncoveredAxeBlockCount()));
		
	}
	
	
	@Override
	public void act(float delta){		
		super.act(delta);
		
		// Runs every frame: once flicks are spent, blocks still untouched are locked.
		if(model.getRemainingFlickCount() <= 0){
			disableTouch();
		}
		
		// All axes found: after just over 2s the end popup is shown once. Returning early on each
		// of these frames skips the reveal below.
		if(showPlayEndPopup){
			if(model.getUncoveredAxeBlockCount() >= GameParameter.totalAxeBlockCount ){
				timer += delta;
				if(timer > 2f){
					checkAndDisplayPlayEndPopUp();
				}
				return;				
			}
		}
		
		
		// Out of flicks: after just over 2s each unflipped axe block flips without a listener, so
		// nothing is granted, pulses after 0.7s and takes the next image number. With 2 axes
		// found, two hidden ones get 3.png and 4.png.
		if(showHiddenAxeBlocks && model.getRemainingFlickCount() <= 0 ){
			timeElapsed += delta;
			if(timeElapsed > 2){
				currentAxeUncoveredCount = model.uncoveredAxeBlockCount;
				for(Map.Entry<WidgetId, FlickNWinGridBlock> entry : flickNWinBlockList.entrySet()){
					FlickNWinGridBlock container = entry.getValue();
					if(!container.getIsClicked() && container.getRewardType().equals(RewardTypeFlick.AXE)){
						container.addFlipAction(false);
						container.addScaleAction(0.7f);
						currentAxeUncoveredCount++;
						container.attachAxeImage();
					}
				}
				showHiddenAxeBlocks = false;
			}
		}
		
		if(showPlayEndPopup && !showHiddenAxeBlocks){
			// timeElapsed is not reset after the reveal, so the 4.5s threshold falls about 2.5s
			// after it.
			timeElapsed += delta;
			
			if(timeElapsed > 4.5f ){
				// checkAndDisplayPlayEndPopUp returns true whenever flicks are spent, so the
				// grid's actions are cleared here before the flag is cleared for good.
				showPlayEndPopup = checkAndDisplayPlayEndPopUp();
				if(showPlayEndPopup){
					this.clearActions();
				}
				showPlayEndPopup = false;
			}
		}

	}
	
	public void disableTouch(){
		// Tapped blocks already locked themselves in click; this locks the rest.
		for(Map.Entry<WidgetId, FlickNWinGridBlock> entry : flickNWinBlockList.entrySet()){
			FlickNWinGridBlock container = entry.getValue();
			if(!container.getIsClicked() ){
				container.setTouchable(Touchable.disabled);
			}
		}
	}
	
	
	public void addDoobers(FeatureReward featureReward, Container rewardContainer, WidgetId widgetId){
		DbResource reward = DbResource.findById(featureReward.reward);
		PopUpDoober doober = PopUpDoober.getDoober(reward, featureReward.quantity, parentContainer,this);
		// The floating text rises 50 scaled units over 1s, then fades over 1s, filling
		// floatingTextDuration.
		SequenceAction dooberMotion = Actions.sequence(Actions.moveBy(0, (int) AssetConfig.scale(50), 1f), Actions.alpha(0, 1f));
		doober.setFloatingTextProperty(KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE), FloatingText.AnimationType.CUSTOM_ANIMATON,  dooberMotion, 0, floatingTextDuration);
		doober.setDooberTimeOut(1f);
		doober.popupDoober();
		
		/** Start position from the row and column digits at the end of the widget name **/
		String str = widgetId.getName();
		str = str.substring(str.length()-3);
		int rowOffset = str.charAt(0) - '0';
		rowOffset = rowOffset - 2;
		int column = str.charAt(2) - '0';
		float dx = 0, dy = 0;

		// Same parse as addMotionAction with other offsets: for row 3, column 1 the start is one
		// tile height plus 111 across and one tile width plus 80 up.
		dy =   Math.abs(rowOffset)* UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth();
		dx =	column * UiAsset.FLICK_N_WIN_TILE_IMAGE.getHeight() + AssetConfig.scale(111);
		
		doober.setInitialPosition((int)dx, (int)(dy+AssetConfig.scale(80)));
	}
}
