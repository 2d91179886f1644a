/*
 * Turns the event entries of skeletal assets into runnable event objects. A lazily created single
 * handler maps each event type string to a subclass that resolves and loads its asset when built,
 * and whose execute methods later play it against an actor. Skeletal and particle events attach an
 * AnimationPartImage to the triggering actor and match its flip. Sound events play a preloaded
 * sound, and draw-order events set an image's drawInFront flag. A debug flag turns build failures
 * into visible error objects instead of exceptions.
 */
package com.draviria.core.actors.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.EventObject;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.particles.ParticleEffectGroup;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.utility.Utility;

public class EventHandler implements SkeletalAsset.IEventHandler {

	private static EventHandler instance;
	
	private EventHandler(){
		
	}
	
	/**
	 * Creates the handler on the first call and returns that same object afterwards, with debug
	 * mode off.
	 */
	public static EventHandler getInstance()
	{
		if(instance==null)
		{
			instance = new EventHandler();
			instance.isDebug = false;
		}
		return instance;
	}
	
	private boolean isDebug = false;
	
	public void setDebugMode(boolean isDebug)
	{
		this.isDebug = isDebug;
	}
	
	@Override
	public boolean isDebugModeEnabled() {
		return isDebug;
	}

	/**
	 * Matches the type exactly and case-sensitively, and an unknown type yields null. Pause and
	 * resume return one shared object each, so only the first request's name is kept.
	 */
	private EventObject buildEventObject(String name, String type, String value, String defaultSkinId) {
		return  ( type.equals("sound")) ? new SoundEventObject(name, value) : 
					(type.equals("particle") ? new ParticleEffectEventObject(name, value, defaultSkinId) :
						(type.equals("pausegamestage") ? PauseGameStageEventObject.getInstance(name) :
							(type.equals("resumegamestage") ? ResumeGameStageEventObject.getInstance(name) :
								(type.equals("draworder") ? new DrawOrderEventObject(name, value) :
									(type.equals("skeletal") ? new SkeletalDrawEventObject(name, value, defaultSkinId) : 
										null)))));
	}
	

	@Override
	public SkeletalAsset.IEventObject getEventObject(String name, String type, String value) {
		return getEventObject(name, type, value, null);
		
	}
	
	@Override
	public SkeletalAsset.IEventObject getEventObject(String name, String type, String value, String defaultSkinId ) {
		EventObject eventObject = null; 
		
		 // A missing type gives null, or in debug mode a placeholder EventObject carrying the
		 // error text.
		 if(type==null)
		 {
			 if(isDebug)
			 {
				 eventObject = new EventObject("Error : type is empty for : "+name, value);
			 }
		 }
		 else
		 {
		    try
		    {
				eventObject = buildEventObject(name, type, value, defaultSkinId);
		    }
		    catch(GdxRuntimeException ex)
		    {
		    	// Every build failure is logged. Debug mode swaps in an error placeholder;
		    	// otherwise the exception reaches the caller.
		    	AssetLogger.error("Unable to get event object for "+name, ex);
		    	if(isDebug)
		    	{
		    		eventObject = new EventObject("Error : "+ex.getMessage(), value);
		    	}
		    	else
		    	{
		    		throw ex;
		    	}
		    }
		 }
		 if(eventObject!=null)
		 {
			 // Every returned object carries this handler, including the shared pause and resume
			 // objects, which get it again on each request.
			 eventObject.setHandler(this);
		 }
		 return eventObject;
	}
	

	/**
	 * Plays a separate skeletal animation as a child image of the triggering actor; the asset is
	 * resolved once and the same image is reused on every execution.
	 */
	public static class SkeletalDrawEventObject extends BaseEventObject {

		private SkeletalAsset skeletalAsset;
		private AnimationPartImage image;
		private float totalTimeInSec = 0;
		private String powerupAssetId = null;
		
