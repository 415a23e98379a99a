/*
 * Lets the user pick a session length and a pet, then hands off to LockActivity. Settings come
 * from the "btsj" preferences: the skin flag picks the background, and "currentChongwu" picks the
 * pet image, which the pet dialog writes back at once. Both dialogs are built once in alertInit,
 * which viewInit calls last. Every button, including those inside the dialogs, goes through the
 * single onClick listener. The enter button parses the chosen minutes, shows alertlayout, and
 * after 1.6 s starts LockActivity with them as the "time" extra, then closes itself.
 */
package com.zalnovel.baituo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.animation.SwitchAnimationUtil;
import com.umeng.analytics.MobclickAgent;

public class EditActivity extends ActionBarActivity {

	// 通用变量声明
	private Context context;
	private SharedPreferences sp;
	private SwitchAnimationUtil mSwitchAnimationUtil;
	private RelativeLayout relaMain, alertlayout;
	/**
	 * Defaults to the main background; dataInit overwrites it from the stored "skin" flag before
	 * viewInit reads it.
	 */
	private boolean skin = true;

	// 任务对话框相关
	private TextView tvChangeTm;
	private AlertDialog alertChangeTime, alertChangeDw;
	private NumberPicker npTime;
	private String[] timerArray = new String[] { "30分钟", "60分钟", "90分钟", "120分钟",
			"150分钟", "180分钟", "210分钟", "240分钟", "270分钟", "300分钟" };
	/**
	 * Index into timerArray. It starts at 0 to match the picker's starting value, and
	 * npChangedListener sets it as the picker scrolls; both the label and the enter button read
	 * it.
	 */
	private int changeTimeIndex;
	private ImageView ivChangeDw;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		// 上下文得到
		context = this;

		// 数据初始化
		dataInit();

