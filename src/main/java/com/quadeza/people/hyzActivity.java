/*
 * Shows the logged-in member's card. The name and number come straight from the stored
 * preferences. A background thread then asks app_login/GetMember for the member with the stored
 * Tel, and if a usable photo path comes back, the main-thread handler has BitmapManager load it
 * into the photo view. Tel and img are handed from one step to the next through fields. initData
 * must run after addview, because it writes into the views that addview looks up.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeza.people.db.BitmapManager;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 会员证: the logged-in member's card. Name and member number come from the stored member, the photo from
 * the img that app_login/GetMember gives for the stored Tel.
 */
public class hyzActivity extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private TextView title_name, hyzName, hyzNumber;
	private ImageView hyzPhoto;
	private static String spName = "sp_quadeza_member_user";
	private String Tel = "", img = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyz);
		setStatusBar();
		addview();
		initData();
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		}
	}

	private void addview() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("会员证");
		hyzPhoto = (ImageView) findViewById(R.id.hyzPhoto);
		hyzName = (TextView) findViewById(R.id.hyzName);
		hyzNumber = (TextView) findViewById(R.id.hyzNumber);
	}

	private void initData() {
		SharedPreferences dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		Tel = dataBase.getString("Tel", "");
		hyzName.setText(dataBase.getString("RealName", ""));
		hyzNumber.setText("会员证号：" + dataBase.getString("hyzh", ""));
		// The server call runs on its own thread, because Android allows no network access on the
		// main thread.
		new Thread(WCFTest).start();
	}

	Runnable WCFTest = new Runnable() {
		public void run() {
			CallWCF();
		}
	};

	// GetMember's rows[0].img is a server path such as ../upload/head/x.jpg
	private void CallWCF() {
		try {
			String result = GetWCFData.getInstance().GetData(GetWCFData.url + "app_login/GetMember?LoginTel=" + Tel);
			JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
			JSONArray rows = obj.getJSONArray("rows");
			// total is compared as a string: "0" means no member matched, and rows[0] is read only
			// otherwise.
			if (!obj.getString("total").equals("0")) {
				String path = rows.getJSONObject(0).getString("img");
				// A path of 10 characters or fewer is treated as no photo and leaves the view
				// unchanged.
				if (path.length() > 10) {
					// A leading "../" is cut off so that the path can be appended to
					// GetWCFData.url, e.g. "../upload/head/x.jpg" becomes url +
					// "upload/head/x.jpg".
					img = path.startsWith("../") ? path.substring(3) : path;
					// Views may be touched only on the main thread, so the worker just sends a
					// message; img is set before the message is sent.
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			// Any failure, whether network or JSON, is logged, and the card stays without a photo.
			Log.e("hyzActivity", "GetMember", e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The downloaded photo is scaled to exactly 295 by 413 pixels before it is shown.
			BitmapManager.INSTANCE.loadBitmap(GetWCFData.url + img, hyzPhoto, 295, 413);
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
