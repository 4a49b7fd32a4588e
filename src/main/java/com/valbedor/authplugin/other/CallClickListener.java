/*
 * Positive-button handler for the call confirmation. It reads the number shown in HelpMain's
 * telNumber view and opens the dialer with a tel: URI. ACTION_DIAL only fills in the number; the
 * user still places the call.
 */
package com.valbedor.authplugin.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valbedor.authplugin.activity.HelpMain;

/**
 * 确认拨打客服电话
 */
public class CallClickListener implements DialogInterface.OnClickListener {

	private HelpMain helpMain;

	public CallClickListener(HelpMain helpMain) {
		this.helpMain = helpMain;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Read at click time, so the dialled number matches what the view shows at that moment.
		String number = helpMain.telNumber.getText().toString().trim();
		helpMain.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
