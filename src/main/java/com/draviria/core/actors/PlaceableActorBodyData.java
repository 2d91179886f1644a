/*
 * Holds the Box2D collision filter bits for a combat actor and decides, on contact begin and end,
 * whether two bodies collide. It can also record the current contacts, grouped by the other actor,
 * in an optional ContactMap. Both contact callbacks run shouldCollide, which checks the source
 * actor first and then the target. A failed check also prunes the map: the whole map for the
 * source, or the target's entry for the target.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Stores Body specific data used for creating the Fixture definition.
 */
public class PlaceableActorBodyData {

	public short						categoryBits	= 0x0000;
	public short						maskBits		= 0x0000;
	protected CombatPlaceableActor		actor;
	protected ContactMap				contactMap;

	public PlaceableActorBodyData(CombatPlaceableActor actor) {
		this.actor = actor;
	}

	public PlaceableActorBodyData(CombatPlaceableActor actor, ContactMap map) {
		this(actor);
		contactMap = map;
	}

	public CombatPlaceableActor getActor() {
		return actor;
	}

	
	/**
	 * The masks are OR-ed together, so masks 0x0002 and 0x0004 give maskBits 0x0006. At least one
	 * mask must be passed, because mask[0] is read without a check.
	 */
	public void setFilter(short category, short... mask) {
		categoryBits = category;
		maskBits = mask[0];
		for (int i = 1; i < mask.length; i++) {
			maskBits |= mask[i];
		}
	}
	
	/**
	 * This copies the stored bits into the given Filter, the opposite direction to the varargs
	 * overload.
	 */
	public void setFilter(Filter filter) {
		filter.categoryBits = categoryBits;
		filter.maskBits = maskBits;
	}

	@Override
	public String toString() {
		return actor.getName() + "(" + categoryBits + ")";
	}

	protected boolean shouldSourceCollide() {
		if (!actor.shouldCollide()) {
			if (contactMap != null) {
				contactMap.clear();
			}
			return false;
		}
		return true;
	}

	protected boolean shouldTargetCollide(PlaceableActorBodyData targetData) {
		if (!targetData.actor.shouldCollide() || !actor.shouldCollideWith(targetData.actor)) {
			if (contactMap != null) {
				// Passing the actor as the key drops every recorded contact with that actor, not
				// just one fixture.
				contactMap.remove(targetData.actor);
			}

			return false;
		}

		return true;
	}

	protected boolean shouldCollide(PlaceableActorBodyData targetData) {
		return shouldSourceCollide() && shouldTargetCollide(targetData);
	}

	public boolean beginBodyContact(PlaceableActorBodyData targetData) {

		if (!shouldCollide(targetData)) {
			return false;
		}

		if (contactMap != null) {
			contactMap.put(targetData.actor, targetData);
		}
		return true;
	}

	public boolean endBodyContact(PlaceableActorBodyData targetData) {

		if (!shouldCollide(targetData)) {
			return false;
		}

		if (contactMap != null) {
			contactMap.remove(targetData);
		}

		return true;
	}

	public static class ContactMap extends ObjectMap<CombatPlaceableActor, Array<PlaceableActorBodyData>> {

		private short	ignoreBits	= 0x0000;

		public ContactMap(int ignoreBits) {
			this.ignoreBits = (short) ignoreBits;
		}

		public ContactMap() {
			this(0x0000);
		}

		public void put(CombatPlaceableActor actor, PlaceableActorBodyData fixtureData) {

			// Don't add this contact into map if targetData has bits from ignoreBits.
			if (ignoreBits > 0 && (fixtureData.categoryBits & ignoreBits) != 0) {
				return;
			}

			if (get(actor) == null) {
				// The unordered array starts with capacity 1, since most actors touch through one
				// fixture.
				put(actor, new Array<PlaceableActorBodyData>(false, 1));
				get(actor).add(fixtureData);
			} else {
				get(actor).add(fixtureData);
			}
		}

		public void remove(PlaceableActorBodyData fixtureData) {
			if (get(fixtureData.actor) != null) {
				get(fixtureData.actor).removeValue(fixtureData, true);
				// An actor with no fixtures left is removed, so a null lookup means there is no
				// contact with it.
				if (get(fixtureData.actor).size == 0) {
					remove(fixtureData.actor);
				}
			}
		}

		/**
		 * Returns true if the category bits of the first contact data of source are lower than those of target.
		 */
		public boolean isLowerTo(CombatPlaceableActor source, CombatPlaceableActor target) {
			// Both actors must have entries here; otherwise get returns null before first() can be
			// called.
			PlaceableActorBodyData mine = get(source).first();
			PlaceableActorBodyData targetData = get(target).first();
			return mine.categoryBits < targetData.categoryBits;
		}

	}
}
