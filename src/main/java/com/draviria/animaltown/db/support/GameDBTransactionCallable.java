/*
 * Saves the wrapped user data to the game database, then records the wrapper's version as that
 * database's market version, returning null as Callable<Void> requires.
 */
package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

public class GameDBTransactionCallable implements Callable<Void> {

	private final UserDataWrapper userDataWrapper;

	public GameDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Void call() throws Exception {

		userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
		MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.GAME_DB);
		return null;

	}
}
