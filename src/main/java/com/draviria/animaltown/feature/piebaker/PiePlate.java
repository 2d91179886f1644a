/*
 * A scene2d pie plate widget that runs a timed cherry bonus cycle and turns plate taps into
 * instant gains shown as floating text. The constructor stacks a glow slot, the plate image and a
 * prepared cherry container, then registers the plate as its own click listener. Each frame, act
 * saves tap counts about once per second. When permanent PPS is positive and baking has started,
 * act also steps the shared PieBakerActor.cherryState through PLAIN, CHERRY_ON_TOP,
 * FADED_CHERRY_ON_TOP and CHERRY_PARTICLES, timed with server epoch time. Tapping the cherry hides
 * it, starts a particle emitter and registers a temporary CHERRY boost.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for itself and its cherry, and as the completion listener for its
 * floating texts.
 */
public class PiePlate extends VerticalContainer implements IClickListener, ActionCompleteListener{
	Container pieContainer;
	Container glowContainer;
	Container energyBoostMsgContainer; //not used
	VerticalContainer cherryWholeContainer;
	/**
	 * Static, so shared by every plate. Set from positionList by generateRandCherryXY, and set
	 * back to -1 when the cherry boost ends.
	 */
	public static int cherryX=-1;
	public static int cherryY=-1;
	/**
	 * Seconds of delta summed since the last reset. actPerSecond runs only on frames where this is
	 * exactly 0.
	 */
	float actPerSecondTimestamp;
	Container cherryContainer;
	Container cherryTimerMsgContainer;	//unused
	public static Long instantGainFirstTapTime;
	public static int instantGainTapCount = 0;
	/**
	 * Preference key whose value is stored both locally and on the server once the cherry tooltip
	 * has been shown.
	 */
	private static String CHERRY_TOOL_TIP_SHOWN = "cherryTool_tip_shown";
	Container cherryToolTipCtr = null;
	/**
	 * Unscaled cherry spots, indexed 0 to 5 by generateRandCherryXY.
	 */
	List<Vector2> positionList = new ArrayList();
	particleEmitter cherryEmitter = null;
	boolean cherryToolTipSeen = true;
	/**
	 * Floating texts still animating. onActionCompleted decrements it, and addFloatingText refuses
	 * to add more past the cap.
	 */
	int floatingTextCount = 0;
	
	public PiePlate(){
		// Sized to the plate asset, so child layout depends on that asset's dimensions.
		super(UiAsset.PIE_PLATE.getWidth(),UiAsset.PIE_PLATE.getHeight());
		//Glow Container
		add(new Container(WidgetId.GLOW_CONTAINER,1,1));
		Container pieplateContainer = new Container(WidgetId.PIE_PLATE_ACTOR_CONTAINER);
		PiePlateActor actor = new PiePlateActor();
		// The negative scaled offsets shift the plate image within its container.
		actor.setX(AssetConfig.scale(-210));
		actor.setY(AssetConfig.scale(-205));
		pieplateContainer.addActor(actor);
		add(pieplateContainer);
		initializeCherryContainer();
		initializeCherryPositions();
		// The plate registers itself as listener, so click below receives its widget events.
		setListener(this);
		addListener(getListener());
		setTouchable(Touchable.enabled);
	}

	public void addCherryParticleEffect()
	{
		// Emitter position is the plate's own x and y plus scaled offsets.
		float startX=getX()+AssetConfig.scale(520f);
		float startY=getY()+AssetConfig.scale(100f);
		int zIndex=0;
		int id=0;
		cherryEmitter= new particleEmitter(
				startX,
				startY,
				(int) AssetConfig.scale(50),
				id,
				zIndex,
				"particle_effects/pie_baker/pEffects",
				"particle_effects/pie_baker"
		);
		this.addActor(cherryEmitter);
	}
	
	/**
	 * The order matters: index 5, (250, 190), is the spot forced while the tooltip is unseen.
	 */
	private void initializeCherryPositions() {
		positionList.clear();
		positionList.add(new Vector2(105, 45));
		positionList.add(new Vector2(105, 105));
		positionList.add(new Vector2(75, 145));
		positionList.add(new Vector2(100, 65));
		positionList.add(new Vector2(150, 90));
		positionList.add(new Vector2(250, 190));
	}

