/*
 * Callable that updates STATIC_DB from the wrapped data and stores update's boolean result in
 * KiwiGame.copyGameDbWithServiceDbOnNextSession. It then records the data's version as STATIC_DB's
 * MarketVersion, which happens only if update returns normally.
 */
package com.draviria.animaltown.db.support;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

public class StaticDBTransactionCallable implements Callable<Void> {
    private final UserDataWrapper userDataWrapper;

    public StaticDBTransactionCallable(UserDataWrapper userDataWrapper) {
        this.userDataWrapper = userDataWrapper;
    }

    @Override
    public Void call() throws Exception {
        KiwiGame.copyGameDbWithServiceDbOnNextSession = userDataWrapper.update(GenericDbHelper.DbType.STATIC_DB);
        MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.STATIC_DB);
        return null;
    }
}
