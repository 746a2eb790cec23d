/*
 * Lets the signed-in user edit and submit their real name. onCreate styles the status bar, addview
 * binds the back button, the submit button, the sss0 row and the name field, and initData fills
 * the field from the RealName preference. A click on WCFOk disables the button, validates through
 * CheckIsOk and, if that passes, starts a thread that runs CallWCFAdd to send the name and the
 * stored Tel to AddUser_Member. Every outcome posts COMPLETED so handler re-enables the button and
 * shows a toast through runOnUiThread; a State of true also saves the name back to RealName.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MineSetActivity extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;

	private TextView title_name;
	/**
	 * Static and assigned in initData; saveData writes through it, so initData must run before any
	 * submit can succeed.
	 */
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";

	/**
	 * LoginTel is sent as loginName with each submit.
	 */
	private String LoginTel = "", Users_Code = "";

	private RelativeLayout sss,sss0, sss2, sss3, sss4, sss5, sss6, sss7, sss8, sss9, sss10,sss11, sss12;
	/**
	 * The editable name field; its text is validated, then trimmed before being submitted and
	 * saved.
	 */
	private EditText titleValue0;
	private TextView titleValue, titleValue2, titleValue3, titleValue4, titleValue5,
			titleValue6, titleValue7, titleValue8, titleValue9, titleValue10,titleValue11, titleValue12;

	Button WCFOk;
	/**
	 * The what value posted on every path of CallWCFAdd; handler re-enables WCFOk when it sees
	 * this value.
	 */
	private static final int COMPLETED = 0; // 标记常量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_set);
		setStatusBar();
		// Views are bound before initData, which writes into titleValue0.
		addview();
		initData();
		// Registers this activity with the app-wide SysApplication instance.
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		} else if (v == WCFOk) {
			// Disabled to block a second submit. It is re-enabled here when validation fails, or
			// by the COMPLETED message after a server reply or a failed call.
			WCFOk.setEnabled(false);
			if (CheckIsOk()) {
				WCFAdd();
			} else {
				WCFOk.setEnabled(true);
			}
		}
		else if (v == sss) {
			// Every row branch follows one pattern: the current text goes in as Mine_Tel, the
			// request code goes both into Mine_Tel_RequestCode and into startActivityForResult,
			// and a title is added. onActivityResult uses the same code to pick the view to fill.
			// Free-text fields open MineActivity_Tel, choices open SelectActivity, the birth date
			// opens DateActivity and the address opens RegionActivity.
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, MineActivity_Tel.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 1);
			bundle.putString("Mine_Title", "手机号码");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

		} else if (v == sss2) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, MineActivity_Tel.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue2.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 2);
			bundle.putString("Mine_Title", "电子邮箱");
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);

		} else if (v == sss3) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, SelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue3.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 3);
			bundle.putString("Mine_Title", "性别");
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);

		} else if (v == sss4) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, SelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue4.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 4);
			bundle.putString("Mine_Title", "证件类别");
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);

		} else if (v == sss5) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, MineActivity_Tel.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue5.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 5);
			bundle.putString("Mine_Title", "证件号码");
			intent.putExtras(bundle);
			startActivityForResult(intent, 5);

		} else if (v == sss6) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, DateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue6.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 6);
			bundle.putString("Mine_Title", "出生日期");
			intent.putExtras(bundle);
			startActivityForResult(intent, 6);

		} else if (v == sss7) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, MineActivity_Tel.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue7.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 7);
			bundle.putString("Mine_Title", "身份证地址");
			intent.putExtras(bundle);
			startActivityForResult(intent, 7);

		} else if (v == sss8) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, SelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue8.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 8);
			bundle.putString("Mine_Title", "最高学历");
			intent.putExtras(bundle);
			startActivityForResult(intent, 8);

		} else if (v == sss9) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, SelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue9.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 9);
			bundle.putString("Mine_Title", "政治面貌");
			intent.putExtras(bundle);
			startActivityForResult(intent, 9);

		} else if (v == sss10) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, SelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue10.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 10);
			bundle.putString("Mine_Title", "所在行业");
			intent.putExtras(bundle);
			startActivityForResult(intent, 10);

		} else if (v == sss11) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, MineActivity_Tel.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue11.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 11);
			bundle.putString("Mine_Title", "工作单位");
			intent.putExtras(bundle);
			startActivityForResult(intent, 11);

		} else if (v == sss12) {
			Intent intent = new Intent();
			intent.setClass(MineSetActivity.this, RegionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", titleValue12.getText().toString());
			bundle.putInt("Mine_Tel_RequestCode", 12);
			bundle.putString("Mine_Title", "通信地址");
			intent.putExtras(bundle);
			startActivityForResult(intent, 12);
		} 
	}

	private void addview() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);

		// Both buttons share this activity as their listener, and onClick tells them apart by
		// reference.
		WCFOk = (Button) findViewById(R.id.WCFOk);
		WCFOk.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("个人信息设置");

		
		sss0 = (RelativeLayout) findViewById(R.id.sss0);
		sss0.setOnClickListener(this);

		titleValue0 = (EditText) findViewById(R.id.titleValue0);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 carries the chosen value in the Mine_Tel extra; code 2 only changes the
		// window title, and any other code is ignored. For example, request 6 with code 10 sets
		// titleValue6 to the returned date text.
		if (requestCode == 1) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 2) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue2.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 3) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue3.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 4) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue4.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 5) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue5.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 6) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue6.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 7) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue7.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 8) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue8.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 9) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue9.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 10) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue10.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 11) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue11.setText(bundle.getString("Mine_Tel"));
			}
		} else if (requestCode == 12) {
			if (resultCode == 2) {
				setTitle("Cancel****");
			} else if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				titleValue12.setText(bundle.getString("Mine_Tel"));
			}
		}

	}

	protected boolean useThemestatusBarColor = true;
	protected boolean useStatusBarColor = true;

	/**
	 * Same status-bar handling as in the member screen: the layout extends under the bar,
	 * colorPrimary is used on API 21 and later, and a translucent flag is set on API 19 and 20.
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
				// This call replaces the flags set above rather than adding to them; it runs only
				// when useStatusBarColor is false.
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}// 修改状态栏背景颜色

	/**
	 * Only the name is checked. An empty string fails with a toast, but a name of spaces alone
	 * passes here, even though the value submitted after trimming is empty.
	 */
	private boolean CheckIsOk() {
		//姓名
		if (titleValue0.getText().toString().equals("")) {
			GetWCFData.MyToast(1,this,"请填写姓名").show();
			return false;
		} 
		else {
			return true;
		}
	}

	/**
	 * Runs CallWCFAdd off the main thread, because the network request blocks until the reply
	 * arrives.
	 */
	Runnable WCFAdd = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			CallWCFAdd();
		}
	};

	public void WCFAdd() {
		new Thread(WCFAdd).start();
	}

	private void CallWCFAdd() {
		try {
			String url = GetWCFData.url;
			// URLEncoder turns a space into + and non-ASCII characters into percent-encoded UTF-8
			// bytes; for example, A B is sent as A+B.
			String data = "RealName=" + URLEncoder.encode(titleValue0.getText().toString().trim(), "UTF-8");// 姓名
			data += "&loginName=" + URLEncoder.encode(LoginTel, "UTF-8");// 登陆用户
			// Built as a GET query from the trimmed name and the Tel loaded in initData, each encoded.
			String function = "app_login/AddUser_Member?" + data;

			Log.d("vvv", function.toString() + "zoulea");
			try {
				JSONObject obj = null;
				String Result = GetWCFData.getInstance().GetData(
						url + function);

				// A reply that is not a JSON object makes the cast throw ClassCastException; the
				// outer catch then re-enables the button and shows the failure toast.
				obj = (JSONObject) (new JSONTokener(Result).nextValue());

				Log.d("ssssss", obj.toString() + "zoulea");
				// State is compared as text, so both a JSON true and the string true match.
				if (obj.getString("State").equals("true")) {
					Log.d("ssssss", obj.toString() + "zoulea");
					Message msg = new Message();
					msg.what = MineSetActivity.COMPLETED;
					// COMPLETED is sent before the toast and the save, so the button is re-enabled
					// whatever happens afterwards.
					handler.sendMessage(msg);
					// The toast is shown on the main thread, so this worker thread ends.
					showToast("提交成功");
					// Reads the field again from this worker thread and stores the trimmed name,
					// so the next initData shows it.
					saveData("RealName", titleValue0.getText().toString().trim());
				} else {
					Message msg = new Message();
					msg.what = MineSetActivity.COMPLETED;
					handler.sendMessage(msg); 
					// If Tip is absent this throws, and the catch below tells of the failure.
					String msgString = obj.getString("Tip");
					showToast(msgString);
				}
			}

			catch (JSONException e) {
				e.printStackTrace();
				// Both catch blocks still post COMPLETED, so a failed call leaves the button
				// usable again.
				handler.sendEmptyMessage(MineSetActivity.COMPLETED);
				showToast("提交失败，请稍后再试");
			}
		} catch (Exception err) {
			err.printStackTrace();
			handler.sendEmptyMessage(MineSetActivity.COMPLETED);
			showToast("提交失败，请稍后再试");
		}
	}

	/** Shows the text on the main thread. */
	private void showToast(final String text) {
		// CallWCFAdd calls this from its worker thread; runOnUiThread queues the toast on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GetWCFData.MyToast(1, MineSetActivity.this, text).show();
			}
		});
	}

	private void initData() {
		// Assigns the static preferences that saveData later writes through.
		dataBase = getSharedPreferences(spName, Context.MODE_PRIVATE);
		LoginTel = dataBase.getString("Tel", "");
		Users_Code = dataBase.getString("Users_Code", "");
		Log.e("aaiaiai", dataBase.getString("RealName", "") + "zoulea");
		Log.e("aaiaiai", dataBase.getString("Users_Code", "") + "zoulea");

		// Falls back to an empty string when no RealName has been saved, so the first visit starts
		// with a blank field.
		titleValue0.setText(dataBase.getString("RealName", ""));
	}

	private Handler handler = new Handler() { // 在主线程里面处理消息并更新UI界面
		// Created on the main thread with the no-argument constructor, so it runs on the main
		// looper; any message other than COMPLETED is ignored.
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MineSetActivity.COMPLETED) { // 判断消息是否是子线程所发的
				WCFOk.setEnabled(true);
			}
		};
	};
	
	public void saveData(String strKey,String String_name){
	    // commit writes synchronously and returns whether it succeeded, and that result is ignored
	    // here; this runs on the submit worker thread.
	    SharedPreferences.Editor editor = dataBase.edit();
	    editor.putString(strKey, String_name);
	    editor.commit();
	}
}
