/*
 * Creates and opens the app's SQLite database with a key/value settings table and a memo table,
 * seeding default settings on first creation. A version change drops both tables and recreates
 * them, so stored memos and settings are lost. putKeyData inserts a key if absent and otherwise
 * updates it. getKeyData returns the first matching value, or null when the key is absent.
 */
package com.calretix.DairyMagicV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	/**
	 * Content passes this name and dbVer to the constructor; raising dbVer makes onUpgrade run.
	 */
	public static String dbNm = "eonDairyMagic.db" ;
	public static String tbNm1 = "DairyMagicMemo" ;
	public static String tbNm2 = "DairyMagicConfig" ;
	
	public static int dbVer = 1 ;
	public static   String PageNm ="DairyMagicV2", PathNm  = "DairyMagic";

	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
		String query = "CREATE TABLE DairyMagicConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT,  key TEXT, data TEXT  );";
		db.execSQL(query);
		query = "CREATE TABLE DairyMagicMemo  (_id INTEGER PRIMARY KEY AUTOINCREMENT, yy INTEGER(4) ,mm INTEGER(2),dd INTEGER(2),hh INTEGER(2),mi INTEGER(2),ss INTEGER(2),mKind  INTEGER(2),kg  varchar(10),cal varchar(10),pic varchar(500),f1 varchar(300),f2 varchar(300), memo text);";
		db.execSQL(query);

		// Defaults: magicDisplayYN "Y", cycleType "1" and an empty cycleDays, which keeps the type
		// 1 prediction off until a number is saved.
		String key = "magicDisplayYN" ;
		query = "insert into DairyMagicConfig (key ,data) values  ( '" + key +"' , '"+ "Y" +"' );";
		db.execSQL(query);
		
		key = "cycleType" ;
		query = "insert into DairyMagicConfig (key ,data) values  ( '" + key +"' , '"+ "1" +"' );";
		db.execSQL(query);
		key = "cycleDays" ;
		query = "insert into DairyMagicConfig (key ,data) values  ( '" + key +"' , '"+ "" +"' );";
		db.execSQL(query);
		
		// Adds empty placeholder keys etc_0 through etc_29.
		for(int i = 0 ; i  < 30; i ++){
			key = "etc_" +i ;
			query = "insert into DairyMagicConfig (key ,data) values  ( '" + key +"' , '' );";
			db.execSQL(query);
		}
		
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped whatever the old and new versions are, then onCreate rebuilds
		// them with defaults.
		String query = "DROP TABLE IF EXISTS DairyMagicConfig;";
		db.execSQL(query);
		query = "DROP TABLE IF EXISTS DairyMagicMemo;";
		db.execSQL(query);
		onCreate(db);
		
	}

	public void insertData   (SQLiteDatabase db, String key, String data) {
		String query = "insert into DairyMagicConfig (key ,data) values  ( ? , ? );";
		// Adds a row even when the key already exists; String.valueOf turns a null argument into
		// the text "null".
		db.execSQL(query, new Object[] { String.valueOf(key), String.valueOf(data) });
	}

	public void putKeyData   (SQLiteDatabase db, String key, String data) {
		String query = "SELECT data FROM DairyMagicConfig WHERE key=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(key) });
		Object[] args;
		// Counts existing rows first: none means insert; otherwise every row with the key gets the
		// new data.
		if (cursor.getCount() == 0) {
			query = "insert into DairyMagicConfig (key ,data) values  ( ? , ? );";
			args = new Object[] { String.valueOf(key), String.valueOf(data) };
		} else {
			query = "update DairyMagicConfig set data = ?  where key = ?  ";
			args = new Object[] { String.valueOf(data), String.valueOf(key) };
		}
		db.execSQL(query, args);
		cursor.close();
	}

	public String   getKeyData (SQLiteDatabase db, String key ) {
		String mValue = "";
		String query = "SELECT data FROM DairyMagicConfig WHERE key=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(key) });
		// With no row the result is null; with duplicates only the first row's value is returned.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		cursor.moveToNext();
		mValue = cursor.getString(0);
		cursor.close();
		return   mValue; 
	}

}