		public SkeletalDrawEventObject(String name, String value, String defaultSkinId) {
			super(name, value);
			// Optional duration in seconds; a value that does not parse as a float aborts
			// construction.
			String val = getData("duration");
			if(val!=null)
			{
				try
				{
					totalTimeInSec = Float.parseFloat(val);
				}
				catch(Exception ex)
				{
					throw new GdxRuntimeException("Unable to parse duration for event: "+name+", value: "+val);
				}
			}
			powerupAssetId = getData("powerup");
			// Text after the last '#' is dropped, so "burst#2" and "burst#3" both load "burst".
			int index = name.lastIndexOf('#');
			if(index!=-1)
			{
				name = name.substring(0, index);
			}
			// A name containing '/' is used as a full path; a bare name goes under
			// effects/skeletal/ and gets .skel appended below.
			boolean isConstantPath = name.contains("/");
			if(!isConstantPath) name = "effects/skeletal/"+name;
			
			// try a skin-specific variant first
			if(!isConstantPath && defaultSkinId!=null)
			{
				// Skin id "knight-red/body" splits to "knight-red", then "knight", giving
				// "effects/skeletal/burst-knight.skel".
				String fileName = name+"-"+defaultSkinId.split("/")[0].split("-")[0]+".skel";
				if(GameAssetManager.assetResolver.exists(fileName, true))
				{
					skeletalAsset = SkeletalAsset.get(fileName, null , null, defaultSkinId, EventHandler.instance);
				}
					
			}
			if(skeletalAsset==null)
			{
				String fileName = name;
				if(!isConstantPath) fileName = name + ".skel";
				if(GameAssetManager.assetResolver.exists(fileName, true))
				{
					skeletalAsset = SkeletalAsset.get(fileName, null , null, defaultSkinId, EventHandler.instance);
				}
			}
			if(skeletalAsset==null)
			{
				throw new GdxRuntimeException("Unable to skeletalAsset : "+name);
			}
			image = new AnimationPartImage(skeletalAsset);
			image.setName(name);
		}
		
		public AnimationPartImage getAnimatingActor()
		{
			return image;
		}
		
		@Override
		public void markComplete() {
			image.isComplete = true;
		}
		
		/**
		 * Runs with the duration read from the event data, which defaults to 0.
		 */
		@Override
		public void execute(Actor actor, Point point) {
			super.execute(actor, point);
			execute(actor, point, totalTimeInSec);
		}
		
		@Override
		public void execute(Actor actor, Point point, float timeInSec) {
			super.execute(actor, point, timeInSec);
			image.setPoint(point);
			image.isComplete = false;
			SkeletalDrawable skeletalDrawable = (SkeletalDrawable) this.image.getDrawable();
			// A zero duration plays the current animation once; any other value, negative
			// included, loops it, and the drawable's current animation is restarted with that
			// looping flag.
			if(timeInSec==0)
			{
				this.image.setLooping(false);
				if(skeletalDrawable!=null)
				{
					skeletalDrawable.setAnimation(skeletalDrawable.getCurrentAnimation(), false);//turning off looping
				}
			}
			else
			{
				this.image.setLooping(true);
				if(skeletalDrawable!=null)
				{
					skeletalDrawable.setAnimation(skeletalDrawable.getCurrentAnimation(), true);//turning on looping
				}
			}
			
			this.image.setAnimationDuration(timeInSec); 
			
			TextureAssetImage parentActor =null; 
			// Only CorePlaceableActor and AnimationPartImage actors become the image's parent and
			// take part in the flip check; a ParticleEffectGroup just draws it, and other actors
			// leave it unattached.
			if(actor instanceof CorePlaceableActor)
			{
				image.setParentActor((CorePlaceableActor)actor);
				((CorePlaceableActor)actor).attachActorToDraw(image);
				parentActor = (TextureAssetImage)actor;
			}
			else if(actor instanceof ParticleEffectGroup)
			{
				((ParticleEffectGroup)actor).attachActorToDraw(image);
			}
			else if(actor instanceof AnimationPartImage)
			{
				image.setParentActor((AnimationPartImage)actor);
				((AnimationPartImage)actor).attachActorToDraw(image);
				parentActor = (TextureAssetImage)actor;
			}
			// flip is called only when image and parent differ, so the image always ends with the
			// parent's flip state.
			if( parentActor !=null)
			{
				if(parentActor.isFlipped())
				{
					if(!image.isFlipped())
					{
						image.flip();
					}
				}
				else if(image.isFlipped())
				{
					image.flip();
				}
			}
		}
		

		@Override
		public void reset() {
			super.reset();
			image.setParentActor(null);
			image.setPoint(null);
		}
	}
	
	/**
	 * Plays a particle effect as a child image of the triggering actor; as an inner class it can
	 * only be created through a handler instance.
	 */
	public class ParticleEffectEventObject extends BaseEventObject {

		private PooledParticleEffect effect;
		private AnimationPartImage image;
		private boolean isBack;
		private float totalTimeInSec = 0;
		private String powerupAssetId = null;
		
