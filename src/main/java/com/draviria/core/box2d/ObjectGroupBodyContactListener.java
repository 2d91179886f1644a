/*
 * Relays Box2D contact start and end events to the actor data stored on both fixtures. Each call
 * is made in both directions, A about B and B about A, and contacts where either fixture carries
 * no user data are ignored.
 */
package com.draviria.core.box2d;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.draviria.core.actors.PlaceableActorBodyData;

public class ObjectGroupBodyContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        // The cast assumes any non-null fixture user data is a PlaceableActorBodyData; any other
        // type throws ClassCastException here.
        PlaceableActorBodyData actorA = (PlaceableActorBodyData) contact.getFixtureA().getUserData();
        PlaceableActorBodyData actorB = (PlaceableActorBodyData) contact.getFixtureB().getUserData();
        if (actorA != null && actorB != null) {
            actorA.beginBodyContact(actorB);
            actorB.beginBodyContact(actorA);
        }
    }

    @Override
    public void endContact(Contact contact) {
        PlaceableActorBodyData actorA = (PlaceableActorBodyData) contact.getFixtureA().getUserData();
        PlaceableActorBodyData actorB = (PlaceableActorBodyData) contact.getFixtureB().getUserData();
        if (actorA != null && actorB != null) {
            actorA.endBodyContact(actorB);
            actorB.endBodyContact(actorA);
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
