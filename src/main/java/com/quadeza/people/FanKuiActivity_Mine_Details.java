/*
 * Fetches one feedback record on a background thread and fills three text views on the main
 * thread. The worker stores the first row of the response in the row field and then sends an empty
 * message. The handler reads that field, so it must be set before the message is sent.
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

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONObject;
import org.json.JSONTokener;

/** One answered feedback, by its ID: the text fknr, its time fksj and the answer fkjg, from app_login/GetFeedBack. */
public class FanKuiActivity_Mine_Details extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private TextView title_name, textFknr, textFksj, textFkjg;
	private String ID = "";
	private JSONObject row;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fan_kui__mine__details);
		setStatusBar();
		// The ID extra is required; it is put into the request URL exactly as it is.
		ID = getIntent().getExtras().getString("ID");
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("反馈详情");
		textFknr = (TextView) findViewById(R.id.textFknr);
		textFksj = (TextView) findViewById(R.id.textFksj);
		textFkjg = (TextView) findViewById(R.id.textFkjg);
		// The request runs off the main thread, and the text views stay empty until the handler
		// fires.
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
			try {
				// The response must be a JSON object holding a "rows" array. Only element 0 is
				// used, and an empty array throws; that is logged, no message is sent and the
				// views stay blank.
				String result = GetWCFData.getInstance().GetData(GetWCFData.url + "app_login/GetFeedBack?ID=" + ID);
				JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
				row = obj.getJSONArray("rows").getJSONObject(0);
				// row is assigned before this call, so the handler sees the loaded record.
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.e("FanKuiDetails", "GetFeedBack", e);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// optString gives "" for a missing key, so an absent field shows as blank rather than
			// failing.
			textFknr.setText(row.optString("fknr"));
			textFksj.setText(row.optString("fksj"));
			textFkjg.setText(row.optString("fkjg"));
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
