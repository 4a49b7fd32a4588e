/*
 * Shows the bank names from the valbedor_support_banks string array, one per row, in a list that
 * uses the platform's simple_list_item_1 row layout. Every resource is resolved by name under
 * Utils.packageName, and the list only displays; it has no click handling.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valbedor.authplugin.util.Utils;

/**
 * 支持的银行列表
 */
public class SustainBankList extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceId(Utils.packageName, "layout", "valbedor_bank_list"));
		ListView bankList = (ListView) findViewById(Utils.getResourceId(Utils.packageName, "id", "bank_list"));
		// If the array is not found, getResourceId yields 0 and getStringArray throws, so the
		// array must exist under that package.
		String[] banks = getResources().getStringArray(Utils.getResourceId(Utils.packageName, "array", "valbedor_support_banks"));
		bankList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, banks));
	}
}
