/*
 * Tests the home screen. Pet buttons open ContentActivity with levels 3, 2 and 1, and two texts
 * open DataActivity and EditActivity. Back must be pressed twice within about two seconds to
 * finish. A popup menu, opened by a button or the menu key, switches skin, shares, opens the
 * market page, shows About and exits. The skin is stored as "skin" in the "btsj" preferences, and
 * every screen reads it when created.
 */
package com.zalnovel.baituo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnovel.baituo.data.YeSqliteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private MainActivity main;

	@Before
	public void setUp() {
		// YeSqliteUtil keeps the first context it is given; DataActivity must open this test's database.
		ReflectionHelpers.setStaticField(YeSqliteUtil.class, "instance", null);
		// setup runs create through resume, so click listeners exist before the tests press
		// anything.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Idles after the click so posted work runs, then takes and consumes the next started activity
	 * intent, or null if none.
	 */
	private Intent click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
		return app.getNextStartedActivity();
	}

	/**
	 * Robolectric tracks the most recently shown PopupWindow, which is the menu.
	 */
	private PopupWindow openMenu() {
		main.findViewById(R.id.main_btn_menu).performClick();
		PopupWindow pop = app.getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop;
	}

	/**
	 * Compares by the resource id Robolectric recorded when the view's background drawable was
	 * created. ContentActivityTest reuses this helper.
	 */
	static int background(Activity activity, int rootId) {
		return shadowOf(activity.findViewById(rootId).getBackground()).getCreatedFromResId();
	}

	@Test
	public void petButtonsAndTextsOpenTheirScreens() {
		// Cat opens level 3, wugui level 2 and woniu level 1.
		int[][] petLevels = { { R.id.main_btn_cat, 3 }, { R.id.main_btn_wugui, 2 }, { R.id.main_btn_woniu, 1 } };
		for (int[] petLevel : petLevels) {
			Intent intent = click(main.findViewById(R.id.main_main), petLevel[0]);
			assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(petLevel[1], intent.getIntExtra("level", 0));
		}
		assertEquals(DataActivity.class.getName(), click(main.findViewById(R.id.main_main), R.id.main_text_1).getComponent().getClassName());
		assertEquals(EditActivity.class.getName(), click(main.findViewById(R.id.main_main), R.id.main_text_2).getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsFinishes() throws InterruptedException {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast.
		assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The rule reads the wall clock, which the looper's clock does not move.
		Thread.sleep(2100);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// More than two seconds have passed, so this press starts a new window instead of
		// finishing. The immediate next press falls inside that window and finishes.
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void skinSwitchIsStoredAndShownByEveryScreen() {
		// The default skin of true gives main_bg.
		assertEquals(R.drawable.main_bg, background(main, R.id.main_main));
		View menu = openMenu().getContentView();
		assertEquals("夜间模式", ((Button) menu.findViewById(R.id.menu_btn_1)).getText().toString());
		// The first menu item's text flips from 夜间模式 to 日间模式 as the skin switches to other1_bg.
		click(menu, R.id.menu_btn_1);
		assertEquals("日间模式", ((Button) menu.findViewById(R.id.menu_btn_1)).getText().toString());
		assertEquals(R.drawable.other1_bg, background(main, R.id.main_main));
		assertFalse(main.getSharedPreferences("btsj", Context.MODE_PRIVATE).getBoolean("skin", true));

		// Each screen picks its background from the stored flag when created, so newly built ones
		// show other1_bg too.
		assertEquals(R.drawable.other1_bg, background(Robolectric.buildActivity(ContentActivity.class).setup().get(), R.id.content_main));
		assertEquals(R.drawable.other1_bg, background(Robolectric.buildActivity(DataActivity.class).setup().get(), R.id.data_main));
		assertEquals(R.drawable.other1_bg, background(Robolectric.buildActivity(EditActivity.class).setup().get(), R.id.edit_main));
		assertEquals(R.drawable.other1_bg, background(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.about_main));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.other1_bg, background(again, R.id.main_main));
	}

	@Test
	public void menuSharesRatesShowsAboutAndExits() {
		// Sharing goes through a chooser, and the wrapped send intent carries the app's share
		// title and content strings.
		Intent chooser = click(openMenu().getContentView(), R.id.menu_btn_2);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.app_sharetitle), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.app_sharecontent), send.getStringExtra(Intent.EXTRA_TEXT));

		Intent market = click(openMenu().getContentView(), R.id.menu_btn_3);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market URI is built from this package name.
		assertEquals("market://details?id=com.zalnovel.baituo", market.getDataString());

		assertEquals(AboutActivity.class.getName(), click(openMenu().getContentView(), R.id.menu_btn_4).getComponent().getClassName());
		// About is built separately because a started intent is only recorded, not run.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.about_text_version)).getText().toString());
		about.findViewById(R.id.about_btn_back).performClick();
		assertTrue(about.isFinishing());

		PopupWindow pop = openMenu();
		// Touching the menu's own root layout dismisses the popup.
		click(pop.getContentView(), R.id.main_menu_layout);
		assertFalse(pop.isShowing());
		// The exit item finishes the main activity.
		click(openMenu().getContentView(), R.id.menu_btn_5);
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuKeyOpensTheMenu() {
		// The menu key opens the same popup as the menu button.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(app.getLatestPopupWindow().isShowing());
	}
}
