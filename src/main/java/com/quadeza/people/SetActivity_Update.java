/*
 * Shows the installed version name and code, then checks on a worker thread whether the server's
 * version file announces a higher code. The worker always posts exactly one status string, either
 * a new version, already up to date, or the failure text, and the main-thread handler puts it in
 * textUpdate.
 */
package com.quadeza.people;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.Config;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.NetworkTool;
import com.quadeza.people.db.SysApplication;

import org.json.JSONArray;

/**
 * 版本更新: shows the installed version and whether the server's version file (the one Fragment1 reads,
 * a JSON array [{"verCode":"N"}]) announces a newer one.
 */
public class SetActivity_Update extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private TextView title_name, textVersion, textUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set__update);
		setStatusBar();
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("版本更新");
		textVersion = (TextView) findViewById(R.id.textVersion);
		// For example, version name 1.2 with code 5 shows "当前版本：1.2（5）".
		textVersion.setText("当前版本：" + Config.getVerName(this) + "（" + Config.getVerCode(this) + "）");
		textUpdate = (TextView) findViewById(R.id.textUpdate);
		// Placeholder text until the worker answers.
		textUpdate.setText("正在检查更新...");
		new Thread(WCFTest).start();
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		}
	}

	Runnable WCFTest = new Runnable() {
		public void run() {
			// Stays as the result on any failure: no network, bad JSON, an empty array, a missing
			// key or a non-numeric verCode.
			String text = "检查更新失败，请稍后再试";
			try {
				// The file is a JSON array, and only its first element is read.
				JSONArray arr = new JSONArray(NetworkTool.getContent(GetWCFData.url + "DownLoad/ver_fxh_p.json"));
				int newVerCode = Integer.parseInt(arr.getJSONObject(0).getString("verCode"));
				// Strictly greater: a server code of 6 against an installed 5 shows "发现新版本（6）",
				// while an equal code counts as up to date.
				if (newVerCode > Config.getVerCode(SetActivity_Update.this)) {
					text = "发现新版本（" + newVerCode + "）";
				} else {
					text = "已是最新版本";
				}
			} catch (Exception e) {
				Log.e("SetActivity_Update", "ver_fxh_p.json", e);
			}
			// Sent outside the try, so the placeholder is always replaced.
			handler.obtainMessage(0, text).sendToTarget();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			textUpdate.setText((String) msg.obj);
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
