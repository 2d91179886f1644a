package com.draviria.animaltown.gms;

import com.draviria.core.ui.basic.IWidgetId;

/**
 * The game's view of the Google Play Games service: the sign-in and achievement buttons hand
 * their clicks to it, and achievements report progress through notify.
 */
public interface IGoogleServiceListener {
	void onClick(IWidgetId widgetId);

	/** Reports delta progress of the event named by target, action and id. */
	void notify(Object target, Object actionType, String id, int delta);

	boolean isSignedIn();

	void signOut();

	void onSignOut();
}
