/*
 * Sends the card number to the server's bankCardCheck action in the background, together with
 * merchant, device id and transaction type from CPGlobaInfo. Then, on the main thread, it opens
 * ResultInfo with the reply's code and description whatever the outcome.
 */
package com.valbedor.authplugin.other;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.valbedor.authplugin.activity.ResultInfo;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

/**
 * 银行卡校验
 * 结果交给结果界面；校验通过时同时关闭填写银行卡号界面。
 */
public class BankCardCheckTask extends AsyncTask<Void, Void, AuthXmlParser> {

	private Activity activity;
	private String cardNo;

	public BankCardCheckTask(Activity activity, String cardNo) {
		this.activity = activity;
		this.cardNo = cardNo;
	}

	protected AuthXmlParser doInBackground(Void... params) {
		return Utils.request("bankCardCheck", "merchantSysId", CPGlobaInfo.merchantSysId,
				"deviceId", CPGlobaInfo.deviceId, "transType", CPGlobaInfo.transType, "cardNo", cardNo);
	}

	protected void onPostExecute(AuthXmlParser reply) {
		// An empty code and description here mean the request failed or no reply was parsed.
		activity.startActivity(new Intent(activity, ResultInfo.class)
				.putExtra("resultCode", reply.respCode).putExtra("resultDesc", reply.respDesc));
		// Only code 0000 also finishes the calling card screen; on any other code that screen
		// stays in the back stack under the result.
		if ("0000".equals(reply.respCode)) {
			activity.finish();
		}
	}
}
