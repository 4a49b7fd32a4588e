/*
 * Builds a plain Dialog from the my_alert_dialog layout, finds its title, message and two button
 * views once, and keeps them in fields. Because the constructor already shows the window, the
 * setters change a dialog that is on screen. The only way this class closes it is dismiss.
 */
package com.ralvotia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvotia.activity.R;

/**
 * 自定义提示框，创建即显示；按钮设置后才出现。
 */
public class MyAlertDialog {

	private Dialog dialog;
	private TextView title;
	private TextView message;
	private Button positive;
	private Button negative;

	public MyAlertDialog(Context context) {
		this(context, 0);
	}

	/** windowType 为 0 时用对话框自己的窗口类型 */
	protected MyAlertDialog(Context context, int windowType) {
		// The title feature must be removed and the content set before the window is shown.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_alert_dialog);
		// 只能通过按钮关闭，按钮负责复位 ViewUtils.isShowingDialog
		dialog.setCancelable(false);
		if (windowType != 0) {
			dialog.getWindow().setType(windowType);
		}
		title = (TextView) dialog.findViewById(R.id.dialog_title);
		message = (TextView) dialog.findViewById(R.id.dialog_message);
		positive = (Button) dialog.findViewById(R.id.btn_positive);
		negative = (Button) dialog.findViewById(R.id.btn_negative);
		// Called last, so the window type and views are settled before the window is added.
		dialog.show();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		showButton(positive, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		showButton(negative, text, listener);
	}

	private static void showButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		// Nothing here hides a button again, so once shown a button stays visible with its latest
		// text and listener.
		button.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
