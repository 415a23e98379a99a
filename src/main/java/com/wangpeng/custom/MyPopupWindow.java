/*
 * Configures a PopupWindow once, in its constructor: fixed width and height, focus, dismissal on
 * an outside touch and a transparent background.
 */
package com.wangpeng.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * A focusable popup of the given size, so that back and a tap outside close it.
 */
public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// On older platform versions a PopupWindow reacts to outside touches and back only when it
		// has a background, so it gets one; transparent keeps the content view's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
