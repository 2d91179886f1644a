/*
 * Keeps placeable, viewport-cullable actors together with a zero-gravity Box2D world, which is
 * stepped in act when CoreConfig enables the world. Each act also raises the chosen front child to
 * the top and clears isBeingDrawn, which draw sets again. The flag therefore tells whether the
 * group was drawn since the last act. Drawing without transform culls children against
 * CoreConfig.viewport, recomputing the bounds only when the stage reports a viewport change.
 * Children are then offset by the group position as in the base class.
 */
package com.draviria.core.groups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ViewportCullableActor;
import com.draviria.core.box2d.ObjectGroupBodyContactListener;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.Utility;

import java.util.Comparator;

public class ObjectGroup extends BaseGroup {
	protected CorePlaceableActor frontChild = null;
	/**
	 * Cull rectangle edges are kept between frames, so frames without a viewport change reuse the
	 * last values.
	 */
	protected float cullLeft = 0, cullRight = 0, cullBottom = 0, cullTop = 0;
	public boolean isBeingDrawn;
	/**
	 * Representative of Physics world of this group
	 */
	public World world;
	private Box2DDebugRenderer worldRenderer;

	public void renderWorld() {
		if(CoreConfig.isWorldEnabled && CoreConfig.isDebug) {
			if(this.worldRenderer == null) {
				// create debug renderer
				this.worldRenderer = new Box2DDebugRenderer(true, false, false, false, false, false);
			}
			this.worldRenderer.render(this.world, this.getStage().getCamera().combined);	
		}
	}
	
	public ObjectGroup(String pName) {
		super(pName);
		this.setTouchable(Touchable.enabled);
		this.world = new World(new Vector2(0, 0), true);
		this.world.setContactListener(new ObjectGroupBodyContactListener());
		this.world.setContactFilter(null);
	}
	
	/**
	 * Binary search over children ordered by getCurrentZIndex; it needs at least one child, and
	 * every child must be a CorePlaceableActor. Example: child z-indices 0, 2, 5, 8 and newZIndex
	 * 6 narrow min and max to 2 and 3; 6 exceeds 5, so the slot is 3. If the child moves up from a
	 * lower currentZIndex the slot becomes 2, because removing the child from its old place shifts
	 * the later slots down by one.
	 */
	public void setZIndex (CorePlaceableActor child, int newZIndex, int currentZIndex) {
		SnapshotArray<Actor> arr = this.getChildren();
		int min = 0, max = arr.size-1;
		boolean found = false;
		int sel = -1;
		// binary search for the child position matching the new z-index
		do {
			if (max-min<=1) {
				found = true;
				if (newZIndex>((CorePlaceableActor)arr.get(min)).getCurrentZIndex())
					sel = max;
				else
					sel = min;
			}
			int pivot = (min+max)/2;
			if (newZIndex<=((CorePlaceableActor)arr.get(pivot)).getCurrentZIndex())
				max = pivot;
			else
				min = pivot;
		} while (found==false);
		sel = currentZIndex<newZIndex?sel-1:sel;
		child.setZIndex(sel);
	}
	
	@SuppressWarnings("unused")
	private class IntWrapper {
		private int value = 0;
		public String toString() {
			return value+"";
		}
	}
	
	public void unsetZIndex (CorePlaceableActor child, int newZIndex) {
	}

	public void toFront (CorePlaceableActor child){
		frontChild = child;
	}
	
	/**
	 * Puts the front child back at its own z-index through resetZIndex before forgetting it, so
	 * act stops raising it.
	 */
	public void removeFront() {
		if(this.frontChild != null)
			frontChild.resetZIndex();
		frontChild = null;
	}
	
	@Override
	public void clear() {
		// Dropping frontChild keeps act from raising an actor that is no longer a child.
		super.clear();
		this.frontChild = null;
	}
	
	public void act(float delta) {
		super.act(delta);
		// The front child is raised after the children act, so any z change made during their act
		// is overridden on every frame.
		if(this.frontChild != null)
			frontChild.toFront();
		
		if(CoreConfig.isWorldEnabled) {
			// Steps with the frame delta and the iteration counts from CoreConfig.
			this.world.step(delta, CoreConfig.WORLD_VELOCITY_ITERATIONS, CoreConfig.WORLD_POSITION_ITERATIONS);
		}
		this.isBeingDrawn = false;
		
		
	}
	
