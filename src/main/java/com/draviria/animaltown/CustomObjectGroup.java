/*
 * An ObjectGroup that owns a Box2D world and caches the children it drew on the last frame. The
 * world is stepped each act. Changes to z-order set rePopulateChildren. That flag, or a viewport
 * change on the main stage, makes drawChildren cull every child against the viewport and rebuild
 * the cache. Otherwise the cached list is redrawn as is. act ticks only the cached children, so
 * children that were culled or hidden stop updating until a later rebuild draws them again.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ViewportCullableActor;
import com.draviria.core.box2d.ObjectGroupBodyContactListener;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class CustomObjectGroup extends ObjectGroup{
	/**
	 * Initial capacity of 500; the list grows beyond that if more children are drawn.
	 */
	public List<Actor> drawnChildren = new ArrayList<Actor>(500);
	boolean rePopulateChildren = true; //First time we always populate the children...
	public CustomObjectGroup(String name) {
		super(name);
		setTouchable(Touchable.enabled);
		// Zero gravity, and bodies are allowed to sleep.
		this.world = new World(new Vector2(0, 0), true);
		world.setContactListener(new ObjectGroupBodyContactListener());
		world.setContactFilter(null);
	}
	
	@Override
	public void setZIndex(CorePlaceableActor actor, int index, int previousIndex) {
		super.setZIndex(actor, index, previousIndex);
		rePopulateChildren = true;
	}
	
	@Override
	public void unsetZIndex(CorePlaceableActor actor, int previousIndex) {
		super.unsetZIndex(actor, previousIndex);
		rePopulateChildren = true;
	}
	
	@Override
	public void act(float delta) {
		
		// Before the first draw this list is empty, so no child acts.
		int n = drawnChildren.size();
		for(int i=0; i<n; i++){
			drawnChildren.get(i).act(delta);
		}
		if (frontChild != null)
			frontChild.toFront();
		if(CoreConfig.isWorldEnabled) this.world.step(delta, CoreConfig.WORLD_VELOCITY_ITERATIONS, CoreConfig.WORLD_POSITION_ITERATIONS);
		isBeingDrawn = false;
	}
	
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		// Transformed groups take the superclass path and never read or update the cache.
		if (isTransform())
			super.drawChildren(batch, parentAlpha);
		else{
			Boolean viewPortUpdated = Utility.getMainGame().getFluidStage().isViewportChanged;
			boolean transformChanged = viewPortUpdated;
			// Cull bounds change only when the viewport changes; otherwise the bounds from an
			// earlier frame stay in use. For example, viewport x 100 and width 800 give cullLeft
			// 100 and cullRight 900.
			if(transformChanged){
				cullLeft = CoreConfig.viewport.x;
				cullRight = cullLeft + CoreConfig.viewport.width;
				cullBottom = CoreConfig.viewport.y;
				cullTop = cullBottom + CoreConfig.viewport.height;
			}
			if(!transformChanged && !rePopulateChildren){
				// The group's own position is zeroed while drawing and added to each child
				// instead, then restored afterwards.
				float offsetX = getX(), offsetY = getY();
				setX(0);
				setY(0);
				float childAlpha = getColor().a * parentAlpha;
				int n = drawnChildren.size();
				for(int i=0;i<n;i++){
					Actor actor = drawnChildren.get(i);
					if (((ViewportCullableActor)actor).isViewportVisible() && actor.isVisible()){
						if (offsetX == 0 && offsetY == 0) 
							actor.draw(batch, childAlpha);
						else {
							float x = actor.getX(), y = actor.getY();
							actor.setX(x + offsetX);
							actor.setY(y + offsetY);
							actor.draw(batch, childAlpha);
							// The old coordinate is restored only if draw left the actor where it
							// was put, so a move made during draw is kept.
							if (actor.getX() == x + offsetX) actor.setX(x);
							if (actor.getY() == y + offsetY) actor.setY(y);
						}
					}
				}
				setX(offsetX);
				setY(offsetY);
			} else {
				rePopulateChildren = false;
				drawnChildren.clear();
				SnapshotArray<Actor> children = this.getChildren();
				// begin and end work on a snapshot, so changes to the children during drawing
				// don't disturb this loop; end must follow at the close.
				Actor[] actors = children.begin();
				float offsetX = getX(), offsetY = getY();
				setX(0);
				setY(0);
				float childAlpha = getColor().a * parentAlpha;
				for (int i = 0, n = children.size; i < n; i++) {
					Actor actor = actors[i];
					if(transformChanged){
						// An actor with no stage is always marked visible.
						if(actor.getStage() == null){
							((ViewportCullableActor)actor).setViewportVisible(true);
						}
						else{//Check if actor is inside the viewport
							final ViewportCullableActor culableActor = ((ViewportCullableActor)actor);
							Rectangle rect = culableActor.getBoundingRectangle();
							// An actor is hidden only when its rectangle lies fully outside the
							// bounds; touching an edge counts as visible. For example, with
							// cullLeft 100, x 60 and width 40 give a right edge of 100, which is
							// not below 100, so the actor is drawn.
							culableActor.setViewportVisible(!(rect.x > cullRight || 
															  rect.y > cullTop || 
															  rect.x + rect.width < cullLeft ||
															  rect.y + rect.height < cullBottom));
						}
					}
					// When only rePopulateChildren triggered the rebuild, the visibility flags
					// from the last viewport change are reused unchanged.
					if (!((ViewportCullableActor)actor).isViewportVisible() || !actor.isVisible()){
						continue;
					}
					else{
						drawnChildren.add(actor);
						if (offsetX == 0 && offsetY == 0) 
							actor.draw(batch, childAlpha);
						else {
							float x = actor.getX(), y = actor.getY();
							actor.setX(x + offsetX);
							actor.setY(y + offsetY);
							actor.draw(batch, childAlpha);
							if (actor.getX() == x + offsetX) actor.setX(x);
							if (actor.getY() == y + offsetY) actor.setY(y);
						} 
					}
				}
				setX(offsetX);
				setY(offsetY);
				children.end();
			}
		}
		
		
		
	}
}
