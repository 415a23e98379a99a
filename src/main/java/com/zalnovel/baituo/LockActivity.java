/*
 * Runs a lock session in which a disabled SeekBar for the chosen pet moves one step per metre
 * while the title shows how far is left. onCreate reads the target from the "time" extra and sends
 * state 102 to BaituoService. It then starts two self-rescheduling runnables on mHandler:
 * notitimeTask every 6 s for progress, and getTopTask every 2 s to check the foreground app. The
 * session ends either when progress reaches the target, which also adds one to "shiwucount", or
 * through the unlock layout after a 1.5 s delay. Both paths send state 103 and finish.
 */
package com.zalnovel.baituo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import com.dk.animation.SwitchAnimationUtil;
import com.umeng.analytics.MobclickAgent;

public class LockActivity extends ActionBarActivity {

	// 通用变量声明
	private Context context;
	private SharedPreferences sp;
	private SwitchAnimationUtil mSwitchAnimationUtil;
	private RelativeLayout relaMain;
	/**
	 * Pet number from "currentChongwu"; it picks which SeekBar, background and images viewInit
	 * uses.
	 */
	private int currentChongwu = 1;

	// 窗口lock切换
	private RelativeLayout unLockLayout;
	private ImageView ivBottom;
	private AnimationDrawable ad;

	// 任务进度
	private int TaskTime;
	private TextView tvTitle, tvStartM;
	private SeekBar sbChongwu;
	/**
	 * lockTime counts whole metres done, and threadcount counts the 6 s ticks within the current
	 * metre (0 to 9), so ten ticks make one metre.
	 */
	private int lockTime, threadcount;

