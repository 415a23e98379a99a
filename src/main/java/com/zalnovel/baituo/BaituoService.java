/*
 * Records daily phone use in YeSqliteUtil from a long-running service: a runtime screen receiver
 * raises the day's screen-on count, and a main-thread Handler runs a self-reposting task that adds
 * a minute to the day's total. Start commands set or clear isLock, which is persisted in the
 * "btsj" preferences and pauses minute counting during a task. Days are keyed by year, zero-based
 * Calendar month and day of month, passed as strings to the reads, so March is "2".
 */
package com.zalnovel.baituo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalnovel.baituo.data.YeSqliteUtil;

import java.util.Calendar;

public class BaituoService extends Service {
	SharedPreferences sp;
	/**
	 * One editor is reused for every isLock write.
	 */
	SharedPreferences.Editor spe;
	private boolean isLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		sp = getSharedPreferences("btsj", MODE_PRIVATE);
		spe = sp.edit();
		isLock = sp.getBoolean("isLock", false);
		
		IntentFilter mScreenOnFilter = new IntentFilter();
		mScreenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen on and off broadcasts reach only receivers registered at runtime, so this
		// registration cannot move to the manifest.
		registerReceiver(mScreenReceiver, mScreenOnFilter);

		// First tick comes one minute after creation; notitimeTask then re-posts itself, so it
		// runs every 60 seconds until the service is destroyed.
		mHandler.postDelayed(notitimeTask, 60000);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		// START_STICKY lets the system restart a killed service with a null intent, hence this
		// check.
		if (intent != null) {

			int state = intent.getIntExtra("state", 0);
			// 100 comes from BootCompletedReceiver; a missing or unknown state only keeps the
			// service running.
			switch (state) {
			case 100:
				Log.e("btsj", "手机开机了");
				break;
			case 101:
				Log.e("btsj", "前台启动了");
				break;
			case 102:
				Log.e("btsj", "进入任务了");
				// The minute task reads this field; onCreate reads it back from the stored "isLock".
				isLock = true;
				spe.putBoolean("isLock", isLock);
				spe.commit();
				break;
			case 103:
				Log.e("btsj", "任务结束了");
				isLock = false;
				spe.putBoolean("isLock", isLock);
				spe.commit();
				break;
			case 104:
				Intent lockIntent = new Intent(this, LockActivity.class);
				// This flag is needed to start an activity from a service, which has no task of
				// its own.
				lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockIntent);
				break;
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenReceiver);
		mHandler.removeCallbacks(notitimeTask);
		super.onDestroy();
	}

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.e("屏幕亮了", intent.getAction());
				addCount();
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.e("屏幕黑了", intent.getAction());
			}
		}
	};
	
	/**
	 * Writes only when isAdd reports the day; otherwise this screen-on is dropped. Example: a
	 * stored count of 4 is written back as 5.
	 */
	public void addCount() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		if (YeSqliteUtil.getInstance(getApplicationContext()).isAdd(year + "", month + "", day + "")) {
			int count = YeSqliteUtil.getInstance(getApplicationContext()).getCount(year + "", month + "", day + "");
			count++;
			YeSqliteUtil.getInstance(getApplicationContext()).upCount(year, month, day, count);
		}	
	}
	
	/**
	 * Bound to the creating thread's looper, which is the main thread here; only postDelayed is
	 * used, so handleMessage stays empty.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	// Adds one minute of usage time every minute while no task is running
	private Runnable notitimeTask = new Runnable() {
		@Override
		public void run() {
			if (!isLock) {
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
		
				if (YeSqliteUtil.getInstance(getApplicationContext()).isAdd(year + "", month + "", day + "")) {
					int time = YeSqliteUtil.getInstance(getApplicationContext()).getBaituo(year + "", month + "", day + "");
					time++;
					YeSqliteUtil.getInstance(getApplicationContext()).upBaiguo(year, month, day, time);
				} else {
					YeSqliteUtil.getInstance(getApplicationContext()).addBaiguo(year, month, day, 1);
				}	
			}

			// Re-posted even while locked, so a task pauses counting without ending the loop.
			mHandler.postDelayed(notitimeTask, 60000);
		}
	};
}
