/*
 * Robolectric tests for BaituoService. It adds a minute to today's YeSqliteUtil row each minute
 * and counts screen-on broadcasts into the same row. After a state 102 command sets isLock it
 * stops adding minutes, and it resumes after state 103 clears the flag. A boot broadcast must
 * start the service with state 100. Time moves only through the main looper's idleFor, so minute
 * ticks are exact.
 */
package com.zalnovel.baituo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zalnovel.baituo.data.YeSqliteUtil;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaituoServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Calendar today = Calendar.getInstance();
	/**
	 * Dates are passed as strings. Calendar.MONTH is zero-based, so January is "0", matching how
	 * the service stores rows.
	 */
	private final String year = today.get(Calendar.YEAR) + "";
	private final String month = today.get(Calendar.MONTH) + "";
	private final String day = today.get(Calendar.DAY_OF_MONTH) + "";
	private YeSqliteUtil db;

	@Before
	public void setUp() {
		// YeSqliteUtil keeps the first context it is given; this test's database must be used.
		ReflectionHelpers.setStaticField(YeSqliteUtil.class, "instance", null);
		db = YeSqliteUtil.getInstance(app);
	}

	/**
	 * Delivers onStartCommand with the given state extra, the way other screens start the service.
	 */
	private void send(ServiceController<BaituoService> service, int state) {
		service.withIntent(new Intent(app, BaituoService.class).putExtra("state", state)).startCommand(0, 1);
	}

	/**
	 * Idling after the broadcast lets the service's receiver run before the next assertion.
	 */
	private void screenOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void countsMinutesAndScreenOnsUnlessATaskRuns() {
		// Only create is called here; the minute ticks and the screen receiver already work after
		// it, as the assertions below show.
		ServiceController<BaituoService> service = Robolectric.buildService(BaituoService.class).create();
		screenOn();
		// A screen-on before the first minute writes no row and is not counted. After two more
		// screen-ons the count is 2, not 3.
		assertFalse(db.isAdd(year, month, day));

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(1, db.getBaituo(year, month, day));
		screenOn();
		screenOn();
		assertEquals(2, db.getCount(year, month, day));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, db.getBaituo(year, month, day));

		// State 102 sets isLock, so three minutes of looper time leave the total at 2.
		send(service, 102);
		assertTrue(app.getSharedPreferences("btsj", Context.MODE_PRIVATE).getBoolean("isLock", false));
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(2, db.getBaituo(year, month, day));

		// State 103 clears isLock, and the next minute is counted again, taking the total from 2
		// to 3.
		send(service, 103);
		assertFalse(app.getSharedPreferences("btsj", Context.MODE_PRIVATE).getBoolean("isLock", true));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, db.getBaituo(year, month, day));

		// After destroy no more minutes are added. A newly created service resumes counting,
		// taking the total from 3 to 4.
		service.destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, db.getBaituo(year, month, day));
		Robolectric.buildService(BaituoService.class).create();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(4, db.getBaituo(year, month, day));
	}

	@Test
	public void bootStartsTheService() {
		// The boot broadcast reaches the app's receiver, which must start this service with state
		// 100.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BaituoService.class.getName(), started.getComponent().getClassName());
		assertEquals(100, started.getIntExtra("state", 0));
	}
}
