/*
 * Stand-in for the Umeng analytics service's MobclickAgent: the static calls that the screens
 * make, sending and storing nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method body is empty, so nothing is recorded or sent, unlike Umeng's agent, which reports
 * usage.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
