/*
 * Makes a scene2d Group that logs and ignores any attempt to add a null actor, so null never
 * reaches the base class. It also replaces drawing of children when transform is off: each child
 * is shifted by the group position itself. Both constructors set the name; transform is off unless
 * requested.
 */
package com.draviria.core.groups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.utility.Utility;

/**
 * Replacement of libgdx scene2d.Group with failsafe checks. 
 */
public class BaseGroup extends Group {

	public BaseGroup(String pName) {
		this(pName, false);
	}
	
	public BaseGroup(String pName, boolean transform) {
		super();
		this.setName(pName);
		this.setTransform(transform);
	}

	/**
	 * Each add overload returns early on a null actor, so callers may pass null and nothing is
	 * added to the children.
	 */
	public void addActor(Actor actor) {
		if (actor == null) {
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActor(actor);
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		if (actor == null) {
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActorAfter(actorAfter, actor);
	}

	public void addActorAt(int index, Actor actor) {
		if (actor == null) {
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActorAt(index, actor);
	}
	
        @Override
    public void addActorBefore(Actor actorBefore, Actor actor) {
        if (actor == null) {
            Utility.getMainGame().logInfo("Adding null actor");
            return;
        }

        super.addActorBefore(actorBefore, actor);
    }

    @Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		if(this.isTransform() == true) {
			super.drawChildren(batch, parentAlpha);
		} else {
			// begin() hands out a snapshot of the children, so actors added or removed while
			// drawing do not disturb this loop until end() is called below.
			SnapshotArray<Actor> mychildren = this.getChildren();
			Actor[] actors = mychildren.begin();
			float originX = this.getX();
			float originY = this.getY();
			// While children draw, the group reports position 0,0 and each child's own coordinates
			// carry the offset instead; the real position is put back after the loop.
			this.setX(0);
			this.setY(0);
			
			parentAlpha *= this.getColor().a;
			int n = mychildren.size;
			for (int i = 0; i < n; i++) {
				Actor child = actors[i];
				
				if (!child.isVisible()) {
					continue;
				}

				// Example: group at (100, 50) and child at (10, 20) draws the child at (110, 70),
				// then puts it back at (10, 20).
				if(originX != 0 || originY != 0) {
					float oldX = child.getX();
					float oldY = child.getY();
					
					float afterTransformationX = oldX+originX;
					child.setX(afterTransformationX);
					float afterTransformationY = oldY+originY;
					child.setY(afterTransformationY);
					
					child.draw(batch, parentAlpha);
					
					// The old coordinate is restored only if the child did not move itself while
					// drawing, so a move made inside draw is kept.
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
