/*
 * Wraps one SQLite database, named by Const.DB_NAME, in helper calls that open, use and close a
 * connection, plus a string escaper for building SQL by concatenation. onCreate and onUpgrade are
 * empty, so tables appear only when upgrade is called with the current schema level.
 */
package com.zalriza.mossapp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	public Context context = null;
	public DBHelper (Context context)
	{
		// Since onUpgrade is empty, a change in this version number creates or alters nothing.
		super(context, Const.DB_NAME, null, 33);
		this.context = context;
	}
	
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Basic database operations. Insert, Delete, Update. Query.
	 */
	public void execute (String statment)
	{
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL (statment);
		}catch (Exception ex) {
			// Errors are logged and swallowed, so callers cannot tell a failed statement from a
			// successful one.
			Log.error(getClass() + " :: execute() ::", ex);
			Log.print(ex);
		} finally {
			db.close();
		}
	}
	
	public Cursor query (String statment)
	{
		Cursor cur = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			cur = (Cursor) db.rawQuery(statment, null);
			// Position -1 is before the first row, so a first moveToNext lands on row 0; if
			// rawQuery throws, cur stays null and null is returned.
			cur.moveToPosition(-1);
		}catch (Exception ex) {
			Log.error(getClass() + " :: query() ::", ex);
			Log.print(ex);
		} finally {
			db.close();
		}
		
		return cur;
	}
	
	/**
	 * Basic database operations end here.
	 */
	
	/**
	 * 
	 * @param str
	 *            - String value which is going to insert into the DB
	 * @return Returns the string which can be a part of the sql statment
	 * 
	 */
	public static String getDBStr(String str) {

		// Each step checks for null, so null input returns null; e.g. O'Brien becomes O''Brien,
		// and Tom &amp; Jerry becomes Tom & Jerry.
		if (str != null)
			str = str.replaceAll("'", "''");
		
		if (str != null)
			str = str.replaceAll("&#039;", "''");
		
		if (str != null)
			str = str.replaceAll("&amp;", "&");

		return str;
	}

	/*****************************************************************
	 * Database's metadata and migration info
	 ****************************************************************/

	/*
	 * Update the database to next level
	 */
	public void upgrade (int currentLevel)
	{
		// Only level 0 is handled, advancing one step; any other level falls through and does
		// nothing.
		switch (currentLevel)
		{
		case 0 :
			doUpdate1();
			break;
		}
	}
	
	private void doUpdate1 ()
	{
		// IF NOT EXISTS leaves an existing State table untouched, so repeating level 0 changes
		// nothing.
		execute("CREATE TABLE IF NOT EXISTS State (id INTEGER PRIMARY KEY, name TEXT)");
	}
	
}
