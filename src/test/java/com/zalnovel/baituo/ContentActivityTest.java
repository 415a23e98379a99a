/*
 * Tests ContentActivity, which reads the level extra (1, 2 or 3). It shows the matching pet, food
 * and bottom background, a row of food icons sized by the stored "shiwucount", a task button and a
 * back button. Drawables are compared by the resource id Robolectric records when each one is
 * created.
 */
package com.zalnovel.baituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create through resume, so views and listeners exist before any assertion.
	 */
	private ContentActivity open(int level) {
		return Robolectric.buildActivity(ContentActivity.class,
				new Intent(app, ContentActivity.class).putExtra("level", level)).setup().get();
	}

	/**
	 * One child of the food row per icon.
	 */
	private static int foodIcons(ContentActivity content) {
		return ((LinearLayout) content.findViewById(R.id.content_shiwucount_layout)).getChildCount();
	}

	@Test
	public void eachLevelShowsItsPetFoodAndBackground() {
		// Each row holds the level, pet image, food image, bottom background and food icon
		// resource.
		int[][] levels = {
				{ 1, R.drawable.content_img_woniu1, R.drawable.content_img_yingtao1, R.drawable.content_bg_woniu, R.drawable.content_img_yingtao2 },
				{ 2, R.drawable.content_img_wugui1, R.drawable.content_img_yezi1, R.drawable.content_bg_wugui, R.drawable.content_img_yezi2 },
				{ 3, R.drawable.content_img_cat1, R.drawable.content_img_xiaoyu1, R.drawable.content_bg_cat, R.drawable.content_img_xiaoyu2 } };
		for (int[] level : levels) {
			ContentActivity content = open(level[0]);
			assertEquals(level[1], MainActivityTest.background(content, R.id.content_iv_chongwu));
			assertEquals(level[2], MainActivityTest.background(content, R.id.content_img_shiwu));
			assertEquals(level[3], MainActivityTest.background(content, R.id.content_bottom_bg));
			// Only the first icon is checked. The icon uses the second food drawable, not the one
			// shown as the large food image.
			ImageView icon = (ImageView) ((LinearLayout) content.findViewById(R.id.content_shiwucount_layout)).getChildAt(0);
			assertEquals(level[4], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void oneFoodIconPerStoredCountAtMostFifteen() {
		// With no stored count, one icon still shows.
		assertEquals(1, foodIcons(open(1)));
		app.getSharedPreferences("btsj", Context.MODE_PRIVATE).edit().putInt("shiwucount", 3).commit();
		assertEquals(3, foodIcons(open(1)));
		app.getSharedPreferences("btsj", Context.MODE_PRIVATE).edit().putInt("shiwucount", 20).commit();
		// A stored 20 is capped at 15 icons.
		assertEquals(15, foodIcons(open(1)));
	}

	@Test
	public void taskButtonSavesThePetAndOpensTaskSetupAndBackCloses() {
		ContentActivity content = open(2);
		// The task button stores the current level as currentChongwu before opening EditActivity.
		content.findViewById(R.id.content_img_2).performClick();
		assertEquals(2, app.getSharedPreferences("btsj", Context.MODE_PRIVATE).getInt("currentChongwu", 0));
		assertEquals(EditActivity.class.getName(),
				shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		content.findViewById(R.id.content_btn_back).performClick();
		assertTrue(content.isFinishing());
	}
}
