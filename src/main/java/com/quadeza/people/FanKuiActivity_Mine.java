/*
 * Lists feedback entries fetched for the account id kept in shared preferences, in a list that can
 * be pulled to refresh or to load more, and opens an entry for viewing or editing. CallWCF1
 * fetches one page on a background task and parses the JSON reply into five-field string rows. It
 * posts them to handler, tagged with their page number, so addTwoClassify can replace or extend
 * the static mOnlineList on the main thread. DataAdapterOrg draws from that list, while Cupage,
 * total and totalPage carry the paging state between fetches. Coming back from the editor or
 * details screen reloads from page 1.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.view.ArrayAdapter;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FanKuiActivity_Mine extends Activity implements OnClickListener,
		XListView.IXListViewListener {

	private View empty_tips;
	private ImageButton btnAdd = null;
	private ImageButton btnGoBack = null;
	private static SharedPreferences dataBase;
	private TextView title_name;
	private static String spName = "sp_quadeza_member_user";

	private String SType = "1";
	private int total = 0;
	/**
	 * Paging state: Cupage is the 1-based page to fetch next, PageSize the rows per request, and
	 * totalPage is derived from the server's total after each reply.
	 */
	private int Cupage = 1;
	private int PageSize = 10;
	private int totalPage = 1;
	private String DYType = "1";
	private String dsrTel;
	private String hyzh;

	/**
	 * Static, so every instance of this activity shares it and it outlives any one of them; each
	 * element is one row of five strings built in CallWCF1.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
	/**
	 * Defaults only; initData overwrites all four from the screen width.
	 */
	private static int orgHeight = 160, orgWidth = 160;
	private static int orgImgWidth = 10, orgImgHieght = 10;

	private XListView mListView;
	// Made here, so an editor's result can refresh before the first page has answered.
	private Handler mHandler = new Handler();

	/**
	 * Created on the main thread, so its messages run there; arg1 carries the page number and obj
	 * carries the parsed rows, or null when the fetch failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fan_kui__mine);

		this.setStatusBar();

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
		mListView.setEmptyView(empty_tips);

		Bundle bundle = getIntent().getExtras();
		String strDY = bundle.getString("DYType");
		// DYType becomes "2" only when the launching intent asks for it; any other value keeps
		// "1".
		if (strDY.equals("2")) {
			DYType = "2";
		}
		loadingFormation();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {

		if (v == btnGoBack) {
			this.onBackPressed();
		} else if (v == btnAdd) {

			Intent intent = new Intent();
			intent.setClass(this, FanKuiActivity_Mine_Edit.class);
			Bundle bundle = new Bundle();
			bundle.putString("DYType", "1");
			intent.putExtras(bundle);

			// Request code 1 routes the editor's answer to the first case in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Puts the list back into its loading look, with the empty picture hidden and the loading text
	 * shown.
	 */
	private void ResetVisible() {
		findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);

		mListView.setEmptyView(empty_tips);
		findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
	}

	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		btnAdd = (ImageButton) findViewById(R.id.imageAdd);
		btnAdd.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
	}

	private void initData() {
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);

		// Both default to an empty string; hyzh goes into every request URL as it is.
		dsrTel = dataBase.getString("Tel", "");
		hyzh = dataBase.getString("hyzh", "");
		title_name.setText("\u6211\u7684\u53cd\u9988");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// For a 720-pixel-wide screen: (720 - 16) * 220 / 720 = 215, height 215 * 3 / 2 = 322, and
		// orgHeight (215 + 20) * 4 = 940.
		orgImgWidth = (width - 16) * 220 / 720;
		orgImgHieght = orgImgWidth * 3 / 2;

		orgWidth = width;
		orgHeight = (orgImgWidth + 20) * 4;

		lazyLoad();
	}

	@SuppressWarnings("rawtypes")
	protected void lazyLoad() {
		// A fresh adapter over the emptied list is set first, so old rows vanish before page 1
		// arrives.
		mOnlineList.clear();
		mListView.setAdapter(new DataAdapterOrg(this));
		Cupage = 1;
		AsyncTask asyncTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always true, so onPostExecute has nothing to act on; failures reach the screen
				// through the null-rows message that CallWCF1 sends.
				return true;
			}

			@Override
			protected void onPostExecute(Object result) {
				boolean isSuccess = (Boolean) result;
				if (isSuccess) {
				}
			}
		};
		asyncTask.execute();
	}

	private void CallWCF1() {
		// The page is captured once, so the reply is tagged with the page actually requested even
		// if Cupage changes while the request runs.
		int page = Cupage;
		try {
			String url = GetWCFData.url;
			String methodName = "app_login/GetFeedBackList_member?Typed=1&rows="
					+ PageSize + "&page=" + page + "&hyzh=" + hyzh;
			Log.e("zzzz", methodName.toString() + "woqule");
			String result = "";
			try {
				result = GetWCFData.getInstance().GetData(url + methodName);
				JSONTokener jsonParser = new JSONTokener(result);
				// A reply that is not a JSON object throws ClassCastException, which the outer
				// catch turns into the same null-rows message.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				JSONArray rows = jsonObject.getJSONArray("rows");

				Log.e("zzzz", jsonObject.toString() + "woqule");
				total = jsonObject.getInt("total");
				// Ceiling division: total 25 gives 24 / 10 + 1 = 3 pages, total 10 gives 1, and
				// total 0 gives -1 / 10 = 0 (Java truncates toward zero) + 1 = 1.
				totalPage = (total - 1) / PageSize + 1;
				ArrayList<String[]> pageRows = new ArrayList<String[]>();
				for (int i = 0; i < rows.length(); ++i) {
					JSONObject jsonTemp = (JSONObject) rows.opt(i);
					String ID = jsonTemp.getString("ID");
					String SName = "\u6211\u7684\u53cd\u9988";
					String getSTime = jsonTemp.getString("fksj");
					String getContent = jsonTemp.getString("fknr");
					String getResult = jsonTemp.getString("fkjg");
					// Row layout: 0 id, 1 fixed title, 2 feedback time, 3 content, 4 result; the
					// adapter and the click listener read these indexes.
					String[] temp = { ID, SName, getSTime, "" + getContent,
							getResult };
					pageRows.add(temp);

				}
				// This runs off the main thread, so the shown list is not touched here: handler
				// hands the rows and their page to the main thread.
				handler.obtainMessage(0, page, 0, pageRows).sendToTarget();

			} catch (JSONException e) {
				e.printStackTrace();
				handler.obtainMessage(0, page, 0, null).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(0, page, 0, null).sendToTarget();
		}

	}

	private void CallWCF(int page, ArrayList<String[]> rows) {
		addTwoClassify(page, rows);
	}

	/** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
	private void addTwoClassify(int page, ArrayList<String[]> rows) {
		if (rows == null) {
			GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
			if (page > 1) {
				Cupage = page - 1;
			}
			rows = new ArrayList<String[]>();
		}
		// Page 1 replaces the shown rows; a later page is appended to them.
		if (page == 1) {
			mOnlineList.clear();
		}
		mOnlineList.addAll(rows);
		findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
		// total holds the value from the last successful reply, so the empty picture shows only
		// when the server reported no entries.
		if (total == 0) {
			findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		}
		if (page == 1) {
			mListView.setAdapter(new DataAdapterOrg(this));
		} else {
			// A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
			((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
		// The pull and tap listeners are attached here, after the first reply arrives, not in
		// onCreate.
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new ItemClickListener());

		mHandler = new Handler();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				this.setTitle("Cancel****");
			} else if (resultCode == 1) {
				GetWCFData.MyToast(1, FanKuiActivity_Mine.this, "\u63d0\u4ea4\u6210\u529f")
						.show();
				this.onRefresh();
			}
			break;
		case 2:
			if (resultCode == 2) {
				this.setTitle("Cancel****");
			}
		}
		// Runs after every returning screen. It clears the list and fetches page 1
		// again.
		lazyLoad();
	}

	/**
	 * Ends both the refresh and the load-more indicators and sets the shown refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("\u521a\u521a");
	}

	@Override
	public void onRefresh() {
		Log.d("cadddd", "sss");
		// After 2000 ms it resets all paging fields and fetches page 1. The emptied list is shown
		// until the reply, and onLoad stops the indicator at once, before the data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mOnlineList.clear();
				FanKuiActivity_Mine.this.total = 0;

				FanKuiActivity_Mine.this.Cupage = 1;
				FanKuiActivity_Mine.this.PageSize = 10;
				FanKuiActivity_Mine.this.totalPage = 1;

				LoadData();
				mListView.setAdapter(new DataAdapterOrg(
						FanKuiActivity_Mine.this));
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.d("cadddd", "sss");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("cadddd", "sss1");
				// Fetches only while pages remain. The new rows are appended to mOnlineList by
				// addTwoClassify.
				if (Cupage < totalPage) {
					Log.d("cadddd", "sss2");
					// Cupage is raised before LoadData so that CallWCF1 asks for the next page;
					// with total 25 and totalPage 3, two pulls fetch pages 2 and 3, and a third
					// pull only stops the indicator.
					Cupage++;
					LoadData();
					onLoad();
				} else {
					Log.d("cadddd", "sss3");
					onLoad();
				}
			}
		}, 2000);
	}

	/**
	 * Moves to the next page while pages remain, but falls back to 1 when all rows fit in one
	 * page: total 10 with PageSize 10 gives 0 <= 0, so Cupage becomes 1.
	 */
	private void setCurrentPage() {
		if (Cupage < totalPage) {
			Cupage++;
		}
		if (total - PageSize <= 0) {
			Cupage = 1;
		}
	}

	@SuppressWarnings("rawtypes")
	protected void LoadData() {
		AsyncTask asyncTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Object result) {
				boolean isSuccess = (Boolean) result;
				if (isSuccess) {
				}
			}
		};
		asyncTask.execute();
	}

	protected boolean useThemestatusBarColor = true;
	protected boolean useStatusBarColor = true;

	/**
	 * From Lollipop on, the layout flags are set and the bar takes colorPrimary because
	 * useThemestatusBarColor is true; KitKat only gets a translucent status bar.
	 */
	protected void setStatusBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
			// Only when useStatusBarColor is false; this call replaces the earlier flags, dropping
			// LAYOUT_STABLE in favour of a light status bar.
			if (!useStatusBarColor) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}

		}

	}

	class ItemClickListener implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Log.d("aaaaaa", "yesss" + position);
			// the list header occupies position 0
			String[] Rows = mOnlineList.get(position - 1);

			intent.putExtra("ID", Rows[0]);

			// getString gives a JSON null back as the text "null", so both that and an empty
			// string mean no result yet, and such an entry opens in the editor instead of the
			// details screen.
			String result = Rows[4];

			if (!"".equals(result) && !"null".equals(result)) {
				intent.putExtra("DYType", "2");
				intent.setClass(FanKuiActivity_Mine.this,
						FanKuiActivity_Mine_Details.class);

				// Request code 1 makes onActivityResult reload the list from page 1 on return.
				startActivityForResult(intent, 1);
			} else {
				intent.putExtra("DYType", "2");
				intent.setClass(FanKuiActivity_Mine.this,
						FanKuiActivity_Mine_Edit.class);

				startActivityForResult(intent, 1);
			}
		}
	}

	@SuppressLint("InflateParams")
	private class DataAdapterOrg extends ArrayAdapter<String[]> {

		public DataAdapterOrg(Context context) {
			// The shared mOnlineList is passed to the base adapter, and getView also reads it
			// directly, so both see the same rows.
			super(context, mOnlineList);
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Log.e("aaaaaa", "yesssss" + position);

			final String[] curRow = mOnlineList.get(position);

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_fankui, null);
			}

			TextView rz1 = (TextView) convertView.findViewById(R.id.title);

			// All three text views are set on every call, so a recycled row never keeps text from
			// an earlier position.
			rz1.setText(curRow[3]);
			rz1 = (TextView) convertView.findViewById(R.id.tt1);

			rz1.setText("\u53cd\u9988\u65f6\u95f4\uff1a" + curRow[2]);

			rz1 = (TextView) convertView.findViewById(R.id.tt);

			String result = curRow[4];
			// An empty result or the text "null" shows the fixed waiting label in place of a
			// result.
			if (!"".equals(result) && !"null".equals(result)) {
				rz1.setText("\u53cd\u9988\u7ed3\u679c\uff1a" + curRow[4]);
			} else {
				rz1.setText("\u53cd\u9988\u7ed3\u679c\uff1a\u7b49\u5f85\u5904\u7406");
			}
			return convertView;
		}
	}
}
