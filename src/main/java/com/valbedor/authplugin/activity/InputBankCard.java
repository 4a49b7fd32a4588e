/*
 * Card number entry screen. Back records a mid-way exit result and closes; help and the bank list
 * link open their screens; next stores the trimmed card number in CPGlobaInfo and, when it is not
 * empty, starts BankCardCheckTask with it. Every handled tap then hides the soft keyboard.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.authplugin.other.BankCardCheckTask;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

/**
 * 填写银行卡号界面
 * 一些按钮的跳转事件、下一步检测银行卡问题
 */
public class InputBankCard extends Activity implements OnClickListener {

	private Button backButton;
	private Button helpButton;
	private Button nextButton;

	EditText cardNumberInput;
	TextView supportBankLink;
	/**
	 * Holds this same activity, so the click handler can pass it to the check task.
	 */
	private Activity activity;

	protected void onCreate( Bundle savedInstanceState) {

		super.onCreate( savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// When recreated from saved state with an empty transType, an error dialog is shown and
		// setContentView is skipped, so no button is wired.
		if (savedInstanceState != null )
		{
			if ("".equals(CPGlobaInfo.transType))
			{
				Utils.showErrorDialog( this, "非法操作，请退出后重试");
				return;
			}
		}		
		setContentView(Utils.getResourceId(Utils.packageName, "layout", "valbedor_input_bankcard"));

		backButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_back"));
		backButton.setOnClickListener(this);
		helpButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_help"));
		helpButton.setOnClickListener(this);
		nextButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_next"));
		nextButton.setOnClickListener(this);
		
		cardNumberInput = (EditText) findViewById(Utils.getResourceId(Utils.packageName, "id", "et_bankcard"));
		supportBankLink = (TextView)findViewById(Utils.getResourceId(Utils.packageName, "id", "txt_getSupportBankList"));
		supportBankLink.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (Utils.isFastClick()) return;
		if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_back"))
		{
			// Code 9902 marks an exit part way through; it is written to Utils.resultXml before
			// finishing, so the caller receives it.
			Utils.resultXml = "<respCode>9902</respCode><respDesc>中途退出</respDesc>";
			finish();
		}
		else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_help"))
		{
			Intent intent = new Intent( this, HelpMain.class);
			startActivity(intent);
			
		}else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "txt_getSupportBankList"))
		{// 跳转到支持的银行界面
			Intent intent = new Intent( this, SustainBankList.class);
			startActivity(intent);			
		}else if(v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_next"))
		{// 下一步 进行银行卡的正确校验
			// The number is stored globally before it is checked; input made only of spaces trims
			// to "" and gets the empty-number toast.
			CPGlobaInfo.cardNo = cardNumberInput.getText().toString().trim();//获取填写的银行卡号
			if ( CPGlobaInfo.cardNo == null || CPGlobaInfo.cardNo.equals(""))
			{
				Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
			}
			else{
				//检测银行卡信息
				BankCardCheckTask bankCardCheckTask = new BankCardCheckTask(activity , CPGlobaInfo.cardNo);
				// The task runs asynchronously and handles its own result, so this handler returns
				// at once.
				bankCardCheckTask.execute();				
			}
		}
		
		// Every click, except the blocked fast taps, reaches this step, which hides the soft
		// keyboard from the window (no view need have focus in touch mode).
		InputMethodManager manager_bank_card = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view_bank_card = getWindow().getDecorView(); 
		// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
		manager_bank_card.hideSoftInputFromWindow(view_bank_card.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
