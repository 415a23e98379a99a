/*
 * Home screen activity that loads a stored day/night flag from shared preferences, builds a
 * full-screen popup menu, and sends every click from the main screen and the popup through one
 * shared listener that starts other activities or runs menu actions. dataInit must run before
 * viewInit, because popInit reads skin to choose the main background and the label and icon of the
 * toggle button. The main layout starts invisible and is shown and scale-animated the first time
 * the window gains focus. The menu key opens the popup, and the back key finishes only on a second
 * press within 2000 ms.
 */
package com.zalnovel.baituo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dk.animation.SwitchAnimationUtil;
import com.umeng.analytics.MobclickAgent;
import com.wangpeng.custom.MyPopupWindow;
import com.wangpeng.util.MenuTool;

public class MainActivity extends ActionBarActivity{
	private Context context;
	private ImageButton ibCat,ibWugui,ibWoniu;
	private MyPopupWindow myPop;
	private RelativeLayout relaMain;
	/**
	 * When true the screen uses main_bg and the toggle button offers "夜间模式"; when false it uses
	 * other1_bg and offers "日间模式". The value is stored under key "skin" in the "btsj" preferences.
	 */
	private boolean skin = true;
	private SharedPreferences sp;
	private SwitchAnimationUtil mSwitchAnimationUtil;
	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first back press
	 * always shows the toast instead of finishing.
	 */
	private long mExitTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = MainActivity.this;
		// Must precede viewInit, since popInit uses skin and sp loaded here.
		dataInit();
		viewInit();
	}
	
	public void dataInit(){
		sp = this.getSharedPreferences("btsj", MODE_PRIVATE);
		skin = sp.getBoolean("skin", true);
	}

	public void viewInit(){
		relaMain = (RelativeLayout)findViewById(R.id.main_main);
		// Stays hidden until onWindowFocusChanged reveals it and starts the animation.
		relaMain.setVisibility(View.INVISIBLE);
		popInit();
		findViewById(R.id.main_btn_menu).setOnClickListener(onClick);
		findViewById(R.id.main_text_1).setOnClickListener(onClick);
		findViewById(R.id.main_text_2).setOnClickListener(onClick);
		
		ibCat = (ImageButton)findViewById(R.id.main_btn_cat);
		ibCat.setOnClickListener(onClick);
		ibCat.setImageResource(R.drawable.main_btn_cat1);
		ibWugui = (ImageButton)findViewById(R.id.main_btn_wugui);
		ibWugui.setOnClickListener(onClick);
		ibWugui.setImageResource(R.drawable.main_btn_wugui1);
		ibWoniu = (ImageButton)findViewById(R.id.main_btn_woniu);
		ibWoniu.setOnClickListener(onClick);
	}
	
	/**
	 * Passes the chosen level to ContentActivity as the int extra "level"; the cat button sends 3,
	 * wugui 2 and woniu 1.
	 */
	public void startContent(int level){
		Intent intent = new Intent(context,ContentActivity.class);
		intent.putExtra("level", level);
		startActivity(intent);
	}
	
	/**
	 * One listener serves both the main-screen views and the popup views, so it dispatches purely
	 * on view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_btn_menu:
				myPop.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.menu_btn_1:
				Button b = (Button)v;
				// setSkin flips skin after applying the look, so the branch applies the opposite
				// of the current mode: from true it shows other1_bg and relabels the button to
				// offer switching back.
				if(skin){
					setSkin(b, R.drawable.other1_bg, R.drawable.menu_btn_6, "日间模式");
				}else{
					setSkin(b, R.drawable.main_bg, R.drawable.menu_btn_1, "夜间模式");
				}
				myPop.dismiss();
				break;
			case R.id.menu_btn_2:
				MenuTool.shareMsg(context, "好友分享", getString(R.string.app_sharetitle),
						getString(R.string.app_sharecontent), null);
				myPop.dismiss();
				break;
			case R.id.menu_btn_3:
				MenuTool.goAppPlay(context);
				myPop.dismiss();
				break;
			case R.id.menu_btn_4:
				startActivity(new Intent(context,AboutActivity.class));
				myPop.dismiss();
				break;
			case R.id.menu_btn_5:
				myPop.dismiss();
				finish();
				break;
			// Tapping the popup's background layout closes the menu without any other action.
			case R.id.main_menu_layout:
				myPop.dismiss();
				break;
			case R.id.main_btn_cat:
				startContent(3);
				break;
			case R.id.main_btn_wugui:
				startContent(2);
				break;
			case R.id.main_btn_woniu:
				startContent(1);
				break;
			case R.id.main_text_1:
				startActivity(new Intent(context,DataActivity.class));
				break;
			case R.id.main_text_2:
				startActivity(new Intent(context,EditActivity.class));
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Applies the background and button look, toggles skin, and commits the new value
	 * synchronously so the next launch restores it in dataInit.
	 */
	public void setSkin(Button b,int relaBgId,int btnBgId,String name){
		Drawable myImage = this.getResources().getDrawable(btnBgId);
		b.setText(name);
		b.setCompoundDrawablesWithIntrinsicBounds(myImage, null, null, null);
		relaMain.setBackgroundResource(relaBgId);
		skin = !skin;
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("skin", skin);
		spe.commit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The null check limits the reveal and animation to the first focus gain; later focus
		// changes, such as returning from another activity, do not replay it.
		if (mSwitchAnimationUtil == null) {
			relaMain.setVisibility(View.VISIBLE);
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300,
					false);
			mSwitchAnimationUtil.startAnimation(getWindow()
					.getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so analytics page tracking, keyed by class name,
		// opens and closes with the activity's visible lifetime.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(context);
	}
	
	/**
	 * Requires relaMain to be assigned and skin loaded, because it also sets the initial main
	 * background to match the stored mode.
	 */
	public void popInit(){
		myPop=new MyPopupWindow(context, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view=getLayoutInflater().inflate(R.layout.pop_menu, null);
		view.findViewById(R.id.main_menu_layout).setOnClickListener(onClick);
		Button b = (Button)view.findViewById(R.id.menu_btn_1);
		b.setOnClickListener(onClick);
		if(skin){
			relaMain.setBackgroundResource(R.drawable.main_bg);
			Drawable myImage = this.getResources().getDrawable(R.drawable.menu_btn_1);
			b.setText("夜间模式");
			b.setCompoundDrawablesWithIntrinsicBounds(myImage, null, null, null);
		}else{
			relaMain.setBackgroundResource(R.drawable.other1_bg);
			Drawable myImage = this.getResources().getDrawable(R.drawable.menu_btn_6);
			b.setText("日间模式");
			b.setCompoundDrawablesWithIntrinsicBounds(myImage, null, null, null);
		}
		view.findViewById(R.id.menu_btn_2).setOnClickListener(onClick);
		view.findViewById(R.id.menu_btn_3).setOnClickListener(onClick);
		view.findViewById(R.id.menu_btn_4).setOnClickListener(onClick);
		view.findViewById(R.id.menu_btn_5).setOnClickListener(onClick);
		myPop.setContentView(view);
	}
	
	/**
	 * 监测设备菜单键和回退事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// Shows the same popup as the on-screen menu button, centered over the main layout,
			// and consumes the key.
			myPop.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with mExitTime 0, a press at 10000 ms shows the toast and stores 10000; a
			// press at 11500 ms (gap 1500) finishes, while one at 12500 ms (gap 2500) shows the
			// toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(context, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			// Any other key gets default handling; the menu and back branches fall through to
			// return true.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
