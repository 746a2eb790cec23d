/*
 * Shows one message in full. onCreate reads the ID and DYType extras, and initData adds the stored
 * account and starts lazyLoad, whose background CallWCF1 requests the message and stores its
 * title, body and time in fields. WCFTest then starts a thread that only posts an empty message to
 * handler. On the main thread, handler runs CallWCF and addTwoClassify, which copy those fields
 * into the three text views.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.quadeza.people.db.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageActivity_Details extends Activity implements
		View.OnClickListener {

	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	private ImageButton btnGoBack = null;
	private TextView title_name,tvtitle,tvtt1,tvtt;
	/**
	 * title, tt1 and tt carry the parsed title, body and time from the background parse to the
	 * main-thread display; they stay null until a row is parsed.
	 */
	private String id,hyzh,title,tt1,tt;

	private String DYType="1";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message__details);
		setStatusBar();
		Intent intent = getIntent();
		Bundle bundle1 = intent.getExtras();
		// Only the value "2" switches DYType; the list screen passes its current tab here.
		if(bundle1.getString("DYType").equals("2")){
			DYType="2";
		}

		// loadingFormation must run before initData, which writes to title_name and ends in the
		// load that fills the text views.
		loadingFormation();
		initData();
		SysApplication.getInstance().addActivity(this);
	}



	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();

		}

	}

	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);

		title_name= (TextView) findViewById(R.id.title_name);
		tvtitle=(TextView) findViewById(R.id.title);
		tvtt1=(TextView) findViewById(R.id.tt1);
		tvtt=(TextView) findViewById(R.id.tt);

	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle1 = intent.getExtras();
		// ID of the row tapped on the list screen; it is read without a null check, so the intent
		// must carry it.
		id = bundle1.getString("ID");
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		hyzh = dataBase.getString("hyzh", "");
		title_name.setText("消息详情");

		lazyLoad();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Request code 1 with result code 2 only changes the window title.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == 2) {
					this.setTitle("Cancel****");
				}
				break;
		}
	}



	// 在后台加载消息详情
	protected void lazyLoad() {

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF1();

				} catch (Exception e) {

					e.printStackTrace();
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {

				if (result) {

				} else {
				}
			}

		}.execute();
	}





	private void CallWCF1() {
		try {
			String url = GetWCFData.url;
			String StrIp = "app_login/GetInformation?ID="
					+id	+"&DYType="+DYType+ "&hyzh=" + hyzh;
			Log.d("zzzz", StrIp.toString() + "woqule");

			try {
				String strResult = GetWCFData.getInstance().GetData(url+StrIp);
				JSONTokener jsonParser = new JSONTokener(strResult);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString() + "woqule");
				// total is compared as a string, so "0" means no row. Otherwise only the first row
				// is read, and id is replaced by the server's ID.
				if (!jsonObject.getString("total").equals("0")){
					Log.e("zzzz2", jsonArray.toString() + "woqule");
					JSONObject jsonObj_o = (JSONObject) jsonArray.opt(0);
					Log.e("zzzz3", jsonObj_o.toString() + "woqule");
					id=jsonObj_o.getString("ID");
					Log.e("zzzz4", id + "woqule");
					title=jsonObj_o.getString("I_Title");
					tt1=jsonObj_o.getString("Body");
					tt=jsonObj_o.getString("AddTime");
					WCFTest();
				}

				// Runs whether or not a row was parsed, so the views get whatever the fields hold
				// at that point.
				WCFTest();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void WCFTest() {

		// The new thread only posts to handler; the views are touched only when handler runs on
		// the main thread.
		Thread thread = new Thread(WCFTest);
		thread.start();
	}

	Runnable WCFTest = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage, and the view updates it
	 * leads to, run there.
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

	private void addTwoClassify() {
		tvtitle.setText(title);
		tvtt1.setText(tt1);
		tvtt.setText(tt);


	}






	protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;//为false时在android6.0以上将状态栏文字和图标设为暗色
	/**
	 * Same status-bar setup as the list screen: colorPrimary on 5.0 and up, translucent status on
	 * 4.4, and dark icons on 6.0 and up only if useStatusBarColor is false.
	 */
	protected void setStatusBar() {

		// android 5.0以上系统的手机
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // android 4.4
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
			View decorView = getWindow().getDecorView();
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);//设置状态栏图标为深色，
		}
	}





}
