/*
 * Entry screen of the plugin: it resets the shared result, records the package name, fills
 * CPGlobaInfo from the decoded and parsed authXml extra, and then either reports error 9902 when
 * no merchant system id was given or records device details and starts device registration. The
 * back key is ignored here.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.TextView;

import com.valbedor.authplugin.other.AuthXmlParser;
import com.valbedor.authplugin.other.DeviceRegisterTask;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

import java.io.StringReader;

/**
 * 插件进入的入口类
 * 调用初始化参数解析、设备注册逻辑。
 *
 */
public class Initialize extends Activity {

	public static TextView statusInfo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the result first keeps a previous run's outcome from being returned.
		Utils.resultXml = "";
		// 隐藏标题
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取当前包名
		Utils.setPackageName(getPackageName());
		// The package name has to be set first, since every resource lookup below uses it.
		setContentView(Utils.getResourceId(Utils.packageName, "layout", "valbedor_main"));

		// 初始化参数
		CPGlobaInfo.init();
		statusInfo = (TextView)findViewById(Utils.getResourceId(Utils.packageName, "id", "init_info")); //提示语
		String authXml = getIntent().getStringExtra("authXml");	// 获得body
		AuthXmlParser authXmlParse = new AuthXmlParser();
		try {
			// Parse failures are only printed; a missing merchantSysId is then caught by the check
			// below.
			authXmlParse.setFlags(5);
			authXmlParse.parse(new StringReader(Utils.decode(authXml)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.initContext(this);
		if (CPGlobaInfo.merchantSysId == null || CPGlobaInfo.merchantSysId.equals("")) {
			Utils.returnError(this, "9902", "非法调用", "商户系统编号为空");
		} else {
			//设备注册	
			CPGlobaInfo.deviceModel = android.os.Build.MODEL;
			CPGlobaInfo.osVersion = "Android " + Build.VERSION.RELEASE;
			// getDeviceId requires the READ_PHONE_STATE permission.
			CPGlobaInfo.deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			DeviceRegisterTask deviceRegisterTask = new DeviceRegisterTask(this);
			deviceRegisterTask.execute();
		
		}
	}

	// 屏蔽返回键
	public void onBackPressed() {
		// The empty body ignores the back key, so the user cannot leave while registration runs.
		return;
	}
}
