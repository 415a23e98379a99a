/*
 * Shows one pet screen chosen by the "level" extra (1 to 3): the matching pet, food image and
 * bottom background, plus a row of food icons sized by the stored "shiwucount". The "btsj"
 * preferences pick the background skin and the food count. Tapping content_img_2 saves the level
 * as "currentChongwu" and opens EditActivity. The main layout stays invisible until the window
 * first gains focus, when a one-time scale animation reveals it.
 */
package com.zalnovel.baituo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dk.animation.SwitchAnimationUtil;
import com.umeng.analytics.MobclickAgent;

public class ContentActivity extends ActionBarActivity {

	private Context context;
	private boolean skin = true;
	private int level = 1;
	private RelativeLayout relaMain;
	private SwitchAnimationUtil mSwitchAnimationUtil;
	private SharedPreferences sp;
	private LinearLayout linearBottom;
	private LinearLayout linearShiwuCount;
	private int shiwucount = 1;
	private ImageView ivShiwu, ivChongwu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		context = this;
		dataInit();
		viewInit();
	}

	public void dataInit() {
		sp = getSharedPreferences("btsj", MODE_PRIVATE);
		// A missing extra means level 1.
		level = getIntent().getIntExtra("level", 1);
		skin = sp.getBoolean("skin", true);
		shiwucount = sp.getInt("shiwucount", 1);
	}

	public void viewInit() {
		findViewById(R.id.content_btn_back).setOnClickListener(onClick);
		findViewById(R.id.content_img_2).setOnClickListener(onClick);
		
		relaMain = (RelativeLayout) findViewById(R.id.content_main);
		// Hidden here and made visible in onWindowFocusChanged just before the animation starts,
		// so the unanimated layout is not shown first.
		relaMain.setVisibility(View.INVISIBLE);
		if (skin)	
			relaMain.setBackgroundResource(R.drawable.main_bg);
		else
			relaMain.setBackgroundResource(R.drawable.other1_bg);
		
		linearBottom = (LinearLayout) findViewById(R.id.content_bottom_bg);
		linearShiwuCount = (LinearLayout) findViewById(R.id.content_shiwucount_layout);
		ivShiwu = (ImageView) findViewById(R.id.content_img_shiwu);
		ivChongwu = (ImageView) findViewById(R.id.content_iv_chongwu);
		upView();
	}

	public void upView() {
		// Fallback food image for a level outside 1 to 3; in that case the other views keep their
		// layout backgrounds.
		int imgID = R.drawable.content_img_xiaoyu2;
		switch (level) {
		case 1:
			imgID = R.drawable.content_img_yingtao2;
			linearBottom.setBackgroundResource(R.drawable.content_bg_woniu);
			ivShiwu.setBackgroundResource(R.drawable.content_img_yingtao1);
			ivChongwu.setBackgroundResource(R.drawable.content_img_woniu1);
			break;
		case 2:
			imgID = R.drawable.content_img_yezi2;
			linearBottom.setBackgroundResource(R.drawable.content_bg_wugui);
			ivShiwu.setBackgroundResource(R.drawable.content_img_yezi1);
			ivChongwu.setBackgroundResource(R.drawable.content_img_wugui1);
			break;
		case 3:
			imgID = R.drawable.content_img_xiaoyu2;
			linearBottom.setBackgroundResource(R.drawable.content_bg_cat);
			ivShiwu.setBackgroundResource(R.drawable.content_img_xiaoyu1);
			ivChongwu.setBackgroundResource(R.drawable.content_img_cat1);
			break;
		}
	
		// The cap only limits this drawing pass; the stored preference is left as is. Example: a
		// stored 20 draws 15 icons, and 0 or less draws none.
		if (shiwucount > 15) {
			shiwucount = 15;
		}
			
		for (int i = 0; i < shiwucount; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(imgID);
			linearShiwuCount.addView(iv);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change many times; the null check makes the reveal and animation run only on
		// the first change.
		if (mSwitchAnimationUtil == null) {
			relaMain.setVisibility(View.VISIBLE);
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause here pair with page start and resume in onResume for the analytics
		// session.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_btn_back:
				ContentActivity.this.finish();
				break;
			case R.id.content_img_2:
				SharedPreferences.Editor spe = sp.edit();
				// commit writes synchronously, so the value is stored before EditActivity starts.
				spe.putInt("currentChongwu", level);
				spe.commit();
				
				startActivity(new Intent(context, EditActivity.class));
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consuming the menu key keeps it from opening anything.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