	private void initializeCherryContainer() {
		cherryWholeContainer = new VerticalContainer();
		cherryContainer = new CherryContainer(WidgetId.PIE_CHERRY_MADNESS);
		cherryWholeContainer.setSize(UiAsset.PIE_CHERRY.getWidth(), UiAsset.PIE_CHERRY.getHeight());
		// The glow wraps cherryWholeContainer and stays hidden until addCherry shows a cherry.
		glowContainer = PieBakerPopupInterface.addGlowImage(cherryWholeContainer.getX(), cherryWholeContainer.getY(), cherryWholeContainer.getWidth(), cherryWholeContainer.getHeight(), 0.45f,
				cherryWholeContainer);
		glowContainer.setVisible(false);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// With delta 0.4: the counter goes 0 (save runs), 0.4, 0.8, then 1.2, which resets it to
		// 0, so the next frame saves again.
		if(0 == actPerSecondTimestamp){
			actPerSecond();
		}
		actPerSecondTimestamp += delta;
		if(1 <= actPerSecondTimestamp){
			actPerSecondTimestamp = 0;
		}
		// The cherry cycle is frozen unless there is a permanent PPS and baking has begun.
		if(0 < PieCalculator.getPermanentPPS() && PieBakerActor.isPieBakingStarted()){
			long currenTime = Utility.getCurrentEpochTimeOnServer();
			PieBakerProperties.timeSinceLastCherry += delta;
			switch (PieBakerActor.cherryState) {
			case PLAIN:
				// A cherry appears once the accumulated seconds exceed the recurrence time.
				if(PieBakerProperties.timeSinceLastCherry>PieBakerProperties.cherryRecurrenceTime){
					addCherry();
					PieBakerActor.cherryState = PieBakerActor.CherryState.CHERRY_ON_TOP;
				}
				break;
			case CHERRY_ON_TOP:
				// cherryDisplayStartTime is set in addCherry from the same server clock, so the
				// difference is in that clock's units.
				if(currenTime-PieBakerProperties.cherryDisplayStartTime>PieBakerProperties.cherryOnTopDuration){ //if cherry on top duration has passed
					PieBakerActor.cherryState = PieBakerActor.CherryState.FADED_CHERRY_ON_TOP;
					fadeCherry();
				}
				break;
			case FADED_CHERRY_ON_TOP:
				// After the on-top time plus the fade time, the faded cherry is detached and the
				// state moves on to particles.
				if(currenTime-PieBakerProperties.cherryDisplayStartTime>PieBakerProperties.cherryOnTopDuration + PieBakerProperties.cherryFadeOutDuration) {
					removeActor(cherryWholeContainer);
					PieBakerActor.resetCherry();
					PieBakerActor.cherryState = PieBakerActor.CherryState.CHERRY_PARTICLES;
				}
				break;
			case CHERRY_PARTICLES:
				// The boost runs from cherryTempBoostStartTime. The emitter is removed and the
				// coordinates return to -1 when it expires.
				if(currenTime-PieBakerProperties.cherryTempBoostStartTime >= PieBakerProperties.cherryBoostDuration){
					removeActor(cherryEmitter);
					PieBakerActor.resetCherry();
					cherryX=-1;
					cherryY=-1;
				}
				break;
			default:
				break;
			}
		}
	}

    private void addFloatingText(String number, float x, float y) {
        // Count 10 still passes and becomes 11, and count 11 returns, so at most 11 texts animate
        // at once.
        if (floatingTextCount > 10) return;
        floatingTextCount += 1;
        FloatingText floatingText = FloatingText.getFloatingText(KiwiGame.getSkin().get(LabelStyleName.BOLD_20_WHITE.getName(),
                        Label.LabelStyle.class),
                number, 0L, FloatingText.AnimationType.VERTICAL_MOVING);
        // Pie bake text - bake pie by clicking plate
        floatingText.setX(x);
        floatingText.setY(y + AssetConfig.scale(15));
        //Shoot text upwards
        floatingText.startAnimation(this);
        addActor(floatingText);
    }

	/**
	 * Toggles the popup's static glow, not this plate's cherry glow.
	 */
	public static void addGlow(){
		PieBakerPopup.glowContainer.setVisible(true);
	}

	public static void removeGlow(){
		PieBakerPopup.glowContainer.setVisible(false);
	}

    private void generateRandCherryXY() {
        cherryX=0;
        cherryY=0;
		// nextInt(6) yields 0 to 5, matching the six entries in positionList.
		int positionID=PieBakerActor.random.nextInt(6);
		if( ! cherryToolTipSeen) { //if tool_tip is not seen add cherry on bottom right so that tool_tip is not hidden
			positionID = 5;
		}
        cherryX=(int)positionList.get(positionID).x;
        cherryY=(int)positionList.get(positionID).y;
    }

