/*
 * A MyAlertDialog whose window type is TYPE_APPLICATION_OVERLAY, so it is drawn over other apps'
 * windows.
 */
package com.ralvotia.view;

import android.content.Context;
import android.view.WindowManager;

/**
 * 系统级提示框，显示在其他应用之上（需要悬浮窗权限）。
 */
public class SystemAlertDialog extends MyAlertDialog {

	public SystemAlertDialog(Context context) {
		super(context, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
	}
}