	// 获取简单的栈顶任务
	private ActivityManager mActivityManager;
	/**
	 * Package names of the default dialer, messaging app, home launcher and this app, resolved
	 * once in dataInit; getTopTask reports no foreground app from these packages.
	 */
	private String phoneName, smsName, homeName, meName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_lock);
		// 上下文得到
		context = this;

		// 数据初始化
		dataInit();

		// 视图初始化
		viewInit();

		// 定时任务开启
		mHandler.postDelayed(notitimeTask, 6000);

		// Both runnables reschedule themselves, so each is posted only once here.
		mHandler.postDelayed(getTopTask, 2000);

		// 手机锁定中
		Intent intent = new Intent(context, BaituoService.class);
		intent.putExtra("state", 102);
		startService(intent);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (null == mSwitchAnimationUtil) {
			relaMain.setVisibility(View.VISIBLE);
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(),
					SwitchAnimationUtil.AnimationType.SCALE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick and the polling, which would otherwise go on after finish().
		mHandler.removeCallbacksAndMessages(null);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(context);

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(context);

	}

	public void dataInit() {
		// 通过getSharedPreferences方法获取一个SharedPreferences实例
		sp = getSharedPreferences("btsj", MODE_PRIVATE);
		currentChongwu = sp.getInt("currentChongwu", 1);

		// LogoActivity starts this screen without a "time" extra, so that path gets the default of
		// 30; EditActivity passes the minutes chosen there.
		TaskTime = getIntent().getIntExtra("time", 30);
		phoneName = getPhone();
		smsName = getSmsName();
		homeName = getHomeName();
		meName = getMeName();
		mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void viewInit() {

		// 总布局
		relaMain = (RelativeLayout) findViewById(R.id.window_main);

		// 总监听注册
		findViewById(R.id.window_btn_back).setOnClickListener(onClick);
		findViewById(R.id.window_unlock_btnenter).setOnClickListener(onClick);
		findViewById(R.id.window_unlock_btncancel).setOnClickListener(onClick);

		// 标题
		ivBottom = (ImageView) findViewById(R.id.window_unlock_bottom);
		tvTitle = (TextView) findViewById(R.id.window_text_title);
		// lockTime is still 0 here, so the title starts at the full target, e.g. 30 for a 30
		// minute session.
		tvTitle.setText("剩余" + (TaskTime - lockTime) + "米");
		tvStartM = (TextView) findViewById(R.id.window_text_startm);
		tvStartM.setText(lockTime + "米");
		TextView tvEndM = (TextView) findViewById(R.id.window_text_endm);
		tvEndM.setText(TaskTime + "米");

		// 解锁布局
		unLockLayout = (RelativeLayout) findViewById(R.id.window_unlock_layout);

		// 背景
		LinearLayout linearBottom = (LinearLayout) findViewById(R.id.window_bottom_bg);
		// shiwu
		ImageView ivShiwu = (ImageView) findViewById(R.id.window_img_shiwu);
		// 宠物
		sbChongwu = (SeekBar) findViewById(seekInit(currentChongwu));
		sbChongwu.setVisibility(View.VISIBLE);

		// The max equals TaskTime, so the bar fills exactly when lockTime reaches it; disabling
		// the bar keeps the user from dragging the progress.
		sbChongwu.setMax(TaskTime);
		sbChongwu.setProgress(lockTime);
		sbChongwu.setEnabled(false);

		// 设置背景
		switch (currentChongwu) {
		case 1:
			linearBottom.setBackgroundResource(R.drawable.content_bg_woniu);
			ivShiwu.setBackgroundResource(R.drawable.content_img_yingtao1);
			ivBottom.setImageResource(R.drawable.suoping_woniuh);
			break;
		case 2:
			linearBottom.setBackgroundResource(R.drawable.content_bg_wugui);
			ivShiwu.setBackgroundResource(R.drawable.content_img_yezi1);
			ivBottom.setImageResource(R.drawable.suoping_wuguih);
			break;
		case 3:
			linearBottom.setBackgroundResource(R.drawable.content_bg_cat);
			ivShiwu.setBackgroundResource(R.drawable.content_img_xiaoyu1);
			ivBottom.setImageResource(R.drawable.suoping_cath);
			break;
		}

		// The chosen SeekBar's thumb must be an AnimationDrawable in the layout for this cast to
		// work; starting it animates the pet as it moves.
		ad = (AnimationDrawable) sbChongwu.getThumb();
		ad.start();
	}

	public int seekInit(int id) {
		int seekId = R.id.window_iv_chongwu_woniu;
		switch (id) {
		case 1:
			seekId = R.id.window_iv_chongwu_woniu;
			break;
		case 2:
			seekId = R.id.window_iv_chongwu_wugui;
			break;
		case 3:
			seekId = R.id.window_iv_chongwu_cat;
			break;
		}
		return seekId;
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.window_btn_back:
				// The top back button only reveals the unlock layout; nothing ends until
				// window_unlock_btnenter is pressed.
				unLockLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.window_unlock_btnenter:
				ivBottom.setVisibility(View.VISIBLE);

				// ivBottom stays shown for 1.5 s before the session ends; unlike a completed
				// session, this path leaves "shiwucount" unchanged.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						lockTime = 0;
						// 手机锁定结束
						Intent intent = new Intent(context, BaituoService.class);
						intent.putExtra("state", 103);
						startService(intent);
						finish();
					}
				}, 1500);

				break;
			case R.id.window_unlock_btncancel:
				unLockLayout.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves the screen: it toggles the unlock layout, and returning true consumes
		// the key so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (unLockLayout.getVisibility() == View.VISIBLE) {
				unLockLayout.setVisibility(View.GONE);
			} else {
				unLockLayout.setVisibility(View.VISIBLE);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * No message is handled; the handler only runs the posted runnables on the main thread, which
	 * lets them update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Each run is one 6 s tick, so ten ticks (one minute) add one metre, and a session of TaskTime
	 * minutes needs TaskTime metres.
	 */
	private Runnable notitimeTask = new Runnable() {
		public void run() {

			// 每十次推进一米
			threadcount++;
			if (threadcount == 10) {

				threadcount = 0;

				if (lockTime < TaskTime) {
					lockTime++;
				}
				sbChongwu.setProgress(lockTime);

				// 任务时间到
				if (lockTime >= TaskTime) {
					// 手机锁定结束
					Intent intent = new Intent(context, BaituoService.class);
					intent.putExtra("state", 103);
					startService(intent);

					// Starts from 1 when unset, so the first completed session stores 2.
					int shiwucount = sp.getInt("shiwucount", 1);
					sp.edit().putInt("shiwucount", shiwucount + 1).commit();
					finish();
				}
			}

			// The remaining distance includes the partial metre: with TaskTime 30, lockTime 0 and
			// threadcount 3, it is 30 - 0 - 0.3 = 29.7, while tvStartM shows 0.3.
			float remain = (TaskTime - lockTime) - threadcount * 0.1f;
			tvTitle.setText("剩余" + remain + "米");
			tvStartM.setText(lockTime + "." + threadcount + "米");

			// This also runs on the tick that calls finish(), because finish() only schedules
			// destruction; onDestroy clears the pending copy.
			mHandler.postDelayed(notitimeTask, 6000);

		}

	};

	private Runnable getTopTask = new Runnable() {
		public void run() {

			List<ActivityManager.RunningTaskInfo> task = mActivityManager
					.getRunningTasks(1);
			ActivityManager.RunningTaskInfo ar = task.get(0);
			ComponentName cn = ar.topActivity;
			String curName = cn.getPackageName();

			// 不是手机，不是短信，不是home，也不是自己时，通知服务
			if (!curName.equals(homeName) && !curName.equals(meName)
					&& !curName.equals(phoneName) && !curName.equals(smsName)) {
				Intent intent = new Intent(context, BaituoService.class);
				intent.putExtra("state", 104);
				startService(intent);
			}

			// Once finish() has been called, polling stops, so no further state 104 intents
			// follow.
			if (!LockActivity.this.isFinishing()) {
				mHandler.postDelayed(getTopTask, 2000);
			}
		}

	};

	// 得到手机，短信，主界面的包名_id。
	public String getPhone() {
		// resolveActivity gives the default handler for the intent, or null when there is none, in
		// which case the empty name is kept.
		Intent infoIntent = new Intent(Intent.ACTION_DIAL);
		ResolveInfo res = getPackageManager().resolveActivity(infoIntent, 0);
		String returnStr = "";
		if (res == null) {
			returnStr = "";
		} else {
			returnStr = res.activityInfo.packageName;
		}
		return returnStr;
	}

	public String getSmsName() {
		// The smsto URI makes the SENDTO intent resolve to the messaging app.
		Uri uri = Uri.parse("smsto:" + "10086");
		Intent infoIntent = new Intent(Intent.ACTION_SENDTO, uri);
		ResolveInfo res = getPackageManager().resolveActivity(infoIntent, 0);
		String returnStr = "";
		if (res == null) {
			returnStr = "";
		} else {
			returnStr = res.activityInfo.packageName;
		}
		return returnStr;
	}

	public String getHomeName() {
		Intent infoIntent = new Intent(Intent.ACTION_MAIN);
		infoIntent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = getPackageManager().resolveActivity(infoIntent, 0);
		String returnStr = "";
		if (res == null) {
			returnStr = "";
		} else {
			returnStr = res.activityInfo.packageName;
		}
		return returnStr;
	}

	/**
	 * Looks up this app's own package; if the lookup throws, the exception is only printed and the
	 * empty string is returned.
	 */
	public String getMeName() {
		String packageName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}


}
