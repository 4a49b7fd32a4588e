/*
 * Callback pair for a dialog's confirm and cancel buttons.
 */
package com.ralvotia.inf;

/**
 * 对话框按钮的回调
 */
public interface MyDialogInterface {

	void onButtonSure();

	void onButtonCancel();
}
