/*
 * Stores pay results in a local SQLite table so they can be read back, checked and removed later.
 * Rows are written from R2PayResult.toContenValues and rebuilt with
 * R2PayResult.buildPayResultFromCursor, and deletes match on the cno column. Each public data
 * method opens the database itself and closes it before returning, so callers hold no open handle
 * between calls.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class PayResultDbHelper extends SQLiteOpenHelper {
	public static final String R2_IAB_RESULT_DB = "r2_iabs_result_db";
	public static final String R2_IAB_RESULT_TABLE_NAME = "r2_iabs_results";

	public static final String IAB_ORDER_ID = "order_id";
	public static final String IAB_PRODUCT_ID = "product_id";
	public static final String IAB_USER_ID = "user_id";
	public static final String IAB_ORIGINAL_JSON = "original_json";
	public static final String IAB_SIGNATURE = "pruchase_signature";
	public static final String IAB_GAME_ID = "game_id";
	public static final String IAB_CNO = "cno_id";
	public static final String IAB_ADREF = "adref";
	public static final String IAB_MISSED = "missed";

	public static final int R2_IAB_RESULT_DB_VERSION = 2;
	
	private Context ctx;

	public PayResultDbHelper(Context context) {
		super(context, R2_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
		ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		GoogleIabLogger.d("db onCreate() called");
		// Every column is text and there is no key or unique constraint, so the same cno can be
		// stored more than once.
		String sql_create_db = "create table if not exists "
				+ R2_IAB_RESULT_TABLE_NAME + "(" + IAB_ORDER_ID
				+ " varchar(512)," + IAB_PRODUCT_ID + " varchar(512),"
				+ IAB_USER_ID + " varchar(512)," + IAB_ORIGINAL_JSON
				+ " varchar(1024)," + IAB_SIGNATURE + " varchar(1024),"
				+ IAB_GAME_ID + " varchar(512)," + IAB_CNO + " varchar(512),"
				+ IAB_ADREF + " varchar(512)," + IAB_MISSED
				+ " varchar(512)" + ");";
		db.execSQL(sql_create_db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GoogleIabLogger.d("db onUpgrade() called");
		// Version 2 adds the adref and missed columns; both statements run whatever oldVersion is.
		String addAdrefColumn = "alter table "+PayResultDbHelper.R2_IAB_RESULT_TABLE_NAME+" add column "+PayResultDbHelper.IAB_ADREF+" varchar(512)";
		db.execSQL(addAdrefColumn);
		String addMissedColumn = "alter table "+PayResultDbHelper.R2_IAB_RESULT_TABLE_NAME+" add column "+PayResultDbHelper.IAB_MISSED+" varchar(512)";
		db.execSQL(addMissedColumn);
	}

	public long insertNewPayResult(R2PayResult pay) {
		// SQLiteDatabase.insert also returns -1 on failure, so a null pay and a failed insert look
		// the same to the caller.
		long num = -1;
		if (pay != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				num = db.insert(R2_IAB_RESULT_TABLE_NAME, null,
						pay.toContenValues());
				if (num > 0) {
					GoogleIabLogger.i("a new pay result is inserted to db successfully");
				}
				if (db != null) {
					try {
						db.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		return num;
	}

	public long deletePayResult(R2PayResult pay) {
		long num = 0;
		if (pay != null) {
			String cno = pay.getCno();
			// Without a cno there is nothing to match, so a null or empty cno returns 0 without
			// opening the database. With duplicates, every row holding that cno is removed.
			if (cno != null && !"".equals(cno)) {
				SQLiteDatabase db = this.getWritableDatabase();
				if (db != null) {
					num = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO + "=?",
							new String[] { cno });
					if (num > 0) {
						GoogleIabLogger.i("a pay result is deleted from db successfully");
					}
					if (db != null) {
						try {
							db.close();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
		return num;
	}

	public boolean deleteAllPayResults() {
		boolean success = false;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			int num = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
			if (db != null) {
				try {
					db.close();
				} catch (Exception ex) {

				}
			}
			// An empty table counts as failure: true needs at least one deleted row.
			if (num > 0) {
				success = true;
			}
		}
		return success;
	}

	public boolean exists(String cno) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, new String[] { IAB_CNO }, IAB_CNO + "=?",
				new String[] { String.valueOf(cno) }, null, null, null);
		try {
			// moveToFirst is true when at least one row matched; the finally block closes the
			// cursor and the database either way.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
			db.close();
		}
	}
	
	public void closeDB(){
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}

	public ArrayList<R2PayResult> getAllPayResults() {
		ArrayList<R2PayResult> results = new ArrayList<R2PayResult>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// The ctx from the constructor is handed to each row's builder; an empty table
				// yields an empty list.
				results.add(R2PayResult.buildPayResultFromCursor(ctx, cursor));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return results;
	}
	
}
