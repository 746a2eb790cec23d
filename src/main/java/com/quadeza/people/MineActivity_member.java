/*
 * Shows the signed-in member's profile as read-only text. onCreate reads the Tel, Users_Code and
 * hyzh entries from shared preferences, binds the views, and then initData reads the MAID extra
 * and calls lazyLoad. lazyLoad runs CallWCF1 off the main thread; CallWCF1 requests GetMemberR for
 * hyzh and copies the first returned row into the String fields. WCFTest then posts message 0 to
 * handler, whose handleMessage runs on the main thread and, through CallWCF, has addTwoClassify
 * copy those fields into the TextViews. The String fields are therefore written on a worker thread
 * and read on the main thread only after that message arrives.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MineActivity_member extends Activity implements
		View.OnClickListener {
	private ImageButton btnGoBack = null;

	private TextView title_name;
	/**
	 * Static, so one reference is shared by every instance of this activity; onCreate and initData
	 * both assign it from the same preferences file.
	 */
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	private String DYType = "1";
	/**
	 * hyzh is the member number sent as the query parameter; a missing stored entry falls back to
	 * the empty default, so the request is sent with an empty hyzh value.
	 */
	private String LoginTel = "", Users_Code = "", hyzh="";
	/**
	 * Each view is filled by addTwoClassify from the field with the same number plus _Value, for
	 * example titleValue88 from titleValue88_Value.
	 */
	private TextView titleValue, titleValue0, titleValue3, titleValue5,
			titleValue6, titleValue7, titleValue8, titleValue9, titleValue10,
			titleValue11, titleValue12,titleValue13,titleValue88,titleValue23,titleValue24;
	private TextView titleValue25;
	/**
	 * Written by CallWCF1 on the background thread from one JSON row, and read on the main thread
	 * by addTwoClassify once handler receives its message.
	 */
	private String titleValue_Value, titleValue3_Value, titleValue5_Value,
			titleValue6_Value, titleValue7_Value, titleValue8_Value,
			titleValue9_Value, titleValue10_Value, titleValue11_Value,
			titleValue13_Value,titleValue88_Value,titleValue23_Value,titleValue24_Value;
	private String titleValue4_Value;

	private String titleValue12_Value;
	private String id;
	private String titleValue0_Value;
	/**
	 * Taken from the launching Intent's extras in initData.
	 */
	private String maidd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_member);
		setStatusBar();

		// Must run before the getString calls below; any entry missing from the file yields the
		// empty default.
		dataBase = getSharedPreferences(spName, Context.MODE_PRIVATE);

		LoginTel = dataBase.getString("Tel", "");
		Users_Code = dataBase.getString("Users_Code", "");
		hyzh = dataBase.getString("hyzh", "");

		// Views are bound before initData runs, so title_name already exists when its text is set.
		loadingFormation();
		initData();
	}

	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		titleValue = (TextView) findViewById(R.id.titleValue);
		titleValue88 = (TextView) findViewById(R.id.titleValue88);

		titleValue0 = (TextView) findViewById(R.id.titleValue0);
		titleValue3 = (TextView) findViewById(R.id.titleValue3);
		titleValue5 = (TextView) findViewById(R.id.titleValue5);
		titleValue6 = (TextView) findViewById(R.id.titleValue6);
		titleValue7 = (TextView) findViewById(R.id.titleValue7);
		titleValue8 = (TextView) findViewById(R.id.titleValue8);
		titleValue9 = (TextView) findViewById(R.id.titleValue9);
		titleValue10 = (TextView) findViewById(R.id.titleValue10);
		titleValue11 = (TextView) findViewById(R.id.titleValue11);
		titleValue12 = (TextView) findViewById(R.id.titleValue12);
		titleValue13 = (TextView) findViewById(R.id.titleValue13);
		titleValue23 = (TextView) findViewById(R.id.titleValue23);
		titleValue24 = (TextView) findViewById(R.id.titleValue24);

	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras returns null when the Intent carries no extras, so this activity has to be
		// started with a bundle.
		maidd = bundle.getString("MAID");

		dataBase = getSharedPreferences(spName, Context.MODE_PRIVATE);
		title_name.setText("我的会员信息");

		// Starts the fetch; the profile values appear on screen only after the reply has been
		// parsed and handler has run.
		lazyLoad();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On request 1, result code 10 reloads the profile from the server; code 2 only changes
		// the window title, and any other code is ignored.
		if (requestCode == 1) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				lazyLoad();
			}
		}
	}

	protected void lazyLoad() {
		// doInBackground returns true on every path and onPostExecute does nothing with it, so the
		// screen is updated only through handler.
		new AsyncTask<Void, Void, Boolean>() {

			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Any exception from the request is printed and swallowed, and the views keep
				// their previous text.
				try {
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
				}
			}

		}.execute();

	}

	private void CallWCF1() {
		try {
			String url = GetWCFData.url;
			// hyzh is appended exactly as stored; for example hyzh=A01 gives
			// app_login/GetMemberR?hyzh=A01.
			String function = "app_login/GetMemberR?hyzh="+ hyzh;
			Log.d("zzzz", function.toString() + "woqule");
			try {
				JSONObject obj = null;
				String Result = GetWCFData.getInstance().GetData(url+function);
				// The reply must be a JSON object; any other top-level value makes the cast throw
				// ClassCastException, which the outer catch prints.
				obj = (JSONObject) (new JSONTokener(Result).nextValue());
				// rows is read before total is checked, so a reply without rows throws
				// JSONException even when total is 0.
				JSONArray Data = obj.getJSONArray("rows");
				Log.e("zzzz", obj.toString() + "woqule");
				// total is compared as text; a value of 0 leaves every field and view unchanged.
				if (obj.getString("total").equals("0")) {

				} else {
					Log.e("zzzz2", Data.toString() + "woqule");
					// Only the first row is used. opt returns null for an empty array, and the
					// resulting NullPointerException from item.toString() is caught by the outer
					// catch.
					JSONObject item = (JSONObject) Data.opt(0);
					Log.e("zzzz3", item.toString() + "woqule");
					// getString throws JSONException when any key below is absent. That stops the
					// copy partway through and skips WCFTest, so no view is updated.
					id = item.getString("ID");
					Log.e("zzzz4", id + "woqule");
					titleValue0_Value = item.getString("ChineseName");
					titleValue_Value = item.getString("Tel");
					titleValue88_Value = item.getString("jtzjName");
					titleValue3_Value = item.getString("sexName");
					titleValue5_Value = item.getString("zjhm");
					titleValue6_Value = item.getString("csrq");
					titleValue7_Value = item.getString("NationName");
					titleValue8_Value = item.getString("educationName");
					titleValue9_Value = item.getString("PoliticalStatusNameName");
					titleValue10_Value = item.getString("szhyName");
					titleValue11_Value = item.getString("gzdw");
					titleValue12_Value = item.getString("txdz");
					titleValue13_Value = item.getString("sqjrfxhjbName");
					titleValue23_Value = item.getString("rhrq");
					titleValue24_Value = item.getString("hyzh");
					// A JSON null comes back from getString as the text null; for this one field
					// it is replaced with an empty string before display.
					if(titleValue88_Value.equals("null")){
						titleValue88_Value = "";
					}
					Log.e("zzzz4", titleValue13_Value + "woqule");
					// Hands off to the main thread, because the views may only be changed there.
					WCFTest();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Only posts message 0 to handler from a new thread; handleMessage does not inspect the
	 * message value.
	 */
	Runnable WCFTest = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	public void WCFTest() {
		new Thread(WCFTest).start();
	}

	/**
	 * Created on the main thread while the activity is constructed, so the no-argument constructor
	 * binds it to the main looper and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			CallWCF();
		}
	};

	private void CallWCF() {
		addTwoClassify();
	}

	/**
	 * Copies every fetched field into its view; it is reached only from handler, on the main
	 * thread.
	 */
	@SuppressWarnings("deprecation")
	private void addTwoClassify() {
		titleValue0.setText(titleValue0_Value);
		titleValue.setText(titleValue_Value);
		titleValue88.setText(titleValue88_Value);
		titleValue3.setText(titleValue3_Value);
		titleValue5.setText(titleValue5_Value);
		titleValue6.setText(titleValue6_Value);
		titleValue7.setText(titleValue7_Value);
		titleValue8.setText(titleValue8_Value);
		titleValue9.setText(titleValue9_Value);
		titleValue10.setText(titleValue10_Value);
		titleValue11.setText(titleValue11_Value);
		titleValue12.setText(titleValue12_Value);
		titleValue13.setText(titleValue13_Value);
		titleValue23.setText(titleValue23_Value);
		titleValue24.setText(titleValue24_Value);
	}

	/**
	 * Both flags start true and are not changed in this class. On API 21 and later, setStatusBar
	 * therefore uses colorPrimary and skips the light-status-bar branch.
	 */
	protected boolean useThemestatusBarColor = true;
	protected boolean useStatusBarColor = true;

	/**
	 * Lets the layout extend under the status bar. API 21 and later set the layout flags and the
	 * bar color; API 19 and 20 add the translucent-status flag to the window attributes; API 23
	 * and later may then switch to a light status bar.
	 */
	protected void setStatusBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.colorPrimary));
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!useStatusBarColor) {
				// setSystemUiVisibility replaces the earlier flags rather than adding to them, so
				// LAYOUT_STABLE is no longer set after this call.
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}// 修改状态栏背景颜色
}
