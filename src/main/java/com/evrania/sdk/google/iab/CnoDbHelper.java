/*
 * Keeps the cnos of purchases that have been started but not yet recorded, one string per row in a
 * one-column SQLite table. GoogleIabAct inserts its cno before billing starts. The cno is deleted
 * once the purchase is paid, or when it is found unconsumed. IabResubmitOrderHelper reads all
 * stored cnos to pick which owned purchases to record. Each method opens the database for one
 * operation and then closes it.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class CnoDbHelper extends SQLiteOpenHelper {

	private static final String R2_CNO_DB_NAME = "pay_cno_db";
	/**
	 * onUpgrade is empty, so raising this version leaves the table and its rows as they are.
	 */
	private static final int    CNO_DB_VERSION = 1;

	private static final String R2_CNO_TABLE_NAME = "pay_cno_table";
	private static final String  CNO_COLUMN_NAME = "cno";
	
	
	
	public CnoDbHelper(Context context) {
		
		super(context,R2_CNO_DB_NAME, null, CNO_DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		GoogleIabLogger.d("cno db onCreate() called");
		
		// Builds "create table if not exists pay_cno_table(cno varchar(512));". With no key, the
		// same cno can be stored twice, and deleteCno then removes both rows.
		StringBuilder sql_create_db = new StringBuilder();
		
		sql_create_db.append("create table if not exists ");
		sql_create_db.append(R2_CNO_TABLE_NAME);
		sql_create_db.append("(");
		sql_create_db.append(CNO_COLUMN_NAME);
		sql_create_db.append(" varchar(512)");
		sql_create_db.append(");");

		db.execSQL(sql_create_db.toString());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	
	
	
	/**
	 * A null or empty cno returns -1 without opening the database. Otherwise the method returns
	 * the new row id, or -1 when the insert fails.
	 */
	public long insertCno(String cno){
		
		if(TextUtils.isEmpty(cno))
			return -1L;
		long num = -1L;
		SQLiteDatabase db = getWritableDatabase();
		
		if(db != null){
			
			ContentValues value = new ContentValues();
			
			value.put(CNO_COLUMN_NAME, cno);
			
			
			num = db.insert(R2_CNO_TABLE_NAME,null,value);
			
			// Row ids start at 1, so a positive result means the row was written.
			if(num > 0L)
				GoogleIabLogger.i("a new cno is inserted to db successfully");
			
			if(db != null) {
				try {
					db.close();
				}catch(Exception e) {
					
				}
			}
		}
		
		
		
		return num;
	}
	
	
	
	public ArrayList<String> getAllCnos() {
		ArrayList<String> cnos = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		// Only the cno column is selected, so index 0 is that column. An empty table gives an
		// empty list, not null.
		Cursor cursor = db.query(R2_CNO_TABLE_NAME, new String[] { CNO_COLUMN_NAME }, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				cnos.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return cnos;
	}
	

	
	/**
	 * Returns the number of rows removed: 0 for an empty cno or no match, and more than 1 when the
	 * cno was stored more than once.
	 */
	public long deleteCno(String cno) {

		long num = 0L;
		
		if(TextUtils.isEmpty(cno)) {
			return num;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		
		if(db == null) {
			return num;
		}
		
		num = db.delete(R2_CNO_TABLE_NAME, CNO_COLUMN_NAME + "=?", new String[] {cno});
		
		if(num > 0L) {
			GoogleIabLogger.i("cno is deleted from db successfully");
		}
		
		if(db != null) {
			try {
				db.close();
			}catch(Exception e) {
				
			}
		}
		
		return num;
	}
	
	/**
	 * Returns how many rows were removed; nothing is logged when the table was already empty.
	 */
	public long deleteAllcons(){
		
		long num = 0L;
		
		SQLiteDatabase db = getWritableDatabase();
		
		if(db == null) {
			return num;
		}
		
		num = db.delete(R2_CNO_TABLE_NAME, null, null);
		if(num > 0L) {
			GoogleIabLogger.i("all cnos are deleted from db successfully");
		}
		
		if(db != null) {
			try {
				db.close();
			}catch(Exception e) {
				
			}
		}
		
		return num;
	}
	
	public void closeDB(){
		getWritableDatabase().close();
	}

}
