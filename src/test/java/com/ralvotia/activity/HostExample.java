/*
 * start launches the plug-in the way a merchant app would. It prepares PluginHost, gives the
 * emulated phone a device id, and builds Initialize with the auth XML Base64-encoded in the
 * authXml extra. It then runs the queued registration, so on return the next screen and
 * Utils.resultXml already reflect the server's answer. The card, help and initialise tests all
 * enter the flow through start.
 */
package com.ralvotia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.valbedor.authplugin.activity.Initialize;
import com.valbedor.authplugin.util.Utils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The merchant's part: starts Initialize with -DauthXml, lets the registration finish, and prints
 * the screen it reached and Utils.resultXml.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		// Uses merchant M01 with transType 1 when -DauthXml is not given.
		String authXml = System.getProperty("authXml", "<auth><merchantSysId>M01</merchantSysId><transType>1</transType></auth>");
		Initialize initialize = start(authXml, "356938035643809");
		// Null means Initialize started no screen, for example when the auth XML was refused
		// before registration.
		Intent next = shadowOf(initialize).getNextStartedActivity();
		System.out.println("init_info: " + Initialize.statusInfo.getText());
		// Falls back to the name Initialize when no next screen was started.
		System.out.println("screen: " + (next == null ? "Initialize" : next.getComponent().getShortClassName()));
		System.out.println("resultXml: " + Utils.resultXml);
	}

	/** Starts Initialize as a merchant's app does, on a phone with the given id, and lets its registration finish. */
	public static Initialize start(String authXml, String deviceId) throws Exception {
		// Must come before the activity is built, so its AsyncTask lands in the paused executor
		// instead of running on its own.
		PluginHost.start();
		Context app = RuntimeEnvironment.getApplication();
		// Callers pass distinct ids so server log lines can be told apart; InitializeTest also
		// passes null.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
		Intent intent = new Intent(app, Initialize.class)
				.putExtra("authXml", Base64.encodeToString(authXml.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		// setup runs create, start and resume; any registration task is queued but not yet run.
		Initialize initialize = Robolectric.buildActivity(Initialize.class, intent).setup().get();
		// Runs the request and then its onPostExecute, which opens the next screen and finishes
		// Initialize.
		PluginHost.runTasks();
		return initialize;
	}
}
