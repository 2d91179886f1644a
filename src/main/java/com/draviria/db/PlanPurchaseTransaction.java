/*
 * An ORMLite row for an in-app purchase, keyed by its order id and tracking whether the purchase
 * has been processed and consumed. The static DAO is set by initializeWithDao. Most helpers check
 * it for null and then do nothing or return null, but removeTransactionOrderFromDb does not check.
 * A purchase is stored with createNewTransactionOrderIfNotExists, and flag changes are saved
 * through updateTransactionEntry, which deletes the row once both flags are true.
 * getUnprocessedPurchaseTransactions reads back every stored row.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends
		BaseDaoEnabled<PlanPurchaseTransaction, String> {

	/**
	 * The primary key is supplied by the caller and is not generated, so inserting the same order
	 * id twice finds the existing row instead of adding one.
	 */
	@DatabaseField(columnName = "order_id", id = true)
	public String id;

	@DatabaseField(columnName = "product_id")
	public String productId;

	@DatabaseField(columnName = "developer_payload")
	public String developerPayload;

	@DatabaseField(columnName = "is_processed")
	public boolean isProcessed = false;

	@DatabaseField(columnName = "is_consumed")
	public boolean isConsumed = false;

	@DatabaseField(columnName = "package_name")
	public String packageName;

	@DatabaseField(columnName = "purchase_token")
	public String purchaseToken;

	@DatabaseField(columnName = "notification_id")
	public String notificationId;

	@DatabaseField(columnName = "purchase_time")
	public long purchaseTime;

	@DatabaseField(columnName = "nonce")
	public long nonce;

	private static Dao<PlanPurchaseTransaction, String> planPurchaseTransactionDao;

	/**
	 * Empty constructor for ORM class loading
	 */
	public PlanPurchaseTransaction() {
	}

	public PlanPurchaseTransaction(String _orderId, String _productId,
			String _devPayload, boolean _isProcessed, boolean _isConsumed,
			String packageName, String purchaseToken, String notificationId,
			long purchaseTime, long nonce) {
		this.id = _orderId;
		this.productId = _productId;
		this.developerPayload = _devPayload;
		this.isProcessed = _isProcessed;
		this.isConsumed = _isConsumed;
		this.packageName = packageName;
		this.purchaseToken = purchaseToken;
		this.notificationId = notificationId;
		this.purchaseTime = purchaseTime;
		this.nonce = nonce;
	}

	public static void initializeWithDao(
			Dao<PlanPurchaseTransaction, String> _planPurchaseTxDao) {
		planPurchaseTransactionDao = _planPurchaseTxDao;
	}

	/**
	 * Lets callers check for a DAO before storing a purchase, since the other helpers silently
	 * return null without one.
	 */
	public static boolean isPlanPurchaseTxDaoInitialized() {
		return planPurchaseTransactionDao != null;
	}

	/**
	 * Returns null in three cases: no DAO is set, no row has that id, or the query throws.
	 */
	public static PlanPurchaseTransaction getPlanPurchaseTransactionFromId(
			String orderId) {
		try {
			if (planPurchaseTransactionDao != null)
				return planPurchaseTransactionDao.queryForId(orderId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the row that createIfNotExists hands back: the existing row if one has this order
	 * id, otherwise the newly created one. Returns null when the DAO is missing or the insert
	 * throws, so the caller cannot tell those two failures apart.
	 */
	public static PlanPurchaseTransaction createNewTransactionOrderIfNotExists(
			PlanPurchaseTransaction planPurchaseTransaction) {
		// Create new entry in the database if not exists.
		// else, do nothing
		PlanPurchaseTransaction orderExists = null;
		try {
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(),
					"Creating new transaction order for product item "
							+ planPurchaseTransaction.productId
							+ ", with orderId " + planPurchaseTransaction.id
							+ "\n" + "isConsumed="
							+ planPurchaseTransaction.isConsumed + ", "
							+ "isProcessed="
							+ planPurchaseTransaction.isProcessed);
			if (planPurchaseTransactionDao != null)
				orderExists = planPurchaseTransactionDao
						.createIfNotExists(planPurchaseTransaction);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(),
					"Exception in creating new planpurchasetransaction for productId="
							+ planPurchaseTransaction.productId + " , orderId="
							+ planPurchaseTransaction.id);
			AndroidCustomLogger
					.getInstance()
					.handleException(
							new Exception(
									"Creating PlanPurchaseTransactionEntry Failed"),
							LogEventType.IN_APP_PURCHASE);
		}

		// A missing DAO is reported after the try block. It goes to the local log and, with
		// Config.USER_ID, to the crash logger, so the lost purchase is visible remotely.
		if (planPurchaseTransactionDao == null) {
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(),
					"\nPlan purchase transaction couldn't be created as its DAO is null. \n"
							+ "For productId= "
							+ planPurchaseTransaction.productId + ", orderId= "
							+ planPurchaseTransaction.id);

			AndroidCustomLogger
					.getInstance()
					.log("Android Market Responded but Plan purchase dao is null"
							+ Config.USER_ID
							+ "\n"
							+ "For productId= "
							+ planPurchaseTransaction.productId
							+ ", orderId= " + planPurchaseTransaction.id);

			AndroidCustomLogger.getInstance().handleException(
					new Exception("PlanPurchaseTransactionDao is NULL"),
					LogEventType.IN_APP_PURCHASE);
		}
		return orderExists;
	}

	/**
	 * Remove a transaction order from the DB
	 */
	public static synchronized void removeTransactionOrderFromDb(
			String transactionId) {
		try {
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(),
					"Removing transaction order for orderId " + transactionId);
			planPurchaseTransactionDao.deleteById(transactionId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update the corresponding entry in DB synchronized. If already consumed
	 * and processed, remove this entry from the DB
	 */
	public static synchronized void updateTransactionEntry(
			PlanPurchaseTransaction ptx) {
		Log.d("asisi", "updateTransactionEntry - " + ptx.isConsumed
				+ "--" + ptx.isProcessed);
		try {
			if (planPurchaseTransactionDao != null) {
				if (ptx.isConsumed && ptx.isProcessed) {
					// Both consumed and processed, so the entry is no longer needed
					Log.d("asisi", "removeTransactionOrderFromDb(transaction.id)");
					removeTransactionOrderFromDb(ptx.id);
				} else {
					// Writes the row matching ptx.id. If no such row exists, the update changes
					// nothing.
					planPurchaseTransactionDao.update(ptx);
					Log.i(LogTag.IN_APP_PURCHASE_V3.name(),
							"Updating the transaction from db: productId="
									+ ptx.productId + "orderId=" + ptx.id
									+ "\n" + "isConsumed=" + ptx.isConsumed
									+ ", " + "isProcessed=" + ptx.isProcessed);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("asisi", "updateTransactionEntry FAIL - "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Return all stored transactions. Will be null, if none present
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		// The query has no where clause, so rows are returned whatever their isProcessed value.
		// Null also results when the DAO is unset or the query throws.
		QueryBuilder<PlanPurchaseTransaction, String> builder;
		try {
			if (planPurchaseTransactionDao != null) {
				builder = planPurchaseTransactionDao.queryBuilder();

				List<PlanPurchaseTransaction> planPurchaseTxList = builder.query();
				if (!planPurchaseTxList.isEmpty()) {
					return planPurchaseTxList;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
