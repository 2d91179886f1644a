/*
 * Callable that writes the wrapped data into STATIC_DB through update, discarding its result, then
 * records the data's version as that database's MarketVersion. If update throws, the version is
 * not written.
 */
package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

public class StaticBgsDBTransactionCallable implements Callable<Void> {
    private final UserDataWrapper userDataWrapper;

    public StaticBgsDBTransactionCallable(UserDataWrapper userDataWrapper) {
        this.userDataWrapper = userDataWrapper;
    }

    @Override
    public Void call() throws Exception {
	    userDataWrapper.update(GenericDbHelper.DbType.STATIC_DB);
        MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.STATIC_DB);
        return null;
    }
}
