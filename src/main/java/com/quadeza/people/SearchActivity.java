/*
 * Searches the server's news by keyword and shows the hits in a paged pull-to-refresh list. Each
 * search, refresh or load-more runs CallWCF1 on a background AsyncTask. CallWCF1 reads the shared
 * Cupage and SearchW, fetches one page of JSON and sends the parsed rows, tagged with their page
 * number, to the main-thread handler. addTwoClassify then merges them into the static mOnlineList
 * and updates the adapter. mHandler is created only after the first answer is shown, so onRefresh
 * and onLoadMore need a search to have answered first; tapping a row opens its url and title in
 * NoticeActivity_Details.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeza.people.db.BitmapManager;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;
import com.quadeza.people.view.ArrayAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchActivity extends AppCompatActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private static SharedPreferences dataBase = null;
	private static String spName = "SPSHY";
	private XListView mListView;
	private Handler mHandler;
	private int[] arress = {};//原始图片列表
    /**
     * Every parsed answer overwrites total and totalPage. Cupage is the page last asked for, and
     * both the background fetch and the list callbacks read it.
     */
    private int total=0;
    private int Cupage=1;
    private int PageSize=10;
    private int totalPage=1;
    private String SearchW="";
	Button ButtonBack;
    SimpleAdapter sAdapter;
    private View empty_tips;//listview没有数据时的view
	ArrayList<HashMap<String, Object>> hashlist;
	/**
	 * Static, so the rows outlive the activity and are shared by every instance. The adapters read
	 * this list directly and it is only changed on the main thread; a page 1 answer clears it
	 * first.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();//数组中为一条记录

	/**
	 * initData recomputes these sizes from the screen width.
	 */
	private static int orgHeight = 160;
	private static int orgWidth = 160;
	private static int orgImgWidth = 10;
	private static int orgImgHieght = 10;

	SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setStatusBar();
		initData();

		SysApplication.getInstance().addActivity(this);
	}

	private void initData() {
		dataBase = getSharedPreferences(spName, Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// The width is scaled by 220/720 after an 8-pixel margin on each side. On a 720-pixel
		// screen (720-16)*220/720 = 215, so the height is 215*3/2 = 322 and orgHeight is
		// (215+20)*4 = 940.
		orgImgWidth = (screenWidth-8*2)*220/720;

		orgImgHieght = orgImgWidth*3/2;
		orgWidth = screenWidth;
		orgHeight = (orgImgWidth+5*4)*4;


		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
		//注意：这里的tips view必须写在layout里面才可以
		mListView.setEmptyView(empty_tips);

		//返回按钮
		ButtonBack = (Button) findViewById(R.id.ButtonBack);
		ButtonBack.setOnClickListener(this);

		// Before any search the empty icon shows and the loading text is hidden; addTwoClassify
		// sets them again for each answer.
		findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);

		searchView= (SearchView) findViewById(R.id.searchView);
		// Expands the search field at once, so it is ready for typing without a tap.
		searchView.onActionViewExpanded();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting also restarts from page 1. An empty query only shows a toast and
				// keeps the current results.
				if (!TextUtils.isEmpty(query)){
					SearchW=query;
					lazyLoad();
				}else {
					Toast.makeText(SearchActivity.this, "请输入关键字！", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Every non-empty change of the text starts a new search from page 1.
				if (!TextUtils.isEmpty(newText)){
					SearchW=newText;
					lazyLoad();
				}else {
					Toast.makeText(SearchActivity.this, "请输入关键字！", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
	}

	protected void lazyLoad() {
		// Paging starts again at page 1; page 1's answer replaces the shown rows, so a new search
		// replaces the old results, even when searches queued before it answer first.
		Cupage = 1;
		// The fetch runs off the main thread, and its result reaches the screen only through
		// handler. doInBackground's return value and the empty onPostExecute change nothing.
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
			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
				}
			}
		}.execute();

	}


	private void CallWCF1() {
		// The page is read once here, so the answer is tagged with the page actually requested
		// even if Cupage changes meanwhile.
		int page = Cupage;
		try {
			String Address = GetWCFData.url2;// 服务器地址
			// The keyword is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the
			// query string; rows and page select one page of PageSize records.
			String methonM ="net/SearchW?NewsType=03&Typed=1&&TitleName="+URLEncoder.encode(SearchW, "UTF-8")+"&rows="+PageSize+"&page=" + page ;//SearchW方法
			Log.d("zzzz",methonM.toString()+"woqule");
			try {
				String data = GetWCFData.getInstance().GetData(Address + methonM);
				JSONObject json = null;
				JSONTokener jsonParser = new JSONTokener(data);
				// A reply that is not a JSON object throws ClassCastException here. The outer
				// catch handles it, and the page is reported as failed.
				json = (JSONObject) jsonParser.nextValue();// 把一个字符串转成JSON对象
				JSONArray categoryjson = json.getJSONArray("rows");
				Log.e("zzzz", json.toString() + "woqule");
				total=json.getInt("total");
				// Ceiling division: total 25 with PageSize 10 gives 24/10+1 = 3 pages. Total 0
				// gives -1/10 = 0 in Java, so 1 page.
				totalPage= (total-1)/PageSize+ 1;
				Log.d("cadddd", "sssqq" + this.totalPage);
				Log.d("zzzz", categoryjson.toString() + "woqule");
				// The rows go to the main thread with their page: mOnlineList, which the list on screen
				// holds, is only changed there (addTwoClassify).
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < categoryjson.length(); i++) {
					JSONObject jsonObject = (JSONObject) categoryjson.opt(i);
					// Each record is {url, "2", title, publisher, time, img}; the adapter and item
					// click read these indexes. A missing key throws JSONException, which skips
					// the remaining rows; the page is then told as failed.
					rows.add(new String[] {jsonObject.getString("MenuUrl"),"2",jsonObject.getString("TitleName"), jsonObject.getString("Faburen"), jsonObject.getString("Fabusj"), jsonObject.getString("img") });
				}
				// arg1 carries the page and obj the rows; a null obj marks a failed load.
				handler.obtainMessage(0, page, 0, rows).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
				handler.obtainMessage(0, page, 0, null).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(0, page, 0, null).sendToTarget();
		}
	}
	//加载WCF
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created with the activity on the main thread, so addTwoClassify
			// touches views and mOnlineList there.
			CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);// 执行WCF获取数据操作
		}
	};
	//WCF加载完毕
	private void CallWCF(int page, ArrayList<String[]> rows) {
		addTwoClassify(page, rows);
	}

	@Override
	public void onClick(View v) {
		if (v == ButtonBack) {
			onBackPressed();
		}
	}

	protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;//为false时状态栏文字和图标为暗色，android6.0以上有效

	//新闻列表点击事件
	class ItemClickListener implements AdapterView.OnItemClickListener {

		public ItemClickListener(){}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
								long id) {
			Intent intent=new Intent();
			// position counts the XListView's header row (its adapter comes wrapped in
			// HeaderViewListAdapter), so the record is at position-1. Index 0 holds the url and
			// index 2 the title.
			intent.putExtra("url",mOnlineList.get(position-1)[0]);
			intent.putExtra("title",mOnlineList.get(position-1)[2]);
			intent.setClass(SearchActivity.this,NoticeActivity_Details.class);
			startActivity(intent);
		}
	}

	//处理列表
	/** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
	private void addTwoClassify(int page, ArrayList<String[]> rows) {
		if (rows == null) {
			GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
			// Stepping back keeps onLoadMore's Cupage < totalPage check true, so the next pull
			// requests the same page. For example, a failed page 2 sets Cupage to 1, and the pull
			// raises it to 2 again.
			if (page > 1) {
				Cupage = page - 1;
			}
			rows = new ArrayList<String[]>();
		}
		if (page == 1) {
			mOnlineList.clear();
		}
		mOnlineList.addAll(rows);

		findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);

		// The empty icon follows total from the last parsed answer, not the number of rows held.
		if(total==0){
			findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		}
		Log.e("aaaaaa", "yesssss");
		if (page == 1) {
			// A new adapter over the same static list starts a fresh search scrolled to the top.
			mListView.setAdapter(new DataAdapterOrg(this));
		} else {
			// A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
			((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
		Log.e("aaaaaa", "yesssss2");
		// Listeners are set again on every answer, each call replacing the previous one.
		mListView.setXListViewListener(this);
		Log.e("aaaaaa", "yesssss3");
		mListView.setOnItemClickListener(new ItemClickListener());
		Log.e("aaaaaa", "yesssss4");
		// onRefresh and onLoadMore post through this handler, so it is only set once the first
		// answer is shown.
		mHandler = new Handler();
	}

	/**
	 * Ends both the pull-down and pull-up indicators and labels the refresh time. Callers run it
	 * right after starting a fetch, not when the answer arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}



	@Override
	public void onRefresh() {
		Log.d("cadddd", "sss");
		// After the 2-second delay the list is emptied and the counters are reset before LoadData.
		// The new adapter shows an empty list until the page 1 answer replaces it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mOnlineList.clear();
				total = 0;
				Cupage = 1;
				PageSize = 10;
				totalPage = 1;

				LoadData();
				mListView.setAdapter(new SearchActivity.DataAdapterOrg(SearchActivity.this));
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
				// Asks for a page only while pages remain. With total 25, pulls load pages 2 and
				// 3, and a fourth pull just stops the indicator.
				if (Cupage < totalPage) {
					Log.e("cadddd", "sss2");
					Cupage++;
					LoadData();
					onLoad();

				} else {
					Log.e("cadddd", "sss3");
					onLoad();
				}
			}
		}, 2000);
	}

	/**
	 * Advances Cupage while pages remain, but forces page 1 when total fits in one page. For
	 * example, total 10 with PageSize 10 gives 0, so Cupage becomes 1.
	 */
	private void setCurrentPage() {
		if (Cupage < totalPage) {
			Cupage++;
		}
		if ((total - PageSize)<=0) {
			Cupage = 1;
		}
	}

	/**
	 * Runs the same background fetch as lazyLoad but leaves Cupage alone, so it loads whatever
	 * page the caller has set.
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
			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
				}
			}
		}.execute();
	}

	/**
	 * On 5.0 and later the layout extends under the status bar, which takes the theme colour or
	 * becomes transparent. On 4.4 the translucent flag is added to the window attributes. On 6.0
	 * and later dark status icons are used when useStatusBarColor is false.
	 */
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!useStatusBarColor) {
				View decorView = getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(option);
			}
		}
	}

	/**
	 * Stored as the row view's tag, so a recycled row reuses its preview ImageView without looking
	 * it up again.
	 */
	class ViewHolder {
		ImageView imageView;
	}

	@SuppressLint("InflateParams")
	private class DataAdapterOrg extends ArrayAdapter<String[]> {
		public DataAdapterOrg(Context context) {
			super(context, mOnlineList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the static list by position, so every row shows the current contents of
			// mOnlineList.
			final String[] note = mOnlineList.get(position);
			ViewHolder holder;
			// 如果是第一次显示
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_notice, null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.ivPreview);
				holder = new ViewHolder();
				holder.imageView = iv;
				convertView.setTag(holder);
			} else {
				holder =(ViewHolder) convertView.getTag();
			}

			((TextView) convertView.findViewById(R.id.tvTitle)).setText(note[2]+"");
			((TextView) convertView.findViewById(R.id.tvReview)).setText(note[3]+"");
			String img=note[5];
			// An image path containing "nopic" hides the preview. The other branch makes the
			// preview visible again, because a recycled row may have been hidden.
			if(img.indexOf("nopic")!=-1)
			{
				((ImageView) convertView.findViewById(R.id.ivPreview)).setVisibility(View.GONE);
			}else{
				// replaceFirst takes a regular expression, so "../" removes the first slash
				// together with the two characters before it. For example, "../upload/a.jpg"
				// becomes "upload/a.jpg", which is then appended to the same server address the
				// search uses.
				img=img.replaceFirst("../","");
				String servPicAdress = GetWCFData.url2;

				Log.e("zzzz3", img +"woqule");
				holder.imageView.setVisibility(View.VISIBLE);
				BitmapManager.INSTANCE.loadBitmap(servPicAdress+img,holder. imageView,100, 70);
			}


			return convertView;
		}
	}
}
