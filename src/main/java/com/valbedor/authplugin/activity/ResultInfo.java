/*
 * Result screen for an authorisation or a payment. It reads resultCode and resultDesc from the
 * intent, shows the success or failure layout with text chosen by CPGlobaInfo.transType, and
 * writes the matching response into Utils.resultXml. The help button appears only on failure, and
 * both the return button and back key just finish. onSaveInstanceState saves the result, so a
 * recreated instance with an empty transType can restore it and close at once.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

/**
 * 交易或签约的结果界面
 */
public class ResultInfo extends Activity implements OnClickListener {

	Button returnButton;// 返回按钮
	RelativeLayout failInfoLayout;// 失败布局
	RelativeLayout successInfoLayout;// 成功布局
	TextView successText;// 签约成功文本框
	TextView resultText;// 签约失败文本框
	TextView reasonText;// 失败原因文本框
	Bundle extras;
	private String resultCode;
	private String resultDesc;
	Button helpButton;// 帮助按钮

	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		// Restoring with an empty transType copies the saved result back into Utils.resultXml and
		// finishes before any layout is set.
		if (savedInstanceState != null )
		{
			if ("".equals(CPGlobaInfo.transType))
			{
				if (savedInstanceState.getString("payresult") != null) {
					Utils.resultXml = savedInstanceState.getString("payresult");
				}
				finish();
				return;
			}
		}
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceId(Utils.packageName, "layout", "valbedor_result_info"));

		extras = getIntent().getExtras();// 获取传过的参数
		// Callers must supply resultCode in the extras, since it is compared against "0000" right
		// away.
		resultCode = extras.getString("resultCode");
		resultDesc = extras.getString("resultDesc");

		returnButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_return"));
		returnButton.setOnClickListener(this);
		successText = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id", "result_success_text"));
		resultText = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id", "result_text"));
		failInfoLayout = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName, "id", "result_fail_info"));
		successInfoLayout = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName, "id", "result_success_info"));
		reasonText = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id", "result_reason"));

		helpButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_help"));
		helpButton.setOnClickListener(this);

		// Success records only the code; the success layout keeps its default text unless
		// transType is "2".
		if (resultCode.equals("0000")) {// 当 去签约 0000：提示签约成功
			Utils.resultXml = "<respCode>0000</respCode>";
			// This condition holds only when transType is "2"; the pay-success text then replaces
			// the layout's default.
			if (!CPGlobaInfo.transType.equals("1") && CPGlobaInfo.transType.equals("2")) {
				// 交易：0000 交易成功
				successText.setText(Utils.getResourceId(Utils.packageName, "string", "cp_pay_sucess"));
			}

			// 隐藏帮助按钮
			helpButton.setVisibility(View.GONE);
		} else {
			// Failure swaps in the failure layout and shows help.
			successInfoLayout.setVisibility(View.GONE);
			failInfoLayout.setVisibility(View.VISIBLE);
			// 显示帮助按钮
			helpButton.setVisibility(View.VISIBLE);

			//支付验证不成功显示
			if (CPGlobaInfo.transType.equals("1")) {
				// transType "1" shows the authorisation failure text, "2" the payment failure
				// text; any other value keeps the layout's default.
				resultText.setText(Utils.getResourceId(Utils.packageName, "string", "cp_oauth_failed"));
			} else if (CPGlobaInfo.transType.equals("2")) {
				resultText.setText(Utils.getResourceId(Utils.packageName, "string", "cp_pay_failed"));
			}

			if (resultCode != null && !resultCode.equals("")) {
				if (resultDesc != null && !resultDesc.equals("")) 
				{
					// Code "E01" with description "timeout" shows "E01|timeout" and stores both
					// values in resultXml as is, with no escaping.
					reasonText.setText(resultCode + "|" + resultDesc);
					Utils.resultXml = "<respCode>" + resultCode + "</respCode><respDesc>"+ resultDesc + "</respDesc>";
				} else 
				{
					// With no description, the unknown-reason string is used both on screen and in
					// resultXml.
					reasonText.setText(Utils.getResourceId(Utils.packageName, "string", "cp_reason_unknow"));
					Utils.resultXml = "<respCode>" + resultCode  +"</respCode><respDesc>"
							+ getString(Utils.getResourceId(Utils.packageName, "string", "cp_reason_unknow")) + "</respDesc>";
				}
			} else 
			{
				// Reached when resultCode is empty: the result uses code 11111, and reasonText
				// keeps its layout text.
				Utils.resultXml = "<respCode>11111</respCode><respDesc>" + getString(Utils.getResourceId(Utils.packageName, "string", "cp_reason_unknow")) + "</respDesc>";
			}

		}

	}

	public void onClick(View v) {

		if (Utils.isFastClick()) return;
		if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_help")) {
			Intent intent = new Intent(this, HelpMain.class);
			startActivity(intent);
			
		} else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_return")) {
			finish();
		}
		
	}

	/**
	 * Back only finishes, since resultXml was already written in onCreate.
	 */
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saves the current result under "payresult" for the restore path in onCreate.
		outState.putString("payresult", Utils.resultXml);
	}
	
	
}
