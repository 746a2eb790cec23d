/*
 * Runs a one-field form that adds a feedback or edits an existing one. In edit mode a worker
 * thread loads the current text into the field. On confirm the input is checked, then a second
 * worker sends the save request, with ID left "" when adding. Both workers report to one
 * main-thread handler through the LOADED, SAVED and FAILED codes, and that handler fills the
 * field, closes the screen or re-enables the button.
 */
package com.quadeza.people;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLEncoder;

/**
 * Writes a new feedback (DYType "1") or changes an unanswered one (DYType "2" with its ID, loaded through
 * app_login/GetFeedBack). WCFOk saves the text fknr through app_login/AddFeedBack and returns result 1.
 */
public class FanKuiActivity_Mine_Edit extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private TextView title_name;
	private EditText editTextFknr;
	Button WCFOk;
	/**
	 * Preferences file that the member account hyzh is read from.
	 */
	private static String spName = "sp_quadeza_member_user";
	private String DYType = "1", ID = "", hyzh = "";
	/**
	 * Message codes the workers send to the handler.
	 */
	private static final int LOADED = 0, SAVED = 1, FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fan_kui__mine__edit);
		setStatusBar();
		Bundle bundle = getIntent().getExtras();
		// The DYType extra is required; any value other than "2" is treated as adding, and ID then
		// stays "".
		DYType = bundle.getString("DYType");
		if (DYType.equals("2")) {
			ID = bundle.getString("ID");
		}
		addview();
		// Defaults to "" when no account is stored, and is sent in the query as is.
		hyzh = getSharedPreferences(spName, MODE_PRIVATE).getString("hyzh", "");
		if (DYType.equals("2")) {
			new Thread(WCFLoad).start();
		}
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		} else if (v == WCFOk) {
			// The button is disabled before validation and re-enabled on a validation failure or a
			// FAILED message, so one tap sends at most one request.
			WCFOk.setEnabled(false);
			if (CheckIsOk()) {
				new Thread(WCFAdd).start();
			} else {
				WCFOk.setEnabled(true);
			}
		}
	}

	private void addview() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(DYType.equals("2") ? "修改反馈" : "我要反馈");
		editTextFknr = (EditText) findViewById(R.id.editTextFknr);
		WCFOk = (Button) findViewById(R.id.WCFOk);
		WCFOk.setOnClickListener(this);
	}

	private boolean CheckIsOk() {
		// Trimmed before the check, so text made only of spaces is rejected.
		if (editTextFknr.getText().toString().trim().equals("")) {
			GetWCFData.MyToast(1, this, "请填写反馈内容").show();
			return false;
		}
		return true;
	}

	Runnable WCFLoad = new Runnable() {
		public void run() {
			try {
				String result = GetWCFData.getInstance().GetData(GetWCFData.url + "app_login/GetFeedBack?ID=" + ID);
				JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
				JSONObject row = obj.getJSONArray("rows").getJSONObject(0);
				// A missing fknr key throws; that is logged and the field is left as it was.
				handler.obtainMessage(LOADED, row.getString("fknr")).sendToTarget();
			} catch (Exception e) {
				Log.e("FanKuiEdit", "GetFeedBack", e);
			}
		}
	};

	Runnable WCFAdd = new Runnable() {
		public void run() {
			// Kept as the message when the request or the parsing throws.
			String tip = "提交失败，请稍后再试";
			try {
				// Only the text is URL-encoded as UTF-8, with a space becoming "+"; ID and hyzh
				// are inserted unencoded.
				String data = "ID=" + ID + "&hyzh=" + hyzh
						+ "&fknr=" + URLEncoder.encode(editTextFknr.getText().toString().trim(), "UTF-8");
				String result = GetWCFData.getInstance().GetData(GetWCFData.url + "app_login/AddFeedBack?" + data);
				JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
				// State is compared as the string "true", not as a JSON boolean.
				if (obj.getString("State").equals("true")) {
					handler.sendEmptyMessage(SAVED);
					return;
				}
				// The server's Tip replaces the default; if Tip is missing, the exception leaves
				// the default in place.
				tip = obj.getString("Tip");
			} catch (Exception e) {
				Log.e("FanKuiEdit", "AddFeedBack", e);
			}
			// Reached both when the server refuses and when an exception is thrown.
			handler.obtainMessage(FAILED, tip).sendToTarget();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOADED) {
				editTextFknr.setText((String) msg.obj);
			} else if (msg.what == SAVED) {
				// Result 1 tells the caller the save went through.
				setResult(1);
				finish();
			} else {
				// Lets the user try again after the failure toast.
				WCFOk.setEnabled(true);
				GetWCFData.MyToast(1, FanKuiActivity_Mine_Edit.this, (String) msg.obj).show();
			}
		}
	};

	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
	}
}
