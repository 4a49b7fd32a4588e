/*
 * Runs the card step end to end against the local server. cardScreen runs Initialize with a given
 * transType and builds the InputBankCard it opened. check types a number, taps next and runs the
 * BankCardCheckTask. result builds ResultInfo from the intent that comes back. The asserts pin the
 * text shown for each outcome and the pair left in Utils.resultXml for the merchant.
 */
package com.valbedor.authplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvotia.activity.HostExample;
import com.ralvotia.activity.PluginHost;
import com.ralvotia.activity.R;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** InputBankCard, BankCardCheckTask and ResultInfo. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	/** The card screen that Initialize opens for the given transType. */
	static InputBankCard cardScreen(String transType) throws Exception {
		// Each call registers again, so CPGlobaInfo holds merchant M01 and the requested transType
		// when the card screen opens.
		Initialize initialize = HostExample.start("<auth><merchantSysId>M01</merchantSysId><transType>" + transType + "</transType></auth>", "860000000000003");
		return Robolectric.buildActivity(InputBankCard.class, shadowOf(initialize).getNextStartedActivity()).setup().get();
	}

	/** Types the number, taps next, lets the check finish and returns the screen started, if any. */
	static Intent check(InputBankCard screen, String cardNo) throws Exception {
		((EditText) screen.findViewById(R.id.et_bankcard)).setText(cardNo);
		PluginHost.tap(screen.findViewById(R.id.btn_next));
		PluginHost.runTasks();
		// Null when no check was started, as for a blank number.
		return shadowOf(screen).getNextStartedActivity();
	}

	static ActivityController<ResultInfo> result(Intent intent) {
		return Robolectric.buildActivity(ResultInfo.class, intent).setup();
	}

	@Test
	public void validCardLeadsToPaymentSuccess() throws Exception {
		// transType 2 gives the payment wording; transType 1 in the other tests gives the signing
		// wording.
		InputBankCard screen = cardScreen("2");
		ResultInfo info = result(check(screen, "6228480012345671")).get();
		// Code 0000 made BankCardCheckTask finish the card screen.
		assertTrue(screen.isFinishing());
		assertEquals("支付成功", info.successText.getText().toString());
		assertEquals(View.GONE, info.helpButton.getVisibility());
		// A success result carries only respCode, with no respDesc element.
		assertEquals("<respCode>0000</respCode>", Utils.resultXml);
	}

	@Test
	public void failedCheckShowsCodeAndReason() throws Exception {
		ResultInfo info = result(check(cardScreen("1"), "6222021234567890127")).get();
		assertEquals("签约失败", info.resultText.getText().toString());
		// The reason line joins code and description with a vertical bar.
		assertEquals("3002|银行卡号校验失败", info.reasonText.getText().toString());
		assertEquals("<respCode>3002</respCode><respDesc>银行卡号校验失败</respDesc>", Utils.resultXml);
	}

	@Test
	public void missingDescriptionReadsAsUnknownReason() throws Exception {
		cardScreen("1");
		// Built straight from an intent, after cardScreen set transType 1, to cover an empty
		// description.
		ResultInfo info = result(new Intent().putExtra("resultCode", "3002").putExtra("resultDesc", "")).get();
		assertEquals("未知原因", info.reasonText.getText().toString());
		assertEquals("<respCode>3002</respCode><respDesc>未知原因</respDesc>", Utils.resultXml);
		// When the code is empty as well, the merchant gets 11111 together with the unknown-reason
		// text.
		result(new Intent().putExtra("resultCode", "").putExtra("resultDesc", ""));
		assertEquals("<respCode>11111</respCode><respDesc>未知原因</respDesc>", Utils.resultXml);
	}

	@Test
	public void blankNumberSendsNothing() throws Exception {
		// Whitespace only: a toast, and no request or new screen.
		assertNull(check(cardScreen("1"), "   "));
		assertEquals("银行卡号不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesTheFlowAndHelpOpensHelp() throws Exception {
		InputBankCard screen = cardScreen("1");
		PluginHost.tap(screen.findViewById(R.id.btn_help));
		assertEquals(HelpMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		PluginHost.tap(screen.findViewById(R.id.btn_back));
		// Leaving by back records code 9902 for the merchant and closes the screen.
		assertEquals("<respCode>9902</respCode><respDesc>中途退出</respDesc>", Utils.resultXml);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void resultHelpReturnAndRestore() throws Exception {
		// This number is accepted under transType 1, so ResultInfo shows the signing success text.
		ActivityController<ResultInfo> controller = result(check(cardScreen("1"), "6222021234567890128"));
		ResultInfo info = controller.get();
		assertEquals("签约成功", info.successText.getText().toString());
		PluginHost.tap(info.findViewById(R.id.btn_help));
		assertEquals(HelpMain.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		Bundle saved = new Bundle();
		// State is saved before return, so the restore below has a bundle to use.
		controller.saveInstanceState(saved);
		PluginHost.tap(info.findViewById(R.id.btn_return));
		assertTrue(info.isFinishing());

		// Clears the shared state before the restore; the restored ResultInfo must finish at once
		// and still write the 0000 result.
		Utils.resultXml = "";
		CPGlobaInfo.transType = "";
		assertTrue(Robolectric.buildActivity(ResultInfo.class).setup(saved).get().isFinishing());
		assertEquals("<respCode>0000</respCode>", Utils.resultXml);
	}
}
