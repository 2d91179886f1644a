/*
 * Draws a prize wheel with one icon and one label per slice, spins it to a slice picked in advance
 * by a probability model, flashes an overlay, and reports the result to its parent popup. A click
 * calls rotate, which adds a decelerating rotateBy action to the inner wheel group. The end of
 * that action, and then the end of the overlay flash, both come back through onActionCompleted,
 * which steps wheelState from Spinning to ShowingResult to BeforeSpin. lockWheel is set on click
 * and cleared only when the flash ends, so clicks during a spin do nothing. Each frame, act turns
 * the current rotation into a slice index and reports changes to the parent.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.List;

/**
 * Acts as its own click listener and as the completion listener for the actions it adds, so both
 * the spin and the flash call back into this class.
 */
public class SaleBalloonSpinWheel extends Container implements ActionCompleteListener {
	/**
	 * Phases of one spin; onActionCompleted uses them to tell the end of the spin apart from the
	 * end of the overlay flash.
	 */
	enum SpinWheelState{
		BeforeSpin, Spinning, ShowingResult;
	}
	DistributedProbabilityModel distributionProbabilityModel = null;
	PopUp                       parentPopup                  = null;
	UiAsset                     wheelAsset                   = null;
	UiAsset                     pointerAsset                 = null;
	UiAsset                     overlayAsset                 = null;
	TextureAssetImage           pointer                      = null;
	TextureAssetImage           overlay                      = null;
	ActionGroup                 wheelContainer               = null;
	TextureAssetImage           wheelImage                   = null;
	/**
	 * The constructor overwrites this default, and every slice angle is 360 divided by it.
	 */
	int                         numSections                  = 8;
	
	SpinWheelState              wheelState                   = SpinWheelState.BeforeSpin;
	
	/**
	 * True from a click until the result flash finishes; while true, clicks do not start a new
	 * spin.
	 */
	boolean                     lockWheel                    = false;
	/**
	 * Slice chosen by the model before the wheel moves; this value, not the final rotation, is
	 * what onSpinCompleted receives.
	 */
	int                         finalProbabilityIndex        = 0;
	/**
	 * Last slice index seen by act, kept so the parent is only notified on a change.
	 */
	int                         pointedProbabilityIndex      = 0;
	float                       lastRotation                 = 0.0f;
	Vector2                     touchDownLocation            = new Vector2(0.0f, 0.0f);
	Vector2                     wheelMidPosition             = new Vector2(0.0f, 0.0f);
	
	List<TextureAssetImage> sliceIcons;
	List<Label> sliceTextList;



	
	
	
	

	public SaleBalloonSpinWheel(WidgetId widgetid, UiAsset wheelAsset, UiAsset pointerAsset, UiAsset overlayAsset, int sliceCount, 
			DistributedProbabilityModel distributionModel, List<TextureAssetImage> sliceIcons, List<Label> sliceTextList, PopUp parentPopUp) {
		super(widgetid, wheelAsset.getWidth(), wheelAsset.getHeight());
		this.overlayAsset = overlayAsset;
		this.distributionProbabilityModel = distributionModel;
		parentPopup = parentPopUp;
		this.wheelAsset = wheelAsset;
		this.pointerAsset = pointerAsset;
		numSections = sliceCount;
		this.sliceIcons = sliceIcons;
		this.sliceTextList = sliceTextList;
		initializeContent();
	}
	/**
	 * Builds a forward spin of degrees plus two full turns, with a circleOut ease so it slows to a
	 * stop and a duration of 1/120 s per degree. Example with degrees 150: 150 + 720 = 870 degrees
	 * over 870 × 0.3 / 36 = 7.25 s. With counterClockWise true, the same 150 gives -(360 - 150) -
	 * 360 = -570, which ends on the same angle from the other direction.
	 */
	private Action getSpinAction(float degrees, boolean counterClockWise)
	{
		float angleToRotate;
		if(counterClockWise)
		{
			angleToRotate = -(360 - degrees) - 360;
		}
		else
			angleToRotate = degrees + 360 + 360;
		float targetTime = Math.abs(angleToRotate) * (0.3f/36.0f);
		
		return Actions.sequence(Actions.rotateBy(angleToRotate, targetTime, Interpolation.circleOut));
	}

