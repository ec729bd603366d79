/*
 * Creates and maintains a SQLite database with a single table, locoffline, whose rows keep
 * longitude, latitude, time, real name and user id as text under an integer primary key.
 */
package com.fenrivan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class LocOffLineOpenHelper extends SQLiteOpenHelper {
	public Context mContext;
	public static final String createTableStu = "create table locoffline "
			+ "(id integer primary key, " + "lontitude text, "
			+ "latitude text, "
			+ "time text, realname text, userid text)";

	public LocOffLineOpenHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableStu);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and all its rows, then rebuilds it empty through onCreate.
		db.execSQL("drop table if exists locoffline");
		onCreate(db);
	}
}
