/*
 * Filters Box2D fixture pairs using category and mask bits from each fixture's
 * PlaceableActorBodyData.
 */
package com.draviria.core.box2d;

import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.draviria.core.actors.PlaceableActorBodyData;

public class ObjectGroupContactFilter implements ContactFilter {
    @Override
    public boolean shouldCollide(Fixture fA, Fixture fB) {
        PlaceableActorBodyData bodyDataA = (PlaceableActorBodyData)fA.getUserData();
        PlaceableActorBodyData bodyDataB = (PlaceableActorBodyData)fB.getUserData();

        if (bodyDataA == null || bodyDataB == null) {
            return true;
        }

        // Both directions must overlap: A with category 0b01 and mask 0b10 collides with B with
        // category 0b10 and mask 0b01; if B's mask were 0b10, A's category test gives 0 and they
        // don't.
        if ((bodyDataA.categoryBits & bodyDataB.maskBits) != 0
                && (bodyDataB.categoryBits & bodyDataA.maskBits) != 0) {
            return true;
        }
        return false;
    }
}
