package com.quadeza.people;

import android.app.Activity;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLEncoder;

/**
 * Adds or edits one 双百 activity. Started by ShuangBaiNewActivity with ID ("" for a new record).
 * Result 1 after a successful save, 2 on back.
 */
public class ShuangBaiNew_EditActivity extends Activity implements View.OnClickListener {
	private TextView title_name;
	private ImageButton btnGoBack = null;
	private Button btnOk = null;
	private EditText eThdsj;// 活动时间
	private EditText eTzbf;// 主办方
	private EditText eThddd;// 地点
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";

	private String ID;// 记录ID，空为新增
	private String hyzh;// 会员账号
	private String hdsj, zbf, hddd;// 提交的值

	// Runs on the main thread: 1 fills the form, 2 ends the screen after a save, 0 shows the
	// server's Tip and lets the user try again.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String[] r = (String[]) msg.obj;
				eThdsj.setText(r[0]);
				eTzbf.setText(r[1]);
				eThddd.setText(r[2]);
			} else if (msg.what == 2) {
				setResult(1);
				finish();
			} else {
				GetWCFData.MyToast(1, ShuangBaiNew_EditActivity.this, (String) msg.obj).show();
				btnOk.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuang_bai_new__edit);
		setStatusBar();
		loadingFormation();
		initData();
	}

	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		eThdsj = (EditText) findViewById(R.id.eThdsj);
		eTzbf = (EditText) findViewById(R.id.eTzbf);
		eThddd = (EditText) findViewById(R.id.eThddd);
	}

	private void initData() {
		ID = getIntent().getStringExtra("ID") == null ? "" : getIntent().getStringExtra("ID");
		dataBase = getSharedPreferences(spName, 0);
		hyzh = dataBase.getString("hyzh", "");
		if (ID.equals("")) {
			title_name.setText("新增活动");
		} else {
			title_name.setText("修改活动");
			new Thread(WCFGet).start();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(2);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		} else if (v == btnOk) {
			// Disabled until the answer comes, so a second tap cannot save twice.
			btnOk.setEnabled(false);
			hdsj = eThdsj.getText().toString().trim();
			zbf = eTzbf.getText().toString().trim();
			hddd = eThddd.getText().toString().trim();
			if (CheckIsOk()) {
				new Thread(WCFAdd).start();
			} else {
				btnOk.setEnabled(true);
			}
		}
	}

	// 读取要修改的记录
	Runnable WCFGet = new Runnable() {
		public void run() {
			try {
				String s = GetWCFData.getInstance().GetData(GetWCFData.url + "app_login/GetDoubleHundred?ID=" + ID);
				JSONObject jts = ((JSONObject) new JSONTokener(s).nextValue()).getJSONArray("rows").getJSONObject(0);
				handler.obtainMessage(1, new String[] { jts.getString("hdsj"), jts.getString("zbf"), jts.getString("hddd") }).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 保存：ID为空时新增，否则修改
	Runnable WCFAdd = new Runnable() {
		public void run() {
			try {
				String functionWCF = "app_login/AddDoubleHundred?ID=" + ID + "&hyzh=" + hyzh
						+ "&hdsj=" + URLEncoder.encode(hdsj, "UTF-8") + "&zbf=" + URLEncoder.encode(zbf, "UTF-8")
						+ "&hddd=" + URLEncoder.encode(hddd, "UTF-8");
				Log.e("vvv", GetWCFData.url + functionWCF);
				String s = GetWCFData.getInstance().GetData(GetWCFData.url + functionWCF);
				JSONObject job = (JSONObject) new JSONTokener(s).nextValue();
				if (job.getString("State").equals("true")) {
					handler.sendEmptyMessage(2);
				} else {
					handler.obtainMessage(0, job.getString("Tip")).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(0, "提交失败").sendToTarget();
			}
		}
	};

	// 验证输入
	private boolean CheckIsOk() {
		if (hdsj.equals("")) {
			GetWCFData.MyToast(1, this, "请填写活动时间").show();
			return false;
		} else if (zbf.equals("")) {
			GetWCFData.MyToast(1, this, "请填写主办方").show();
			return false;
		} else if (hddd.equals("")) {
			GetWCFData.MyToast(1, this, "请填写活动地点").show();
			return false;
		} else {
			return true;
		}
	}

	// 设置沉浸式状态栏：内容画到状态栏下面，状态栏用标题栏的颜色
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		} else if (Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
	}
}
