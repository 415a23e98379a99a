/*
 * Replacement for the outside SwitchAnimationUtil: the reveal that the screens run on their first
 * focus. Each view under the given root grows from nothing over duration ms, each starting delay
 * ms after the one before.
 */
package com.dk.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class SwitchAnimationUtil {

	public enum AnimationType {
		SCALE
	}

	private final int delay;
	private final int duration;
	private int order;

	/**
	 * The flag is taken as the screens pass it (false) and changes nothing here.
	 */
	public SwitchAnimationUtil(int delay, int duration, boolean flag) {
		this.delay = delay;
		this.duration = duration;
	}

	public void startAnimation(View root, AnimationType type) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				startAnimation(group.getChildAt(i), type);
			}
			return;
		}
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(duration);
		scale.setStartOffset((long) delay * order++);
		root.startAnimation(scale);
	}
}
