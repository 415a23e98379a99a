/*
 * Creates the database file "baiguo.db" at version 1 with one table, shijian, holding year, month
 * and day columns plus integer time and count values.
 */
package com.zalnovel.baituo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YeSqlite extends SQLiteOpenHelper{

	public YeSqlite(Context context) {
		super(context, "baiguo.db", null,
				1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "+ "shijian" +"(_id integer primary key," +
				"year"+" integer," +
				"month" +" integer," +
				"day" +" integer," +
				"time" +" integer,"+
				"count"+" integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
