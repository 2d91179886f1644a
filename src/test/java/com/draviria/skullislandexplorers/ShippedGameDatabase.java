package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;

import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

/** The tests of the shipped static database: the game's boot step copies it, and it is open for each test. */
public abstract class ShippedGameDatabase {

	@Before
	public void openShippedDatabase() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, getClass());
	}

	@After
	public void releaseShippedDatabase() {
		DbManager.get(DbType.GAME_DB).releaseHelper(getClass());
	}
}
