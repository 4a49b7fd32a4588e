/*
 * Records the display's pixel width and height in static fields once, when the application object
 * is created, so code without a Context can read them.
 */
package com.ralvotia.activity;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 应用入口，记下屏幕尺寸
 */
public class MyApplication extends Application {

	public static int screen_w;
	public static int screen_h;

	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;
	}
}
