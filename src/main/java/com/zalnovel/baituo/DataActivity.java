/*
 * Builds a usage report of four rows (today, yesterday, this month and this year), each showing
 * hours and minutes and the screen-on count read from YeSqliteUtil. viewInit queries the day
 * totals directly and sums the month and year lists. addItem then inflates a row per period and
 * draws up to ten progress segments scaled to that period's hours. A warning text is set when
 * today's use is heavy, and the layout is revealed with a scale animation on first window focus.
 */
package com.zalnovel.baituo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.animation.SwitchAnimationUtil;
import com.umeng.analytics.MobclickAgent;
import com.zalnovel.baituo.data.YeSqliteUtil;
import com.zalnovel.baituo.model.BaituoShijianModel;

import java.util.ArrayList;
import java.util.Calendar;

public class DataActivity extends ActionBarActivity {

	private Context context;
	private boolean skin = true;
	private RelativeLayout relaMain;
	private SwitchAnimationUtil mSwitchAnimationUtil;
	private SharedPreferences sp;
	private LinearLayout linearContent;
	private TextView tvAlert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		context = this;
		dataInit();
		viewInit();
	}

	public void dataInit() {
		sp = getSharedPreferences("btsj", MODE_PRIVATE);
		skin = sp.getBoolean("skin", true);
	}

	public void viewInit() {
		findViewById(R.id.data_btn_back).setOnClickListener(onClick);
		
		linearContent = (LinearLayout) findViewById(R.id.data_content_layout);
		tvAlert = (TextView) findViewById(R.id.data_text_alert);
		
		relaMain = (RelativeLayout) findViewById(R.id.data_main);
		// Kept hidden until onWindowFocusChanged reveals and animates it.
		relaMain.setVisibility(View.INVISIBLE);
		if (skin)	
			relaMain.setBackgroundResource(R.drawable.main_bg);
		else
			relaMain.setBackgroundResource(R.drawable.other1_bg);
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
	
		int todayCount = YeSqliteUtil.getInstance(context).getCount(year + "", month + "", day + "");
		int todayTime = YeSqliteUtil.getInstance(context).getBaituo(year + "", month + "", day + "");
		// Stored time is in minutes; for example, 135 becomes 2 hours 15 minutes.
		addItem(1, todayTime / 60, todayTime % 60, todayCount);
		// Hours are whole hours, so the warning needs 180 or more minutes, or more than 20
		// screen-ons.
		if ((todayTime / 60) > 2 || todayCount > 20) {
			tvAlert.setText("您使用手机时间过长，建议增加远离手机时间！>_<");
		}

		// Calendar is lenient, so stepping back from the first of a month rolls into the previous
		// month's last day, and the same happens across years.
		c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		int yesterdayCount = YeSqliteUtil.getInstance(context).getCount(year + "", month + "", day + "");
		int yesterdayTime = YeSqliteUtil.getInstance(context).getBaituo(year + "", month + "", day + "");
		addItem(2, yesterdayTime / 60, yesterdayTime % 60, yesterdayCount);
		
		// Steps back to today so the month and year totals use the current period.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);		
		ArrayList<BaituoShijianModel> listMonth = YeSqliteUtil.getInstance(context).getBaituo(year + "", month + "");
		int monthTime = 0;
		int monthCount = 0;
		// The month total is the sum of each returned record's count and minutes; an empty list
		// gives zeros.
		for (int i = 0; i < listMonth.size(); i++) {
			monthCount += listMonth.get(i).getCount();
			monthTime += listMonth.get(i).getTimeMinute();
		}
		addItem(3, monthTime / 60, monthTime % 60, monthCount);
		
		ArrayList<BaituoShijianModel> listYear = YeSqliteUtil.getInstance(context).getBaituo(year + "");
		int yearTime = 0;
		int yearCount = 0;
		// The year total uses the same summing over every record the year query returns.
		for (int i = 0; i < listYear.size(); i++) {
			yearCount += listYear.get(i).getCount();
			yearTime += listYear.get(i).getTimeMinute();
		}
		addItem(4, yearTime / 60, yearTime % 60, yearCount);
	}

	/**
	 * The period's time as whole hours and leftover minutes; count is the number of screen-ons.
	 */
	public void addItem(int index, int hours, int minutes, int count) {
		View v = getLayoutInflater().inflate(R.layout.item_data, null);
		TextView tvPro = (TextView) v.findViewById(R.id.item_progress_text);
		tvPro.setText(hours + "小时" + minutes + "分");
		
		TextView tvCount = (TextView) v.findViewById(R.id.item_count_text);
		tvCount.setText(count + "次");
		
		ImageView ivIma = (ImageView) v.findViewById(R.id.item_data_img);
		linearContent.addView(v);

		// Progress bar length (0-10) relative to the hours in the period
		int pro = 0;
		// A full bar stands for a whole period: 24 hours for a day, 720 (30 days) for the month
		// and 8760 (365 days) for the year, and the fraction is truncated. Example: 5 hours today
		// gives 5/24*10 = 2.08, so 2 segments.
		switch (index) {
		case 1:
			ivIma.setImageResource(R.drawable.data_text_today);
			if (hours >= 24) {
				pro = 10;
			} else {
				pro = (int) ((hours / 24.0f) * 10.0f);
			}
			break;
		case 2:
			ivIma.setImageResource(R.drawable.data_text_yesterday);
			if (hours >= 24) {
				pro = 10;
			} else {
				pro = (int) ((hours / 24.0f) * 10.0f);
			}
			break;
		case 3:
			ivIma.setImageResource(R.drawable.data_text_month);
			if (hours >= 720) {
				pro = 10;
			} else {
				pro = (int) ((hours / 720.0f) * 10.0f);
			}
			break;
		case 4:
			ivIma.setImageResource(R.drawable.data_text_year);
			if (hours >= 8760) {
				pro = 10;
			} else {
				pro = (int) ((hours / 8760.0f) * 10.0f);
			}
			break;
		}

		LinearLayout lin = (LinearLayout) v.findViewById(R.id.item_progress_layout);
		// Any non-zero hour shows at least one segment. Example: 50 month hours gives 0.69, which
		// truncates to 0 and is raised to 1; minutes alone never trigger this.
		if (pro == 0 && hours > 0) {
			pro += 1;
		}
		for (int i = 0; i < pro; i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.data_porgress_d);
			lin.addView(iv);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus change, because the util is created once.
		if (mSwitchAnimationUtil == null) {
			relaMain.setVisibility(View.VISIBLE);
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart and onResume in onResume.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(context);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.data_btn_back:
				DataActivity.this.finish();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The menu key is consumed so nothing opens on it.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
