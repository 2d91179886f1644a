/*
 * Shows a pooled widget above a placeable actor that switches between two views: a progress panel
 * with the asset name, a "ready in" text and an hours:minutes:seconds countdown, and a tappable
 * callout showing the next activity's icon and, for some actors, a remaining count. obtain takes
 * an instance from the pool, initialize binds it to the actor and builds both containers the first
 * time that instance is used, and the widget is added to the active mode group. initializeTimer
 * then updateTimer drive the panel, showCallout swaps to the callout, and free detaches the
 * instance and returns it to the pool. Callout images are cached in a static map shared by all
 * instances until clearAssets.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {
	/**
	 * newObject only constructs a bare instance; binding to an actor happens in obtain through
	 * initialize.
	 */
	private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
		@Override
		protected ActivityStatus newObject() {
			return new ActivityStatus();
		}
	};
	
	/**
	 * Set by initialize and cleared by refreshBeforeUse and free. act and showCallout read it, so
	 * it must be set while the widget is on stage.
	 */
	private PlaceableActor associatedPlaceableActor;
	private Label countDownHourLabel;
	private Label countDownMinLabel;
	private Label countDownSecLabel;
	private Label nameLabel;
	public Container progressBarContainer;
	public Container calloutContainer;
	private Label regenerateCountLabel;
	private Group calloutGroup;
	/**
	 * Recomputed on each act; when false the widget neither acts nor draws.
	 */
	private boolean drawStatus = true;
	
	private static String DEFAULT_ACTIVITY_NAME = "default";
	/**
	 * Static cache shared by every instance, keyed by callout prefix followed by activity id.
	 */
	private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();
	private Label textLabel;

	public ActivityStatus() {
		this.drawStatus = true;
		this.setName(WidgetId.ACTIVITY_STATUS.getName());
	}
	
	/**
	 * The callout and progress containers are created only when still null, so a pooled instance
	 * reuses them and only their listener and count are refreshed here.
	 */
	public void initialize(PlaceableActor placeableActor) {
		associatedPlaceableActor = placeableActor;
		
		if (calloutContainer == null){
			calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {
				@Override
				protected boolean handleTouchDrag() {
					return false;
				};
			};
			calloutContainer.setTouchable(Touchable.enabled);
		}
		
		boolean hasCount = false;
		int count = 0;
		
		// A regenerate count takes precedence over lost cargo. With maxRegenerateCount 5 and a
		// regenerate count of 2 the label shows 3; lost cargo shows its axe cost instead.
		if (hasRegenerateCount(placeableActor)) {
			hasCount = true;
			count = placeableActor.userAsset.getAsset().maxRegenerateCount - placeableActor.userAsset.getRegenerateCount();
		} else if (placeableActor instanceof LostCargoActor) {
			count = ((LostCargoActor)placeableActor).getstateCostAxe();
			hasCount = true;
		}
		
		if (hasCount){
			// The group and label are created once per instance and later only have their text
			// changed. The label sits at half the callout width minus a scaled 33, at a scaled
			// height of 64.
			if (calloutGroup == null){
				calloutGroup = new Group();
				
				regenerateCountLabel = new Label(count +"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN, true));
				regenerateCountLabel.setX((calloutContainer.getWidth()/2) - AssetConfig.scale(33));
				regenerateCountLabel.setY(AssetConfig.scale(64));
				calloutGroup.addActor(regenerateCountLabel);
				calloutGroup.setWidth(calloutContainer.getWidth());
				calloutGroup.setHeight(calloutContainer.getHeight());
				calloutContainer.add(calloutGroup).center();
			}
			else {
				regenerateCountLabel.setText(count +"");
			}			
		}
		else {
			// Removing the group keeps a reused instance from showing the previous actor's count.
			if (calloutGroup != null){
				calloutContainer.removeActor(calloutGroup);		
				calloutGroup = null;
			}
		}
		
		calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT);
		
		calloutContainer.setListener(placeableActor);
		calloutContainer.addListener(calloutContainer.getListener());
		
		// The panel background is enlarged to 1.3 times the asset size, so an asset 100 wide is
		// drawn 130 wide.
		if (progressBarContainer == null){
			UiAsset progressBarUiAsset = UiAsset.ACTIVITY_BG;
			CoreDrawable drawable = progressBarUiAsset.getDrawable();
			drawable.setTotalWidth(progressBarUiAsset.getWidth()*1.3f);
			drawable.setTotalHeight(progressBarUiAsset.getHeight()*1.3f);
			
			progressBarContainer = new Container(progressBarUiAsset, WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
			progressBarContainer.top();
			
			//Labels
			Label.LabelStyle wbStyle = KiwiGame.getSkin().getLabelStyle((int)AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK);
			
			Label.LabelStyle timerLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, true);
			
			// The name given here is from the first actor bound; initializeTimer sets it again for
			// later actors.
			nameLabel = new IntlLabel (placeableActor.userAsset.getAsset().name, wbStyle, true);
			textLabel = new IntlLabel (UiText.READY_IN.getText(), wbStyle, true);		
			
			progressBarContainer.add(nameLabel).padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
			progressBarContainer.row();
			
			
			progressBarContainer.add(textLabel);
			progressBarContainer.row();
			
			// Five labels in one row read as hours, colon, minutes, colon, seconds, each starting
			// at "00".
			Container timerContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
			countDownHourLabel = new Label("00", timerLabelStyle);
			Label countDownHour1 = new Label(":", timerLabelStyle); 
			countDownMinLabel = new Label("00", timerLabelStyle);
			Label countDownMinLabel1 = new Label(":", timerLabelStyle);
			countDownSecLabel = new Label("00",timerLabelStyle);
			
			timerContainer.add(countDownHourLabel);
			timerContainer.add(countDownHour1);
			timerContainer.add(countDownMinLabel);
			timerContainer.add(countDownMinLabel1);
			timerContainer.add(countDownSecLabel);
			timerContainer.padTop(AssetConfig.scale(1)).padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(3));
			
			progressBarContainer.add(timerContainer);
		}
		
		progressBarContainer.setListener(placeableActor);
		progressBarContainer.addListener(progressBarContainer.getListener());
	}
	
	/**
	 * Replaces this widget's only child with the container to show, sizes the widget to it, and
	 * invalidates the hierarchy so the new size is laid out.
	 */
	private void shuffle(Container toAddContainer, Container toRemoveContainer){
		this.clearChildren();
		this.add(toAddContainer);
		this.setWidth(toAddContainer.getWidth());
		this.setHeight(toAddContainer.getHeight());
		toAddContainer.activate();
		toRemoveContainer.deactivate();
		this.invalidateHierarchy();
	}
	
	float totalDurationInMillis = 0;	
	int lastTimerUpdateTime = 0;
	
	private static int TIMER_UPDATE_INTERVAL = 1000;
	private UiAsset currentCalloutAsset = null;
	
	/**
	 * Resets the update throttle and shows the full duration in whole seconds: 90500 ms is passed
	 * as 90. The name is then re-centred within the width of TIMER_BG.
	 */
	public void initializeTimer(float totalDurationInMillis){
		this.totalDurationInMillis = totalDurationInMillis;
		this.lastTimerUpdateTime = 0;
		Utility.updateTimer((long)(totalDurationInMillis / 1000), countDownHourLabel, countDownMinLabel, countDownSecLabel);
		shuffle(progressBarContainer, calloutContainer);
		if(associatedPlaceableActor != null) {
			nameLabel.setText(associatedPlaceableActor.userAsset.getAsset().name);
			nameLabel.pack();
			nameLabel.setX((UiAsset.TIMER_BG.getWidth() - nameLabel.getWidth()) / 2);
		}
	}
		
	/**
	 * The argument is used as time elapsed since the timer started: it is compared with the last
	 * update and subtracted from the total. With a total of 10000 and 2700 elapsed, it is floored
	 * to 2000 and 8 seconds are shown.
	 */
	public void updateTimer(int deltaTimeInMillis){		
		// A hidden widget returns before the last update time is changed, so the first visible
		// call after at least a second refreshes at once.
		if (!this.isVisible()) return;

		// Refreshes at most once per TIMER_UPDATE_INTERVAL of elapsed time.
		if (deltaTimeInMillis - lastTimerUpdateTime < TIMER_UPDATE_INTERVAL) return;
		
		lastTimerUpdateTime = deltaTimeInMillis;
		
		// round down to whole seconds
		deltaTimeInMillis = deltaTimeInMillis / 1000;
		deltaTimeInMillis = deltaTimeInMillis * 1000;
		
		Utility.updateTimer((long) (totalDurationInMillis - deltaTimeInMillis) / 1000L, countDownHourLabel, countDownMinLabel, countDownSecLabel);
	}
	
	/**
	 * Requires the count label, which exists only after this instance was bound to an actor with a
	 * count.
	 */
	public void setCountVisibility(boolean visibility){
		regenerateCountLabel.setVisible(visibility);
	}
	
	public void setRegenerateCount(int count){
		regenerateCountLabel.setText(count+"");
	}

	/**
	 * Releases the previous callout asset before choosing a new one; it pairs with
	 * setRequiredAsset below.
	 */
	public void showCallout(Activity activity, String prefix) { 
		if (currentCalloutAsset!=null) {
			unsetRequiredAsset(currentCalloutAsset.getAsset());
		}
		
		// An empty prefix names no image, so a post-contract callout then shows the activity's icon.
		boolean iconOnly = "".equals(prefix);
		// iconOnly is already fixed, so an empty prefix still counts as icon-only after it becomes
		// "loc_" plus the lower-cased location plus "_".
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && "".equals(prefix)) {
			prefix = "loc_" + Utility.toLowerCase(Config.CURRENT_LOCATION.toString()) + "_";
		}
		// On a cache miss the activity supplies the icon for this prefix, and it is stored under
		// the same key for later calls.
		currentCalloutAsset = calloutButtonStyleMap.get(prefix+activity.id);
		if (currentCalloutAsset == null){
			currentCalloutAsset = activity.getActionIconTextureAsset(prefix);
			calloutButtonStyleMap.put(prefix + activity.id, currentCalloutAsset);
		}
		
		setRequiredAsset(currentCalloutAsset.getAsset());
		
		shuffle(calloutContainer, progressBarContainer);
		
		// For a post-contract activity the callout is rebuilt: clearing the children also removes
		// any count group, then a plain background holds a scaled image.
		if (hasPostContract(associatedPlaceableActor)){
			calloutContainer.clearChildren();
			calloutContainer.setBackground(UiAsset.CALLOUT_BG);		
			
			TextureAsset calloutTextureAsset = associatedPlaceableActor.getCalloutTexture();
			TextureAssetImage actionImage;
			
			// Without a texture from the actor, the image is the cached icon when icon-only, or
			// otherwise the texture named by the prefix, drawn at 55% with fixed scaled offsets.
			if (calloutTextureAsset == null) {
				actionImage = new TextureAssetImage(iconOnly ? currentCalloutAsset.getAsset() : TextureAsset.get(prefix, false));
				actionImage.setScaleX(.55f);
				actionImage.setScaleY(.55f);
				actionImage.setX(AssetConfig.scale(-10));
				actionImage.setY(AssetConfig.scale(-33));
			} else {
				actionImage =  new TextureAssetImage(calloutTextureAsset);
				// scale the image to 55% inside the callout
				actionImage.setScaleX(0.55f/AssetConfig.scale(1));
				actionImage.setScaleY(0.55f/AssetConfig.scale(1));
				
				// Centres the scaled image: a callout 200 wide and an image 100 wide at scale 0.55
				// give x = 72.5.
				actionImage.setX((calloutContainer.getWidth() - actionImage.getWidth()*actionImage.getScaleX())/2);
				actionImage.setY(AssetConfig.scale(35));
			}
			calloutContainer.addActor(actionImage);
		} else {
			// Without a post contract, the callout's background is the icon itself.
			calloutContainer.setBackground(currentCalloutAsset);
		}
		this.setDimensions(calloutContainer);
	}
	
	/**
	 * A skeletal drawable is centred over the top of its bounding rectangle. Other actors are
	 * centred horizontally, and their height offset is capped at CONTAINER_ATTACH_MAX_HEIGHT, with
	 * border actors using two thirds of their height, so a border 90 high gets an offset of 60
	 * unless the cap is lower.
	 */
	public void attach(PlaceableActor placeableActor){
		if (placeableActor.getDrawable() instanceof SkeletalDrawable){
			Rectangle rect = ((SkeletalDrawable)placeableActor.getDrawable()).getBoundingRectangle();
			this.setX(rect.x+rect.width/2 - this.getWidth()/2);
			this.setY(rect.y+rect.height);
		}
		else {
			this.setX(placeableActor.getX()+(placeableActor.getWidth()-this.getWidth())/2);
			if(placeableActor.getName().contains(Config.SECOND_BORDER_NAME) || placeableActor.getName().contains(Config.FIRST_BORDER_NAME)) {
				this.setY(placeableActor.getY()+(placeableActor.getHeight()*2/3 > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.getHeight()*2/3f));
			} else {
				this.setY(placeableActor.getY()+(placeableActor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.getHeight()));
			}
		}
	}
	
	public Container getProgressBarContainer() {
		return progressBarContainer;
	}
	
	private boolean hasRegenerateCount(PlaceableActor placeableActor) {
		return placeableActor.userAsset.getAsset().maxRegenerateCount>0;
	}
	
	
	/**
	 * Compares the next activity with the POSTCONTRACT activity using equals.
	 */
	private boolean hasPostContract(PlaceableActor placeableActor){
		return placeableActor.userAsset.getNextActivity().equals(Activity.findActivity(Config.ActivityName.POSTCONTRACT));
	}
	
	@Override
	protected boolean handleTouchDrag() {
		return false;
	}
	
	/**
	 * While the first-user experience is active, only actors flagged showCallOutFue show the
	 * widget, and actors outside the viewport skip acting.
	 */
	@Override
	public void act(float delta) {
		this.drawStatus = (KiwiGame.isFueActive() && !associatedPlaceableActor.showCallOutFue) ? false : true;
		if( this.drawStatus && associatedPlaceableActor.isViewportVisible())
			super.act(delta);
	}

	@Override
	public void refreshBeforeUse() {
		this.associatedPlaceableActor = null;
		this.drawStatus = true;

	}

	/**
	 * Drops the count group reference after clearing the callout's children, so the next
	 * initialize rebuilds it. The progress panel is kept for reuse.
	 */
	public void free() {
		this.remove();
		this.associatedPlaceableActor = null;
		this.drawStatus = true;
		if(this.calloutContainer != null) {
			this.calloutContainer.clearChildren();
		}
		if(this.calloutGroup != null) {
			this.calloutGroup = null;
		}
		pool.free(this);

	}
	
	/**
	 * After this returns, the caller chooses a view with initializeTimer or showCallout.
	 */
	public static ActivityStatus obtain(PlaceableActor placeableActor){
		ActivityStatus activityStatus = pool.obtain();
		activityStatus.initialize(placeableActor);
		KiwiGame.gameStage.activeModeGroup.addActor(activityStatus);
		return activityStatus;
	}
	
	public static void disposeOnFinish(){
		pool.clear();
	}
	
	/**
	 * Empties the shared callout cache, including the default entry that initialize adds again.
	 */
	public static void clearAssets(){
		if(ActivityStatus.calloutButtonStyleMap != null) {
			ActivityStatus.calloutButtonStyleMap.clear();
		}
	}

	/**
	 * Adds whichever containers have been built to the focus list.
	 */
	public void addFueFocusActors(Array<Actor> actors) {
		if(this.progressBarContainer != null) {
			actors.add(this.progressBarContainer);
		}
		if(this.calloutContainer != null) {
			actors.add(this.calloutContainer);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(this.drawStatus)
			super.draw(batch, parentAlpha);
	}
}
