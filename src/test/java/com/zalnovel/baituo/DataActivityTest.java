/*
 * Checks DataActivity's four items (today, yesterday, this month, this year) and its alert text.
 * Rows are seeded in YeSqliteUtil around the real current date. Each item shows hours and minutes,
 * a count ending in 次, and a bar layout whose child count is checked. Expected totals are derived
 * so the test holds on month and year boundaries.
 */
package com.zalnovel.baituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovel.baituo.data.YeSqliteUtil;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {
	private final Calendar today = Calendar.getInstance();
	private final int year = today.get(Calendar.YEAR);
	private final int month = today.get(Calendar.MONTH);
	private final int day = today.get(Calendar.DAY_OF_MONTH);
	private YeSqliteUtil db;

	@Before
	public void setUp() {
		// YeSqliteUtil keeps the first context it is given; this test's database must be used.
		ReflectionHelpers.setStaticField(YeSqliteUtil.class, "instance", null);
		db = YeSqliteUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Creates the day's row with its minutes first, then sets that row's count.
	 */
	private void addDay(int year, int month, int day, int minutes, int count) {
		db.addBaiguo(year, month, day, minutes);
		db.upCount(year, month, day, count);
	}

	/** Each item's texts and bar count: today, yesterday, this month, this year. */
	private static String item(DataActivity data, int index) {
		ViewGroup item = (ViewGroup) ((ViewGroup) data.findViewById(R.id.data_content_layout)).getChildAt(index);
		return ((TextView) item.findViewById(R.id.item_progress_text)).getText() + " "
				+ ((TextView) item.findViewById(R.id.item_count_text)).getText() + " "
				+ ((ViewGroup) item.findViewById(R.id.item_progress_layout)).getChildCount();
	}

	private static String alert(DataActivity data) {
		return ((TextView) data.findViewById(R.id.data_text_alert)).getText().toString();
	}

	@Test
	public void showsTodayYesterdayMonthAndYear() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Chosen apart from today and yesterday. From day 3 on it is day 1, below yesterday; on
		// day 1 or 2 it is 28, a day every month has.
		int otherDay = day > 2 ? 1 : 28;
		addDay(year, month, day, 135, 5);
		addDay(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH), 360, 2);
		addDay(year, month, otherDay, 600, 10);
		// (month + 6) % 12 is a different month of the same year. For example, March (2) gives
		// September (8).
		addDay(year, (month + 6) % 12, 10, 1200, 3);
		// The same date last year, which no item may include.
		addDay(year - 1, month, day, 6000, 50);
		// Yesterday falls in another year only on 1 January, and then it counts toward neither
		// month nor year.
		int yesterdayMinutes = yesterday.get(Calendar.YEAR) == year ? 360 : 0;
		int yesterdayCount = yesterday.get(Calendar.YEAR) == year ? 2 : 0;
		// Today's 135 plus otherDay's 600 gives 735. Yesterday's 360 joins only when it is in the
		// same month.
		int monthMinutes = 735 + (yesterday.get(Calendar.MONTH) == month ? yesterdayMinutes : 0);
		int monthCount = 15 + (yesterday.get(Calendar.MONTH) == month ? yesterdayCount : 0);

		DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
		// 135 minutes shows as 2小时15分 with one bar child.
		assertEquals("2小时15分 5次 1", item(data, 0));
		// Yesterday's 360 minutes show as 6小时0分. Its bar layout holds two children, where the
		// other items hold one.
		assertEquals("6小时0分 2次 2", item(data, 1));
		assertEquals(monthMinutes / 60 + "小时" + monthMinutes % 60 + "分 " + monthCount + "次 1", item(data, 2));
		// 135 + 600 + 1200 = 1935, plus yesterday's 360 when it is this year. The counts sum to 5
		// + 10 + 3 = 18.
		int yearMinutes = 1935 + yesterdayMinutes;
		assertEquals(yearMinutes / 60 + "小时" + yearMinutes % 60 + "分 " + (18 + yesterdayCount) + "次 1", item(data, 3));
		// Today has 135 minutes and 5 screen-ons, below both limits, so the alert is empty.
		assertEquals("", alert(data));
	}

	@Test
	public void alertFromThreeHoursOrMoreThanTwentyScreenOns() {
		// 179 minutes and 20 screen-ons are each just under their limit. A new activity is built
		// after each change because the screen reads the data when created.
		addDay(year, month, day, 179, 20);
		assertEquals("", alert(Robolectric.buildActivity(DataActivity.class).setup().get()));
		// 180 minutes alone brings up the alert.
		db.upBaiguo(year, month, day, 180);
		assertTrue(alert(Robolectric.buildActivity(DataActivity.class).setup().get()).length() > 0);
		// With minutes back at 10, 21 screen-ons alone bring up the alert.
		db.upBaiguo(year, month, day, 10);
		db.upCount(year, month, day, 21);
		assertTrue(alert(Robolectric.buildActivity(DataActivity.class).setup().get()).length() > 0);
	}
}
