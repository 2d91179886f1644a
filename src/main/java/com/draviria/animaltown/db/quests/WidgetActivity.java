package com.draviria.animaltown.db.quests;

/**
 * What a widget task waits for the player to do with a widget.
 */
public enum WidgetActivity {
	CLICK, CLOSE
}
