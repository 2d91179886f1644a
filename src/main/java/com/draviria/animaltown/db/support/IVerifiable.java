package com.draviria.animaltown.db.support;

/**
 * A row of the game data whose content can be checked against the hash stored with it.
 */
public interface IVerifiable {
	/** True when the row has not been changed since its hash was computed. */
	public boolean isVerified();
}