	private void addCherry() {
		cherryContainer = new CherryContainer(WidgetId.PIE_CHERRY_MADNESS);
		cherryWholeContainer.addActor(cherryContainer);
		cherryContainer.setListener(this);
		cherryContainer.addListener(cherryContainer.getListener());
		cherryContainer.setTouchable(Touchable.enabled);

		// showing tool tip info if the tool tip has not been shown yet
		String value = User.getPreference(CHERRY_TOOL_TIP_SHOWN, "0");
		// The default "0" parses as false, so the tooltip is shown on the first cherry until the
		// preference becomes "true".
		cherryToolTipSeen = (value == null ? false : Boolean.parseBoolean(value));
		if (!cherryToolTipSeen) {

			Label tooTipHeader = new Label(PieBakerPopup.getPopupDef().title, KiwiGame.getSkin()
					.get(LabelStyleName.BOLD_18_ORANGE_RED.getName(), Label.LabelStyle.class));
			tooTipHeader.setWrap(true);
			tooTipHeader.setAlignment(Align.center);
			cherryToolTipCtr = new Container(UiAsset.PIE_CHERRY_TOOL_TIP);
			cherryToolTipCtr.add(tooTipHeader).width(AssetConfig.scale(135f)).padTop(AssetConfig.scale (-10f)).padLeft(AssetConfig.scale(6));
			cherryToolTipCtr.row();

			Label tooTipBody = new Label(PieBakerPopup.getToolTipText(),  KiwiGame.getSkin()
					.get(LabelStyleName.NORMAL_14_BLACK.getName(), Label.LabelStyle.class));
			tooTipBody.setWrap(true);
			tooTipBody.setAlignment(Align.center);
			cherryToolTipCtr.add(tooTipBody).width(AssetConfig.scale(135f)).padTop(AssetConfig.scale(0f)).padLeft(AssetConfig.scale(6));


			// Puts the tooltip below the cherry, shifted left by half the cherry's width.
			cherryToolTipCtr.setX(cherryContainer.getX() - cherryContainer.getWidth() / 2);
			cherryToolTipCtr.setY(cherryContainer.getY() - cherryToolTipCtr.getHeight());
			cherryWholeContainer.addActor(cherryToolTipCtr);
			// Grows the whole container so it covers both the cherry and the tooltip.
			cherryWholeContainer.setSize(cherryContainer.getWidth() + cherryToolTipCtr.getWidth(), cherryContainer.getHeight() + cherryToolTipCtr.getHeight());
			// Stored locally and sent to the server, so later cherries skip the tooltip.
			User.setPreference(CHERRY_TOOL_TIP_SHOWN, Boolean.toString(true));
			ServerApi.addUserPreferencesOnServer(CHERRY_TOOL_TIP_SHOWN,Boolean.TRUE.toString(),true);
		}
		else{
			// On later cherries, any tooltip left from the first one is detached.
			if(cherryToolTipCtr != null){
				cherryWholeContainer.removeActor(cherryToolTipCtr);
				cherryToolTipCtr = null;
			}
		}

		generateRandCherryXY();
		// positionList holds unscaled values, so scaling happens here.
		cherryWholeContainer.setX(AssetConfig.scale(cherryX));
		cherryWholeContainer.setY(AssetConfig.scale(cherryY));
		addActor(cherryWholeContainer);
		glowContainer.setVisible(true);
		// act measures the on-top and fade durations from this start time.
		PieBakerProperties.cherryDisplayStartTime = Utility.getCurrentEpochTimeOnServer();
	}

	private void fadeCherry() {
		glowContainer.setVisible(false);
		AlphaAction fadeOut = Actions.fadeOut(PieBakerProperties.cherryFadeOutDuration);
		cherryContainer.setTransform(true);
		cherryContainer.addAction(fadeOut);
	}
		
	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes that every widget id reaching this listener is a WidgetId.
		WidgetId id = (WidgetId) widgetId;
		switch(id){
		case PIE_CHERRY_MADNESS:
			// Only the cherry is detached here. cherryState is not changed in this method.
			cherryWholeContainer.remove();
			addCherryParticleEffect();

			// The boost is registered both on the actor's timeline and in the calculator's
			// temporary boosts.
			PieBakerActor.addTempBoost(PieBakerActor.TempBoostType.CHERRY, Utility.getCurrentEpochTimeOnServer(), PieBakerProperties.cherryBoostDuration);
			PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(PieBakerActor.TempBoostType.CHERRY));
			break;
		default:
			break;
		}
	}

	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	public class CherryContainer extends Container{
		CherryContainer (WidgetId widgetId){
			super(widgetId);
			// Loads the cherry image from the configured pie baker path, with the default path as
			// the fallback texture.
			String pieCherry = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue()+"item.png";
			String pieCherryDefault = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue()+"item.png";
			TextureAssetImage txtAssetImage = new TextureAssetImage(TextureAsset.get(pieCherry, false), TextureAsset.get(pieCherryDefault, false), true);
			addActor(txtAssetImage);
		}
	}

	@Override
	public void onActionCompleted(Action action) {
		floatingTextCount -=1;
	}

	private void actPerSecond() {
		// Called from act about once per second to persist the tapped count.
		PieCalculator.savePieTappedCount();
	}

	private class PiePlateActor extends TextureAssetImage{

		PiePlateActor(){
			super(TextureAsset.get(UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue()+"plate.png" , true),
					UiAsset.PIE_PLATE.getAsset(), true);
		}

		@Override
		public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
			// The calculator decides whether this tap earns a gain. On success, the current PPS
			// floats up from the touch point, so a PPS of 12 shows "+ 12".
			boolean isInstantGainEarned = PieCalculator.checkAndAwardInstantGain();
			if (isInstantGainEarned) {
				String buffText = "+ " + Long.toString(PieCalculator.getPPS());
				addFloatingText(buffText, x, y);
			}
		}
	}

}