	public boolean rotate(float screenx, float screeny)
	{
		// The result is fixed here, before any motion, and the animation is then aimed to land on
		// it.
		finalProbabilityIndex = distributionProbabilityModel.getNextIndex();
		// Only the angle within the current turn matters, because the new spin is added on top of
		// it.
		float currentRotation = (wheelContainer.getRotation()%360);
		// Aim at the middle of the chosen slice
		float targetAngle = finalProbabilityIndex * (360.0f/numSections) + (360.0f/(numSections * 2)) - currentRotation;
				
		// Example with 6 slices, index 2 and current rotation 0: target = 2 × 60 + 30 - 0 = 150,
		// which getPointedIndexFromRotation reads back as 2. Subtracting the current rotation can
		// make the target negative, though never below -330, so the two extra turns keep the spin
		// going forward.
		Action spinAction = getSpinAction(targetAngle, false);
		SequenceAction action = Actions.sequence(spinAction);
		setTransform(true);
		// Registering this as the completion listener is what starts the result flash when the
		// spin ends.
		wheelContainer.addAction(action, this);
		wheelState = SpinWheelState.Spinning;
		return false;
	}
	/**
	 * Floors the rotation into bands of 360/n degrees; with 6 slices, a rotation of 150 gives 150
	 * / 60 = 2. The rotation is truncated to an int first, and 360/numSections is integer
	 * division.
	 */
	int getPointedIndexFromRotation()
	{
		float rotation = (int)wheelContainer.getRotation()%360;
		return (int)(rotation/(360/numSections)) % numSections;
	}
	
	void addIconsInsideSlices(){
		if(sliceIcons == null || sliceIcons.size() == 0){
			return;
		}
		// With 6 slices the first item sits at 60 degrees from the x axis, half a slice clockwise
		// of straight up, and each later item steps one slice clockwise. Because scene2d rotation
		// is counterclockwise, a rotation of index × slice + half a slice brings list item index
		// to straight up.
		float placementAngle = 90 - 360/(2*numSections); 
		float radius;
		for(TextureAssetImage image : sliceIcons){
			// Icons sit at 45% of the wheel's half width; labels below use 80%, so the two rings
			// do not overlap.
			radius = (wheelContainer.getWidth()/2) * 0.45f;
			// Subtracts the half size of the scaled image, turned by the image's own rotation, so
			// that when it rotates about its bottom-left origin its centre lands on the point at
			// this radius and angle.
			double x = (wheelContainer.getWidth()/2) + radius * Math.cos(Math.toRadians(placementAngle)) - (image.getScaleX() * image.getWidth())/2 * Math.cos(Math.toRadians(placementAngle - 90)) + (image.getScaleY() * image.getHeight())/2 * Math.sin(Math.toRadians(placementAngle - 90));
			double y = (wheelContainer.getHeight()/2) + radius * Math.sin(Math.toRadians(placementAngle)) - (image.getScaleX() * image.getWidth())/2 * Math.sin(Math.toRadians(placementAngle - 90)) - (image.getScaleY() * image.getHeight())/2 * Math.cos(Math.toRadians(placementAngle - 90));
			image.setPosition((float)x, (float)y);
			// A rotation of placementAngle - 90 points the top of the image outward along the
			// radius.
			image.setRotation(placementAngle - 90);
			wheelContainer.addActor(image);
			placementAngle = placementAngle - (360/numSections);
		}
	}
	
	void addLabelsInsideSlices(){
		if(sliceTextList == null || sliceTextList.size() == 0){
			return;
		}
		float placementAngle = 90 - 360/(2*numSections); 
		float radius;
		for(Label label : sliceTextList){
			radius = (wheelContainer.getWidth()/2) * 0.80f;
			// The label is wrapped in a Container with transform on, so the slice rotation is
			// applied when it is drawn. The container is sized to the label, so offsets computed
			// from the label's size also fit the container.
			Container con = new Container();
			con.setTransform(true);
			con.addActor(label);
			con.setSize(label.getWidth(), label.getHeight());
			double x = (wheelContainer.getWidth()/2) + radius * Math.cos(Math.toRadians(placementAngle)) - (label.getScaleX() * label.getWidth())/2 * Math.cos(Math.toRadians(placementAngle - 90)) + (label.getScaleY() * label.getHeight())/2 * Math.sin(Math.toRadians(placementAngle - 90));
			double y = (wheelContainer.getHeight()/2) + radius * Math.sin(Math.toRadians(placementAngle)) - (label.getScaleX() * label.getWidth())/2 * Math.sin(Math.toRadians(placementAngle - 90)) - (label.getScaleY() * label.getHeight())/2 * Math.cos(Math.toRadians(placementAngle - 90));
			con.setPosition((float)x, (float)y);
			con.setRotation(placementAngle - 90);
			wheelContainer.addActor(con);
			placementAngle = placementAngle - (360/numSections);
		}
	}
	
