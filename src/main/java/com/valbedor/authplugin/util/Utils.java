/*
 * Static helpers shared by the plug-in's screens: resource lookup by name, the result XML left for
 * the host, a modal error dialog, a double-tap guard, and request, which sends one XML POST and
 * parses the reply. request reads both packageName and the context static, so setPackageName and
 * initContext must have run before it is called.
 */
package com.valbedor.authplugin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.valbedor.authplugin.other.AuthXmlParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 插件的公用方法
 * 资源查找、结果报文、错误提示与服务器通信。
 */
public class Utils {

	/**
	 * Package whose generated R class is searched; request uses this static value, while
	 * getResourceId takes the package as an argument.
	 */
	public static String packageName = "";
	/** 返回给商户的结果报文 */
	public static String resultXml = "";
	/**
	 * Application context set by initContext; request needs it to read the server URL string.
	 */
	private static Context context;
	/**
	 * Time of the previous tap in milliseconds. It starts at 0, so the first tap is never treated
	 * as fast.
	 */
	private static long lastClickTime;

	public static void setPackageName(String name) {
		packageName = name;
	}

	/** 按名字在 packageName.R 中查找资源编号，找不到时为 0 */
	public static int getResourceId(String packageName, String type, String name) {
		try {
			// Reads a static int from the nested class R$type by reflection. For example, package
			// "com.x", type "id" and name "btn_submit" read com.x.R$id.btn_submit. Any missing
			// class or field lands in the catch.
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Base64 解码为 UTF-8 文本 */
	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	public static void initContext(Context ctx) {
		// Keeps the application context rather than the one passed in, so this static field
		// doesn't keep a closed screen alive.
		context = ctx.getApplicationContext();
	}

	public static void returnError(Activity activity, String code, String desc, String detail) {
		// Builds the same respCode/respDesc pair that AuthXmlParser reads, replacing any earlier
		// result.
		resultXml = "<respCode>" + code + "</respCode><respDesc>" + desc + "</respDesc>";
		showErrorDialog(activity, desc + "：" + detail);
	}

	/** 提示框，确定后关闭当前界面 */
	public static void showErrorDialog(final Activity activity, String msg) {
		// Not cancelable, so back does not dismiss it; the button is the only way out, and it
		// finishes the activity.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** 距上次点击不到半秒 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Example: taps at 1000 ms and 1499 ms are 499 apart, so the second is fast; a gap of 500
		// is not. The time is stored even for a fast tap, so a steady run of quick taps keeps
		// being rejected.
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/**
	 * 把成对的字段名和值组成 XML，POST 到 cp_server_url + action；
	 * 返回应答的 respCode、respDesc，没有应答时为空。
	 */
	public static AuthXmlParser request(String action, String... fields) {
		StringBuilder xml = new StringBuilder("<request>");
		// Fields come in name/value pairs. For example, request("suggestion", "merchantSysId",
		// "M01", "content", "a&b") builds
		// <request><merchantSysId>M01</merchantSysId><content>a&amp;b</content></request>.
		for (int i = 0; i < fields.length; i += 2) {
			// A null value becomes an empty element. Only values are escaped; names are used as
			// given.
			String value = fields[i + 1] == null ? "" : TextUtils.htmlEncode(fields[i + 1]);
			xml.append("<" + fields[i] + ">" + value + "</" + fields[i] + ">");
		}
		xml.append("</request>");
		AuthXmlParser reply = new AuthXmlParser();
		// Flag 2 keeps only respCode and respDesc, so a reply cannot overwrite the CPGlobaInfo
		// fields.
		reply.setFlags(2);
		try {
			// The action name is appended directly to the cp_server_url string.
			String url = context.getString(getResourceId(packageName, "string", "cp_server_url")) + action;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 30 s to read; a timeout ends in the catch below like any
			// other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// The body is written and its stream closed before getInputStream, which then waits
			// for the reply.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
			}
			// For an HTTP status of 400 or above, getInputStream throws, so those replies also
			// come back as empty fields.
			reply.parse(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Errors are only printed. The caller gets empty respCode and respDesc, or whatever
			// was parsed before the failure.
			e.printStackTrace();
		}
		return reply;
	}
}
