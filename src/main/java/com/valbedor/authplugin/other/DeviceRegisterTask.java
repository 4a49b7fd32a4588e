/*
 * Registers this device in the background by sending merchant, device id, model and OS version
 * from CPGlobaInfo to the deviceRegister action. Before the request it writes a progress text into
 * Initialize's static statusInfo view. Afterwards it opens the card screen on code 0000, or
 * otherwise ResultInfo with the reply's code and description. In both cases it finishes the
 * activity it was given.
 */
package com.valbedor.authplugin.other;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.valbedor.authplugin.activity.Initialize;
import com.valbedor.authplugin.activity.InputBankCard;
import com.valbedor.authplugin.activity.ResultInfo;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

/**
 * 设备注册
 * 成功后进入填写银行卡号界面，否则进入结果界面。
 */
public class DeviceRegisterTask extends AsyncTask<Void, Void, AuthXmlParser> {

	private Activity activity;

	public DeviceRegisterTask(Activity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		// Runs on the main thread before doInBackground, so Initialize.statusInfo must already be
		// set when execute is called.
		Initialize.statusInfo.setText("正在注册设备...");
	}

	protected AuthXmlParser doInBackground(Void... params) {
		return Utils.request("deviceRegister", "merchantSysId", CPGlobaInfo.merchantSysId,
				"deviceId", CPGlobaInfo.deviceId, "deviceModel", CPGlobaInfo.deviceModel,
				"osVersion", CPGlobaInfo.osVersion);
	}

	protected void onPostExecute(AuthXmlParser reply) {
		if ("0000".equals(reply.respCode)) {
			Initialize.statusInfo.setText("设备注册成功");
			activity.startActivity(new Intent(activity, InputBankCard.class));
		} else {
			activity.startActivity(new Intent(activity, ResultInfo.class)
					.putExtra("resultCode", reply.respCode).putExtra("resultDesc", reply.respDesc));
		}
		// Finishing on both paths means back from the next screen does not return to the
		// registering screen.
		activity.finish();
	}
}
