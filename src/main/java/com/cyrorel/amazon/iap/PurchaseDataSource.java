package com.cyrorel.amazon.iap;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite table of Amazon receipts (one PurchaseRecord per receipt id), so that a receipt is
 * granted once even when Amazon reports it again.
 */
public class PurchaseDataSource {
	private static final String DATABASE_NAME = "amazon_iap_purchases.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_PURCHASES = "purchases";
	private static final String COLUMN_RECEIPT_ID = "receipt_id";
	private static final String COLUMN_USER_ID = "user_id";
	private static final String COLUMN_STATUS = "status";

	private final SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	public PurchaseDataSource(Context context) {
		dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_PURCHASES + " (" + COLUMN_RECEIPT_ID + " TEXT PRIMARY KEY NOT NULL, "
						+ COLUMN_USER_ID + " TEXT NOT NULL, " + COLUMN_STATUS + " TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
		database = null;
	}

	/** Records the receipt; a receipt already recorded keeps its row and status. */
	public void createPurchase(String receiptId, String userId, PurchaseStatus status) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_RECEIPT_ID, receiptId);
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_STATUS, status.name());
		database.insertWithOnConflict(TABLE_PURCHASES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Moves the receipt from one status to another; false when it is not in the from status. */
	public boolean updatePurchaseStatus(String receiptId, PurchaseStatus fromStatus, PurchaseStatus toStatus) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, toStatus.name());
		int rows = database.update(TABLE_PURCHASES, values, COLUMN_RECEIPT_ID + " = ? AND " + COLUMN_STATUS + " = ?",
				new String[] { receiptId, fromStatus.name() });
		return rows > 0;
	}
}
