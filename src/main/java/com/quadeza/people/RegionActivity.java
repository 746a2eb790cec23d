/*
 * Lets the user pick a region in up to three tiers and returns the choice to the caller: a fixed
 * single province tile, a grid of cities fetched from a web service, then a grid of counties
 * fetched for the chosen city. onCreate builds the province grid, whose first layout pass
 * preselects the province and starts lazyLoad; CallWCF1 parses the answer on a background thread
 * and hands the rows to handler, which refills mOnlineList and builds the city grid. That grid's
 * first layout preselects the city named in Mine_Tel and starts lazyLoad2, which reaches handler2
 * and the county grid the same way. The diyici flags keep each preselection to the first layout
 * pass, and OK returns the label and code through setResult.
 */
package com.quadeza.people;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionActivity extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private Button btnOk;
	private TextView tvCountyTitle;
	private TextView tvSelected;
	private ViewPager viewPager;

	/**
	 * Opened in initData under spName in private mode.
	 */
	private static SharedPreferences dataBase;
	private static String spName = "SPSHY";

	/**
	 * City rows as {code, label}, refilled only by handler on the main thread; static, so every
	 * instance of this activity sees the same list.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
	/**
	 * County rows as {code, label} for the current city, refilled by handler2.
	 */
	private static ArrayList<String[]> mCountyList = new ArrayList<String[]>();
	private String typeSelect = "";
	private String countySelect = "";
	/**
	 * Label text of the previous selection passed in by the caller; findCityIndex and
	 * findCountyIndex split it to decide which tiles to preselect.
	 */
	private String Mine_Tel;
	private int Mine_Tel_RequestCode;
	private int OrgId = 0;
	private String OrgName = "";
	private String LoginOrg = "";
	/**
	 * Query code for the city fetch; RegionCity is later set to the chosen city code and used as
	 * the query code for the county fetch.
	 */
	private String RegionPro = "51";
	private String RegionCity = "";
	private String RegionCounty = "";

	LinearLayout lltype, lltype0;
	LinearLayout llcounty;
	private static int bHeight = 160;
	private static int bWidth = 160;
	private static int typeHeight = 160;
	private static int typeWidth = 160;
	private static int countyHeight = 160;
	private static int countyWidth = 160;
	private TextView title_name;
	private String selectName;
	private String selectNameCode;
	private GridView gridView;
	private GridView gridView0;
	private GridView gridView2;
	SimpleAdapter sAdapter;
	ArrayList<HashMap<String, Object>> hashlist;
	/**
	 * Each flag is 0 until the first global layout pass of its grid and 1 afterwards, so the
	 * matching preselect method acts once although onGlobalLayout fires on every later layout.
	 */
	private int diyici0 = 0;
	private int diyici = 0;
	private int diyici2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);
		setStatusBar();
		// The caller must supply extras; getExtras returns null without them and the next line
		// then throws.
		Bundle bundle = this.getIntent().getExtras();
		this.Mine_Tel = bundle.getString("Mine_Tel");
		this.Mine_Tel_RequestCode = bundle.getInt("Mine_Tel_RequestCode");
		this.Mine_Title = bundle.getString("Mine_Title");
		// initButton must run before initData, which writes into title_name found here.
		initButton();
		initData();
		addview();
		SysApplication.getInstance().addActivity(this);
	}

	private void initData() {
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		title_name.setText("选择" + Mine_Title);
	}

	private void initButton() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
	}

	private void addview() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		bHeight = 60;
		// All grid heights below derive from this screen width in pixels.
		bWidth = screenWidth;
		lltype0 = ((LinearLayout) this.findViewById(R.id.type_list_t0));
		lltype = ((LinearLayout) this.findViewById(R.id.type_list_tl));
		llcounty = ((LinearLayout) this
				.findViewById(R.id.courseprice_list_tl));
		tvSelected = (TextView) findViewById(R.id.tv5);
		tvCountyTitle = (TextView) findViewById(R.id.tv2);
		addTwoClassify0();
	}

	private void addTwoClassify0() {
		gridView0 = new GridView(this);
		gridView0.setVerticalSpacing(10);
		gridView0.setHorizontalSpacing(15);
		// Four fixed columns; each row's height is set separately from the screen width.
		gridView0.setColumnWidth(60);
		gridView0.setNumColumns(4);
		gridView0.setOnItemClickListener(new ItemClickListener0());
		hashlist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("typename", "四川省");
		hashlist.add(map);
		sAdapter = new SimpleAdapter(this, hashlist, R.layout.item_select,
				new String[] { "typename" }, new int[] { R.id.typename });
		gridView0.setAdapter(sAdapter);
		// One tile, one row: on a 1080-pixel-wide screen the container is 1080 / 8 = 135 pixels
		// high.
		typeHeight = bWidth / 8;
		typeWidth = bWidth / 4;
		ViewGroup.LayoutParams mParams = lltype0.getLayoutParams();
		mParams.height = typeHeight;
		lltype0.setLayoutParams(mParams);
		Log.d("wocad", "wocad" + typeWidth);
		LinearLayout linearlayout2 = new LinearLayout(this);
		linearlayout2.setPadding(10, 0, 0, 0);
		linearlayout2.addView(gridView0);
		lltype0.addView(linearlayout2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The tile views exist only after layout, so preselectProvince waits for this callback;
		// getChildAt(0) would return null before it.
		ViewTreeObserver vto = lltype0.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				preselectProvince();
			}
		});
	}

	/**
	 * Builds the city grid from mOnlineList; called from handler each time a city fetch answers.
	 */
	private void addTwoClassify() {
		gridView = new GridView(this);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(15);
		gridView.setColumnWidth(60);
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(new ItemClickListener());
		hashlist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mOnlineList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("typename", mOnlineList.get(i)[1]);
			hashlist.add(map);
		}
		sAdapter = new SimpleAdapter(this, hashlist, R.layout.item_select,
				new String[] { "typename" }, new int[] { R.id.typename });
		gridView.setAdapter(sAdapter);
		// (size + 3) / 4 rounds up to whole rows of four: 21 cities give 6 rows, and on a
		// 1080-pixel screen 1080 / 8 * 6 = 810 pixels.
		typeHeight = bWidth / 8 * ((mOnlineList.size() + 3) / 4);
		typeWidth = bWidth / 4;
		ViewGroup.LayoutParams mParams = lltype.getLayoutParams();
		mParams.height = typeHeight;
		lltype.setLayoutParams(mParams);
		Log.d("wocad", "wocad" + typeWidth);
		LinearLayout linearlayout2 = new LinearLayout(this);
		linearlayout2.setPadding(10, 0, 0, 0);
		linearlayout2.addView(gridView);
		// Clears any grid from an earlier fetch so only the newest one is shown.
		lltype.removeAllViews();
		lltype.addView(linearlayout2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Each rebuild adds another listener, but after the first pass diyici makes preselectCity
		// do nothing.
		ViewTreeObserver vto = lltype.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				preselectCity();
			}
		});
	}

	/**
	 * Case 2 hides the county heading and grid until a city
	 * is chosen, and case 0 shows them again.
	 */
	private void setVisibility(int a) {
		switch (a) {
		case 0:

			// The GONE calls are overridden by the VISIBLE calls right after, so the net effect
			// matches case 3.
			tvCountyTitle.setVisibility(View.GONE);
			llcounty.setVisibility(View.GONE);
			tvCountyTitle.setVisibility(View.VISIBLE);
			llcounty.setVisibility(View.VISIBLE);
			tvSelected.setVisibility(View.VISIBLE);
			break;
		// Leaves tvSelected as it was.
		case 1:
			tvCountyTitle.setVisibility(View.VISIBLE);
			llcounty.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvSelected.setVisibility(View.VISIBLE);
			llcounty.setVisibility(View.GONE);
			tvCountyTitle.setVisibility(View.GONE);
			break;
		case 3:
			tvSelected.setVisibility(View.VISIBLE);
			llcounty.setVisibility(View.VISIBLE);
			tvCountyTitle.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private int findCityIndex() {
		// setSelect joins city and county with three spaces; splitting "A   B" on two spaces gives
		// "A" and " B", so the city part matches exactly while the county part needs trim.
		String[] str = Mine_Tel.split("  ");
		if (str.length > 0) {
			for (int i = 0; i < mOnlineList.size(); i++) {
				if (mOnlineList.get(i)[1].equals(str[0])) {

					return i;
				}
			}
		}

		// 99 is the not-found value the preselect methods check for.
		return 99;
	}

	private int findCountyIndex() {
		String[] str = Mine_Tel.split("  ");
		Log.d("mle", "wocad" + Mine_Tel);
		// A previous selection without a county yields one part, so no county is preselected.
		if (str.length > 1) {
			Log.d("mle2", "wocad" + str[1]);
			for (int i = 0; i < mCountyList.size(); i++) {
				if (mCountyList.get(i)[1].equals(str[1].trim())) {

					return i;
				}
			}
		}

		return 99;
	}

	/**
	 * Acts as a click on the only province tile: fixes the code at 51, clears city and county,
	 * hides the county area, starts the city fetch and highlights the tile.
	 */
	private void preselectProvince() {
		if (diyici0 != 1) {
			View selectview = gridView0.getChildAt(0);
			TextView selecttv = (TextView) selectview
					.findViewById(R.id.typename);
			typeSelect = selecttv.getText().toString().trim();
			selectNameCode = "51";
			RegionCity = "";
			countySelect = "";
			setVisibility(2);
			lazyLoad();
			setSelect();
			selectview.setBackgroundResource(R.drawable.bg_top);
			selecttv.setTextColor(Color.WHITE);
		}
		diyici0 = 1;
	}

	/**
	 * Runs when the freshly built city grid has been laid out, so getChildAt finds the tile; child
	 * indexes equal adapter positions because the grid has not scrolled yet.
	 */
	private void preselectCity() {

		if (diyici != 1) {
			int c = findCityIndex();
			if (c != 99) {
				View selectview = gridView.getChildAt(c);
				Log.d("num_of_", "" + gridView.getChildCount());
				TextView selecttv = (TextView) selectview
						.findViewById(R.id.typename);
				typeSelect = selecttv.getText().toString().trim();
				selectNameCode = mOnlineList.get(c)[0];
				// The county fetch in lazyLoad2 queries with this code, so it is set before that
				// call.
				RegionCity = mOnlineList.get(c)[0];
				countySelect = "";
				setVisibility(0);

				lazyLoad2();
				setSelect();
				selectview.setBackgroundResource(R.drawable.bg_top);
				selecttv.setTextColor(Color.WHITE);
			}
		}
		diyici = 1;

	}

	/**
	 * Last step of the preselection chain; choosing a county starts no further fetch.
	 */
	private void preselectCounty() {
		if (diyici2 != 1) {
			int c = findCountyIndex();
			if (c != 99) {
				View selectview = gridView2.getChildAt(c);
				Log.d("mle3", "" + gridView2.getChildCount());
				TextView selecttv = (TextView) selectview
						.findViewById(R.id.typename);
				countySelect = selecttv.getText().toString().trim();
				selectNameCode = mCountyList.get(c)[0];
				RegionCity = mCountyList.get(c)[0];
				setVisibility(3);
				setSelect();
				Log.d("mle4", "" + selectNameCode);
				selectview.setBackgroundResource(R.drawable.bg_top);
				selecttv.setTextColor(Color.WHITE);

			}
		}
		diyici2 = 1;
	}

	/**
	 * Builds the county grid from mCountyList with the same row arithmetic as the city grid;
	 * called from handler2.
	 */
	private void addTwoClassifyCounty() {
		gridView2 = new GridView(this);
		gridView2.setVerticalSpacing(10);
		gridView2.setHorizontalSpacing(15);
		gridView2.setColumnWidth(60);
		gridView2.setNumColumns(4);
		gridView2.setOnItemClickListener(new ItemClickListenerCounty());
		hashlist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mCountyList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("typename", mCountyList.get(i)[1]);
			hashlist.add(map);
		}
		sAdapter = new SimpleAdapter(this, hashlist, R.layout.item_select,
				new String[] { "typename" }, new int[] { R.id.typename });
		gridView2.setAdapter(sAdapter);
		typeHeight = bWidth / 8 * ((mCountyList.size() + 3) / 4);
		typeWidth = bWidth / 4;
		ViewGroup.LayoutParams mParams = llcounty.getLayoutParams();
		mParams.height = typeHeight;
		llcounty.setLayoutParams(mParams);
		Log.d("wocad", "wocad" + typeWidth);
		LinearLayout linearlayout2 = new LinearLayout(this);
		linearlayout2.setPadding(10, 0, 0, 0);
		linearlayout2.addView(gridView2);
		llcounty.removeAllViews();
		llcounty.addView(linearlayout2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewTreeObserver vto = llcounty.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				preselectCounty();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			this.setResult(2, new Intent());
			finish();
		} else if (v == btnOk) {
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("Mine_Tel", selectName);
			mBundle.putString("Mine_Tel_Code", selectNameCode);
			mIntent.putExtras(mBundle);
			this.setResult(10, mIntent);
			finish();
		}
	}

	/**
	 * The list is static and shared across instances. The shown grid's clicks index it, so it is
	 * replaced on the main thread together with the grid, when the fetch answers (handler).
	 */
	protected void lazyLoad() {
		// The grid is filled through handler, not onPostExecute: doInBackground returns true on
		// both paths, so the result carries nothing.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {

				}
			}
		}.execute();
	}

	/**
	 * Fetches counties for RegionCity, which the caller must set before this call; the grid is
	 * filled through handler2.
	 */
	protected void lazyLoad2() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF2();

				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {

				}
			}
		}.execute();
	}

	private void CallWCF1() {
		try {
			String url = GetWCFData.url;
			// Request path appended to GetWCFData.url, asking for the regions under code 51.
			String nameSpace = "data_dictionary/GetRegionByCode?pd=" + RegionPro;
			Log.d("zzzz", nameSpace.toString() + "woqule");
			try {
				String result = GetWCFData.getInstance().GetData(url + nameSpace);
				Log.d("zzzz1", result.toString() + "woqule");
				JSONArray array = new JSONArray(result.toString());
				Log.d("zzzz", array.toString() + "woqule");
				// Each element must be an object with string fields "id" and "text", stored as
				// {id, text}: index 0 is the code, index 1 the label shown in the grid. A missing
				// field throws JSONException, which skips the answer: list and grid stay as they
				// were.
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < array.length(); i++) {
					// opt returns the element as an Object; an element that is not an object makes
					// this cast throw ClassCastException, caught by the outer handler, so nothing
					// is sent.
					JSONObject jsonObject = (JSONObject) array.opt(i);
					String id = jsonObject.getString("id");
					String text = jsonObject.getString("text");

					rows.add(new String[] { id, text });
				}
				// Rows are built in a local list, so the shared static list changes only when
				// handler takes them on the main thread.
				handler.obtainMessage(0, rows).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may build views. The fetch thread sends it the parsed rows, which replace the list as the
	 * grid is built from them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mOnlineList.clear();
			mOnlineList.addAll((ArrayList<String[]>) msg.obj);
			// Rebuilds the city grid from the list just refilled.
			CallWCF();
		}
	};

	private void CallWCF() {
		addTwoClassify();
	}

	/**
	 * Same fetch and parse as CallWCF1, queried with the chosen city code; the rows go to
	 * handler2.
	 */
	private void CallWCF2() {
		try {
			String url = GetWCFData.url;
			String nameSpace = "data_dictionary/GetRegionByCode?pd=" + RegionCity;
			Log.d("zzzz", nameSpace.toString() + "woqule");
			try {
				String result = GetWCFData.getInstance().GetData(url + nameSpace);
				JSONArray array = new JSONArray(result.toString());
				Log.d("zzzz", array.toString() + "woqule");
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = (JSONObject) array.opt(i);
					String id = jsonObject.getString("id");
					String text = jsonObject.getString("text");

					rows.add(new String[] { id, text });
				}
				handler2.obtainMessage(0, rows).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread like handler, so the county list swap and grid
	 * rebuild run there.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCountyList.clear();
			mCountyList.addAll((ArrayList<String[]>) msg.obj);
			CallWCF22();
		}
	};

	private void CallWCF22() {
		addTwoClassifyCounty();
	}

	class ItemClickListener0 implements AdapterView.OnItemClickListener {
		/**
		 * The grid holds one tile, so the position is ignored and the label and code are fixed;
		 * setSelect0 then setSelect run in turn, and selectName ends as the value from setSelect.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView selecttv = (TextView) arg1.findViewById(R.id.typename);
			typeSelect = "四川省";
			selectNameCode = "51";
			RegionCity = "";
			countySelect = "";
			setSelect0();
			setVisibility(2);
			lazyLoad();
			setSelect();
			gridView0.getChildAt(0);
			arg1.setBackgroundResource(R.drawable.bg_top);
			selecttv.setTextColor(Color.WHITE);
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * arg2 is the adapter position, which indexes mOnlineList; choosing a city clears the
		 * county, shows the county area and fetches that city's counties.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView selecttv = (TextView) arg1.findViewById(R.id.typename);
			typeSelect = selecttv.getText().toString().trim();
			selectNameCode = mOnlineList.get(arg2)[0];
			RegionCity = mOnlineList.get(arg2)[0];
			countySelect = "";
			setVisibility(0);
			lazyLoad2();
			setSelect();
			int count = gridView.getChildCount();
			int selectP = arg2;
			// convert the adapter position to an index among the visible child views
			if (gridView.getLastVisiblePosition() >= gridView.getChildCount()) {
				// Example: 20 cities with 12 children on screen and last visible position 19; a
				// click at position 15 gives 12 - 1 - (19 - 15) = 7.
				selectP = gridView.getChildCount() - 1
						- (gridView.getLastVisiblePosition() - selectP);
			}
			// Highlights the clicked tile and resets every other visible tile to the whitef2
			// background with black text.
			for (int i = 0; i < count; i++) {
				View otherview = gridView.getChildAt(i);
				if (selectP == i) {
					arg1.setBackgroundResource(R.drawable.bg_top);
					selecttv.setTextColor(Color.WHITE);
				} else {
					otherview.setBackgroundResource(R.color.whitef2);
					TextView othertv = (TextView) otherview
							.findViewById(R.id.typename);
					othertv.setTextColor(Color.BLACK);
				}
			}
		}
	}

	class ItemClickListenerCounty implements
			AdapterView.OnItemClickListener {
		/**
		 * Chooses a county: stores its code in RegionCounty and selectNameCode and updates the
		 * summary; no further fetch starts.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView selecttv = (TextView) arg1.findViewById(R.id.typename);
			countySelect = selecttv.getText().toString().trim();
			selectNameCode = mCountyList.get(arg2)[0];
			RegionCounty = mCountyList.get(arg2)[0];
			setSelect();
			int count = gridView2.getChildCount();
			int selectP = arg2;
			// convert the adapter position to an index among the visible child views
			if (gridView2.getLastVisiblePosition() >= gridView2.getChildCount()) {
				// Same mapping as in the city grid: with 8 counties all on screen the last visible
				// position is 7, which is below the child count, so the position is used as is.
				selectP = gridView2.getChildCount() - 1
						- (gridView2.getLastVisiblePosition() - selectP);
			}
			for (int i = 0; i < count; i++) {
				View otherview = gridView2.getChildAt(i);
				if (selectP == i) {
					arg1.setBackgroundResource(R.drawable.bg_top);
					selecttv.setTextColor(Color.WHITE);
				} else {
					otherview.setBackgroundResource(R.color.whitef2);
					TextView othertv = (TextView) otherview
							.findViewById(R.id.typename);
					othertv.setTextColor(Color.BLACK);
				}
			}
		}
	}

	/**
	 * Shows only the province label and copies it to selectName.
	 */
	private void setSelect0() {
		tvSelected.setText("您选择的是：" + typeSelect);
		selectName = typeSelect;
	}

	private void setSelect() {
		// With no county chosen the text ends in three trailing spaces.
		tvSelected.setText("您选择的是：" + typeSelect + "   " + countySelect);
		// The three-space separator here is what findCityIndex and findCountyIndex split on when
		// the result comes back as Mine_Tel.
		selectName = typeSelect + "   " + countySelect;
	}

	/**
	 * Compares by reference; it matches the "" literals assigned in this class because Java
	 * interns string literals.
	 */
	private boolean CheckIsOk() {
		if (typeSelect == "") {
			GetWCFData.MyToast(1, RegionActivity.this, "请选择市州").show();
			return false;
		} else if (countySelect == "") {
			GetWCFData.MyToast(1, RegionActivity.this, "请选择县区").show();
			return false;
		}
		return true;
	}

	private String Mine_Title;
	protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

	/**
	 * On Lollipop and above, lets content lay out under the status bar and colours the bar with
	 * colorPrimary or makes it transparent; on KitKat it only adds the translucent status flag.
	 */
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}

		// Runs only when useStatusBarColor is false, and then replaces the earlier flags with
		// full-screen layout plus a light status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!useStatusBarColor) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏中图标和文字颜色
			}
		}
	}
}
