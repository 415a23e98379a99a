/*
 * Tests LockActivity, which runs a task of the time extra's minutes. On creation it starts
 * BaituoService with state 102 and moves the chosen pet's SeekBar one step per minute. At the end
 * it starts state 103, adds one to "shiwucount" and finishes. The back key or the back button
 * shows an unlock panel, whose enter ends the task 1.5 s later with state 103 and no food. It also
 * polls the running task list and sends state 104 when another package is on top.
 */
package com.zalnovel.baituo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
	private final SharedPreferences sp = app.getSharedPreferences("btsj", Context.MODE_PRIVATE);
	private ActivityController<LockActivity> controller;
	private LockActivity lock;

	@Before
	public void setUp() {
		// Pet 3 selects the cat SeekBar; the other pets' bars stay hidden.
		sp.edit().putInt("currentChongwu", 3).commit();
		// The app's own package is on top, so polling sees no other app at start.
		frontApp(app.getPackageName());
		// A time of 2 gives a two-minute task.
		controller = Robolectric.buildActivity(LockActivity.class,
				new Intent(app, LockActivity.class).putExtra("time", 2)).setup();
		lock = controller.get();
	}

	/** The host's running task list, which LockActivity polls. */
	private void frontApp(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// setTasks replaces the whole list, so the given package becomes the only top activity.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Each call consumes one queued service start. It returns 0 when none is queued.
	 */
	private int nextServiceState() {
		Intent service = shadowApp.getNextStartedService();
		return service == null ? 0 : service.getIntExtra("state", 0);
	}

	private String text(int id) {
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	/** Lets time pass, then lets the host destroy a screen that has finished. */
	private void pass(Duration duration) {
		shadowOf(getMainLooper()).idleFor(duration);
		// Robolectric does not destroy a finished activity on its own. Destroying it here lets the
		// later idles check that nothing fires after destruction.
		if (lock.isFinishing() && !lock.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void petWalksOneMiAMinuteAndTheEndGivesOneFood() {
		// State 102 is sent as soon as the screen is created.
		assertEquals(102, nextServiceState());
		SeekBar cat = (SeekBar) lock.findViewById(R.id.window_iv_chongwu_cat);
		assertEquals(View.VISIBLE, cat.getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.window_iv_chongwu_woniu).getVisibility());
		assertEquals("剩余2米", text(R.id.window_text_title));

		// At 93 s the bar shows whole minutes (1), while the texts show 1.5 walked and 0.5 left.
		// The texts therefore move in finer steps than the bar.
		pass(Duration.ofSeconds(93));
		assertEquals(1, cat.getProgress());
		assertEquals("1.5米", text(R.id.window_text_startm));
		assertEquals("剩余0.5米", text(R.id.window_text_title));

		// By 123 s the two minutes are over: state 103 is sent and the food count becomes 2 from
		// an unset key, the same unset state ContentActivity shows as one icon.
		pass(Duration.ofSeconds(30));
		assertEquals(103, nextServiceState());
		assertEquals(2, sp.getInt("shiwucount", 0));
		assertTrue(lock.isFinishing());

		// Five more minutes after destruction bring no service start and no extra food.
		pass(Duration.ofMinutes(5));
		assertEquals(0, nextServiceState());
		assertEquals(2, sp.getInt("shiwucount", 0));
	}

	@Test
	public void backTogglesTheUnlockPanelAndUnlockEndsTheTaskWithoutFood() {
		// Drains the state 102 start so later reads see only new starts.
		nextServiceState();
		View panel = lock.findViewById(R.id.window_unlock_layout);
		// Each back key press toggles the panel instead of leaving the screen.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, panel.getVisibility());
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		lock.findViewById(R.id.window_btn_back).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		lock.findViewById(R.id.window_unlock_btncancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		lock.findViewById(R.id.window_btn_back).performClick();
		// Enter shows the bottom view, and state 103 follows exactly 1500 ms later.
		lock.findViewById(R.id.window_unlock_btnenter).performClick();
		assertEquals(View.VISIBLE, lock.findViewById(R.id.window_unlock_bottom).getVisibility());
		pass(Duration.ofMillis(1499));
		assertEquals(0, nextServiceState());
		pass(Duration.ofMillis(1));
		assertEquals(103, nextServiceState());
		assertTrue(lock.isFinishing());

		pass(Duration.ofMinutes(5));
		assertEquals(0, nextServiceState());
		// The unlock path never writes shiwucount.
		assertFalse(sp.contains("shiwucount"));
	}

	@Test
	public void anotherAppInFrontBringsTheLockScreenBack() {
		nextServiceState();
		// With its own package on top, two seconds of polling start nothing.
		pass(Duration.ofSeconds(2));
		assertEquals(0, nextServiceState());
		// With another package on top, the next 2 s of polling must send state 104.
		frontApp("com.example.game");
		pass(Duration.ofSeconds(2));
		Intent back = shadowApp.getNextStartedService();
		assertEquals(104, back.getIntExtra("state", 0));

		// LockActivity does not reopen itself; the service does so when given that intent.
		assertNull(shadowApp.getNextStartedActivity());
		// Runs the service with the very intent LockActivity sent.
		Robolectric.buildService(BaituoService.class, back).create().startCommand(0, 1);
		Intent reopened = shadowApp.getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), reopened.getComponent().getClassName());
	}
}
