/*
 * Starts BaituoService with state 100 on any broadcast it receives, so usage counting resumes
 * without opening the app.
 */
package com.zalnovel.baituo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, BaituoService.class);
		mIntent.putExtra("state", 100);
		context.startService(mIntent);
	}
}
