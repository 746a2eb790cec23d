/*
 * Help screen that sets its title and closes on the back button. CallWCF, run on a new thread by
 * WCFTest, requests Login.svc/UpdatePwd and shows the Tip field of the JSON reply in a toast. The
 * checked-change and item-selected callbacks required by the implemented interfaces have empty
 * bodies.
 */
package com.quadeza.people;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 使用帮助页面
public class SetActivity_Help extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	// Summary Button
	private ImageButton btnGoBack = null;
	// 表头标题
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set__help);
		/***** 设置手机状态栏颜色 *****/
		setStatusBar();
		getIntent();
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void loadingFormation() {
		/** 控件定义加入activity **/
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		/** 标题 **/
		title_name = (TextView) findViewById(R.id.title_name);
	}

	private void initData() {// 数据准备

		// 表头参数准备
		title_name.setText("使用帮助");
	}

	@SuppressWarnings("unused")
	Runnable WCFTest = new Runnable() {
		@Override
		public void run() {
			// Runs on the thread that WCFTest starts, keeping the network call off the main
			// thread.
			CallWCF();
		}
	};

	@SuppressWarnings("unused")
	public void WCFTest() {
		new Thread(WCFTest).start();
	}

	// WCF调用数据更新参数值
	private void CallWCF() {

		try {
			// Relative path, appended to GetWCFData.url before the request.
			String cmd = "Login.svc/UpdatePwd?LoginName=1";

			String url = GetWCFData.url;
			String value = GetWCFData.getInstance().GetData(url + cmd);

			// 解析JSON对象
			try {
				Log.d("ddd", value);
				JSONTokener jsonTokener = new JSONTokener(value);
				// nextValue yields a JSONObject only for a reply that starts with {. Any other
				// reply fails the cast, and the outer catch absorbs the error.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

				// A missing Tip or State throws JSONException, so no toast appears.
				String Tip = jsonObject.getString("Tip");
				String State = jsonObject.getString("State");
				// Both outcomes show Tip. Looper.prepare gives this worker thread the Looper a
				// Toast needs, and Looper.loop then keeps the thread busy from here on.
				if (State.equals("true")) {
					Looper.prepare();
					GetWCFData.MyToast(1, SetActivity_Help.this, Tip).show();
					Looper.loop();
				} else {
					Looper.prepare();
					GetWCFData.MyToast(1, SetActivity_Help.this, Tip).show();
					Looper.loop();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 定义动态状态栏颜色
	protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;// 为false时，android6.0以上将状态栏文字和图标设为暗色

	/**
	 * 更改状态栏颜色，android5.0以上可以更改状态栏背景颜色，4.4可以设置半透明状态栏，android6.0以上可以修改状态栏文字颜色
	 */
	protected void setStatusBar() {
		// Same window handling as the other screens. The colour comes from R.color.colorPrimary,
		// so changing that resource recolours the status bar here too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			if (useThemestatusBarColor) {//设置状态栏背景色
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.colorPrimary));//设置了状态栏不透明
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);//设置了状态栏透明
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
			//状态栏文字和图标设为暗色
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(option);
		}
	}

	
	/**
	 * These listener methods are required by the interfaces; their empty bodies mean selection and
	 * check changes have no effect here.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
