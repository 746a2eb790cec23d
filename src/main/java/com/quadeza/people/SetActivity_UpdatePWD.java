/*
 * Collects the old and new password, checks that both are filled, and sends the change request on
 * a worker thread. The worker posts SAVED or FAILED with a tip to the main-thread handler. The
 * handler shows the tip as a toast every time, then closes the screen on success or re-enables the
 * button so the user can try again.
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

/**
 * 密码修改: sends the old and the new password, MD5-hashed as login sends them, to Login.svc/UpdatePwd for
 * the stored Tel, and shows the server's Tip.
 */
public class SetActivity_UpdatePWD extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private TextView title_name;
	private EditText editTextOldPwd, editTextNewPwd;
	Button WCFOk;
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	/**
	 * Filled from preferences in onCreate and from the fields in CheckIsOk, then read by the
	 * worker thread.
	 */
	private String LoginTel = "", OldPwd = "", NewPwd = "";
	private static final int SAVED = 1, FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set__update_pwd);
		setStatusBar();
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("密码修改");
		editTextOldPwd = (EditText) findViewById(R.id.editTextOldPwd);
		editTextNewPwd = (EditText) findViewById(R.id.editTextNewPwd);
		WCFOk = (Button) findViewById(R.id.WCFOk);
		WCFOk.setOnClickListener(this);
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		// The stored "Tel" is used as the login name, and defaults to "" when absent.
		LoginTel = dataBase.getString("Tel", "");
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		} else if (v == WCFOk) {
			// Kept disabled while the request is in flight and re-enabled by the handler on
			// failure.
			WCFOk.setEnabled(false);
			if (CheckIsOk()) {
				new Thread(WCFTest).start();
			} else {
				WCFOk.setEnabled(true);
			}
		}
	}

	private boolean CheckIsOk() {
		// Both values are trimmed, so leading and trailing spaces never become part of a password.
		OldPwd = editTextOldPwd.getText().toString().trim();
		NewPwd = editTextNewPwd.getText().toString().trim();
		if (OldPwd.equals("")) {
			GetWCFData.MyToast(1, this, "请填写原密码").show();
			return false;
		}
		if (NewPwd.equals("")) {
			GetWCFData.MyToast(1, this, "请填写新密码").show();
			return false;
		}
		return true;
	}

	Runnable WCFTest = new Runnable() {
		public void run() {
			// Shown when the request or the parsing throws before a Tip is read.
			String tip = "修改失败，请稍后再试";
			try {
				// Both passwords go through GetWCFData.MD5 before they enter the query; LoginTel
				// is inserted as stored.
				String cmd = "Login.svc/UpdatePwd?LoginName=" + LoginTel + "&OldPwd=" + GetWCFData.MD5(OldPwd)
						+ "&NewPwd=" + GetWCFData.MD5(NewPwd);
				JSONObject obj = (JSONObject) new JSONTokener(GetWCFData.getInstance().GetData(GetWCFData.url + cmd)).nextValue();
				// Tip is read before State, so a refusal shows the server's own tip. A missing Tip
				// throws, and the default text is kept.
				tip = obj.getString("Tip");
				if (obj.getString("State").equals("true")) {
					handler.obtainMessage(SAVED, tip).sendToTarget();
					return;
				}
			} catch (Exception e) {
				Log.e("UpdatePWD", "UpdatePwd", e);
			}
			handler.obtainMessage(FAILED, tip).sendToTarget();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The toast appears for both outcomes, before the screen closes or the button comes
			// back.
			GetWCFData.MyToast(1, SetActivity_UpdatePWD.this, (String) msg.obj).show();
			if (msg.what == SAVED) {
				// Finishes without setResult, so the caller gets the default result.
				finish();
			} else {
				WCFOk.setEnabled(true);
			}
		}
	};

	/**
	 * On API 21 and later, content is laid out under the status bar and the bar takes
	 * colorPrimary.
	 */
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
	}
}
