/*
 * Shows a splash with an animated background and the app version, starts BaituoService with state
 * 101, then routes by the "isLock" flag in the "btsj" preferences. When the flag is set, it opens
 * LockActivity at once; otherwise it waits 3 s, stops the animation and opens MainActivity. Either
 * way it finishes itself, and onDestroy drops the delayed switch if it is still pending.
 */
package com.zalnovel.baituo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wangpeng.util.MenuTool;

public class LogoActivity extends ActionBarActivity {

	// 通用变量声明
	private Context context;
	private AnimationDrawable ad;
	private RelativeLayout relaMain;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		// 上下文得到
		context = this;

		// 关闭默认的Activity时长统计
		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.updateOnlineConfig(context);

		// dataInit runs before the isLock check, so the service gets state 101 on every launch,
		// whichever screen follows.
		dataInit();

		viewInit();

		// 从文件得到
		SharedPreferences sp = getSharedPreferences("btsj", MODE_PRIVATE);
		boolean isLock = sp.getBoolean("isLock", false);

		if (isLock) {
			// 跳到锁定的画面
			Intent lockIntent = new Intent(this, LockActivity.class);
			// No "time" extra is sent, so LockActivity falls back to 30.
			startActivity(lockIntent);
			finish();
		} else {
			// 跳到初始画面
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (ad.isRunning()) {
						ad.stop();
					}
					Intent mainIntent = new Intent(getApplicationContext(),
							MainActivity.class);
					LogoActivity.this.startActivity(mainIntent);
					LogoActivity.this.finish();
				}
			}, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back before the delay ends must not open MainActivity.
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

		Intent intent = new Intent(context, BaituoService.class);
		intent.putExtra("state", 101);
		startService(intent);
	}

	public void viewInit() {

		TextView tvVer = (TextView) findViewById(R.id.logo_textversion);
		tvVer.setText("V " + MenuTool.getVersion(context));

		// 总布局
		relaMain = (RelativeLayout) findViewById(R.id.logo_main);
		// The layout background must be an AnimationDrawable for this cast to work; the delayed
		// runnable stops it before MainActivity opens.
		ad = (AnimationDrawable) relaMain.getBackground();
		ad.start();
	}

	// 屏蔽menu 菜单键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
