/*
 * Builds the about screen once in onCreate, taking its background from the shared skin flag and
 * its version label from MenuTool. Its pause and resume hooks report the page and the session to
 * MobclickAgent.
 */
package com.zalnovel.baituo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wangpeng.util.MenuTool;

/**
 * About screen: the app's name and version on the stored skin's background.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The "skin" key in the "btsj" preferences defaults to true, so a fresh install gets
		// main_bg. The home menu stores false to select other1_bg, as on the other screens.
		boolean skin = getSharedPreferences("btsj", MODE_PRIVATE).getBoolean("skin", true);
		findViewById(R.id.about_main).setBackgroundResource(skin ? R.drawable.main_bg : R.drawable.other1_bg);
		((TextView) findViewById(R.id.about_text_version)).setText("V " + MenuTool.getVersion(this));
		// The back button only finishes this activity and sets no result.
		findViewById(R.id.about_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, the reverse of onResume's order of resume
		// then page start.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
}
