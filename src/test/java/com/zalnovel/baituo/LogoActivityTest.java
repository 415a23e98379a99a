/*
 * Tests the launch screen. It shows the version, starts BaituoService with state 101, and exactly
 * 3 s after creation opens MainActivity and finishes. Back before then cancels the move. A stored
 * isLock of true sends it straight to LockActivity from onCreate.
 */
package com.zalnovel.baituo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void showsVersionStartsServiceAndOpensHomeAfterThreeSeconds() {
		// Uptime is read before setup, so the 3 s are measured from before creation. The idle
		// length subtracts whatever time setup used.
		long start = SystemClock.uptimeMillis();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The label uses the same "V " prefix and MenuTool version as the about screen.
		assertEquals("V 1.0", ((TextView) logo.findViewById(R.id.logo_textversion)).getText().toString());
		Intent service = app.getNextStartedService();
		assertEquals(BaituoService.class.getName(), service.getComponent().getClassName());
		assertEquals(101, service.getIntExtra("state", 0));

		// Idles to 1 ms short of 3000 ms after start.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
		assertNull(app.getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void backBeforeThreeSecondsOpensNothing() {
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		logo.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		logo.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(logo.get().isFinishing());
		// Destroyed after back, the pending 3 s move must not fire.
		logo.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void savedLockOpensLockScreenAtOnce() {
		RuntimeEnvironment.getApplication().getSharedPreferences("btsj", Context.MODE_PRIVATE).edit()
				.putBoolean("isLock", true).commit();
		// Only create runs, so the switch must happen in onCreate.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).create().get();
		assertEquals(LockActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}
}
