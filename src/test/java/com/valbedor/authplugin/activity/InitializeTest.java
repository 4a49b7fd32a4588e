/*
 * Checks the entry screen through HostExample.start with three auth cases. A complete call
 * registers the device and moves on to the card screen. A call without merchantSysId is refused on
 * the device. A device with no id is refused by the server. Each test uses its own device id, so
 * its server log line can be told apart from the others.
 */
package com.valbedor.authplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ralvotia.activity.HostExample;
import com.ralvotia.activity.PluginHost;
import com.valbedor.authplugin.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

	@Test
	public void registersTheDeviceAndOpensTheCardScreen() throws Exception {
		Initialize initialize = HostExample.start("<auth><merchantSysId>M01</merchantSysId><transType>1</transType></auth>", "860000000000001");
		assertEquals("设备注册成功", Initialize.statusInfo.getText().toString());
		// The server log shows the request carried both the merchant and the device id.
		assertTrue(PluginHost.log().contains("device registered: M01/860000000000001"));
		assertEquals(InputBankCard.class.getName(), shadowOf(initialize).getNextStartedActivity().getComponent().getClassName());
		// DeviceRegisterTask finished Initialize after opening the card screen.
		assertTrue(initialize.isFinishing());
	}

	@Test
	public void rejectsACallWithoutMerchantAndSendsNothing() throws Exception {
		Initialize initialize = HostExample.start("<auth><transType>1</transType></auth>", "860000000000002");
		// Without a merchant the result is written at once and registration never starts, as the
		// unchanged status text shows.
		assertEquals("<respCode>9902</respCode><respDesc>非法调用</respDesc>", Utils.resultXml);
		assertEquals("正在初始化...", Initialize.statusInfo.getText().toString());
		initialize.onBackPressed();
		// Back does not close the screen while the error dialog is up; only the dialog's button
		// does.
		assertFalse(initialize.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(initialize.isFinishing());
	}

	@Test
	public void refusedRegistrationLeadsToTheResult() throws Exception {
		// With no device id, registration is refused and the result screen opens instead of the
		// card screen.
		Initialize initialize = HostExample.start("<auth><merchantSysId>M01</merchantSysId><transType>1</transType></auth>", null);
		Intent result = shadowOf(initialize).getNextStartedActivity();
		assertEquals(ResultInfo.class.getName(), result.getComponent().getClassName());
		// The server's refusal code reaches ResultInfo unchanged.
		assertEquals("2001", result.getStringExtra("resultCode"));
	}
}
