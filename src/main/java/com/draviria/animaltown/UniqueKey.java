package com.draviria.animaltown;

/**
 * A game object that names itself by a key of its own, used instead of toString() wherever the
 * object has to be written as text (achievement targets and actions, for example).
 */
public interface UniqueKey {
	String getUniqueKey();
}
