/*
 * Screen for sending a free-text suggestion. onCreate resolves its layout and views by name
 * through Utils.getResourceId under Utils.packageName. A tap on submit posts the trimmed text,
 * with the current CPGlobaInfo.merchantSysId, to the server's suggestion action on a background
 * AsyncTask. The reply's description is shown as a toast, and the screen closes only on a success
 * code.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.valbedor.authplugin.other.AuthXmlParser;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

/**
 * 提交建议
 */
public class SubmitSujestion extends Activity implements OnClickListener {

	EditText suggestionInput;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceId(Utils.packageName, "layout", "valbedor_submit_sujestion"));
		suggestionInput = (EditText) findViewById(Utils.getResourceId(Utils.packageName, "id", "et_sujestion"));
		findViewById(Utils.getResourceId(Utils.packageName, "id", "btn_submit")).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Drops a tap that comes within half a second of the last one, so a double tap can't send
		// two suggestions.
		if (Utils.isFastClick()) return;
		final String content = suggestionInput.getText().toString().trim();
		// The check runs after trim, so whitespace-only input is caught here and never reaches the
		// server.
		if (content.equals("")) {
			Toast.makeText(this, "建议内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, AuthXmlParser>() {
			protected AuthXmlParser doInBackground(Void... params) {
				// Utils.request never returns null; on a network or parse failure it returns a
				// reply whose respCode and respDesc are empty.
				return Utils.request("suggestion", "merchantSysId", CPGlobaInfo.merchantSysId, "content", content);
			}

			protected void onPostExecute(AuthXmlParser reply) {
				// An empty description, as after a failed request, falls back to the
				// cp_reason_unknow string resource.
				String desc = reply.respDesc.equals("") ? getString(Utils.getResourceId(Utils.packageName, "string", "cp_reason_unknow")) : reply.respDesc;
				Toast.makeText(SubmitSujestion.this, desc, Toast.LENGTH_SHORT).show();
				// Any other code, including the empty one from a failed request, keeps the screen
				// open with the typed text still in place.
				if ("0000".equals(reply.respCode)) finish();
			}
		}.execute();
	}
}
