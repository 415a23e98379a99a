/*
 * Static helpers that read this app's package data or launch intents through the given Context;
 * nothing is kept between calls.
 */
package com.wangpeng.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Menu helpers: the app's version, sharing a text and its market page.
 */
public class MenuTool {

	/**
	 * Looks up this app's own package and returns its versionName. Returns the empty string if the
	 * package manager cannot find it, which the about screen then shows as a bare "V ".
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * imgPath is unused: the share is text only.
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// Wrapping the send intent in a chooser titled activityTitle makes the user pick the
		// target app each time.
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	public static void goAppPlay(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}
}
