package com.quadeza.people;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLEncoder;

/**
 * Adds or edits one paper of the member: name (mc), first author (zz) and the date it was published,
 * presented or adopted (fbsj).
 * LunWenGuanLiActivity starts it with DYType "1" to add, or DYType "2" and the record's ID to
 * edit; an ID that is "" or absent means a new record. Result 1 after a save, 2 on back.
 */
public class LunWenGuanLi_EditActivity extends Activity implements View.OnClickListener {
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	private TextView title_name;
	private ImageButton btnGoBack = null;
	private Button btnOk = null;
	private EditText etMc, etZz, etFbsj;

	private String ID = "";
	private String DYType = "1";
	private String hyzh;
	private String mc, zz, fbsj;

	/**
	 * Main thread. 0: the loaded record fills the form; 1: saved, so result 1 and close; 2: the
	 * save failed, its tip is shown and OK works again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject row = (JSONObject) msg.obj;
				etMc.setText(row.optString("mc"));
				etZz.setText(row.optString("zz"));
				etFbsj.setText(row.optString("fbsj"));
			} else if (msg.what == 1) {
				setResult(1);
				finish();
			} else {
				GetWCFData.MyToast(1, LunWenGuanLi_EditActivity.this, (String) msg.obj).show();
				btnOk.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lun_wen_guan_li__edit);
		setStatusBar();
		loadingFormation();
		initData();
		// 添加到activity列表中
		SysApplication.getInstance().addActivity(this);
	}

	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		etMc = (EditText) findViewById(R.id.mc);
		etZz = (EditText) findViewById(R.id.zz);
		etFbsj = (EditText) findViewById(R.id.fbsj);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ID = bundle.getString("ID", "");
			if ("2".equals(bundle.getString("DYType"))) {
				DYType = "2";
			}
		}
		dataBase = getSharedPreferences(spName, 0);
		hyzh = dataBase.getString("hyzh", "");
		title_name.setText(DYType.equals("2") ? "编辑论文" : "添加论文");
		if (!ID.equals("")) {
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
			mc = etMc.getText().toString().trim();
			zz = etZz.getText().toString().trim();
			fbsj = etFbsj.getText().toString().trim();
			if (CheckIsOk()) {
				new Thread(WCFAdd).start();
			} else {
				btnOk.setEnabled(true);
			}
		}
	}

	// 读取要编辑的记录
	Runnable WCFGet = new Runnable() {
		public void run() {
			try {
				String resultstring = GetWCFData.getInstance().GetData(
						GetWCFData.url + "app_login/GetPaper?ID=" + ID);
				JSONObject job = (JSONObject) new JSONTokener(resultstring).nextValue();
				handler.obtainMessage(0, job.getJSONArray("rows").getJSONObject(0)).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 保存：ID 为空时新增，否则修改
	Runnable WCFAdd = new Runnable() {
		public void run() {
			String tip = "提交失败";
			try {
				String functionWCF = "app_login/AddPaper?ID=" + ID + "&hyzh=" + hyzh
						+ "&mc=" + URLEncoder.encode(mc, "UTF-8")
						+ "&zz=" + URLEncoder.encode(zz, "UTF-8")
						+ "&fbsj=" + URLEncoder.encode(fbsj, "UTF-8");
				String resultstring = GetWCFData.getInstance().GetData(GetWCFData.url + functionWCF);
				JSONObject job = (JSONObject) new JSONTokener(resultstring).nextValue();
				if (job.getString("State").equals("true")) {
					handler.sendEmptyMessage(1);
					return;
				}
				tip = job.getString("Tip");
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.obtainMessage(2, tip).sendToTarget();
		}
	};

	// 验证输入
	private boolean CheckIsOk() {
		if (mc.equals("")) {
			GetWCFData.MyToast(1, this, "请填写论文名称").show();
			return false;
		} else if (zz.equals("")) {
			GetWCFData.MyToast(1, this, "请填写第一作者").show();
			return false;
		} else if (fbsj.equals("")) {
			GetWCFData.MyToast(1, this, "请填写发表时间").show();
			return false;
		}
		return true;
	}

	// 设置沉浸式状态栏
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 21) {// 5.0以上修改状态栏
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));// 设置状态栏背景色
		} else if (Build.VERSION.SDK_INT >= 19) {// 4.4到5.0使状态栏透明化
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
	}
}
