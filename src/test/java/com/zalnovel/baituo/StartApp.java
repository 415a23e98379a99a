/*
 * Starting from the launch intent, each activity is set up and given window focus, and its shown,
 * non-empty texts are printed in depth-first order. Three seconds of looper time then pass, and
 * the next activity it started becomes the next step. The loop ends when a screen starts no
 * activity within those three seconds.
 */
package com.zalnovel.baituo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher would and prints each screen it reaches with its visible texts.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is null if the app has no launcher activity, and then nothing is printed.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			controller.windowFocusChanged(true);
			StringBuilder texts = new StringBuilder();
			collectTexts(controller.get().getWindow().getDecorView(), texts);
			System.out.println(controller.get().getClass().getSimpleName() + ":" + texts);
			// Three seconds cover the logo screen's delayed move to MainActivity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown requires the view and all its ancestors to be visible, so texts in hidden panels
		// are left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		// Children are visited in index order, giving depth-first layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
