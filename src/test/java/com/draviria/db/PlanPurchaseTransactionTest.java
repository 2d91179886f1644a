/*
 * Stores a store order through ORMLite in an in-memory Android SQLite database and follows it from
 * creation, through consumption, to removal on a game server response. The DAO is static on
 * PlanPurchaseTransaction, so the test installs it with initializeWithDao before any call and
 * tearDown clears it and closes the database.
 */
package com.draviria.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.backend.GameResponse;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android SQLite classes used here.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanPurchaseTransactionTest {

	private SQLiteDatabase db;

	@After
	public void tearDown() {
		// Clearing the static DAO keeps later tests away from this test's closed database.
		PlanPurchaseTransaction.initializeWithDao(null);
		if (db != null) {
			db.close();
		}
	}

	/** A store order stays recorded until it is both consumed and confirmed by the game server, so an interrupted purchase can be resumed. */
	@Test
	public void orderIsKeptUntilConsumedAndConfirmedByTheServer() throws Exception {
		// A null cursor factory gives a database that lives only in memory.
		db = SQLiteDatabase.create(null);
		AndroidConnectionSource source = new AndroidConnectionSource(db);
		TableUtils.createTable(source, PlanPurchaseTransaction.class);
		Dao<PlanPurchaseTransaction, String> dao = DaoManager.createDao(source, PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(dao);

		PlanPurchaseTransaction order = new PlanPurchaseTransaction("GPA.1", "gems_100", "payload", false, false, "pkg", "token", "n1", 1000L, 7L);
		assertNotNull(PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(order));
		// Creating a second order with the same id "GPA.1" still returns non-null, and the stored
		// entry keeps isProcessed false.
		assertNotNull(PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(
				new PlanPurchaseTransaction("GPA.1", "other", "other", true, true, "pkg", "token2", "n2", 2000L, 8L)));
		assertFalse(PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.1").isProcessed);

		order.isConsumed = true;
		// The consumed flag is only persisted through updateTransactionEntry.
		PlanPurchaseTransaction.updateTransactionEntry(order);
		assertTrue(PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.1").isConsumed);

		GameResponse confirmation = new GameResponse();
		confirmation.itemId = "GPA.1";
		// A game server response whose itemId is the order id deletes the entry. With none left,
		// getUnprocessedPurchaseTransactions returns null rather than an empty list.
		PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier.onGameServerResponse(confirmation);
		assertNull(PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.1"));
		assertNull(PlanPurchaseTransaction.getUnprocessedPurchaseTransactions());
	}
}
