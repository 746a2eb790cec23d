/*
 * Shows a paged list of messages for the stored member account, split into two tabs by type, and
 * opens a details screen for a tapped row. lazyLoad and LoadData run CallWCF1 on a background
 * thread. CallWCF1 builds the request from tab, page and account, parses the JSON answer into
 * five-field rows and posts them to handler. On the main thread, handler passes them through
 * CallWCF to addTwoClassify, which fills the shared list and binds or refreshes DataAdapterOrg.
 * Cupage, totalPage, total and SType form the paging state that tab clicks, pull-to-refresh and
 * load-more reset or advance.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;
import com.quadeza.people.view.ArrayAdapter;
import com.quadeza.people.view.ToFragmentListener;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Preferences file named by spName; initData reads the account "hyzh" from it, and every list
	 * request carries that account.
	 */
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	private ImageButton btnGoBack = null;
	private Button btnWcl = null,btnYja = null;
	private TextView title_name;
	/**
	 * Shown tab: "1" for btnWcl, "2" for btnYja. It is sent as Typed and compared with each
	 * answer's arg2 in handler, so it must stay a digit string.
	 */
	private String SType="1";

	/**
	 * Static, so every instance shares one list. The adapter reads this same list, and only the
	 * main thread changes it, with the rows CallWCF1 hands over from the background thread.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
	private String hyzh;
	private int total = 0;
	/**
	 * 1-based page the next request asks for; onLoadMore advances it while it is below totalPage,
	 * and addTwoClassify steps it back after a failed later page.
	 */
	private int Cupage = 1;
	private int PageSize = 10;
	/**
	 * Recomputed from total in CallWCF1 on the background thread; it is 1 when total is 0.
	 */
	private int totalPage = 1;
	/**
	 * Set from the intent's "DYType" extra; onCreate reads that extra without a null check, so the
	 * starting intent must carry it.
	 */
	private String DYType="1";


	/**
	 * Recomputed from the screen width in initData; see the worked example there.
	 */
	private static int orgHeight = 160;
	private static int orgWidth = 160;
	private static int orgImgWidth = 10;
	private static int orgImgHieght = 10;

	private ToFragmentListener mFragmentListener;



	private XListView mListView;
	/**
	 * Created in addTwoClassify, so onRefresh and onLoadMore, which post through it, rely on at
	 * least one answer having arrived.
	 */
	private Handler mHandler;
	private View empty_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setStatusBar();
		mListView = (XListView) findViewById(R.id.xListView);
		// 开启上拉加载更多功能
		mListView.setPullLoadEnable(true);
		// 列表为空时显示的提示信息
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
		mListView.setEmptyView(empty_tips);
		Intent intent = getIntent();
		Bundle bundle1 = intent.getExtras();
		if(bundle1.getString("DYType").equals("2")){
			DYType="2";
		}
		// loadingFormation must run first, because initData writes to title_name and starts the
		// first load.
		loadingFormation();
		initData();
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The same refresh intent goes to receivers registered with LocalBroadcastManager and, by
		// the following call, to receivers registered for global broadcasts.
		Intent intent = new Intent("android.intent.action.CART_BROADCAST");
		intent.putExtra("data","refresh");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);//通过本地管理器发送广播
		sendBroadcast(intent);//一般广播；
		finish();
	}


	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void onClick(View v) {
		// Each tab button resets paging to page 1 and recolours the chosen tab green; SType is set
		// before lazyLoad because the request reads it.
		if (v == btnGoBack) {
			onBackPressed();

		}else if(v == btnWcl){
			ResetVisible();
			btnWcl.setTextColor(Color.parseColor("#009966"));
			btnYja.setTextColor(Color.BLACK);
			total = 0;

			Cupage = 1;
			PageSize = 10;
			totalPage = 1;
			SType="1";
			lazyLoad();

		}else if(v == btnYja){
			ResetVisible();
			btnWcl.setTextColor(Color.BLACK);
			btnYja.setTextColor(Color.parseColor("#009966"));
			total = 0;

			Cupage = 1;
			PageSize = 10;
			totalPage = 1;
			SType="2";
			lazyLoad();
		}
	}

	/**
	 * Hides the empty image and shows the loading text until addTwoClassify handles the answer.
	 */
	private void ResetVisible() {
		findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		mListView.setEmptyView(empty_tips);
		findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);

	}

	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		btnWcl = (Button) findViewById(R.id.btnWcl);
		btnWcl.setOnClickListener(this);
		btnYja = (Button) findViewById(R.id.btnYja);
		btnYja.setOnClickListener(this);
		title_name= (TextView) findViewById(R.id.title_name);

	}

	private void initData() {

		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		dsrTel = dataBase.getString("Tel", "");
		hyzh = dataBase.getString("hyzh", "");
		title_name.setText("消息");


		DisplayMetrics display = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(display);
		int w_screen = display.widthPixels;
		int h_screen = display.heightPixels;

		// For a 720-pixel-wide screen: orgImgWidth = 704*220/720 = 215 by integer division,
		// orgImgHieght = 215*3/2 = 322, orgWidth = 720, orgHeight = (215+20)*4 = 940.
		orgImgWidth = (w_screen-16)*220/720;
		orgImgHieght = orgImgWidth*3/2;
		orgWidth = w_screen;
		orgHeight = (orgImgWidth + 20)*4;

		lazyLoad();
	}

	// 清空列表后在后台加载数据
	protected void lazyLoad() {
		// The list is cleared on the main thread before the fetch, so a tab switch or reload
		// starts empty instead of appending, and an adapter over the emptied list is bound at once,
		// as onRefresh does, so the list is never laid out with rows it no longer holds. It starts
		// again at page 1.
		mOnlineList.clear();
		Cupage = 1;
		mListView.setAdapter(new DataAdapterOrg(MessageActivity.this));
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
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {

				if (result) {

				} else {
				}
			}

		}.execute();
	}





	private void CallWCF1() {
		// Page and tab are copied before the request, so the answer is tagged with what was asked
		// for even if the user switches tab or page meanwhile.
		int page = Cupage;
		String type = SType;
		try {
			String url = GetWCFData.url;
			String StrIp = "app_login/GetInformationList_member?Typed="
					+ type	+"&rows="+PageSize+"&page="+page+ "&hyzh=" + hyzh;
			Log.e("zzzz", StrIp.toString() + "woqule");

			try {
				String strResult = GetWCFData.getInstance().GetData(url+StrIp);
				JSONTokener jsonParser = new JSONTokener(strResult);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString() + "woqule");
				total = jsonObject.getInt("total");
				// With total 23: (23-1)/10+1 = 3 pages. With total 0: (-1)/10 truncates to 0,
				// giving 1 page.
				totalPage = (total - 1) / PageSize + 1;
				// A later page's rows are appended, so after load-more the earlier pages stay in the list.
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObj_o = (JSONObject) jsonArray.opt(j);
					rows.add(new String[] { jsonObj_o.getString("ID"),
							jsonObj_o.getString("xiaoxi_typeName") ,jsonObj_o.getString("I_Title") ,
							jsonObj_o.getString("Body"),
							jsonObj_o.getString("AddTime") });



				}

				// handler is built on the main thread with the activity, so posting through it hands
				// the rows, their page and their tab to addTwoClassify on the UI thread. On any
				// exception null rows go instead.
				handler.obtainMessage(0, page, Integer.parseInt(type), rows).sendToTarget();

			} catch (JSONException e) {
				e.printStackTrace();
				handler.obtainMessage(0, page, Integer.parseInt(type), null).sendToTarget();
			}

		} catch (Exception e) {

			e.printStackTrace();
			// Integer.parseInt(type) relies on SType holding a digit string.
			handler.obtainMessage(0, page, Integer.parseInt(type), null).sendToTarget();
		}
	}

	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs there. arg1
	 * carries the page, arg2 the tab, and obj the rows or null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An answer for a tab left since is dropped; the shown tab's own load follows it.
			if (String.valueOf(msg.arg2).equals(SType)) {
				CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
			}
		}
	};
	private String dsrTel;

	private void CallWCF(int page, ArrayList<String[]> rows) {

		addTwoClassify(page, rows);
	}

	/** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
	private void addTwoClassify(int page, ArrayList<String[]> rows) {
		if (rows == null) {
			GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
			if (page > 1) {
				// For example, a failed page 3 sets Cupage to 2, so the next load-more asks for
				// page 3 again.
				Cupage = page - 1;
			}
			rows = new ArrayList<String[]>();
		}
		if (page == 1) {
			mOnlineList.clear();
		}
		mOnlineList.addAll(rows);
		findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
		// total is the count from the latest answer; 0 shows the empty image.
		if (total == 0) {
			findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		}
		if (page == 1) {
			mListView.setAdapter(new DataAdapterOrg(MessageActivity.this));
		} else {
			// A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
			((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
		// The listener and click handler are set again on every answer, and mHandler is replaced;
		// onRefresh and onLoadMore post to the new one.
		mListView.setXListViewListener(MessageActivity.this);
		// 为item的单击事件绑定监听器
		mListView.setOnItemClickListener(new ItemClickListener());
		mHandler = new Handler();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from ItemClickListener; result code 2 only changes the window
		// title.
		switch (requestCode) {
			case 1:
				if (resultCode == 2) {
					this.setTitle("Cancel****");
				}
				break;
			case 2:
				if (resultCode == 2) {
					this.setTitle("Cancel****");
				}
				break;
		}
		// After any return from the details screen, the current tab reloads from page 1.
		lazyLoad();
	}



	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.d("cadddd","sss");
		// The reset runs two seconds later, from mHandler's queue on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				mOnlineList.clear();
				total = 0;

				Cupage = 1;
				PageSize = 10;
				totalPage = 1;
				LoadData();
				// The adapter is set over the cleared list right away, and page 1's answer replaces
				// it. onLoad stops the header without waiting.
				mListView.setAdapter(new DataAdapterOrg(
						MessageActivity.this));
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.d("cadddd","sss");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("cadddd","sss1");
				// 还有下一页时加载下一页数据
				if (Cupage < totalPage) {
					Log.d("cadddd","sss2");
					Cupage++;

					LoadData();

					onLoad();
				} else {
					Log.d("cadddd","sss3");
					onLoad();
				}
			}
		}, 2000);
	}

	/**
	 * Advances one page while more remain, but falls back to page 1 when total fits one page:
	 * total 8 with PageSize 10 gives 8-10 ≤ 0, so Cupage becomes 1.
	 */
	private void setCurrentPage() {
		if (Cupage < totalPage) {
			Cupage++;
		}
		if ((total - PageSize) <= 0) {
			Cupage = 1;
		}

	}

	/**
	 * Unlike lazyLoad, this neither clears the list nor resets Cupage. It fetches whatever page
	 * Cupage names, and addTwoClassify appends that page.
	 */
	protected void LoadData() {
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
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {

				if (result) {

				} else {
				}
			}

		}.execute();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent();

			Log.d("aaaaaa", "yesss"+position);
			// position-1 skips the XListView header row at position 0, so list position 1 maps to
			// the first entry of mOnlineList.
			intent.putExtra("ID",mOnlineList.get(position-1)[0]);
			intent.putExtra("DYType",SType);
			intent.setClass(MessageActivity.this,MessageActivity_Details.class);
			// Request code 1 is matched in onActivityResult, which reloads the tab on return.
			startActivityForResult(intent, 1);

		}
	}


	@SuppressLint({ "InflateParams", "DefaultLocale" })
	private class DataAdapterOrg extends ArrayAdapter<String[]> {

		public DataAdapterOrg(Context context) {
			super(context, mOnlineList);

		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			Log.e("aaaaaa", "yesssss" + position);
			final String im[] = mOnlineList.get(position);

			// A row view is inflated only when none is recycled. Its text views are looked up by
			// id on every call because no holder is kept.
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.item_message, null);



			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			tvTitle.setText(im[2]);

			TextView tvBody = (TextView) convertView
					.findViewById(R.id.tt1);
			tvBody.setText(im[3]);

			TextView tvTime = (TextView) convertView
					.findViewById(R.id.tt);
			tvTime.setText(im[4]);




			Log.d("zzzz", im[0].toString()
					+ "woqulesss");




			return convertView;
		}
	}




	protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;//为false时在android6.0以上将状态栏文字和图标设为暗色
	/**
	 * On 5.0 and up, lays content under the status bar and colours the bar with colorPrimary; on
	 * 4.4, only the translucent-status flag is added. The 6.0 branch replaces the visibility flags
	 * set above, which drops LAYOUT_STABLE.
	 */
	protected void setStatusBar() {

		// android 5.0以上系统的手机
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // android 4.4
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
			View decorView = getWindow().getDecorView();
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);//设置状态栏图标为深色，
		}
	}




}
