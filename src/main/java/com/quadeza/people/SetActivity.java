/*
 * Settings screen: a one-column list of three entries, each opening its own activity with DYType
 * "1", plus a logout button. Logout wipes the stored preferences and calls SysApplication's exit.
 * onCreate builds the views first; initData then opens the private preferences file into the
 * static dataBase, and only after that is LoginTel read from it.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quadeza.people.db.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetActivity extends Activity implements View.OnClickListener {
	// data files
	private static SharedPreferences dataBase;
	/**
	 * Names the private preferences file that initData opens and clearData empties.
	 */
	private static String spName = "sp_quadeza_member_user";// 存储缓存或展现用配置文件
	private String LoginTel = "";
	// Summary Button
	private Button btnZhuXiao = null;
	private ImageButton btnGoBack = null;
	/***** 橱窗展示 *****/
	private GridView gridView;
	ArrayList<HashMap<String, Object>> hashlist;
	SimpleAdapter sAdapter;
	LinearLayout llvideo;

	// 表头标题
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set);
		/***** 设置手机状态栏颜色 *****/
		setStatusBar();
		// initData must run before the read below, because dataBase is assigned only there.
		addview();
		initData();
		LoginTel = dataBase.getString("LoginTel", "");
		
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
		} else if (v == btnZhuXiao) {
			// commit() writes synchronously, so the file is already empty when exit runs.
			clearData();
			SysApplication.getInstance().exit(this);
		} 
	}

	private void addview() {
		// 控件实例化
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		btnZhuXiao = (Button) findViewById(R.id.btnZhuXiao);
		btnZhuXiao.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设置");
		llvideo = (LinearLayout) findViewById(R.id.video_list_tl);
 
		
		addTwoClassifyOrg();
	}

	/***** 橱窗展示 *****/
	private void addTwoClassifyOrg() {

		// ListText and ListImg are parallel: entry i pairs text i with image i. The loop indexes
		// ListImg up to ListText's size, so adding a text without an image throws
		// ArrayIndexOutOfBoundsException.
		List<String> ListText = new ArrayList<String>();
		Log.d("aaaa", "aaaa");
		int[] ListImg = { R.drawable.btn_xgmm, R.drawable.btn_xtgx,
				R.drawable.btn_wodebz };

		Log.d("aaaa", "aaaa");
		ListText.add("密码修改");
		ListText.add("版本更新");
		ListText.add("使用帮助");
		gridView = new GridView(SetActivity.this);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(15);
		gridView.setColumnWidth(60);
		gridView.setNumColumns(1);

		gridView.setOnItemClickListener(new ItemClickListener());
		Log.d("aaaa", "aaaa");
		hashlist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ListText.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("fenlei_btnlist_btn_text", ListText.get(i));
			map.put("fenlei_btnlist_btn_img", ListImg[i]);
			hashlist.add(map);
		}
		// SimpleAdapter puts each text into R.id.title and binds the Integer drawable id as the
		// image resource of R.id.thumbnail.
		sAdapter = new SimpleAdapter(this, hashlist,
				R.layout.fragment_mine_button_list_item, new String[] {
						"fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img" },
				new int[] { R.id.title, R.id.thumbnail });
		gridView.setAdapter(sAdapter);

		LinearLayout ll = new LinearLayout(SetActivity.this);
		ll.setPadding(0, 0, 0, 0);
		Log.d("aaaa", "aaaa");
		ll.addView(gridView);
		llvideo.addView(ll, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			TextView title = (TextView) view
					.findViewById(R.id.fenlei_btnlist_btn_text);
			// Position follows the order of ListText: 0 opens SetActivity_UpdatePWD, 1 opens
			// SetActivity_Update, and 2 opens SetActivity_Help. Any other position does nothing.
			if (position == 0) {
				intent.setClass(SetActivity.this, SetActivity_UpdatePWD.class);
				Bundle bundle = new Bundle();
				bundle.putString("DYType", "1");
				intent.putExtras(bundle);

				SetActivity.this.startActivity(intent);
			} else if (position == 1) {
				intent.setClass(SetActivity.this, SetActivity_Update.class);
				Bundle bundle = new Bundle();
				bundle.putString("DYType", "1");
				intent.putExtras(bundle);

				SetActivity.this.startActivity(intent);
			} else if (position == 2) {
				intent.setClass(SetActivity.this, SetActivity_Help.class);
				Bundle bundle = new Bundle();
				bundle.putString("DYType", "1");
				intent.putExtras(bundle);

				SetActivity.this.startActivity(intent);
			}
		}
	}

	
	// 定义动态状态栏颜色
	protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;// 为false时，android6.0以上将状态栏文字和图标设为暗色

	/**
	 * 更改状态栏颜色，android5.0以上可以更改状态栏背景颜色，4.4可以设置半透明状态栏，android6.0以上可以修改状态栏文字颜色
	 */
	protected void setStatusBar() {
		// Called right after setContentView and before any view lookup; it changes only window
		// flags and the status bar colour, not the views.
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
	 * MODE_PRIVATE limits the file to this app. The handle is static, so every instance uses
	 * whichever one was opened last.
	 */
	private void initData() {
		// 初始化缓存文件
		dataBase = getSharedPreferences(spName, Activity.MODE_PRIVATE);
	}

	/* 将数据存入缓存文件 */
	public void saveData(String key, String value) {
		// commit() blocks until the write finishes, and its success flag is dropped.
		dataBase.edit().putString(key, value).commit();
	}

	/* 清除缓存文件的数据 */
	public void clearData() {
		// Removes every key in the file, not only the login entries.
		dataBase.edit().clear().commit();
	}

}
