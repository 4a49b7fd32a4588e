/*
 * Help screen with four rows: one opens the suggestion screen, one the supported bank list, one
 * shows the company page in an embedded WebView, and one asks the user to confirm calling the
 * number shown. The companyInfoShown flag links the click handler, onKeyDown and hideCompanyInfo.
 * While the page is showing, both the back button and the back key only hide it; otherwise they
 * leave the screen.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbedor.authplugin.other.CallClickListener;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

/**
 * 帮助主界面
 * 主要包括建议、支持的银行、公司信息、客服电话等功能
 *
 */
public class HelpMain extends Activity implements OnClickListener {

	RelativeLayout companyInfoLayout;
	RelativeLayout supportBankLayout;
	RelativeLayout suggestionLayout;
	RelativeLayout telLayout;
	
	public TextView telNumber;
	Button btnBack;
	WebView webView;
	/**
	 * True while the company page is visible; both back paths read it, so the first press hides
	 * the page instead of closing the screen.
	 */
	boolean companyInfoShown;

	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		// When recreated from saved state with an empty transType, the screen shows an error
		// dialog and returns before setContentView, so no view is bound and no row can be tapped.
		if (savedInstanceState != null )
		{
			if ("".equals(CPGlobaInfo.transType))
			{
				Utils.showErrorDialog( this, "非法操作，请退出后重试");
				return;
			}
		}
		// A window feature has to be requested before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and ids come from Utils.getResourceId by type and name, so each name string here
		// must match a resource name exactly, including the "sujestion" spelling.
		setContentView(Utils.getResourceId(Utils.packageName, "layout", "valbedor_help_main"));
		companyInfoLayout = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName, "id", "company_info"));
		companyInfoLayout.setOnClickListener(this);
		supportBankLayout = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName, "id", "support_bank"));
		supportBankLayout.setOnClickListener(this);
		suggestionLayout = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName, "id", "sujestion"));
		suggestionLayout.setOnClickListener(this);
		telLayout = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName, "id", "tel"));
		telLayout.setOnClickListener(this);
		telNumber = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id", "tel_number"));
		btnBack = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_back"));
		btnBack.setOnClickListener(this);
		webView = (WebView) findViewById(Utils.getResourceId(Utils.packageName, "id", "company_info_web"));
	}

	public void onClick(View v) {
		// Taps that Utils.isFastClick flags are ignored before any branch runs, so a double tap
		// cannot open a screen twice.
		if (Utils.isFastClick()) return;
		if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "sujestion"))
		{
			Intent intent = new Intent(this, SubmitSujestion.class);
			startActivity(intent);
		}
		else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "support_bank"))
		{
			Intent intent = new Intent(this, SustainBankList.class);
			startActivity(intent);			
		}
		else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "company_info"))
		{
			// 显示公司信息
			webView.loadUrl("file:///android_asset/valbedor_company_info.html");
			// The WebView is made visible over the help rows, and the flag is set so that back
			// hides it.
			webView.setVisibility(View.VISIBLE);
			companyInfoShown = true;
			
		}
		else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "tel"))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HelpMain.this);
			builder.setTitle("提示");
			// The message shows the number trimmed from telNumber; confirming hands this activity
			// to CallClickListener, while the null cancel listener just closes the dialog.
			builder.setMessage("您将拨打24小时客服电话:"
					+ telNumber.getText().toString().trim());
			builder.setPositiveButton("确定", new CallClickListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}else if( v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_back"))
		{
			if (companyInfoShown)
			{
				hideCompanyInfo();
			}else
			{
				finish();
			}
			
		}
	}
	
	/**
	 * Only hides the WebView; the page stays loaded and is loaded again on the next tap of the
	 * company row.
	 */
	private void hideCompanyInfo(){
		webView.setVisibility(View.GONE);
		companyInfoShown = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is consumed only while the company page is showing; otherwise the default
		// handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && companyInfoShown){
			hideCompanyInfo();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
