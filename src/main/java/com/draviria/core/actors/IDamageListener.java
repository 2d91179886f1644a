package com.draviria.core.actors;

/**
 * Told when a combat actor takes damage, is repaired, or has taken all the damage it can.
 */
public interface IDamageListener {

	void onDamage(CombatPlaceableActor actor, float damageReceived);

	void onRepair(CombatPlaceableActor actor, float healthReceived);

	void onCompleteDamage(CombatPlaceableActor actor);
}