		// 视图初始化
		viewInit();
	}

	public void dataInit() {
		// 通过getSharedPreferences方法获取一个SharedPreferences实例
		sp = getSharedPreferences("btsj", MODE_PRIVATE);
		skin = sp.getBoolean("skin", true);
	}

	public void viewInit() {
		// 总监听注册
		findViewById(R.id.edit_btn_back).setOnClickListener(onClick);
		findViewById(R.id.edit_btn_enter).setOnClickListener(onClick);

		// 总布局
		relaMain = (RelativeLayout) findViewById(R.id.edit_main);
		// 先将背景隐藏
		relaMain.setVisibility(View.INVISIBLE);

		// 更改时间
		tvChangeTm = (TextView) findViewById(R.id.edit_text_changetime);
		tvChangeTm.setOnClickListener(onClick);
		tvChangeTm.setText(timerArray[changeTimeIndex]);

		// 更改动物
		ivChangeDw = (ImageView) findViewById(R.id.edit_text_changedongwu);
		ivChangeDw.setOnClickListener(onClick);
		// Reads the same pet number LockActivity shows; 1 is used when nothing has been saved yet.
		ivChangeDw.setImageResource(getCurrentChongwu(sp.getInt(
				"currentChongwu", 1)));

		alertlayout = (RelativeLayout) findViewById(R.id.edit_alert_layout);

		// 更换背景主题
		if (skin) {
			relaMain.setBackgroundResource(R.drawable.main_bg);
		} else {
			relaMain.setBackgroundResource(R.drawable.other1_bg);
		}

		// 对话框
		alertInit();
	}

	/**
	 * 1, 2 and 3 map to the woniu, wugui and cat drawables; any other value falls back to the
	 * woniu image, the same as 1.
	 */
	public int getCurrentChongwu(int num) {
		int returnI = R.drawable.setting_btn_woniu;
		switch (num) {
		case 1:
			returnI = R.drawable.setting_btn_woniu;
			break;
		case 2:
			returnI = R.drawable.setting_btn_wugui;
			break;
		case 3:
			returnI = R.drawable.setting_btn_cat;
			break;
		}
		return returnI;
	}

	/**
	 * commit writes synchronously, so LockActivity, which reads "currentChongwu" in its dataInit,
	 * sees the new choice even if it starts right after.
	 */
	public void saveDongwuNum(int num) {

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("currentChongwu", num);
		editor.commit();
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_btn_back:
				finish();
				break;
			case R.id.edit_text_changetime:
				// 打开对话框，选择任务时间
				alertChangeTime.show();
				break;
			case R.id.edit_text_changedongwu:
				// 打开对话框，选择动物
				alertChangeDw.show();
				break;
			case R.id.edit_btn_enter:
				// Strips the last two characters to leave the number: "90分钟" becomes "90", so time
				// is 90. Every timerArray entry ends in the same two-character suffix.
				String timerText = timerArray[changeTimeIndex];
				final int time = Integer.parseInt(timerText.substring(0,
						timerText.length() - 2));
				alertlayout.setVisibility(View.VISIBLE);

				// The delay leaves alertlayout on screen for 1.6 s before the switch; finish()
				// then keeps this screen from staying behind LockActivity.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// 跳到锁定的界面
						Intent intent = new Intent(context, LockActivity.class);
						intent.putExtra("time", time);
						startActivity(intent);
						finish();
					}
				}, 1600);

				break;
			// -------------------------------dialog监听
			case R.id.dialog_changedongwu_btn_woniu:
				// The image and the stored number are updated together, so this screen and
				// LockActivity show the same pet.
				alertChangeDw.cancel();
				ivChangeDw.setImageResource(R.drawable.setting_btn_woniu);
				saveDongwuNum(1);
				break;
			case R.id.dialog_changedongwu_btn_wugui:
				alertChangeDw.cancel();
				ivChangeDw.setImageResource(R.drawable.setting_btn_wugui);
				saveDongwuNum(2);
				break;
			case R.id.dialog_changedongwu_btn_cat:
				alertChangeDw.cancel();
				ivChangeDw.setImageResource(R.drawable.setting_btn_cat);
				saveDongwuNum(3);
				break;
			// Only copies the label; changeTimeIndex was already set by npChangedListener while
			// the picker moved.
			case R.id.dialog_changetime_btnenter:
				tvChangeTm.setText(timerArray[changeTimeIndex]);
				alertChangeTime.cancel();
				break;
			}

		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The util is created only once, so later focus changes, such as a dialog closing, do not
		// replay the scale animation. relaMain, hidden in viewInit, appears together with it.
		if (null == mSwitchAnimationUtil) {
			relaMain.setVisibility(View.VISIBLE);
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(),
					SwitchAnimationUtil.AnimationType.SCALE);
		}

	}

	/* 屏蔽menu 菜单键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back before the 1.6 s end must not open LockActivity.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Page tracking is done by hand because LogoActivity turns off automatic activity duration
	 * tracking.
	 */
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

	public void alertInit() {
		// 更改时间
		alertChangeTime = new AlertDialog.Builder(context).create();
		View view = getLayoutInflater().inflate(R.layout.dialog_changetime,
				null);
		npTime = (NumberPicker) view.findViewById(R.id.dialog_changetime_picker);
		// The 0–9 range gives one value per timerArray entry, and setDisplayedValues shows the
		// labels instead of the raw index.
		npTime.setMaxValue(9);
		npTime.setMinValue(0);
		npTime.setDisplayedValues(timerArray);
		npTime.setValue(0);
		npTime.setOnValueChangedListener(npChangedListener);
		view.findViewById(R.id.dialog_changetime_btnenter).setOnClickListener(
				onClick);
		alertChangeTime.setView(view);

		// 更换动物
		alertChangeDw = new AlertDialog.Builder(context).create();
		view = getLayoutInflater().inflate(R.layout.dialog_changedongwu, null);
		view.findViewById(R.id.dialog_changedongwu_btn_woniu).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_changedongwu_btn_wugui).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_changedongwu_btn_cat).setOnClickListener(
				onClick);
		alertChangeDw.setView(view);
	}

	NumberPicker.OnValueChangeListener npChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Only npTime registers this listener; its new value becomes changeTimeIndex.
			switch (picker.getId()) {
			case R.id.dialog_changetime_picker:
				changeTimeIndex = picker.getValue();
				break;
			}
		}
	};
}