		public ParticleEffectEventObject(String name, String value, String defaultSkinId) {
			super(name, value);
			// Only the exact value "back" draws the effect behind its parent; anything else, or no
			// entry, draws it in front.
			String val = getData("draw");
			if(val!=null && val.equals("back"))
			{
				isBack = true;
			}
			else
			{
				isBack = false;
			}
			val = getData("duration");
			if(val!=null)
			{
				try
				{
					totalTimeInSec = Float.parseFloat(val);
				}
				catch(Exception ex)
				{
					throw new GdxRuntimeException("Unable to parse duration for event: "+name+", value: "+val);
				}
			}
			powerupAssetId = getData("powerup");
			int index = name.lastIndexOf('#');
			if(index!=-1)
			{
				name = name.substring(0, index);
			}
			boolean isConstantPath = name.contains("/");
			// After this the name always contains '/', which the directory argument needs:
			// "effects/spark" gives directory "effects".
			if(!isConstantPath) name = "effects/"+name;
			
			// try a skin-specific variant first
			if(!isConstantPath && defaultSkinId!=null)
			{
				String fileName = name+"-"+defaultSkinId.split("/")[0].split("-")[0];
				
				// The skin variant is tried in high resolution when that is configured and the
				// file exists, then at normal resolution; load errors only print and fall through.
				if(AssetConfig.isHighResolution && GameAssetManager.assetResolver.exists(AssetConfig.getHighResFilePath(fileName), AssetConfig.downloadHDAssetsFromCDN))
				{
					try
					{
						effect = PooledParticleEffect.get(fileName, fileName.substring(0, fileName.lastIndexOf("/")));
						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				if(effect==null)
				{
					if(GameAssetManager.assetResolver.exists(fileName, false))
					{
						try
						{
							effect = PooledParticleEffect.get(fileName, fileName.substring(0, fileName.lastIndexOf("/")));
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
			
			if(effect==null)
			{
				try
				{
					effect = PooledParticleEffect.get(name, name.substring(0, name.lastIndexOf("/")));
				
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					throw new GdxRuntimeException("Unable to load particle effect : "+name);
				}
			}
			
			image = new AnimationPartImage();
			image.setName(name);
			// The drawable wraps the loaded effect, onComplete is called on that effect, and the
			// field then tracks whichever effect the drawable holds.
			ParticleEffectDrawable drawable = new ParticleEffectDrawable(effect, image);
			effect.onComplete();
			effect = (PooledParticleEffect) drawable.getParticleEffect();
			image.setDrawable(drawable);
			image.drawInFront = !isBack;
		}
		
		public AnimationPartImage getAnimatingActor()
		{
			return image;
		}
		
		@Override
		public boolean isLooping()
		{
			// Every duration except -1 counts as looping, so the default 0 reports looping too.
			return this.totalTimeInSec!=-1;
		}
		
		@Override
		public void markComplete() {
			image.isComplete = true;
		}
		
		@Override
		public void execute(Actor actor, Point point) {
			super.execute(actor, point);
			execute(actor, point, totalTimeInSec);
		}
		
		@Override
		public void execute(Actor actor, Point point, float timeInSec) {
			super.execute(actor, point, timeInSec);
			// A finished effect is handed back to the drawable and the field re-read from it; a
			// running one is reset to start again.
			if(effect.isComplete())
			{
				ParticleEffectDrawable drawable = (ParticleEffectDrawable) image.getDrawable();
				drawable.setEffect(effect);
				effect = (PooledParticleEffect) drawable.getParticleEffect();
			}
			else
			{
				effect.reset();
			}
			
			if(timeInSec==0)
			{
				effect.setContinous(false);
			}
			else
			{
				effect.setContinous(true);
			}
			
			effect.setAttached(false);
			image.isComplete = false;
			image.setAnimationDuration(timeInSec);
			
			image.setPoint(point);
			
			TextureAssetImage parentActor =null; 
			if(actor instanceof CorePlaceableActor)
			{
				image.setParentActor((CorePlaceableActor)actor);
				((CorePlaceableActor)actor).attachActorToDraw(image);
				parentActor = (TextureAssetImage)actor;
			}
			else if(actor instanceof ParticleEffectGroup)
			{
				((ParticleEffectGroup)actor).attachActorToDraw(image);
			}
			else if(actor instanceof AnimationPartImage)
			{
				image.setParentActor((AnimationPartImage)actor);
				((AnimationPartImage)actor).attachActorToDraw(image);
				parentActor = (TextureAssetImage)actor;
			}
			if( parentActor !=null)
			{
				// When the image already matches the parent, only the effect is flipped to the
				// parent's state; when they differ, only the image is flipped.
				if(parentActor.isFlipped())
				{
					if(!image.isFlipped())
					{
						image.flip();
					}
					else
					{
						effect.flip(true);
					}
				}
				else
				{
					if(image.isFlipped())
					{
						image.flip();
					}
					else
					{
						effect.flip(false);
					}
				}
			}
		}
		
		@Override
		public String toString() {
			return "Particle Effect : "+this.effect.effectFileName; 
		}

		@Override
		public void reset() {
			super.reset();
			image.setParentActor(null);
			image.setPoint(null);
		}
	}

	/**
	 * Plays a named sound that is looked up and loaded while the object is built, so execute only
	 * triggers playback.
	 */
	private static class SoundEventObject extends BaseEventObject {

		private SoundAsset sound;
		
		public SoundEventObject(String name, String value) {
			super(name, value);
			int index = name.lastIndexOf('#');
			if(index!=-1)
			{
				name = name.substring(0, index);
			}
			// The field is still null during construction, so the lookup by the '#'-stripped name
			// always runs.
			if(sound == null)
			{
				SoundName soundName = EventSoundName.get(name);
				AssetConfig.soundManager.initialize(soundName);
				sound = soundName.getSoundAsset();
			}
			// Blocks until the sound manager finishes loading when the sound is not yet loaded.
			if(sound!=null && !sound.isLoaded())
			{
				AssetConfig.soundManager.finishLoading();
			}
		}

		@Override
		public void execute(Actor actor) {
			super.execute(actor);
			if(sound!=null)
			{
				// In debug mode an unloaded sound shows an on-screen message instead of playing;
				// otherwise playback is attempted regardless.
				if(handler.isDebugModeEnabled() && !sound.isLoaded()){
					debug(actor,"Unable to load sound : "+name);
					return;
				}
				SoundManager.play(sound);
			}
		}
		
		@Override
		public String toString() {
			return "Sound : "+sound.getFileName(); 
		}
	}

	private static class DrawOrderEventObject extends BaseEventObject {
		
		private boolean isFront;
		public DrawOrderEventObject(String name, String value) {
			super(name, value);
			String val = getData("draw");
			
			if(val!=null && val.equals("back"))
			{
				isFront = false;
			}
			else
			{
				isFront = true;
			}
		}
		
		@Override
		public void execute(Actor actor) {
			super.execute(actor);
			// Only an AnimationPartImage has its draw order changed; other actors are left as they
			// are.
			if(actor instanceof AnimationPartImage)
			{
				((AnimationPartImage)actor).drawInFront = isFront;
			}
		}
		
	}
	
	/**
	 * Carries no data and adds nothing to the base execute; every pause event shares this one
	 * instance, built with the first name requested.
	 */
	private static class PauseGameStageEventObject extends BaseEventObject {
		
		private static PauseGameStageEventObject instance;
		
		private PauseGameStageEventObject(String name, String value) {
			super(name, value);
		}
		
		private static PauseGameStageEventObject getInstance(String name)
		{
			if(instance==null)
			{
				instance = new PauseGameStageEventObject(name, null);
			}
			return instance;
		}
		@Override
		public void execute() {
			super.execute();
		}
		
		
	}
	
	private static class ResumeGameStageEventObject extends BaseEventObject {
		
		private static ResumeGameStageEventObject instance;
		
		private ResumeGameStageEventObject(String name, String value) {
			super(name, value);
		}
		
		private static ResumeGameStageEventObject getInstance(String name)
		{
			if(instance==null)
			{
				instance = new ResumeGameStageEventObject(name, null);
			}
			return instance;
		}
		@Override
		public void execute() {
			super.execute();
		}
		
		
	}
	
	private static class BaseEventObject extends EventObject {

		public BaseEventObject(String name, String value) {
			super(name, value);
		}
		
		/**
		 * Static, so messages from any event object step through the offsets in turn.
		 */
		private static int debugPrintCount = 0;
		private int[] debugYOffset = {-75,-60, -45, -30, -15, 0, 15, 30, 45, 60, 75};
		
		@Override
		protected void debug(Actor parent, String text)
		{
			// Messages show only for CorePlaceableActor parents; for other actors the text is
			// dropped.
			if(parent instanceof CorePlaceableActor){
				FloatingText floatingText = FloatingText.getFloatingText(Utility.getMainGame().getDebugLabelStyle(), text.toUpperCase(), 0L, FloatingText.AnimationType.VERTICAL_MOVING);
				floatingText.setLabelColor(Color.WHITE);
				floatingText.addShadow();
			floatingText.setAnimationDuration(2);
				floatingText.attach(parent, RelativePosition.CENTER);
				// Right-aligned to the UI viewport width at y 75, then moved by the cycling
				// offset: count 0 subtracts -75 for y 150, count 10 gives y 0, and count 11 wraps
				// to 0.
				floatingText.setX(Utility.getMainGame().getUIViewPortWidth() - floatingText.getWidth());
				floatingText.setY(75);
				debugPrintCount = debugPrintCount%debugYOffset.length;
				floatingText.setY(floatingText.getY()-debugYOffset[debugPrintCount]);
				PopupGroup.getInstance().addActor(floatingText);
				floatingText.startAnimation();
				debugPrintCount++;
			}
		}
	}

}
