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
 * Adds or edits one dispute of the member: the party (dsr_mc), its phone (dsr_Tel) and the date
 * it was taken on (slsj).
 * JiuFenHuaJieActivity starts it with DYType "1" to add, or DYType "2" and the record's ID to
 * edit; an ID that is "" or absent means a new record. Result 1 after a save, 2 on back.
 */
public class JiuFenHuaJie_EditActivity extends Activity implements View.OnClickListener {
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	private TextView title_name;
	private ImageButton btnGoBack = null;
	private Button btnOk = null;
	private EditText etDsr_mc, etDsr_Tel, etSlsj;

	private String ID = "";
	private String DYType = "1";
	private String hyzh;
	private String dsr_mc, dsr_Tel, slsj;

	/**
	 * Main thread. 0: the loaded record fills the form; 1: saved, so result 1 and close; 2: the
	 * save failed, its tip is shown and OK works again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject row = (JSONObject) msg.obj;
				etDsr_mc.setText(row.optString("dsr_mc"));
				etDsr_Tel.setText(row.optString("dsr_Tel"));
				etSlsj.setText(row.optString("slsj"));
			} else if (msg.what == 1) {
				setResult(1);
				finish();
			} else {
				GetWCFData.MyToast(1, JiuFenHuaJie_EditActivity.this, (String) msg.obj).show();
				btnOk.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiu_fen_hua_jie__edit);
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
		etDsr_mc = (EditText) findViewById(R.id.dsr_mc);
		etDsr_Tel = (EditText) findViewById(R.id.dsr_Tel);
		etSlsj = (EditText) findViewById(R.id.slsj);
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
		title_name.setText(DYType.equals("2") ? "编辑纠纷化解" : "添加纠纷化解");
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
			dsr_mc = etDsr_mc.getText().toString().trim();
			dsr_Tel = etDsr_Tel.getText().toString().trim();
			slsj = etSlsj.getText().toString().trim();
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
						GetWCFData.url + "app_login/GetDispute?ID=" + ID);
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
				String functionWCF = "app_login/AddDispute?ID=" + ID + "&hyzh=" + hyzh
						+ "&dsr_mc=" + URLEncoder.encode(dsr_mc, "UTF-8")
						+ "&dsr_Tel=" + URLEncoder.encode(dsr_Tel, "UTF-8")
						+ "&slsj=" + URLEncoder.encode(slsj, "UTF-8");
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
		if (dsr_mc.equals("")) {
			GetWCFData.MyToast(1, this, "请填写当事人（单位）").show();
			return false;
		} else if (dsr_Tel.equals("")) {
			GetWCFData.MyToast(1, this, "请填写当事人（单位）电话").show();
			return false;
		} else if (slsj.equals("")) {
			GetWCFData.MyToast(1, this, "请填写受理时间").show();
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
