package com.quadeza.people;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
 * Adds or edits one record of the member in a server table of three text fields
 * (app_login/Get&lt;table&gt;?ID= loads it, app_login/Add&lt;table&gt;?ID=&amp;hyzh=&amp;&lt;fields&gt; saves it).
 * The extra ID names the record; "" or absent means a new one. Result 1 after a successful save,
 * 2 on back. Each editor is a subclass that sets the fields below in its constructor.
 */
public abstract class RecordEditActivity extends Activity implements View.OnClickListener {
	// 输入方式
	protected static final int TEXT = InputType.TYPE_CLASS_TEXT;
	protected static final int TEXT_MULTILINE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	protected static final int PHONE = InputType.TYPE_CLASS_PHONE;
	protected static final int DATE = InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;

	protected String table;// 服务端表名，如 Paper
	protected String addTitle, editTitle;// 新增、修改时的标题
	protected String editType;// 表示修改的 DYType；null 时有 ID 即为修改
	protected String[] keys;// 三个字段名
	protected String[] labels;// 字段标题
	protected String[] hints;// 输入提示，可为 null
	protected int[] inputTypes;// 输入方式，null 时用 EditText 默认的
	protected String[] tips;// 字段为空时的提示

	protected String ID;// 记录ID，空为新增
	protected String DYType;// 调用方传入的 DYType，可为 null

	private static String spName = "sp_quadeza_member_user";
	private TextView title_name;
	private ImageButton btnGoBack = null;
	private Button btnOk = null;
	private EditText[] fields;
	private String hyzh;// 会员账号
	private String[] values;// 提交的值

	// Runs on the main thread: 1 fills the form with the loaded record, 2 ends the screen after a
	// save, 0 shows the server's Tip and lets the user try again.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JSONObject row = (JSONObject) msg.obj;
				for (int i = 0; i < fields.length; i++) {
					fields[i].setText(row.optString(keys[i]));
				}
			} else if (msg.what == 2) {
				setResult(1);
				finish();
			} else {
				GetWCFData.MyToast(1, RecordEditActivity.this, (String) msg.obj).show();
				btnOk.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_edit);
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
		int[] labelIds = { R.id.label1, R.id.label2, R.id.label3 };
		int[] fieldIds = { R.id.field1, R.id.field2, R.id.field3 };
		fields = new EditText[fieldIds.length];
		for (int i = 0; i < fields.length; i++) {
			((TextView) findViewById(labelIds[i])).setText(labels[i]);
			fields[i] = (EditText) findViewById(fieldIds[i]);
			if (hints != null) {
				fields[i].setHint(hints[i]);
			}
			if (inputTypes != null) {
				fields[i].setInputType(inputTypes[i]);
			}
		}
	}

	private void initData() {
		ID = getIntent().getStringExtra("ID") == null ? "" : getIntent().getStringExtra("ID");
		DYType = getIntent().getStringExtra("DYType");
		SharedPreferences dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		hyzh = dataBase.getString("hyzh", "");
		boolean edit = editType == null ? !ID.equals("") : editType.equals(DYType);
		title_name.setText(edit ? editTitle : addTitle);
		if (!ID.equals("")) {
			new Thread(WCFGet).start();
		}
	}

	/** Query keys sent with a save between hyzh and the fields; none unless a subclass adds some. */
	protected String extraQuery() {
		return "";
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
			values = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				values[i] = fields[i].getText().toString().trim();
			}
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
				String s = GetWCFData.getInstance().GetData(GetWCFData.url + "app_login/Get" + table + "?ID=" + ID);
				JSONObject job = (JSONObject) new JSONTokener(s).nextValue();
				handler.obtainMessage(1, job.getJSONArray("rows").getJSONObject(0)).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 保存：ID为空时新增，否则修改
	Runnable WCFAdd = new Runnable() {
		public void run() {
			try {
				String functionWCF = "app_login/Add" + table + "?ID=" + ID + "&hyzh=" + hyzh + extraQuery();
				for (int i = 0; i < keys.length; i++) {
					functionWCF += "&" + keys[i] + "=" + URLEncoder.encode(values[i], "UTF-8");
				}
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

	// 验证输入：依次检查，第一个空字段给出它的提示
	private boolean CheckIsOk() {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals("")) {
				GetWCFData.MyToast(1, this, tips[i]).show();
				return false;
			}
		}
		return true;
	}

	// 设置沉浸式状态栏：内容画到状态栏下面，状态栏用标题栏的颜色
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
	}
}
