/*
 * Shows a paged list of records fetched from a web service for the account stored in shared
 * preferences. From the list the user can add a record, open one in an editor, or delete one after
 * a long press. Each load runs CallWCF1 on an AsyncTask worker, which parses the JSON answer and
 * posts the rows with their page number to handler. addTwoClassify then runs on the main thread,
 * replacing or extending the static mOnlineList and rebinding or notifying the adapter. Cupage,
 * total and totalPage are shared between the pull callbacks, the workers and the main-thread
 * handler. Delete needs ID to be set from the pressed row before DelData runs.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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

/**
 * The one instance handles clicks on both header buttons and receives the list's pull-to-refresh
 * and pull-to-load callbacks.
 */
public class ShuangBaiNewActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	private ImageButton btnAdd = null;
	private ImageButton btnGoBack = null;
	private TextView title_name;
	private View empty_tips; // 空列表提示
	/**
	 * Read from the preferences in initData and sent as the hyzh query parameter of every list
	 * request; it is empty when the preference is absent.
	 */
	private String hyzh;

	private String SType = "1";
	private int total = 0;
	private int Cupage = 1;
	private int PageSize = 10;
	/**
	 * Recomputed from total on each answer and 1 until then, so a pull-up before the first answer
	 * only stops the indicator.
	 */
	private int totalPage = 1;
	private ProgressDialog mDialog;
	private String dsrTel;
	/**
	 * Set by a long press on a row and read by DelWCF on the worker thread.
	 */
	private String ID = "";
	/**
	 * Being static, the list outlives this activity instance. Every DataAdapterOrg reads it
	 * directly, so changing it changes what the bound adapter shows.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();

	// Made here, so an editor's result can refresh before the first page has answered.
	private Handler mHandler = new Handler();
	private XListView mListView;

	private static int orgHeight = 160;
	private static int orgWidth = 160;
	private static int orgImgWidth = 10;
	private static int orgImgHieght = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuang_bai_new);
		setStatusBar();

		mListView = (XListView) findViewById(R.id.xListView);// 初始化ListView控件
		mListView.setPullLoadEnable(true);// 开启上拉加载

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
		mListView.setEmptyView(empty_tips);

		// Must run before initData, which writes into title_name.
		loadingFormation();

		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Compared by identity with the two buttons bound in loadingFormation.
		if (v == btnGoBack) {
			this.onBackPressed();
		} else if (v == btnAdd) {
			// 添加
			Intent intent = new Intent();
			intent.setClass(ShuangBaiNewActivity.this, ShuangBaiNew_EditActivity.class);
			Bundle bundle = new Bundle();
			// The add path sends an empty ID, while a row click sends that row's ID. Both use
			// request code 1, which onActivityResult handles.
			bundle.putString("ID", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * 开始加载的时候就不能加载出空列表的内容了
	 */
	private void ResetVisible() {
		findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		mListView.setEmptyView(empty_tips);
		findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
	}

	private void loadingFormation() {
		// 设置主页面的时候我们只需要对主页面对应的布局对象进行查找和与点击事件的绑定，对其子布局需要进行查找的时候要从其自身的view控件对象中进行查找
		// 子布局要注意实现父类的方法

		// 首先，我们要在布局文件中对控件赋予相关的id，这样在java代码中才能找到对应的空间以进行操作
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);

		btnAdd = (ImageButton) findViewById(R.id.imageAdd);
		btnAdd.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);

	}

	private void initData() {
		dataBase = getSharedPreferences(spName, Context.MODE_PRIVATE);
		dsrTel = dataBase.getString("Tel", "");
		hyzh = dataBase.getString("hyzh", "");

		title_name.setText("双百");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Integer division truncates. For example, a 736-pixel width gives (720*220)/720 = 220,
		// which makes the height 330 and orgHeight (220+20)*4 = 960.
		ShuangBaiNewActivity.orgImgWidth = ((width - 16) * 220) / 720;
		ShuangBaiNewActivity.orgImgHieght = (ShuangBaiNewActivity.orgImgWidth * 3) / 2;

		ShuangBaiNewActivity.orgWidth = width;
		ShuangBaiNewActivity.orgHeight = (ShuangBaiNewActivity.orgImgWidth + 20) * 4;

		lazyLoad();
	}

	protected void lazyLoad() {
		// Empties the shown list at once; page 1's answer then replaces its rows.
		mOnlineList.clear();
		mListView.setAdapter(new DataAdapterOrg(this));
		// Reset so the worker asks for page 1, which addTwoClassify treats as a replace rather
		// than an append.
		Cupage = 1;

		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
                super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					// CallWCF1 catches its own exceptions and always posts a message, so the
					// returned true and the empty onPostExecute have no effect.
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean b) {
				if (b) {
				}
			}
		};

		asyncTask.execute();
	}

	private void CallWCF1() {
		// Copied once, so the reply is tagged with the page actually requested even if Cupage
		// changes while the request is in flight.
		int page = Cupage;
		try {
			String methodUrl = GetWCFData.url;
			// With PageSize 10 and page 2 the path reads
			// app_login/GetDoubleHundredList?Typed=2&rows=10&page=2&hyzh=, followed by the account
			// value.
			String strUrl = "app_login/GetDoubleHundredList?Typed=2&rows=" + PageSize + "&page=" + page
					+ "&hyzh=" + hyzh;
			Log.e("zzzz", strUrl.toString() + "woqule");
			String resultGet = "";
			try {
				resultGet = GetWCFData.getInstance().GetData(methodUrl + strUrl);
				JSONTokener jsonParser = new JSONTokener(resultGet);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				JSONArray lists = person.getJSONArray("rows");
				Log.e("zzzz", person.toString() + "woqule");
				total = person.getInt("total");
				// This is a ceiling division. total 25 gives 24/10+1 = 3, total 10 gives 1, and
				// total 0 gives -1/10+1 = 1, because Java truncates toward zero.
				totalPage = (total - 1) / PageSize + 1;
				// Rows are gathered here; addTwoClassify replaces the shown rows with page 1 and
				// appends a later page.
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < lists.length(); i++) {
					JSONObject info = (JSONObject) lists.opt(i);
					// Each row has this layout: index 0 is the ID used by the click handlers, 1 a
					// fixed label, and 2 to 4 the time, host and place texts that getView shows.
					rows.add(
							new String[] { info.getString("ID"), "基层行", info.getString("hdsj"), "主办方："+info.getString("zbf"), "地点："+info.getString("hddd") });
				}

				// CallWCF1 runs off the main thread, so the shown list is not touched here. The
				// handler below hands the rows and their page to the main thread. A missing field
				// throws JSONException before this call, and the page is then told as failed.
				handler.obtainMessage(0, page, 0, rows).sendToTarget();

			} catch (JSONException e) {
				e.printStackTrace();
				handler.obtainMessage(0, page, 0, null).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Other exceptions land here and are reported the same way, for example a
			// ClassCastException when the answer's top value is not a JSON object.
			handler.obtainMessage(0, page, 0, null).sendToTarget();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there. arg1 carries
	 * the page, and obj carries the rows or null.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
		}
	};

	private void CallWCF(int page, ArrayList<String[]> rows) {
		addTwoClassify(page, rows);
	}

	/**
	 * 隐藏加载提示，绑定列表适配器和监听器
	 * Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull.
	 */
	private void addTwoClassify(int page, ArrayList<String[]> rows) {
		// For example, a failed page 3 sets Cupage to 2, so the next pull-up asks for 3 again. A
		// failed page 1 leaves Cupage at 1, and the clear below then leaves the list empty.
		if (rows == null) {
			GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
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
		// total keeps the value of the last successful answer, because a failure does not change
		// it.
		if (total == 0) {
			findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		}

		// A new adapter is bound for page 1. The pull listener is registered here, in the same
		// main-thread call that assigns mHandler, so mHandler is set before any pull callback
		// runs.
		if (page == 1) {
			mListView.setAdapter(new DataAdapterOrg(this));
		} else {
			// A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
			((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnItemLongClickListener(new ItemLongClickListener());
		mHandler = new Handler();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Log.d("aaaaaa", "yesss" + position + "");
			// The pull header takes position 0, so the data index is position minus one.
			intent.putExtra("ID", mOnlineList.get(position - 1)[0]);
			intent.setClass(ShuangBaiNewActivity.this, ShuangBaiNew_EditActivity.class);
			startActivityForResult(intent, 1);

		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored before the dialog opens, because the worker started from the confirm button
			// reads this field and not the row.
			ID = mOnlineList.get(position - 1)[0];
			AlertDialog.Builder builder = new AlertDialog.Builder(ShuangBaiNewActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定要删除吗？");

			// 为对话框设置一个"确定" 按钮　　
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog stays up until DelWCF or delFailed cancels it on the delete path.
					mDialog = GetWCFData.onCreateDialog(1, ShuangBaiNewActivity.this);
					mDialog.show();
					DelData();
				}
			});

			// 为对话框设置一个"取消" 按钮　　
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from both the add button and row clicks. Whatever the result, lazyLoad at
		// the end reloads page 1 at once.
		switch (requestCode) {
		case 1:
			// 如果SubActivity有多个返回data数据的resultCode， 可以使用switch分别处理回调数据
			if (resultCode == 2) {
				// 点击了取消
				setTitle("Cancel****");
			} else if (resultCode == 1) {
				GetWCFData.MyToast(1, ShuangBaiNewActivity.this, "提交成功").show();
				// onRefresh schedules its own reload on mHandler two seconds later.
				onRefresh();

			}
			break;
		case 2:
			if (resultCode == 2) {
				// 点击了取消
				setTitle("Cancel****");
			}
			break;
		}
		lazyLoad();
	}

	/**
	 * Ends both the pull-down and the pull-up indicators, so either callback can call it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.d("cadddd", "sss");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The paging state is reset before LoadData, so CallWCF1 asks for page 1 and the
				// answer replaces the rows.
				mOnlineList.clear();
				total = 0;
				Cupage = 1;
				PageSize = 10;
				totalPage = 1;
				LoadData();
				// The new adapter shows the emptied list until page 1's answer arrives.
				mListView.setAdapter(new DataAdapterOrg(ShuangBaiNewActivity.this));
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
				// For example, with total 25 and totalPage 3, pulls from page 1 load pages 2 and
				// then 3. At page 3 a pull only stops the indicator.
				if (Cupage < totalPage) {
					Log.d("cadddd", "sss2");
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

	private void setCurrentPage() {
		if (Cupage < totalPage) {
			Cupage++;
		}
		if (total - PageSize <= 0) {
			Cupage = 1;
		}
	}

	/**
	 * Runs the same worker as lazyLoad but without clearing the list or resetting Cupage. It
	 * fetches whatever page its caller set.
	 */
	protected void LoadData() {
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
                super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					CallWCF1();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean b) {
				if (b) {
				}
			}
		};

		asyncTask.execute();
	}

	protected void DelData() {
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
                super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					DelWCF();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean b) {
				if (b) {
				}
			}
		};

		asyncTask.execute();
	}

	private void DelWCF() {
		try {
			String methodUrl = GetWCFData.url;
			// ID is the value stored by the last long press.
			String strUrl = "app_login/DoubleHundredDel?ID=" + ID;
			Log.d("zzzz", strUrl.toString() + "woqule");
			String resultGet = "";
			try {
				resultGet = GetWCFData.getInstance().GetData(methodUrl + strUrl);
				Log.d("ddd2", resultGet);
				JSONTokener jsonParser = new JSONTokener(resultGet);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				String state = person.getString("State");
				String tip = person.getString("Tip");
				// The server's State is compared as the text "true", and any other value takes the
				// failure branch.
				if (state.equals("true")) {
					mDialog.cancel();
					// The toast is made on the main thread, so this worker needs no message loop
					// and ends after the reload in CallWCF1.
					runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					        GetWCFData.MyToast(1, ShuangBaiNewActivity.this, "删除成功！").show();
					        // The shown list is only changed on the main thread.
					        mOnlineList.clear();
					        mListView.setAdapter(new DataAdapterOrg(ShuangBaiNewActivity.this));
					    }
					});
					// Page 1 is fetched again on this same worker, and its rows reach the list
					// through handler like any other load.
					Cupage = 1;
					CallWCF1();
				} else {
					mDialog.cancel();
					runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					        // Shows the server's Tip text as the reason the delete was refused.
					        GetWCFData.MyToast(1, ShuangBaiNewActivity.this, tip).show();
					    }
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			delFailed();
		}
	}

	/** A delete that got no answer, or one it could not read: the dialog goes and the user is told. */
	private void delFailed() {
		mDialog.cancel();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GetWCFData.MyToast(1, ShuangBaiNewActivity.this, "删除失败，请稍后再试").show();
			}
		});
	}

	@SuppressLint("InflateParams")
	private class DataAdapterOrg extends ArrayAdapter<String[]> {
		public DataAdapterOrg(Context context) {
			super(context, mOnlineList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("aaaaaa", "yesssss" + position + "");
			final String[] onlineinfo = mOnlineList.get(position);

			// Recycled views are reused, and all three texts are set each time so no stale text
			// remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_lunwen, null);
			}
			TextView t1 = (TextView) convertView.findViewById(R.id.title);
			t1.setText("活动时间：" + onlineinfo[2]);
			TextView t2 = (TextView) convertView.findViewById(R.id.tt1);
			t2.setText(onlineinfo[3]);
			TextView t3 = (TextView) convertView.findViewById(R.id.tt);
			t3.setText(onlineinfo[4]);
			return convertView;
		}
	}

	protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;// 为false时状态栏文字和图标使用暗色（android6.0以上）

	protected void setStatusBar() {
		// On 5.0 and later the layout extends under the status bar, which is then given a color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			if (useThemestatusBarColor) {// 设置了稍微深色的标题栏背景颜色
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
			} else {// 没有指定标题栏颜色的话，就设置成透明，不然原来的黑色会看起来很奇怪
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4到5.0
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			// On 4.4 the status bar can only be made translucent, so the flag is added to the
			// existing window flags.
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android6.0以后可以对状态栏文字颜色和图标进行修改
			// While useStatusBarColor is true this branch leaves the flags as they are. When it is
			// false, the status bar switches to dark icons and keeps the full-screen layout.
			if (!useStatusBarColor) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

}
