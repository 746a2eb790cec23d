/*
 * Loads and shows the signed-in user's own membership application. onCreate reads the login phone
 * number from shared preferences and binds the text views, then lazyLoad runs CallWCF1 on an
 * AsyncTask worker thread, which queries the member service by that number. If the reply has no
 * record, the application form is opened for a result, and a result code of 10 reloads; otherwise
 * the first row is copied into the *_Value string fields. WCFTest then passes control through a
 * Handler bound to the main thread, whose handleMessage writes those strings into the text views,
 * so the *_Value fields are the state shared between the worker and the UI thread.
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
import com.quadeza.people.db.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShenQing_RuhuiActivity_Mine extends Activity implements View.OnClickListener
{
	private ImageButton btnGoBack = null;
	private String DYType = "1";
	private TextView title_name;
	/**
	 * One text view per displayed field; each is paired by suffix with a *_Value string below,
	 * e.g. titleValue5 shows titleValue5_Value.
	 */
	private TextView titleValue0,titleValue,titleValue2,titleValue3,titleValue5,titleValue6,titleValue7,titleValue8,titleValue9,titleValue10;
	private TextView titleValue11,titleValue12,titleValue13,titleValue23,titleValue24,titleValue25;
	/**
	 * Written on the worker thread in CallWCF1 and read on the main thread in addTwoClassify; they
	 * stay null until a record has been parsed.
	 */
	private String titleValue0_Value, titleValue_Value, titleValue2_Value, titleValue3_Value,titleValue5_Value,titleValue6_Value,titleValue7_Value,titleValue8_Value,titleValue9_Value,titleValue10_Value;
	private String titleValue11_Value, titleValue12_Value, titleValue13_Value, titleValue23_Value, titleValue24_Value;
	/**
	 * Preferences file whose "Tel" key holds the login phone number used as the query key.
	 */
	private static String spName = "sp_quadeza_member_user";
	private static SharedPreferences dataBase;
	private String maidd;
	private String id;
	private String LoginTel="" ;
	private String Users_Code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_qing__ruhui__mine);
		setStatusBar();
		Intent intent = this.getIntent();
		// The launching Intent must carry extras with a DYType string; any value other than "2"
		// keeps the default "1".
		if(intent.getExtras().getString("DYType").equals("2"))
		{
			DYType = "2";
		}
		// LoginTel must be known before initData() starts the background request
		dataBase = this.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		LoginTel = dataBase.getString("Tel","");
		loadingFormation();
		initData();

		SysApplication.getInstance().addActivity(this);

	}
	private void loadingFormation()
	{
		btnGoBack =  (ImageButton)findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView)findViewById(R.id.title_name);
		titleValue = (TextView)findViewById(R.id.titleValue);
		titleValue2 = (TextView)findViewById(R.id.titleValue2);
		titleValue0 = (TextView)findViewById(R.id.titleValue0);
		titleValue3 = (TextView)findViewById(R.id.titleValue3);
		titleValue5 = (TextView)findViewById(R.id.titleValue5);
		titleValue6 = (TextView)findViewById(R.id.titleValue6);
		titleValue7 = (TextView)findViewById(R.id.titleValue7);
		titleValue8 = (TextView)findViewById(R.id.titleValue8);
		titleValue9 = (TextView)findViewById(R.id.titleValue9);
		titleValue10 = (TextView)findViewById(R.id.titleValue10);
		titleValue11 = (TextView)findViewById(R.id.titleValue11);
		titleValue12 = (TextView)findViewById(R.id.titleValue12);
		titleValue13 = (TextView)findViewById(R.id.titleValue13);
		titleValue23 = (TextView)findViewById(R.id.titleValue23);
		titleValue24 = (TextView)findViewById(R.id.titleValue24);

	}

	private void initData()
	{
		maidd = this.getIntent().getExtras().getString("MAID");
		dataBase = this.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		this.title_name.setText("我的入会申请");
		lazyLoad();

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	//按钮单击响应
	@Override
	public void onClick(View v) {
		if(v==btnGoBack)
		{
			this.onBackPressed();
		}

	}
	/**
	 * Request code 1 comes from the no-record branch of CallWCF1, so result code 10 from the
	 * application form reloads this screen and the new application can show; result code 2 only
	 * changes the window title.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1:
			{
				if (resultCode == 2) {
					setTitle("Cancel****");
				}
				else if(resultCode == 10)
				{
					this.lazyLoad();
				}
				break;
			}
		}

	}
	/**
	 * Starts the member query off the main thread so the network call does not block the UI; it is
	 * run once from onCreate and again after a result code 10.
	 */
	protected void lazyLoad() {
		AsyncTask<Void, Void, Boolean> myAsyncTask;
		myAsyncTask=new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				//耗时操作
				try {
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The only value returned is true and onPostExecute does nothing with it, so all
				// visible work happens through CallWCF1 and the Handler.
				return true;
			}


			@Override
			protected void onPostExecute(Boolean aBoolean)
			{
				if(aBoolean)
				{

				}
				else
				{

				}
			}
		};
		myAsyncTask.execute();
	}
	//调用WCF
	private void CallWCF1()
	{
		try {
			String url = GetWCFData.url;
			// The request URL is GetWCFData.url followed by this path; with no stored "Tel" the
			// number part is empty, e.g. "app_login/GetMember?LoginTel=".
			String methodName = "app_login/GetMember?LoginTel=" + this.LoginTel;
			StringBuffer serverURL = new StringBuffer();
			serverURL.append(url);
			serverURL.append(methodName);
			Log.d("zzzz", methodName.toString()+"woqule");
			String result1 = "";
			try {
				result1 = GetWCFData.getInstance().GetData(serverURL.toString());
				JSONTokener jsonParser = new JSONTokener(result1);
				// The reply must be a JSON object holding a "rows" array and a "total" value; a
				// reply of another shape throws, the exception is caught below and nothing is
				// displayed.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				// total is compared as text, so only the exact string "0" is treated as having no
				// application.
				if(jsonObject.getString("total").equals("0"))
				{
					Intent intent = new Intent();
					intent.setClass(ShenQing_RuhuiActivity_Mine.this, ShenQing_RuhuiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("DYType","1");
					intent.putExtras(bundle);
					ShenQing_RuhuiActivity_Mine.this.startActivityForResult (intent,1);

				}
				else
				{
					Log.e("zzzz2", jsonArray.toString()+"woqule");
					// Only the first row is shown, even if the reply lists more than one.
					JSONObject Datajsonobject = (JSONObject) jsonArray.opt(0);
					Log.e("zzzz3", Datajsonobject.toString()+"woqule");
					// getString throws JSONException for a missing key, which skips the display
					// step entirely, so every listed key must be present in the row.
					id = Datajsonobject.getString("ID");
					Log.e("zzzz4", id+"woqule");
					titleValue0_Value = Datajsonobject.getString("ChineseName");
					titleValue_Value = Datajsonobject.getString("Tel");
					titleValue2_Value = Datajsonobject.getString("Email");
					titleValue3_Value = Datajsonobject.getString("sexName");
					titleValue5_Value = Datajsonobject.getString("zjhm");
					titleValue6_Value = Datajsonobject.getString("csrq");
					titleValue7_Value = Datajsonobject.getString("sfzdz");
					titleValue8_Value = Datajsonobject.getString("educationName");
					titleValue9_Value = Datajsonobject.getString("PoliticalStatusNameName");
					titleValue10_Value = Datajsonobject.getString("szhyName");
					titleValue11_Value = Datajsonobject.getString("gzdw");
					titleValue12_Value = Datajsonobject.getString("txdz");
					titleValue13_Value = Datajsonobject.getString("sqjrfxhjbName");
					titleValue23_Value = Datajsonobject.getString("sqrq");
					String m_state = Datajsonobject.getString("M_State");
					// M_State maps to a status label: "01" pending review, "02" approved, and any
					// other value, including an unexpected one, is shown as rejected.
					if(m_state.equals("01"))
					{
						titleValue24_Value = "待审核";
					}
					else if(m_state.equals("02"))
					{
						titleValue24_Value = "审核通过";
					}
					else
					{
						titleValue24_Value = "审核驳回";
					}
					Log.e("zzzz4", titleValue13_Value+"woqule");
					// Called only after every *_Value field is assigned, so the main-thread update
					// reads a complete record.
					WCFTest();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	public void WCFTest()
	{
		//启动线程 开始执行
		new Thread(WCFTest).start();
	}
	/**
	 * Created during field initialisation, which runs on the main thread, so handleMessage runs
	 * there and may touch views; it reacts to any message regardless of its what value.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CallWCF();
		}
	};
	/**
	 * Only posts an empty message; the actual view updates happen in the Handler, not on this
	 * extra thread.
	 */
	Runnable WCFTest =new Runnable(){
		@SuppressLint("NewApi")
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};
	//调用WCF
	private void CallWCF()
	{
		addTwoClassify();
	}

	/**
	 * Copies each parsed string into its paired view; must run on the main thread, which the
	 * Handler route guarantees.
	 */
	private void addTwoClassify() {
		{
			titleValue0.setText(titleValue0_Value);
			titleValue.setText(titleValue_Value);
			titleValue2.setText(titleValue2_Value);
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
	}
	/**
	 * Both switches start true, so by default the status bar takes colorPrimary and the
	 * light-status-bar branch is skipped.
	 */
	protected boolean useThemestatusBarColor = true;
	protected boolean useStatusBarColor = true;
	protected void setStatusBar() {

		// On API 21 and later the layout extends under the status bar and the bar colour is set
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else {
			// API 19 and 20 cannot set a bar colour, so the status bar is only made translucent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
				localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
			}
		}

		// The light-bar flag exists from API 23; setting it replaces the earlier flags, so
		// LAYOUT_FULLSCREEN is repeated while LAYOUT_STABLE is dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 如果为亮色的状态栏背景，状态栏显示模式也切换为亮色(状态栏字符显示为暗色)
			if (!useStatusBarColor) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}
}