	void initializeContent()
	{
		// Later actors draw on top: background, then the wheel group (wheel image, then icons and
		// labels), then the overlay, then the pointer. This keeps the overlay and pointer above
		// the spinning wheel.
		Container imageContainer = new Container(UiAsset.SALE_BALLOON_WHEEL_BG);
		addActor(imageContainer);
		
		wheelContainer = new ActionGroup();
		wheelContainer.setSize(wheelAsset.getWidth(), wheelAsset.getHeight());
		// Origin at the centre so that rotateBy spins the group about its middle.
		wheelContainer.setOrigin(wheelAsset.getWidth()/2, wheelAsset.getHeight()/2);
		imageContainer.addActor(wheelContainer);
		
		wheelImage = new TextureAssetImage(wheelAsset);
		wheelImage.setOrigin(wheelContainer.getWidth()/2.0f, wheelContainer.getHeight()/2.0f);
		wheelContainer.addActor(wheelImage);
		wheelContainer.setPosition((imageContainer.getWidth() - wheelContainer.getWidth())/2, (imageContainer.getHeight() -wheelContainer.getHeight())/2);
		
		overlay = new TextureAssetImage(overlayAsset);
		overlay.setPosition(0, 0);
		// The overlay starts fully transparent and only appears through the fade sequence at the
		// end of a spin.
		overlay.setColor(1, 1, 1, 0);
		overlay.setPosition((imageContainer.getWidth() - wheelContainer.getWidth())/2    , (imageContainer.getHeight() -wheelContainer.getHeight())/2);
		imageContainer.addActor(overlay);
		
		pointer = new TextureAssetImage(pointerAsset);
		pointer.setPosition(imageContainer.getWidth()/2.0f - pointer.getWidth()/2 + AssetConfig.scale(0.5f), imageContainer.getHeight()/2.0f + AssetConfig.scale(-31.5f));
		imageContainer.addActor(pointer);
		
		setListener(this);
		wheelContainer.setTouchable(Touchable.enabled);

		addListener(getListener());
		// Icons and labels go into the rotating group so that they turn with the wheel.
		addIconsInsideSlices();
		addLabelsInsideSlices();
		
	}

	/**
	 * Runs after the actions each frame; when the pointed slice changes, it notifies the parent
	 * only if the parent implements SpinWheelEventListener.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if(pointedProbabilityIndex != getPointedIndexFromRotation()){
			if(parentPopup instanceof SpinWheelEventListener){
				((SpinWheelEventListener) parentPopup).onSliceIndexChanged(getPointedIndexFromRotation());
			}
			pointedProbabilityIndex = getPointedIndexFromRotation();

		}
	}
	/**
	 * Starts one spin at a time; lockWheel stays true until onActionCompleted handles the end of
	 * the result flash.
	 */
	@Override
	public void click(IWidgetId widgetId) {
			if(lockWheel == false)
			{
				rotate(5.0f, -5.0f);
				((SpinWheelEventListener)parentPopup).onWheelStartRotating();
				lockWheel = true;
			}
	}

	/**
	 * Called first for the spin and then for the flash. The first call starts two fade-in/fade-out
	 * cycles (2 s in all) and moves to ShowingResult. The second call unlocks the wheel, passes
	 * finalProbabilityIndex to the parent and returns to BeforeSpin. A completion that arrives in
	 * BeforeSpin changes nothing.
	 */
	@Override
	public void onActionCompleted(Action action) {
		if(wheelState == SpinWheelState.Spinning){
			overlay.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f)), this);
			wheelState = SpinWheelState.ShowingResult;
		}
		else if(wheelState == SpinWheelState.ShowingResult){
			lockWheel = false;
			if(ServerConfig.isProduction() == false)
			{
			}
			if(parentPopup instanceof SpinWheelEventListener){
				((SpinWheelEventListener) parentPopup).onSpinCompleted(finalProbabilityIndex);
			}
			wheelState = SpinWheelState.BeforeSpin;
		}
		
	}
}
