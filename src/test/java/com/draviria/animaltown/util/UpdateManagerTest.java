package com.draviria.animaltown.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start's update check: the app's version against the minimum versions of the game parameters. */
public class UpdateManagerTest {

	@Test
	public void versionsOfDifferentLengthCompareAsIfPaddedWithZeros() {
		UpdateManager manager = UpdateManager.getInstance();
		assertTrue(manager.isUpdateNotRequired("2.4.1", "2.4"));
		assertFalse(manager.isUpdateNotRequired("2.4", "2.4.1"));
		assertTrue(manager.isUpdateNotRequired("2.4.0", "2.4.0"));
	}
}
