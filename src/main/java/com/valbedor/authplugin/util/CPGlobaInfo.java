/*
 * Static fields shared by the plug-in's screens, tasks and parser, which read and write them
 * directly. Every value starts as an empty string.
 */
package com.valbedor.authplugin.util;

/**
 * 插件的全局参数
 * 商户、交易与设备信息，Initialize 每次进入时清空。
 */
public class CPGlobaInfo {

	public static String merchantSysId = "";
	public static String transType = "";
	public static String cardNo = "";
	public static String deviceModel = "";
	public static String osVersion = "";
	public static String deviceId = "";

	/**
	 * Resets every field to an empty string rather than null, so later equals calls and
	 * concatenation keep working.
	 */
	public static void init() {
		merchantSysId = "";
		transType = "";
		cardNo = "";
		deviceModel = "";
		osVersion = "";
		deviceId = "";
	}
}
