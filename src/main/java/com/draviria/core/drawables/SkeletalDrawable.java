/*
 * Draws an animated skeleton for an actor and answers hit tests and named-point queries against
 * it. initializeSkeleton builds one bundle per SkeletonData, holding a skeleton, its animation
 * state, named bone points, bounds and animation pairs, and caches it. Later calls, including the
 * one draw makes when the asset's data changes, reuse that bundle. Bone names prefixed
 * "metastatic:" or "metadynamic:" become points. A "metastatic:size" bounding-box slot fixes the
 * hit bounds; without one, bounds come from region attachments in the setup pose. Each frame,
 * updateDeltaTime advances and applies the state, then draw positions the skeleton and renders it.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SkeletalAsset.IEventObject;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.AnimationState;
import com.draviria.core.assets.skeleton.AnimationStateData;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.BoneData;
import com.draviria.core.assets.skeleton.Event;
import com.draviria.core.assets.skeleton.ISkeletonNotifier;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.SkeletonBounds;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.SkeletonRenderer;
import com.draviria.core.assets.skeleton.Skin;
import com.draviria.core.assets.skeleton.Slot;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.utility.CoreLogger;

public class SkeletalDrawable extends AnimationDrawable implements ISkeletonNotifier
{
	/**
	 * The Animation most recently put on track 0; getCurrentAnimationDuration reads it.
	 */
	protected Animation skeletonAnimation;
	protected SkeletonData data;
    /**
     * Static, so every SkeletalDrawable renders through this one instance.
     */
    protected static SkeletonRenderer renderer = new SkeletonRenderer();
    /**
     * Holds the plain requested name, never the "-flipped" one, so onFlip and re-initialization
     * can look the pair up again; null after reset.
     */
    protected String currentAnimation;
    private Skeleton currentSkeleton;
    protected SkeletonRendererDebug debugRenderer;
    
    private SkeletonDrawableData currentDrawableData;
    private SkeletonBounds skeletonBounds;
    
    /**
     * Reset to true for each newly built bundle and cleared when a "metastatic:size" box has
     * vertices; computeBoundingPolygon only builds a polygon when it is false.
     */
    boolean autoCalculateBounds = true;
	/**
	 * Per-instance cache, so switching back to earlier SkeletonData reuses its skeleton, state,
	 * points and bounds instead of rebuilding them.
	 */
	private ObjectMap<SkeletonData, SkeletonDrawableData> skeletonMap = new ObjectMap<SkeletonData, SkeletonDrawableData>();

	private boolean computeBoundingPolyGon = false;
	
	/**
	 * Whole-unit offsets read from the "drawoffset" point; draw, hit and the point classes
	 * subtract them.
	 */
	private short drawOffsetX = 0;
	private short drawOffsetY = 0;
	
	/**
	 * True while a "-flipped" animation plays, which tells flip() to leave the skeleton's flip
	 * flags unchanged.
	 */
	boolean flippedAnimationExists = false;
    
    
    public SkeletalDrawable(SkeletalAsset textureAsset)
    {
        super(textureAsset);
    }
    
    @Override
    public void setRegion(TextureRegion textureRegion)
    {
    	// The region is ignored; any region change rebuilds or reselects the skeleton instead.
    	initializeSkeleton();
    }
    
    @Override
    public void reset(TextureAssetImage textureAssetImage, TextureAsset textureAsset)
    {
    	// Cleared before super.reset so the next initializeSkeleton or onLoadAsset falls back to
    	// the asset's animation name rather than the one played before.
    	currentAnimation = null;
    	super.reset(textureAssetImage, textureAsset);
    }
    
    @Override
    public void onLoadAsset() 
    {
 	   super.onLoadAsset();
 	   final SkeletalAsset skeletalAsset	= (SkeletalAsset) textureAsset;
 	   // Restarts only when the asset names a different animation, so one already playing keeps
 	   // its track time.
 	   if(!skeletalAsset.getAnimationName().equals(currentAnimation))
 	   {
 		   setAnimation(skeletalAsset.getAnimationName(), loop);
 	   }
    }
    
    /**
     * Steps run in order: fetch or build the bundle, apply the actor's scale, reset event objects,
     * set looping, start the animation, apply the skin. setScale and setAnimation both dereference
     * currentDrawableData and associatedActor, so this must run after the actor is attached.
     */
    protected void initializeSkeleton()
    {
 	    final SkeletalAsset skeletalAsset	= (SkeletalAsset) textureAsset;
 	    
 	   	data								= skeletalAsset.getSkeletonData();
 	   	currentDrawableData					= skeletonMap.get(data);

 	   	if(currentDrawableData == null)
 	   	{
 	   		currentDrawableData				= new SkeletonDrawableData();
 	   		currentDrawableData.skeleton	= new Skeleton(data);
 	   		currentSkeleton					= currentDrawableData.skeleton;

 	   		currentDrawableData.eventObjects = skeletalAsset.getEventObjects();
 	   		if(currentDrawableData.eventObjects != null)
 	   		{
 	   			// Parallel to eventObjects: entry i is the bone named "metadynamic:" plus object
 	   			// i's name. The event listener calls execute without a point when the entry is
 	   			// null.
 	   			currentDrawableData.eventPositionBones = new Bone[currentDrawableData.eventObjects.size];
 	   			for(int i = 0; i < currentDrawableData.eventObjects.size; i ++)
 	   				currentDrawableData.eventPositionBones[i] = currentDrawableData.skeleton.findBone("metadynamic:" + currentDrawableData.eventObjects.get(i).getName());
 	   		}

 	   		Array<Slot> slots				= currentDrawableData.skeleton.getSlots();

 	   		autoCalculateBounds 			= true;

 	   		for(int i = 0; i < slots.size; i ++)
 	   		{
 	   			Slot slot = slots.get(i);
 	   			if(slot.getData().getName().startsWith("metastatic:size"))		
 	   			{
 	   				Attachment att = slot.getAttachment();
 	   				if(att instanceof BoundingBoxAttachment)
 	   				{
 	   					BoundingBoxAttachment bba	= (BoundingBoxAttachment) att;
 	   					float[] vertices			= bba.getVertices();

 	   					// Sentinels near ±2^31, so the first vertex replaces them.
 	   					float minx					= 2.1474836E09F;
 	   					float maxx					= -2.1474836E09F;
 	   					float miny					= 2.1474836E09F;
 	   					float maxy					= -2.1474836E09F;

 	   					if(vertices != null)
 	   					{
 	   						// Vertices come in x, y pairs. For example, vertices {-10, 0, 10, 40}
 	   						// on a bone at local (5, 0) give minX -5, maxX 15, minY 0, maxY 40.
 	   						autoCalculateBounds		= false;
 	   						int len					= vertices.length;
 	   						for(int j = 0; j < len; j += 2)
 	   						{
 	   							float x				= vertices[j];
 	   							float y				= vertices[j + 1];

 	   							minx				= Math.min(minx, x);
 	   							miny				= Math.min(miny, y);

 	   							maxx				= Math.max(maxx, x);
 	   							maxy				= Math.max(maxy, y);
 	   						}
 	   					}

 	   					// Uses the bone's local X and Y, not world coordinates; if several size
 	   					// slots exist, the last one scanned sets the bounds.
 	   					currentDrawableData.minX		= slot.getBone().getX() + minx;
 	   					currentDrawableData.minY		= slot.getBone().getY() + miny;

 	   					currentDrawableData.maxX		= slot.getBone().getX() + maxx;
 	   					currentDrawableData.maxY		= slot.getBone().getY() + maxy;
 	   				}
 	   			}
 	   		}


 	   		if(autoCalculateBounds)
 	   			computeSkeletalBounds();

 	   		currentDrawableData.root = currentSkeleton.getRootBone().getData();
 	   		Array<Bone> bones	= currentDrawableData.skeleton.getBones();
 	   		for(int i=0; i<  bones.size; i ++)
 	   		{
 	   			Bone bone			= bones.get(i);
 	   			BoneData boneData	= bone.getData();
 	   			String boneName		= boneData.getName();

 	   			// Checked before the generic "metastatic:" branch so the draw offset is a plain
 	   			// BonePoint, which does not subtract the offset from itself. It is stored under
 	   			// "drawoffset", the key setDrawOffsets reads.
 	   			if(boneName.equals("metastatic:drawoffset"))
 	   			{
 	   				String [] str = boneName.split(":");
 	   				
 	   				BonePoint point = new BonePoint(bone, this);
 	   				currentDrawableData.setPoint(str [1], point);
 	   			}
 	   			
 	   			else if(boneName.startsWith("metadynamic:"))
 	   			{
 	   				// Only the second colon-separated part becomes the key: "metadynamic:hand" is
 	   				// stored as "hand". Absolute points add the actor's position.
 	   				String [] str = boneName.split(":");
 	   				
 	   				AbsoluteBonePoint point = new AbsoluteBonePoint(bone, this);
 	   				currentDrawableData.setPoint(str [1], point);
 	   			}
 	   			else if(boneName.startsWith("metastatic:"))
	 	   		{
 	   				// Relative points give skeleton-space coordinates minus the draw offset,
 	   				// without the actor's position.
 	   				String [] str = boneName.split(":");
 	   				
 	   				RelativeBonePoint point = new RelativeBonePoint(bone, this);
 	   				currentDrawableData.setPoint(str [1], point);
	 	   		}
 	   		}
 	   		
 	   		// Built once per SkeletonData. The listener reads the currentDrawableData field when
 	   		// an event fires, so it always uses whichever bundle is current at that moment.
 	   		currentDrawableData.state = getStateObject();
 	   		// Pair each animation with its "-flipped" variant under the plain name.
 	   		Array<Animation> animations = data.getAnimations();
 	   		for(Animation animation : animations)
 	   		{
 	   			// "walk" fills slot 0 and "walk-flipped" fills slot 1 of the array stored under
 	   			// "walk"; either order of arrival fills the same pair.
 	   			String animationName 	= animation.getName().replace("-flipped", "");
 	   			Animation[] anims		= currentDrawableData.animationMap.get(animationName);
 	   			if(anims == null)
 	   			{
 	   				anims = new Animation[2];
 	   				currentDrawableData.animationMap.put(animationName, anims);
 	   			}
 	   			if(!animation.getName().contains("-flipped"))
 	   				anims[0]	= animation;
 	   			else
 	   				anims[1]	= animation;
 	   		}
 	   		skeletonMap.put(data, currentDrawableData);
 	   	}
 	   	else
 	   		currentSkeleton = currentDrawableData.skeleton;
 	   	
 	   setScale(associatedActor.getScaleX(), associatedActor.getScaleY());

 	   	// Read again and reset on every call, cached bundle or not, so event objects start fresh
 	   	// after each re-initialization.
 	   	currentDrawableData.eventObjects = skeletalAsset.getEventObjects();
 	   	if(currentDrawableData.eventObjects != null)
 	   	{
 	   		for(IEventObject eventObj : currentDrawableData.eventObjects)
 	   			eventObj.reset();
 	   	}

 	   	// setLooping can itself restart the current animation when the effective loop flag
 	   	// changes; the next line then sets it once more.
 	   	setLooping(loop);
 	   
 	   // Keeps playing the same animation name across a reload; only the first initialization uses
 	   // the asset's name.
 	   setAnimation(currentAnimation == null ? skeletalAsset.getAnimationName() : currentAnimation, loop);
 	   setSkin(skeletalAsset.getSkinName());
 	   
 	   // The debug renderer is only created on desktop, so getDebugRenderer returns null
 	   // elsewhere.
 	   if(Gdx.app.getType() == Application.ApplicationType.Desktop)
 	   {
 		   debugRenderer = new SkeletonRendererDebug(this);
 	   }
    }
    
    @Override
    public Point getPoint(String name)
    {
    	// Skeleton points take priority over the superclass's points of the same name.
    	Point point = currentDrawableData.getPoint(name);
    	if(point == null)
    		return super.getPoint(name);
    	return point;
    }
    
    @Override
    public ObjectMap<String, Point> getAllPoints()
    {
    	// Returns the bundle's live map, not a copy.
    	return currentDrawableData.getAllPoints();
    }

	protected AnimationState getStateObject() 
	{
		AnimationStateData stateData = new AnimationStateData(data);

		AnimationState state = new AnimationState(stateData);
		state.addListener(new AnimationState.AnimationStateListener() 
		{
			public void start(int track) {

			}

			public void event(int track, Event event)
			{
				if(currentDrawableData.eventObjects == null)
					return;

				// The event's int value is taken as an index into eventObjects' backing array, so
				// the animation data and the asset's event-object list must agree on order.
				int index	= event.getInt();
				IEventObject eventObj = currentDrawableData.eventObjects.items[index];
				if(eventObj != null)
				{
					if(currentDrawableData.eventPositionBones[index] == null)
						eventObj.execute(associatedActor);
					else
					{
						// The object's name resolves to the AbsoluteBonePoint registered from
						// "metadynamic:" plus that name, so execute receives a position that
						// includes the actor's coordinates.
						Point point = getPoint(eventObj.getName());
						eventObj.execute(associatedActor, point);
					}
				}
			}

			public void complete(int track, int loopCount) 
			{
				// Forwards every complete callback from the state to the actor.
				associatedActor.animationCompleted();
			}

			public void end(int track) 
			{
			}

		});

		return state;
	}

	@Override
	public boolean updateDeltaTime(float deltaTime) 
	{
		// The state only advances while the actor reports it is animating; the return value says
		// whether it did.
		if(associatedActor.isAnimating())
		{
			currentDrawableData.state.update(deltaTime);
			currentDrawableData.state.apply(currentSkeleton);
			
			return true;
		}
		return false;
	}
	
	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height)
	{
		// A swapped or reloaded asset carries different SkeletonData, so the skeleton is
		// reselected before drawing.
		if(((SkeletalAsset)getAssets() [0]).getSkeletonData() != data)
		{
			initializeSkeleton();
		}

		setScale(associatedActor.getScaleX(), associatedActor.getScaleY());
		// For example, x 100, image X 10 and draw offset 5 put the skeleton at 85. Updating the
		// world transform afterwards refreshes bone world positions for rendering and for every
		// BonePoint.
		currentSkeleton.setX(x - associatedActor.getImageX() - getDrawOffsetX());
		currentSkeleton.setY(y - associatedActor.getImageY() - getDrawOffsetY());
		// The skeleton takes the batch's current tint.
		currentSkeleton.setColor(batch.getColor());
		currentSkeleton.updateWorldTransform();
		renderer.draw(batch, currentSkeleton);
	}
	
	/**
	 * Scale is applied to the root BoneData, which actors on the same skeleton data share, then
	 * the setup pose is rebuilt, the current animation applied on it again and draw offsets
	 * recomputed; the early return skips that work when this skeleton's root bone already has the
	 * scale.
	 */
	public void setScale(float scalex, float scaley)
	{
		if(currentSkeleton.getRootBone().getScaleX() == scalex && currentSkeleton.getRootBone().getScaleY() == scaley)
			return;
		currentDrawableData.root.setScaleX(scalex);
		currentDrawableData.root.setScaleY(scaley);
		currentSkeleton.setToSetupPose();
		currentDrawableData.state.apply(currentSkeleton);
		currentSkeleton.updateWorldTransform();
		setDrawOffsets();
	}
	
	public void setAnimation(String name, boolean loop)
	{
		String animationName = name;
		if(animationName == null)
			animationName =  ((SkeletalAsset)textureAsset).getAnimationName();
		flippedAnimationExists = false;
		Animation[] animations = currentDrawableData.animationMap.get(animationName);
		// A flipped actor prefers the "-flipped" variant, which is mirrored in its keys instead of
		// by the flip flags.
		if(animations != null && associatedActor.isFlipped())
		{
			Animation flippedAnim = animations[1];
			if(flippedAnim != null)
			{
				flippedAnimationExists = true;
				setAnimation(flippedAnim, loop);
				currentAnimation = name;
				return;
			}
		}

		// An unknown name is only logged; the animation already on the track keeps playing.
		Animation anim = animations == null ? null : animations[0];
		if(anim != null)
		{
			setAnimation(anim, loop);
			currentAnimation = name;
		}
		else
			CoreLogger.debug("Animation name: " + animationName + " doesn't exist!", textureAsset.getFileName());
	}
	
	
	private void setAnimation(Animation animation, boolean loop)
	{
		this.loop = loop;
		// Returning to the setup pose first stops bones the new animation does not key from
		// keeping the previous animation's pose.
		currentSkeleton.setToSetupPose();
		currentSkeleton.updateWorldTransform();

		skeletonAnimation = animation;
		currentDrawableData.currentTrack = currentDrawableData.state.setAnimation(0, skeletonAnimation, loop);
		// The speed is looked up per animation name, so each animation can run at its own base
		// rate.
		currentDrawableData.actualAnimationSpeed = ((SkeletalAsset)textureAsset).getAnimationSpeed(skeletonAnimation.getName());
		currentDrawableData.state.setTimeScale(currentDrawableData.actualAnimationSpeed);
		
		// Applied at once so the first frame's pose, and the draw offset taken from it, are in
		// place before the next draw.
		currentDrawableData.state.apply(currentSkeleton);
		setDrawOffsets();
	}
	
	@Override
	public void setLooping(boolean loop)
	{
		if(textureAsset != null)
		{
			// An asset that is not loopable forces looping off whatever the caller asks.
			loop = loop && ((SkeletalAsset)textureAsset).isLoopable();
		}
		
		// Restarts the animation only when the effective flag differs from the current one.
		if(loop != this.loop)
		{
			super.setLooping(loop);
			setAnimation(getCurrentAnimation(), loop);
		}
	}
	
	public Array<Animation> getAnimations()
	{
		return data.getAnimations();
	}
	
	public Array<Skin> getSkins()
	{
		return data.getSkins();
	}

	public void setSkin(String name) 
	{
		currentSkeleton.setSkin(name);
	}

	@Override
	public void onSkeletalAssetReload() 
	{
		initializeSkeleton();
	}
	
	private void setDrawOffsets()
	{
		Point point = getPoint("drawoffset");
		if(point != null)
		{
			// The short cast truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3. Without a
			// "drawoffset" point the previous offsets stay.
			drawOffsetX = (short) point.getX();
			drawOffsetY = (short) point.getY();
		}
	}

	@Override
	public void flip(boolean flipX, boolean flipY) 
	{
		if(!flippedAnimationExists)
		{
			// Passing true toggles an already set flag and sets a clear one; passing false always
			// clears it.
			if(currentSkeleton.getFlipX() && flipX)
				currentSkeleton.setFlipX(!flipX);
			else
				currentSkeleton.setFlipX(flipX);
			
			if(currentSkeleton.getFlipY() && flipY)
				currentSkeleton.setFlipY(!flipY);
			else
				currentSkeleton.setFlipY(flipY);
		}
	}

	@Override
	public void onFlip() 
	{
		super.onFlip();
		// Re-resolving the name swaps the "-flipped" variant in or out, which restarts the
		// animation from its start.
		String animationName = currentAnimation == null ? ((SkeletalAsset)textureAsset).getAnimationName() : currentAnimation;
		setAnimation(animationName, loop);
	}
	
	/**
	 * One bundle per SkeletonData, owned by the drawable's cache map.
	 */
	private static class SkeletonDrawableData 
	{
		private AnimationState				state;
		private Skeleton 					skeleton;
		private Array<IEventObject> 		eventObjects;
		private Bone						eventPositionBones [];		
		
		/**
		 * The entry from the last setAnimation; getCurrentAnimationTimeonTimeLine reads its time.
		 */
		private AnimationState.TrackEntry	currentTrack;
		
		private float 						minX			= 0;
		private float 						minY			= 0;
		
		private float 						maxX			= 0;
		private float 						maxY			= 0;
		
		/**
		 * The asset's base time scale; multiplyAnimationSpeed and resetAnimationSpeed work from
		 * it, so repeated multiplies do not compound.
		 */
		private float 						actualAnimationSpeed	= 1f;
		private ObjectMap<String, Point>	pointMap	= new ObjectMap<String, Point>(1);
		private BoneData					root;
		private ObjectMap<String, Animation[]>		animationMap = new ObjectMap<String, Animation[]>();
		
		public Point getPoint(String name)
		{
			return pointMap.get(name);
		}
		
		public void setPoint(String name, Point point)
		{
			pointMap.put(name, point);
		}
		
		public ObjectMap<String, Point> getAllPoints()
		{
			return pointMap;
		}
	}
	
	/**
	 * Bounds are the union of region attachments in the setup pose, and the skeleton is left in
	 * that pose. With no region attachments the sentinel values stay in place.
	 */
	private void computeSkeletalBounds()
	{
		Array<Slot> slots= currentSkeleton.getSlots();
		int size= slots.size;
		Array<Float> vertices= new Array<Float>();
		currentSkeleton.setToSetupPose();
		currentSkeleton.updateWorldTransform();
		float maxx= -2.1474836E09F, maxy= -2.1474836E09F, minx= 2.1474836E09F, miny= 2.1474836E09F;
		Slot slot;
		Attachment attachment;
		for(int j= 0; j< size; j++)
		{
			slot= slots.get(j);
			attachment= slot.getAttachment();
			
			// Tested before RegionAttachment, so that if a composite is also a RegionAttachment
			// its own getBounds result is used.
			if(attachment instanceof CompositeRegionAttachment)
			{
				CompositeRegionAttachment compositeRegionAttachment= (CompositeRegionAttachment)attachment;
				compositeRegionAttachment.updateWorldVertices(slot, false);
				float [] bounds= compositeRegionAttachment.getBounds();
				minx= Math.min(minx, bounds[0]);
				miny= Math.min(miny, bounds[1]);
				
				maxx= Math.max(maxx, bounds[2]);
				maxy= Math.max(maxy, bounds[3]);
			}
			else if(attachment instanceof RegionAttachment)
			{
				RegionAttachment regionAttachment= (RegionAttachment)attachment;
				regionAttachment.updateWorldVertices(slot, false);
				float [] bounds= regionAttachment.getWorldVertices();
				
				minx= Math.min(minx, bounds[5]);
				miny= Math.min(miny, bounds[6]);
				
				maxx= Math.max(maxx, bounds[15]);
				maxy= Math.max(maxy, bounds[16]);
			}
		}
		currentDrawableData.minX = minx;
		currentDrawableData.minY = miny;
		currentDrawableData.maxX = maxx;
		currentDrawableData.maxY = maxy;
	}
	
	public String getCurrentAnimation()
	{
		return currentAnimation;
	}
	
	public Animation getCurrentSkeletonAnimation()
	{
		return skeletonAnimation;
	}
	
	public float getCurrentAnimationDuration()
	{
		// Real-time length: a 2-second animation at time scale 0.5 lasts 4 seconds.
		return skeletonAnimation.getDuration() / currentDrawableData.state.getTimeScale();
	}
	
	public float getCurrentAnimationTimeonTimeLine()
	{
		// Position within the current loop: time 3.5 with end time 1.5 gives 0.5.
		return currentDrawableData.currentTrack.getTime() % currentDrawableData.currentTrack.getEndTime();
	}
	
	@Override
	public boolean hit(float x, float y) 
	{
		// Moves the point into skeleton space. The draw offset is divided by scale: offset 10 at
		// scale 2 adds 5.
		x	+= (associatedActor.getImageX() + (drawOffsetX / associatedActor.getScaleX()));
		y	+= (associatedActor.getImageY() + (drawOffsetY / associatedActor.getScaleY()));
		
		// Edges count as inside.
		boolean collidesWithBox		= (x >= currentDrawableData.minX && x <= currentDrawableData.maxX) && (y >= currentDrawableData.minY && y <= currentDrawableData.maxY);
		boolean collidesWithPolygon	= true;
		
		// The polygon test only runs after the box test passes and once a polygon has been built
		// and enabled.
		if(collidesWithBox && skeletonBounds != null && computeBoundingPolyGon)
			collidesWithPolygon		= skeletonBounds.containsPoint(x, y) != null;
		
		return collidesWithBox && collidesWithPolygon;
	}
	
	public void computeBoundingPolygon(boolean value)
	{
		computeBoundingPolyGon = value;
		// The polygon is built only once, from the pose at this call; it also needs an attached
		// actor and bounds from a size box.
		if(	associatedActor != null 
			&& skeletonBounds == null 
			&& computeBoundingPolyGon  
			&& !autoCalculateBounds
		  )
		{
			skeletonBounds = new SkeletonBounds();
			skeletonBounds.update(currentSkeleton, false);
		}
	}
	
	public float getBoundingBoxWidth()
	{
		if(currentDrawableData == null)
			return 0;
		
		return currentDrawableData.maxX - currentDrawableData.minX;
	}
	
	public float getBoundingBoxHeight()
	{
		if(currentDrawableData == null)
			return 0;
		
		return currentDrawableData.maxY - currentDrawableData.minY;
	}
	
	public float getMaxY()
	{
		if(currentDrawableData != null)
			return currentDrawableData.maxY - drawOffsetY;
		return 0;
	}
	
	public float getMaxX()
	{
		if(currentDrawableData != null)
			return currentDrawableData.maxX - drawOffsetX;
		return 0;
	}
	
	public float getMinY()
	{
		if(currentDrawableData != null)
			return (currentDrawableData.minY * associatedActor.getScaleY()) - drawOffsetY;
		return 0;
	}
	
	public float getMinX()
	{
		if(currentDrawableData != null)
			return (currentDrawableData.minX * associatedActor.getScaleX()) - drawOffsetX;
		return 0;
	}

	public short getDrawOffsetX() {
		return drawOffsetX;
	}

	public short getDrawOffsetY() {
		return drawOffsetY;
	}
	
	public Skeleton getCurrentSkeleton()
	{
		return currentSkeleton;
	}

	public SkeletonRendererDebug getDebugRenderer() 
	{
		return debugRenderer;
	}

	public void multiplyAnimationSpeed(float x) 
	{
		// For example, a base speed of 1.5 with x = 2 gives a time scale of 3.
		currentDrawableData.state.setTimeScale(currentDrawableData.actualAnimationSpeed * x);
	}
	
	public void resetAnimationSpeed()
	{
		currentDrawableData.state.setTimeScale(currentDrawableData.actualAnimationSpeed);
	}
	
	@Override
	public Rectangle getBoundingRectangle()
	{
		// libGDX's Rectangle.tmp is one static instance, so callers must copy the result before
		// the next call overwrites it.
		Rectangle.tmp.set(associatedActor.getX() + getMinX(), associatedActor.getY() + getMinY(), associatedActor.getScaleX() * getBoundingBoxWidth(), associatedActor.getScaleY() * getBoundingBoxHeight());
		return Rectangle.tmp;
	}
	
	/**
	 * Gives world coordinates: the actor's position plus the bone's world position, minus the draw
	 * offset.
	 */
	public static class AbsoluteBonePoint extends BonePoint
	{
		public AbsoluteBonePoint(Bone bone, SkeletalDrawable skeletalDrawable)
		{
			super(bone, skeletalDrawable);
		}

		@Override
		public float getX() 
		{
			return drawable.associatedActor.getX() + super.getX() - drawable.getDrawOffsetX();
		}

		@Override
		public float getY() 
		{
			return drawable.associatedActor.getY() + super.getY() - drawable.getDrawOffsetY();
		}
	}
	
	public static class RelativeBonePoint extends BonePoint
	{
		public RelativeBonePoint(Bone bone, SkeletalDrawable skeletalDrawable)
		{
			super(bone, skeletalDrawable);
		}

		@Override
		public float getX() 
		{
			return super.getX() - drawable.getDrawOffsetX();
		}

		@Override
		public float getY() 
		{
			return super.getY() - drawable.getDrawOffsetY();
		}
	}
	
	/**
	 * Follows a bone live, so its values are only as current as the last updateWorldTransform.
	 * Setters are ignored, since the bone alone decides the position.
	 */
	public static class BonePoint extends Point
	{
		protected Bone bone;
		protected SkeletalDrawable drawable;
		
		public BonePoint(Bone bone, SkeletalDrawable drawable)
		{
			this.bone 		= bone;
			this.drawable 	= drawable;
		}
		
		@Override
		public float getX() 
		{
			return bone.getWorldX() + offsetX;
		}
		
		@Override
		public float getY() 
		{
			return bone.getWorldY() + offsetY;
		}
		
		@Override
		public float getRotation() 
		{
			// Returns the bone's rotation rather than a world rotation.
			return bone.getRotation();
		}

		@Override
		public void setX(float x) 
		{
			
		}

		@Override
		public void setY(float y) 
		{
			
		}

		@Override
		public float getScaleX() 
		{
			return bone.getScaleX();
		}

		@Override
		public float getScaleY() 
		{
			return bone.getScaleY();
		}

		@Override
		public void setRotation(float rotation)
		{
		}
	}
}
