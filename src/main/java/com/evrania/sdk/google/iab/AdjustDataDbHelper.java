/*
 * Keeps purchase-tracking data (product id, tracking token and amount) in one SQLite table with no
 * key, so the same product and token can be stored more than once. Each public method opens the
 * database, does one insert, delete or query, and closes it again. GoogleIabAct.start stores a row
 * before a purchase begins. After an externally tracked purchase is paid, GoogleIabAct looks up
 * the first row for that product and deletes every row with the same product id and token.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2AdjustData;

import java.util.ArrayList;

public class AdjustDataDbHelper extends SQLiteOpenHelper{

	public static final String R2_ADJUST_DATA_TABLE_NAME     = "r2_adjust_table";
	public static final String GOOGLE_IAB_PRODUCT_ID         = "google_product_id";
	/**
	 * 注意:这个token不能是主键
	 */
	public static final String ADJUST_TRACK_TOKEN            = "token";
	public static final String ADJUST_TRACK_AMOUNT           = "amount";
	public static final String R2_ADJUST_DATA_DB             = "r2_adjust_track_db";
	/**
	 * onCreate runs only when the database file is first made, so a change to the table for
	 * existing installs has to be handled through this version and onUpgrade.
	 */
	public static final int R2_ADJUST_DATA_DB_VERSION        = 10;
	
	
	public AdjustDataDbHelper(Context context) {
		super(context, R2_ADJUST_DATA_DB, null, R2_ADJUST_DATA_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds "create table if not exists r2_adjust_table(google_product_id varchar(512),token
		// varchar(512),amount double);". There is no primary key or unique column, so duplicate
		// rows are accepted.
		StringBuilder sql_create_db = new StringBuilder();
		sql_create_db.append("create table if not exists ");
		sql_create_db.append(R2_ADJUST_DATA_TABLE_NAME);
		sql_create_db.append("(");
		sql_create_db.append(GOOGLE_IAB_PRODUCT_ID);
		sql_create_db.append(" varchar(512),");
		sql_create_db.append(ADJUST_TRACK_TOKEN);
		sql_create_db.append(" varchar(512),");
		sql_create_db.append(ADJUST_TRACK_AMOUNT);
		sql_create_db.append(" double");
		sql_create_db.append(");");

		db.execSQL(sql_create_db.toString());
	}

	/**
	 * 升级时保留原表,仅在表不存在时创建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		onCreate(db);
		
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 when the insert fails. The database is
	 * closed in finally, so the next call reopens it.
	 */
	public long insertNewAdjustData(R2AdjustData adjustData) {
		ContentValues values = new ContentValues();
		values.put(GOOGLE_IAB_PRODUCT_ID, adjustData.getProductId());
		values.put(ADJUST_TRACK_TOKEN, adjustData.getTrackToken());
		values.put(ADJUST_TRACK_AMOUNT, adjustData.getTrackAmount());
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.insert(R2_ADJUST_DATA_TABLE_NAME, null, values);
		} finally {
			db.close();
		}
	}

	
	/**
	 * Returns true only when at least one row was removed; an empty table gives false.
	 */
	public boolean deleteAllAdjustData(){
		long  num = 0L;
		SQLiteDatabase db = getWritableDatabase();
		
		if(db != null) {
			
			num = db.delete(R2_ADJUST_DATA_TABLE_NAME, null,null);
		}
		
		if(db != null) {
			try {
				db.close();
			}catch(Exception e) {
				
			}
		}
		
		return num > 0L;
	}
	
	
	/**
	 * Removes every row of the data's product id and token; returns how many were removed.
	 */
	public long deleteAdjustData(R2AdjustData adjustData) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.delete(R2_ADJUST_DATA_TABLE_NAME, GOOGLE_IAB_PRODUCT_ID + "=? and " + ADJUST_TRACK_TOKEN + "=?",
					new String[] { adjustData.getProductId(), adjustData.getTrackToken() });
		} finally {
			db.close();
		}
	}
	
	
	/**
	 * Opens the writable database if it is not open and then closes it.
	 */
	public void closeDB(){
		getWritableDatabase().close();
	}
	
	/**
	 * Every row, in whatever order SQLite returns them, because the query has no ordering.
	 */
	public ArrayList<R2AdjustData> getAllAdjustData() {
		return query(null, null);
	}
	
	/** The first row stored for the product id, or null. */
	public R2AdjustData getAdjustDataByProductId(String productId) {
		// The query has no ordering, so when a product has several rows, SQLite decides which one
		// comes first.
		ArrayList<R2AdjustData> list = query(GOOGLE_IAB_PRODUCT_ID + "=?", new String[] { productId });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A null selection and args return every row. The cursor and the database are closed in
	 * finally even if reading throws. The list is filled before closing, so it stays usable
	 * afterwards. getColumnIndexOrThrow throws when a column is missing instead of reading a wrong
	 * index.
	 */
	private ArrayList<R2AdjustData> query(String selection, String[] args) {
		ArrayList<R2AdjustData> list = new ArrayList<R2AdjustData>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(R2_ADJUST_DATA_TABLE_NAME, null, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				R2AdjustData data = new R2AdjustData();
				data.setProductId(cursor.getString(cursor.getColumnIndexOrThrow(GOOGLE_IAB_PRODUCT_ID)));
				data.setTrackToken(cursor.getString(cursor.getColumnIndexOrThrow(ADJUST_TRACK_TOKEN)));
				data.setTrackAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(ADJUST_TRACK_AMOUNT)));
				list.add(data);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
	
}
