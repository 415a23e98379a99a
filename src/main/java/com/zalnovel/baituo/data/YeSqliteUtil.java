/*
 * Reads and writes rows of the shijian table, each row identified by its year, month and day.
 * Every method opens the database, runs one insert, update or query, and closes it again. The
 * class does not stop duplicate dates itself; isAdd lets a caller check for an existing row before
 * addBaiguo inserts one. Update methods take ints and turn them into selection strings, while read
 * methods take the strings directly.
 */
package com.zalnovel.baituo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnovel.baituo.model.BaituoShijianModel;

import java.util.ArrayList;

public class YeSqliteUtil{
	
	private YeSqlite yeSqlite = null;
	/**
	 * Created on the first getInstance call and reused after that; the context given on later
	 * calls is ignored.
	 */
	private static YeSqliteUtil instance = null;

	public static YeSqliteUtil getInstance(Context context) {
		if (instance == null) {
			instance = new YeSqliteUtil(context);
		}
		return instance;
	}

	/**
	 * Public, so callers can also build separate instances that bypass the shared one.
	 */
	public YeSqliteUtil(Context context) {
		yeSqlite = new YeSqlite(context);
	}
	
	
	/**
	 * 添加白果
	 */
	public void addBaiguo(int year,int month,int day,int time) {
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("year", year);
		cv.put("month", month);
		cv.put("day", day);
		cv.put("time", time);
		// The insert leaves count unset; upCount writes it. Because cv always holds four values,
		// the "_id" null-column argument has no effect.
		sqd.insert("shijian", "_id", cv);
		sqd.close();
	}
	
	/**
	 * 更新白果时间
	 */
	public void upBaiguo(int year,int month,int day,int time) {
		// Updates time on every row matching the date; when none matches, nothing changes and no
		// row is inserted.
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		sqd.update("shijian", cv, "year=? and month=? and day=?",
				new String[] { year+"",month+"",day+"" });
		sqd.close();
	}
	
	/**
	 * 更新白果数量
	 */
	public void upCount(int year,int month,int day,int count) {
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("count", count);
		sqd.update("shijian", cv, "year=? and month=? and day=?",
				new String[] { year+"",month+"",day+"" });
		sqd.close();
	}
	
	/**
	 * 获取白果数量
	 */
	public int getCount(String year,String month,String day) {
		// Stays 0 when no row matches the date; if several rows share the date, only the first
		// one's count is returned.
		int count = 0;
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		Cursor cur = sqd.query("shijian", null, "year=? and month=? and day=?", new String[]{year,month,day}, null, null, null);
		if (cur.getCount()>0) {
			cur.moveToPosition(0);
			count = cur.getInt(cur.getColumnIndex("count"));
		}
		sqd.close();
		cur.close();
		return count;
	}
	
	/**
	 * 获取白果时间
	 */
	public int getBaituo(String year,String month,String day) {
		// Returns 0 when the date has no row; with duplicates only the first row's time is used.
		int time = 0;
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		Cursor cur = sqd.query("shijian", null, "year=? and month=? and day=?", new String[]{year,month,day}, null, null, null);
		if (cur.getCount()>0) {
			cur.moveToPosition(0);
			time = cur.getInt(cur.getColumnIndex("time"));
		}
		sqd.close();
		cur.close();
		return time;
	}
	
	/**
	 * Returns one model per row in the given month, in query order; an empty list when none match.
	 */
	public ArrayList<BaituoShijianModel> getBaituo(String year,String month) {
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		ArrayList<BaituoShijianModel> list = new ArrayList<>();
		Cursor cur = sqd.query("shijian", null, "year=? and month=?",
				new String[] { year,month }, null, null, null);
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			BaituoShijianModel model = new BaituoShijianModel();
			model.setDay(cur.getInt(cur.getColumnIndex("day")));
			model.setMonth(cur.getInt(cur.getColumnIndex("month")));
			model.setTimeMinute(cur.getInt(cur.getColumnIndex("time")));
			model.setYear(cur.getInt(cur.getColumnIndex("year")));
			model.setCount(cur.getInt(cur.getColumnIndex("count")));
			list.add(model);
		}
		sqd.close();
		cur.close();
		return list;
	}

	/**
	 * 获取拜托时间
	 */
	public ArrayList<BaituoShijianModel> getBaituo(String year) {
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		ArrayList<BaituoShijianModel> list = new ArrayList<>();
		Cursor cur = sqd.query("shijian", null, "year=?",
				new String[] { year }, null, null, null);
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			BaituoShijianModel model = new BaituoShijianModel();
			model.setDay(cur.getInt(cur.getColumnIndex("day")));
			model.setMonth(cur.getInt(cur.getColumnIndex("month")));
			model.setTimeMinute(cur.getInt(cur.getColumnIndex("time")));
			model.setYear(cur.getInt(cur.getColumnIndex("year")));
			model.setCount(cur.getInt(cur.getColumnIndex("count")));
			list.add(model);
		}
		sqd.close();
		cur.close();
		return list;
	}
	
	/**
	 * 判断是否添加
	 */
	public boolean isAdd(String year,String month,String day) {
		// True when at least one row exists for the date, however many there are.
		boolean is = false;
		SQLiteDatabase sqd = yeSqlite.getWritableDatabase();
		Cursor cur = sqd.query("shijian", null, "year=? and month=? and day=?",
				new String[] { year,month,day }, null,
				null, null);
		if (cur.getCount() > 0) {
			is = true;
		}
		sqd.close();
		cur.close();
		return is;
	}

}
