/*
 * Covers the help screens reached from the card screen. help runs the whole flow up to
 * InputBankCard and follows its help button into HelpMain, and each test taps one entry there.
 * Every tap goes through PluginHost.tap so it clears the double-tap guard. Suggestions are sent to
 * the local server, and its log is then searched for them.
 */
package com.valbedor.authplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvotia.activity.PluginHost;
import com.ralvotia.activity.R;
import com.valbedor.authplugin.util.CPGlobaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** HelpMain, CallClickListener, SustainBankList and SubmitSujestion. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/** HelpMain as the card screen's help button opens it. */
	static HelpMain help() throws Exception {
		InputBankCard screen = BankCardTest.cardScreen("1");
		PluginHost.tap(screen.findViewById(R.id.btn_help));
		// HelpMain is built from the intent the card screen's help button started.
		return Robolectric.buildActivity(HelpMain.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	@Test
	public void companyInfoIsHiddenByTheFirstBack() throws Exception {
		HelpMain help = help();
		PluginHost.tap(help.findViewById(R.id.company_info));
		assertEquals(View.VISIBLE, help.webView.getVisibility());
		assertEquals("file:///android_asset/valbedor_company_info.html", shadowOf(help.webView).getLastLoadedUrl());
		PluginHost.tap(help.findViewById(R.id.btn_back));
		// The first back only hides the web view; the screen stays open until a second back.
		assertEquals(View.GONE, help.webView.getVisibility());
		assertFalse(help.isFinishing());
		PluginHost.tap(help.findViewById(R.id.btn_back));
		assertTrue(help.isFinishing());
	}

	@Test
	public void confirmedCallOpensTheDialer() throws Exception {
		HelpMain help = help();
		PluginHost.tap(help.findViewById(R.id.tel));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the number first asks for confirmation, with the number in the message; nothing
		// is dialled yet.
		assertEquals("您将拨打24小时客服电话:4001234567", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button listener runs through the main looper, so it is idled before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in.
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void bankListFromHelpAndFromTheCardScreen() throws Exception {
		HelpMain help = help();
		PluginHost.tap(help.findViewById(R.id.support_bank));
		SustainBankList list = Robolectric.buildActivity(SustainBankList.class, shadowOf(help).getNextStartedActivity()).setup().get();
		ListView banks = list.findViewById(R.id.bank_list);
		// Six banks come from the array, and the first is 中国工商银行.
		assertEquals(6, banks.getAdapter().getCount());
		assertEquals("中国工商银行", banks.getAdapter().getItem(0));

		InputBankCard screen = BankCardTest.cardScreen("1");
		// The card screen has its own link to the same list.
		PluginHost.tap(screen.findViewById(R.id.txt_getSupportBankList));
		assertEquals(SustainBankList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restoredWithoutTransTypeIsRefused() throws Exception {
		help();
		// With transType cleared, a HelpMain rebuilt from a saved bundle must refuse with an error
		// dialog instead of showing help.
		CPGlobaInfo.transType = "";
		Robolectric.buildActivity(HelpMain.class).setup(new Bundle());
		assertEquals("非法操作，请退出后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	static SubmitSujestion submit(String text) throws Exception {
		HelpMain help = help();
		PluginHost.tap(help.findViewById(R.id.sujestion));
		// Every submission starts a new flow, so it goes through registration again with merchant
		// M01.
		SubmitSujestion screen = Robolectric.buildActivity(SubmitSujestion.class, shadowOf(help).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.et_sujestion)).setText(text);
		// The tap queues the request; runTasks below sends it and delivers the toast.
		PluginHost.tap(screen.findViewById(R.id.btn_submit));
		PluginHost.runTasks();
		return screen;
	}

	@Test
	public void suggestionsReachTheServer() throws Exception {
		// Success closes the screen and toasts the server's description.
		assertTrue(submit("希望支持更多银行").isFinishing());
		assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
		// Angle brackets and an ampersand must reach the server as typed, which relies on request
		// escaping the value.
		submit("页面 <字体> & 颜色");
		// The server log records each suggestion with its merchant, one per line.
		assertTrue(PluginHost.log().contains("from M01: 希望支持更多银行\n"));
		assertTrue(PluginHost.log().contains("from M01: 页面 <字体> & 颜色\n"));
		// A single space is stopped on the device: no request, a toast, and the screen stays open.
		assertFalse(submit(" ").isFinishing());
		assertEquals("建议内容不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
