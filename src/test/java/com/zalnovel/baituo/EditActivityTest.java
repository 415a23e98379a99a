/*
 * Tests EditActivity, the task setup screen. A time dialog holds a NumberPicker whose last choice
 * is 300分钟. A pet dialog stores currentChongwu and swaps the pet image. Confirm shows an alert
 * layout, and 1600 ms later it opens LockActivity with the picked minutes and finishes. Back
 * during that delay finishes the screen, and no LockActivity follows.
 */
package com.zalnovel.baituo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	private ActivityController<EditActivity> controller;
	private EditActivity edit;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(EditActivity.class).setup();
		edit = controller.get();
	}

	private String timeLabel() {
		return ((TextView) edit.findViewById(R.id.edit_text_changetime)).getText().toString();
	}

	/** Opens the time dialog, turns its picker to index as a user's scroll does, and confirms. */
	private void pickTime(int index) {
		edit.findViewById(R.id.edit_text_changetime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.dialog_changetime_picker);
		// The last displayed value marks the top of the picker's range, 300 minutes.
		assertEquals("300分钟", picker.getDisplayedValues()[picker.getMaxValue()]);
		int old = picker.getValue();
		picker.setValue(index);
		// setValue does not notify the listener, so the test calls it with the old and new index,
		// as a user's scroll would.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
		dialog.findViewById(R.id.dialog_changetime_btnenter).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timeDialogSetsTheTaskTime() {
		// The label changes only after the dialog's enter button, which pickTime presses. Index 2
		// must read 90分钟.
		assertEquals("30分钟", timeLabel());
		pickTime(2);
		assertEquals("90分钟", timeLabel());
	}

	@Test
	public void petDialogSavesThePet() {
		// Each row holds the dialog button, the stored currentChongwu value and the image the pet
		// label must then show.
		int[][] pets = { { R.id.dialog_changedongwu_btn_wugui, 2, R.drawable.setting_btn_wugui },
				{ R.id.dialog_changedongwu_btn_cat, 3, R.drawable.setting_btn_cat },
				{ R.id.dialog_changedongwu_btn_woniu, 1, R.drawable.setting_btn_woniu } };
		for (int[] pet : pets) {
			// The dialog is reopened for each pet, so every pick goes through a fresh dialog.
			edit.findViewById(R.id.edit_text_changedongwu).performClick();
			ShadowDialog.getLatestDialog().findViewById(pet[0]).performClick();
			assertEquals(pet[1], edit.getSharedPreferences("btsj", Context.MODE_PRIVATE).getInt("currentChongwu", 0));
			// The pet label is an ImageView whose drawable follows the stored pet.
			ImageView image = (ImageView) edit.findViewById(R.id.edit_text_changedongwu);
			assertEquals(pet[2], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void confirmShowsTheAlertThenOpensTheLockScreenWithTheTime() {
		pickTime(2);
		edit.findViewById(R.id.edit_btn_enter).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_alert_layout).getVisibility());
		// Nothing starts at 1599 ms after confirm, and LockActivity starts at exactly 1600 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1599));
		assertNull(shadowOf(edit).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent lock = shadowOf(edit).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		// The time extra carries the picked minutes: 90 for index 2.
		assertEquals(90, lock.getIntExtra("time", 0));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void backBeforeTheLockScreenOpensCancelsIt() {
		edit.findViewById(R.id.edit_btn_enter).performClick();
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
		// Destroying the screen after back must drop the pending start, so idling 2 s, past the
		// 1600 ms delay, still starts nothing.
		controller.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(edit).getNextStartedActivity());
	}
}
