/*
 * Collects the enquirer's name and question, checks both, and sends them as one GET request to the
 * AddLegalAdvice service on a background thread, along with the category, enquirer and recipient
 * codes. If the answer has State "true", it shows a success toast, opens FaLvZiXunActivity_Mine
 * with DYType "1" and closes itself. Otherwise it shows the service's Tip or a generic message and
 * enables the send button again. The values read in initData are the ones placed in the request.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLEncoder;

/**
 * Form that sends one legal consultation question. It expects the extras title, hyzh, Users_Code
 * and flzx_lb. The enquirer's phone, user code and default name come from the
 * sp_quadeza_member_user preferences.
 */
public class FaLvZiXunActivity_Add extends Activity implements
		View.OnClickListener {
	private TextView title_name;
	private EditText titleValue0;
	private ImageButton btnGoBack = null;
	private Button btnOk = null;
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";

	// 接收
	private String Users_Code;
	/**
	 * Phone of the enquirer from the preferences, sent as dsrTel; an empty string when absent.
	 */
	private String dsrTel;
	/**
	 * The trimmed question text, captured in onClick before CheckIsOk reads it.
	 */
	private String zxms;
	private EditText eTjy;
    /**
     * Code of the signed-in user asking, from the preferences key Users_Code; the Users_Code field
     * above is instead the extra passed in the intent.
     */
    private String zxr_User_Code;
	/**
	 * Value of the hyzh extra, sent back unchanged as slrhyzh.
	 */
	private String slrhyzh;
	private String flzx_lb;
	private String DYType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_lv_zi_xun__add);
		setStatusBar();
		loadingFormation();
		initData();
		// 添加到activity列表中
		SysApplication.getInstance().addActivity(this);
	}

	private void loadingFormation() {
		// 初始化图标
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		// 功能按钮
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		eTjy = (EditText) findViewById(R.id.eTjy);
		title_name = (TextView) findViewById(R.id.title_name);
		titleValue0 = (EditText) findViewById(R.id.titleValue0);
	}

	// 赋值给组件
	private void initData() {
		// 接收
		Bundle bundle = this.getIntent().getExtras();
		// The title extra is used only to build the header text 向…咨询.
		String sTitleZ = bundle.getString("title");
		slrhyzh = bundle.getString("hyzh");
		Users_Code = bundle.getString("Users_Code");
		flzx_lb = bundle.getString("flzx_lb");
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		dsrTel = dataBase.getString("Tel", "");
		zxr_User_Code=dataBase.getString("Users_Code", "");
		// The name field starts with the stored RealName and may be edited; its current text, not
		// the stored name, is what gets sent.
		titleValue0.setText(dataBase.getString("RealName", ""));
		title_name.setText("向" + sTitleZ + "咨询");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			onBackPressed();
		} else if (v == btnOk) {

			// The button is disabled before the check, so a second tap cannot send the question
			// twice. It is enabled again only when validation fails or the question is not stored
			// (a State other than "true", no answer or an unreadable answer).
			btnOk.setEnabled(false);
			// Trimmed here, so a question made only of spaces is rejected by CheckIsOk.
			zxms=eTjy.getText().toString().trim();
			Log.e("vvv33333", zxms);

			if (CheckIsOk()) {
				WCFAdd();
			} else {
				btnOk.setEnabled(true);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				setTitle("Cancel****");
			}
			break;
		default:
			break;
		}
	}

	// *****************添加
	public void WCFAdd() {
		// Each call starts a new thread; the disabled button keeps a second tap from starting
		// another.
		new Thread(WCFAdd).start();
	}

	Runnable WCFAdd = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			CallWCFAdd();
		}
	};

	private void CallWCFAdd() {
		try {
			// 创建url****************************************************************************
			String url = GetWCFData.url;
			// Only dsr and zxms, the two typed fields, are URL-encoded as UTF-8; the codes and
			// phone are inserted unchanged.
			String functionWCF = "flzx_lb=" + flzx_lb;
			functionWCF = functionWCF + "&" + "zxr_User_Code="
					+ zxr_User_Code;
			functionWCF = functionWCF + "&" + "dsrTel=" + dsrTel;
			functionWCF = functionWCF + "&" + "dsr="
					+ URLEncoder.encode(titleValue0.getText().toString(), "UTF-8");
			functionWCF = functionWCF + "&" + "zxms=" + URLEncoder.encode(zxms, "UTF-8");
			functionWCF = functionWCF + "&" + "Users_Code=" + Users_Code;
			functionWCF = functionWCF + "&" + "slrhyzh=" + slrhyzh;
			functionWCF = "app_login/AddLegalAdvice?" + functionWCF;
			Log.e("vvv", url + functionWCF.toString());
			try {
				// 获取返回值
				String resultstring = GetWCFData.getInstance()
						.GetData(url + functionWCF);

				Log.e("ddd2", resultstring);
				JSONTokener jsonParser = new JSONTokener(resultstring);
				JSONObject job = (JSONObject) jsonParser.nextValue();
				String state = job.getString("State");
				// Tip is read before State is checked, so an answer without Tip throws
				// JSONException and is reported with the generic message even when State is
				// "true".
				String tip = job.getString("Tip");
				// State is compared as the string "true"; any other value counts as failure, and
				// Tip is shown.
				if (state.equals("true")) {
					// This runs on a worker thread; the toast and the screens change on the main
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GetWCFData.MyToast(1, FaLvZiXunActivity_Add.this, "提交成功").show();
							// 跳转
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("DYType", "1");
							intent.putExtras(bundle);
							intent.setClass(FaLvZiXunActivity_Add.this,
									FaLvZiXunActivity_Mine.class);
							FaLvZiXunActivity_Add.this.startActivity(intent);
							// The form is closed, so going back from the list does not return to
							// the sent question.
							finish();
						}
					});
				} else {
					addFailed(tip);
				}

			} catch (JSONException e) {

				e.printStackTrace();
				addFailed("提交失败，请稍后再试");
			}

		} catch (Exception e) {
			e.printStackTrace();
			addFailed("提交失败，请稍后再试");
		}

	}

	/** A question that was not stored: the user is told why, on the main thread, and may send it again. */
	private void addFailed(final String tip) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GetWCFData.MyToast(1, FaLvZiXunActivity_Add.this, tip).show();
				btnOk.setEnabled(true);
			}
		});
	}

	protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;// 是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

	// 设置沉浸式状态栏
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上修改状态栏
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);// 布局内容全屏显示，会被状态栏覆盖
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.colorPrimary));// 设置状态栏背景色
			} else
				getWindow().setStatusBarColor(Color.TRANSPARENT);// 透明
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4到5.0使状态栏透明化
			WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		// android6.0以后可以对状态栏文字颜色和图标进行修改
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 设置状态栏黑色字体
		}
	}

	// 验证输入
	private boolean CheckIsOk() {
		// The name is not trimmed, so a name made only of spaces passes, while the question,
		// trimmed in onClick, must contain a visible character.
		if (titleValue0.getText().toString().equals("")) {
			GetWCFData.MyToast(1, this, "请填写姓名").show();
			return false;
		} else if (zxms.equals("")) {
			GetWCFData.MyToast(1, this, "请填写咨询的问题").show();
			return false;
		} else {
			return true;
		}
	}
}