	public static float getWorldCoords(float groupCoords) {
		// Converts pixels to physics units; for example, with a ratio of 32, 64 pixels become 2
		// world units.
		return groupCoords/CoreConfig.WORLD_TO_PIXEL_RATIO;
	}

	/**
	 * Removes actor, then re-inserts it before the first child if it compares lower. Otherwise it
	 * goes between the first neighbouring pair that brackets it, or at the end. Example with an
	 * ascending comparator on children 1, 3, 7 and actor 5: the pair (3, 7) brackets it, so it
	 * goes to index 2.
	 */
	public void sortChild (Actor actor, Comparator<Actor> comparator) {
		SnapshotArray<Actor> mychildren = this.getChildren();
		mychildren.removeValue(actor, true);

		if (mychildren.size > 0 && comparator.compare(actor, mychildren.get(0)) < 0) {
			this.addActorAt(0, actor);
			return;
		}

		int n;
		for (n = 0; n < mychildren.size-1; n++) {
			Actor after = mychildren.get(n);
			Actor afterNext = mychildren.get(n+1);
			if (comparator.compare(after, actor)<=0 && comparator.compare(actor, afterNext)<=0) {
				this.addActorAt(n+1, actor);
				return;
			}
		}

		mychildren.add(actor);
	}
	
	/**
	 * Recurses up to the root first, then applies parentToLocalCoordinates from the top down,
	 * turning a stage point into the given actor's local space.
	 */
	public void toLocalCoordinates (Actor actor, Vector2 point) {
		if (actor == null)
			return;

		this.toLocalCoordinates(actor.getParent(), point);
		actor.parentToLocalCoordinates(point);
	}
	
	public void toLocalCoordinates (Vector2 point) {
		this.toLocalCoordinates(this, point);
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		this.isBeingDrawn = true;
	}
	
	protected void drawChildren (SpriteBatch batch, float parentAlpha) {
		if(this.isTransform() == true) {
			super.drawChildren(batch, parentAlpha);
		} else {
			// Cull bounds and visibility flags are refreshed only on frames when the stage flags a
			// viewport change; other frames reuse the stored flags.
			boolean viewCulling = Utility.getMainGame().getFluidStage().isViewportChanged;
			if(viewCulling) {
				this.cullLeft = CoreConfig.viewport.x;
				this.cullRight = this.cullLeft + CoreConfig.viewport.width;
				this.cullBottom = CoreConfig.viewport.y;
				this.cullTop = this.cullBottom + CoreConfig.viewport.height;
			}
			SnapshotArray<Actor> mychildren = this.getChildren();
			Actor[] actors = mychildren.begin();
			float originX = this.getX();
			float originY = this.getY();
			this.setX(0);
			this.setY(0);
			
			parentAlpha *= this.getColor().a;
			int n = mychildren.size;
			for (int i = 0; i < n; i++) {
				Actor child = actors[i];
				
				if(viewCulling) {
					if(child.getStage() == null) {
						// actors that are not on a stage are not culled
						((ViewportCullableActor)child).setViewportVisible(true);
						continue;
					}
					// A child counts as visible when its bounding rectangle overlaps the cull
					// rectangle, touching edges included.
					Rectangle bounds = ((ViewportCullableActor)child).getBoundingRectangle();
					((ViewportCullableActor)child).setViewportVisible(
								(bounds.x <= this.cullRight
								&& bounds.y <= this.cullTop
								&& bounds.x + bounds.width >= this.cullLeft
								&& bounds.y + bounds.height >= this.cullBottom
								));
				}
				
				// Because of this cast, every child must implement ViewportCullableActor, even
				// when culling is not recomputed this frame.
				if (!((ViewportCullableActor)child).isViewportVisible() || !child.isVisible()) {
					continue;
				}
				
				if(originX != 0 || originY != 0) {
					float oldX = child.getX();
					float oldY = child.getY();
					
					float afterTransformationX = oldX+originX;
					child.setX(afterTransformationX);
					float afterTransformationY = oldY+originY;
					child.setY(afterTransformationY);
					
					child.draw(batch, parentAlpha);
					
					if(child.getX() == afterTransformationX) {
						child.setX(oldX);
					}
					if(child.getY() == afterTransformationY) {
						child.setY(oldY);
					}
				} else {
					child.draw(batch, parentAlpha);
				}
			}
			
			this.setX(originX);
			this.setY(originY);
			mychildren.end();
		}
	}
}
