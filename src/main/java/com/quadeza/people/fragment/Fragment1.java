/*
 * Builds a home screen with a full-width image, an auto-advancing image carousel, two horizontal
 * image strips, two fixed icon grids, four short news lists (three of them behind a tab switch),
 * and an unread badge on the message button. Each list-backed section follows one path. A loader
 * clears its static String[] list, an AsyncTask fetches JSON rows through GetWCFData and fills the
 * list, and then a fresh thread sends an empty message to a Handler whose handleMessage builds the
 * adapter or grid from that list. Every row is stored as {MenuUrl, "2", TitleName, Faburen,
 * Fabusj, img}, and the click listeners pass slots 0 and 2 to NoticeActivity_Details. A separate
 * thread started at view creation compares the server's version code with the installed one and,
 * once storage permission is held, offers to download, signature-check and install a new package.
 */
package com.quadeza.people.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeza.people.BottomBar;
import com.quadeza.people.LoginSystem;
import com.quadeza.people.MainActivity;
import com.quadeza.people.MessageActivity;
import com.quadeza.people.NoticeActivity_Details;
import com.quadeza.people.R;
import com.quadeza.people.SearchActivity;
import com.quadeza.people.ShenQing_RuhuiActivity;
import com.quadeza.people.db.BitmapManager;
import com.quadeza.people.db.Config;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.NetworkTool;
import com.quadeza.people.view.ArrayAdapter;
import com.quadeza.people.view.LoopViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the click listener for the header and tab views registered in addview, and as the
 * XListView listener for all four news lists.
 */
public class Fragment1 extends Fragment implements OnClickListener,IXListViewListener {
	private MainActivity father;
	private GridView gridView,gridView2;
	/**
	 * hashlist and sAdapter are rebuilt by both icon-grid builders, so afterwards they describe
	 * whichever grid was built last. Each GridView keeps its own reference to the adapter it was
	 * given.
	 */
	ArrayList<HashMap<String, Object>> hashlist;
	SimpleAdapter sAdapter ;
	ImageView sousuo,bbgg;
	/**
	 * ll, ll2, ll3 and ll4 receive the four-button grid, the first image strip, the second image
	 * strip and the six-tile grid. Each builder appends a new wrapper child to its container
	 * rather than replacing an earlier one.
	 */
	LinearLayout ll,ll2,ll3,ll4,aa,aa2_1,aa2_2,aa2_3;
	/**
	 * mListView shows the always-visible news list; the other three are the tabbed lists, and
	 * exactly one of them is visible at a time.
	 */
	private XListView mListView,mListView_sj,mListView_sz,mListView_jc;
	private ViewPager viewPager;
	private LinearLayout ll_dots_container;
	private TextView loop_dec;
	/**
	 * Holds one caption per carousel page, indexed like mImgList; the carousel builder fills every
	 * entry with an empty string, so loop_dec shows nothing.
	 */
	private String[] mDec;
	private ArrayList<ImageView> mImgList,mImgList_zhuanti,mImgList_zhuanti2;
	/**
	 * Index of the dot that is currently enabled, so that onPageSelected can disable it before it
	 * enables the dot for the new page.
	 */
	private int previousSelectedPosition = 0;
	/**
	 * Controls the auto-advance loop; the carousel thread sets it to true when it starts.
	 */
	boolean isRunning = false;
	/**
	 * Version code parsed from the server file. It becomes -1 when the value isn't a whole number,
	 * and then the update prompt is skipped for any installed code of -1 or above.
	 */
	private int newVerCode = 0;
	/**
	 * Static, so every instance of this fragment shares it. initData opens it from the host
	 * activity, and the click handlers reopen the same spName file before reading the login phone.
	 */
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	protected View layout_view = null;
	/**
	 * The eight row lists are static and shared by all instances. Each loader clears its list
	 * before fetching, and the adapters index into the same list objects directly.
	 */
	private static ArrayList<String[]> mOnlineList_lunbo = new ArrayList<String[]>(),
			mOnlineList_zhuanti = new ArrayList<String[]>(),
			mOnlineList_zhuanti2 = new ArrayList<String[]>(),
			mOnlineList_ganhuo = new ArrayList<String[]>(),
			mOnlineList = new ArrayList<String[]>(),
			mOnlineList_sj = new ArrayList<String[]>(),
			mOnlineList_sz = new ArrayList<String[]>(),
			mOnlineList_jc = new ArrayList<String[]>();
	/**
	 * LoginTel caches the stored phone number, and an empty value means nobody is logged in. hyzh
	 * is the member account that getMessage sends to the server.
	 */
	private String LoginTel="",hyzh="";
	private ImageButton btnMessage = null,btnMessage2 = null;
	/**
	 * Total from the last message query; CallWCFMessage shows the badge when it is above zero.
	 */
	private int totalMessage = 0;
	/**
	 * Pixel sizes derived from the screen width and handed to BitmapManager as target sizes. The
	 * strip sizes stay 0 until their grid builder runs, which sets them before attaching the
	 * adapter that reads them.
	 */
	private int zhuanti_height = 0,zhuanti_width=0,lunbo_height = 0,lunbo_width=0,zhuanti2_height = 0,zhuanti2_width=0;
	/**
	 * handleMessage is empty; down() only posts Runnables to this Handler, and they run on the
	 * Looper of the thread that constructed the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			
		}
	};
	/**
	 * Spinner for the package download; it is created when the user accepts the update dialog and
	 * cancelled in down().
	 */
	public ProgressDialog pBar;
	/**
	 * Started by WCFUp on its own thread, so the version check's network call stays off the thread
	 * that built the view.
	 */
	Runnable WCFTestd =new Runnable(){ 
	    @Override  
	    public void run () {  
	    	CallWCFd();
	    }  
	};
	/**
	 * Each WCFTest* runnable only forwards an empty message to its paired Handler, so the list
	 * view is configured in that Handler's handleMessage on its Looper instead of on the fetch
	 * thread.
	 */
	Runnable WCFTest =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler2.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Created during field initialization, so it is bound to the Looper of the constructing
	 * thread; it attaches the adapter for mListView.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF();
		}
	};
	/**
	 * Started by WCFTest_sj once mOnlineList_sj holds every parsed row; it hands control to
	 * handler2_sj.
	 */
	Runnable WCFTest_sj =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler2_sj.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Attaches the adapter and click listener for the first tabbed list.
	 */
	private Handler handler2_sj = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_sj();
		}
	};
	/**
	 * Started by WCFTest_sz after mOnlineList_sz is filled; it hands control to handler2_sz.
	 */
	Runnable WCFTest_sz =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler2_sz.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Attaches the adapter and click listener for the second tabbed list.
	 */
	private Handler handler2_sz = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_sz();
		}
	};
	/**
	 * Started by WCFTest_jc after mOnlineList_jc is filled; it hands control to handler2_jc.
	 */
	Runnable WCFTest_jc =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler2_jc.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Attaches the adapter and click listener for the third tabbed list.
	 */
	private Handler handler2_jc = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_jc();
		}
	};
	/**
	 * Started by WCFTest_lunbo only after CallWCF_lunbo has parsed every row, so the carousel is
	 * built from a complete list.
	 */
	Runnable WCFTest_lunbo =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler_lunbo.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Builds the carousel pages and dots and starts the auto-advance thread.
	 */
	private Handler handler_lunbo = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_lunbo2();
		}
	};
	/**
	 * Started after mOnlineList_zhuanti is filled; it hands control to handler_zhuanti.
	 */
	Runnable WCFTest_zhuanti =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler_zhuanti.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Builds the first image strip from mOnlineList_zhuanti.
	 */
	private Handler handler_zhuanti = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_zhuanti_2();
		}
	};
	/**
	 * Started after mOnlineList_zhuanti2 is filled; it hands control to handler_zhuanti2.
	 */
	Runnable WCFTest_zhuanti2 =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler_zhuanti2.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Builds the second image strip from mOnlineList_zhuanti2.
	 */
	private Handler handler_zhuanti2 = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_zhuanti_22();
		}
	};
	/**
	 * Started after mOnlineList_ganhuo is filled, so the six-tile grid appears only once that
	 * fetch has succeeded.
	 */
	Runnable WCFTest_ganhuo =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handler_ganhuo.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Builds the six-tile grid, whose clicks read mOnlineList_ganhuo.
	 */
	private Handler handler_ganhuo = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCF_ganhuo_2();
		}
	};
	/**
	 * Started by CallMessage after totalMessage is stored; it hands control to handlerMessage.
	 */
	Runnable WCFMessage =new Runnable(){ 
	    @SuppressLint("NewApi")
		@Override 
	    public void run () {
	    	handlerMessage.sendEmptyMessage(0);
	    }  
	};
	/**
	 * Shows or hides the unread badge based on totalMessage.
	 */
	private Handler handlerMessage = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			CallWCFMessage();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		layout_view = inflater.inflate(R.layout.fragment1, container, false);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		father = (MainActivity) getActivity();
		Log.d("aiyouwoqu","2");
		// dataBase is static and set only in initData, and it is read at the end of this method and in
		// getMessage() via addview(). initData must therefore run first. father must be assigned
		// before initData and setStatusBar.
		initData();
		WCFUp();
		setStatusBar();
		addview();
		initLoopView();
		// Reads the stored phone number once per view creation. The click handlers read it again,
		// because a login can happen while this view exists.
		LoginTel=dataBase.getString("Tel","");
		return layout_view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers on the app's LocalBroadcastManager, so only broadcasts sent inside this
		// process arrive. Comparing against the literal "refresh" means a missing data extra
		// (null) is simply ignored.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String data = intent.getStringExtra("data");
						if ("refresh".equals(data))
							Fragment1.this.refresh();
					}
				},
				new IntentFilter("android.intent.action.CART_BROADCAST"));
	}
	/**
	 * Only the message badge is reloaded; the lists and carousel keep their current rows.
	 */
	private void refresh(){
		getMessage();
	}
	/**
	 * Fragments switched with hide/show receive this callback instead of a resume, so the badge is
	 * re-queried each time the page becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Log.d("aiyouwoqu","1");
			getMessage();
		}
	}
	/**
	 * Sizes the top image and the carousel frame from the screen width, and then starts the
	 * carousel fetch.
	 */
	private void initLoopView() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		bbgg=(ImageView)layout_view.findViewById(R.id.bbgg);
		ViewGroup.LayoutParams para;
		para = bbgg.getLayoutParams();
		para.width = displayMetrics.widthPixels;
		// Keeps an 88:51 width-to-height ratio; for example, a 1080-pixel-wide screen gives
		// 1080*51/88 = 625 after integer division.
		para.height = para.width*51/88;
		bbgg.setLayoutParams(para);
		viewPager = (ViewPager)layout_view.findViewById(R.id.loopviewpager);
		ll_dots_container = (LinearLayout)layout_view.findViewById(R.id.ll_dots_loop);
		loop_dec = (TextView) layout_view.findViewById(R.id.loop_dec);
		// The carousel is 100 pixels narrower than the screen, with a height ratio of 383/800.
		// With 1080 pixels that gives a width of 980 and a height of 980*383/800 = 469.
		lunbo_width = displayMetrics.widthPixels-100;
		lunbo_height = (lunbo_width)*383/800;	
		FrameLayout ll = (FrameLayout) layout_view.findViewById(R.id.loopviewpagerF);
		ViewGroup.LayoutParams params = ll.getLayoutParams();
		params.width = lunbo_width;
		params.height = lunbo_height;
		ll.setLayoutParams(params);	
		// Runs last because the carousel builder uses viewPager, ll_dots_container, loop_dec and
		// the lunbo sizes set above.
		getLuoBo();
	}
	/**
	 * Finds the section containers and list views and starts every list fetch apart from the
	 * carousel's. The views must be looked up here, before the asynchronous loads finish, because
	 * the Handlers that attach adapters read these fields.
	 */
	private void addview() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ll = (LinearLayout) layout_view.findViewById(R.id.fujin_btnlist_tl);
		ll2 = (LinearLayout) layout_view.findViewById(R.id.zhuanti);
		ll3 = (LinearLayout) layout_view.findViewById(R.id.zhuanti2);
		ll4 = (LinearLayout) layout_view.findViewById(R.id.fujin_btnlist_t2);
		// The button grid is built at once from fixed data; the two strips and the six-tile grid
		// are only requested here and are added later by their Handlers.
		addButtonList();
		getZhuanTi();
		getZhuanTi2();
		getGanHuo();
		sousuo=(ImageView)layout_view.findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);
		
		aa=(LinearLayout)layout_view.findViewById(R.id.aa);
		aa.setOnClickListener(this);
		aa2_1=(LinearLayout)layout_view.findViewById(R.id.aa2_1);
		aa2_1.setOnClickListener(this);
		aa2_2=(LinearLayout)layout_view.findViewById(R.id.aa2_2);
		aa2_2.setOnClickListener(this);
		aa2_3=(LinearLayout)layout_view.findViewById(R.id.aa2_3);
		aa2_3.setOnClickListener(this);
		iv1_1=(ImageView)layout_view.findViewById(R.id.iv1_1);
		iv1_2=(ImageView)layout_view.findViewById(R.id.iv1_2);
		iv1_3=(ImageView)layout_view.findViewById(R.id.iv1_3);
		
		btnMessage = (ImageButton) layout_view
				.findViewById(R.id.imageXiaoxi);
		
		btnMessage.setOnClickListener(this);
		
		btnMessage2 = (ImageButton) layout_view
				.findViewById(R.id.imageXiaoxi2);
		// The badge starts hidden and only CallWCFMessage shows it.
		btnMessage2.setVisibility(View.GONE);
		
		mListView = (XListView) layout_view.findViewById(R.id.xListView);
		// Pull-to-load and pull-to-refresh are off on all four lists, which is why onLoadMore and
		// onRefresh have no work.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);	
		
		mListView_sj = (XListView) layout_view.findViewById(R.id.xListView2_1);
		mListView_sj.setPullLoadEnable(false);
		mListView_sj.setPullRefreshEnable(false);
		
		mListView_sz = (XListView) layout_view.findViewById(R.id.xListView2_2);
		mListView_sz.setPullLoadEnable(false);
		mListView_sz.setPullRefreshEnable(false);
		
		mListView_jc = (XListView) layout_view.findViewById(R.id.xListView2_3);
		mListView_jc.setPullLoadEnable(false);
		mListView_jc.setPullRefreshEnable(false);
		// The initial state matches a tap on aa2_1: the first indicator and the first tabbed list
		// are shown.
		iv1_1.setVisibility(View.VISIBLE);
		iv1_2.setVisibility(View.GONE);
		iv1_3.setVisibility(View.GONE);
		mListView_sj.setVisibility(View.VISIBLE);
		mListView_sz.setVisibility(View.GONE);
		mListView_jc.setVisibility(View.GONE);
		// execute() uses AsyncTask's default serial executor on Android 3.0 and later, so these
		// fetches run one after another, queued behind the ones already started.
		lazyLoad();
		lazyLoad_sj();
		lazyLoad_sz();
		lazyLoad_jc();
		// Needs dataBase, which initData opened earlier in onCreateView.
		getMessage();
	}
	/**
	 * Tab indicators; the tab branches of onClick keep exactly one of them visible, matching the
	 * visible list.
	 */
	ImageView iv1_1,iv1_2,iv1_3;
	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Opens the news-list page for id 77 in NoticeActivity_Details with a fixed title.
		if(v==aa){
			Intent intent = new Intent();
			intent.putExtra("url", GetWCFData.url2 + "net/NList?id=77");
			intent.putExtra("title", "要闻");
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivity(intent);
		}
		// Each tab branch sets all six views explicitly, so the result doesn't depend on which tab
		// was shown before.
		if(v==aa2_1){
			iv1_1.setVisibility(View.VISIBLE);
			iv1_2.setVisibility(View.GONE);
			iv1_3.setVisibility(View.GONE);
			mListView_sj.setVisibility(View.VISIBLE);
			mListView_sz.setVisibility(View.GONE);
			mListView_jc.setVisibility(View.GONE);
		}
		if(v==aa2_2){
			iv1_1.setVisibility(View.GONE);
			iv1_2.setVisibility(View.VISIBLE);
			iv1_3.setVisibility(View.GONE);
			mListView_sj.setVisibility(View.GONE);
			mListView_sz.setVisibility(View.VISIBLE);
			mListView_jc.setVisibility(View.GONE);
		}
		if(v==aa2_3){
			iv1_1.setVisibility(View.GONE);
			iv1_2.setVisibility(View.GONE);
			iv1_3.setVisibility(View.VISIBLE);
			mListView_sj.setVisibility(View.GONE);
			mListView_sz.setVisibility(View.GONE);
			mListView_jc.setVisibility(View.VISIBLE);
		}
		if(v==sousuo){
			Intent intent = new Intent();
			intent.setClass(getActivity(),SearchActivity.class); 
			startActivity(intent);
		}
		// With no stored phone number, the user is sent to LoginSystem with DYType 3. The request
		// goes through the activity, so request code 4 is delivered to the activity's
		// onActivityResult, not to this fragment's.
		if (v == btnMessage) {
			dataBase=getActivity().getSharedPreferences(spName, Context.MODE_PRIVATE);
			LoginTel=dataBase.getString("Tel", "");
			if (LoginTel.equals("")) {
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("DYType", "3");
				intent.putExtras(data);
				intent.setClass(getActivity(), LoginSystem.class);
				getActivity().startActivityForResult(intent, 4);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageActivity.class);
				Bundle data = new Bundle();
				data.putString("DYType", "1");
				intent.putExtras(data);
				getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Caches only the preview ImageView; every other child view is found again on each bind.
	 */
	class ViewHolder {  
        ImageView imageView;  
    } 
	
	/**
	 * Uses the clicked page's view id as the row index, which works because addTwoClassify_lunbo
	 * gives page i the id i. A tap on page 2 opens row 2's MenuUrl with its TitleName as the
	 * screen title.
	 */
	class pagerOnClickListener implements OnClickListener {  
        Context mContext;  
        public pagerOnClickListener(Context mContext) {  
            this.mContext = mContext;  
        }
  
        @Override  
        public void onClick(View v) {
        	Intent intent = new Intent();
        	intent.putExtra("url", mOnlineList_lunbo.get(v.getId())[0]);
			intent.putExtra("title", mOnlineList_lunbo.get(v.getId())[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivity(intent);
        }  
    }
	/**
	 * Extends the project's own ArrayAdapter over the static mOnlineList; mInflater comes from
	 * that superclass.
	 */
	@SuppressLint("InflateParams")
	private class DataAdapterOrg extends ArrayAdapter<String[]> {

		public DataAdapterOrg(Context context) {
			super(context, mOnlineList);
			
		}
		
	       @Override
		public View getView(int position, View view, ViewGroup parent) {
	    	   Log.e("aaaaaa", "1111yesssss"+position);
	    	   ViewHolder holder;
	    	   String[] searchData  = mOnlineList.get(position);
	           if (view == null) {
	               view = mInflater.inflate(R.layout.item_yw, null);
	               ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
	               holder = new ViewHolder();
	               
	               holder.imageView = imageView;  
	               view.setTag(holder);  
	           } else {
	               holder = (ViewHolder) view.getTag();  
	           }
	           TextView tv = (TextView) view.findViewById(R.id.tvReview);
	     	   // Slot 3 holds the Faburen value; it is set for every row but only stays visible on
	     	   // the headline row.
	     	   tv.setText(""+searchData[3]);
	     	   String b=searchData[5];
	     	   if(position==0){
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
			    	tv2.setText(""+searchData[2]);
			    	TextView tv3 = (TextView) view.findViewById(R.id.tvReview2);
			    	// Slot 4 must hold at least ten characters or substring throws; a value such
			    	// as "2019-05-01 08:00" shows "2019-05-01".
			    	tv3.setText(""+searchData[4].substring(0, 10));
			    	// An img value that contains "nopic" hides the preview instead of loading it.
			    	if(b.indexOf("nopic")==-1)
			    	{
			    		// replaceFirst takes a regex, so each dot matches any character and the
			    		// first two-characters-then-slash is removed. For example,
			    		// "../upload/a.jpg" becomes "upload/a.jpg", which is then appended to
			    		// url2.
			    		b=b.replaceFirst("../", "");
			    		String mainUrl = GetWCFData.url2;
				    	String  imageUrl = b;
				    	Log.e("zzzz3", b+"woqule");
				    	// Asks BitmapManager for a 100 by 70 image loaded into the cached preview
				    	// view.
				    	BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, holder.imageView, 100, 70);
			    	}
			    	else
			    	{
			    		ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
			    		imageView.setVisibility(View.GONE);
			    	}
	     	   }
	     	   else
	     	   {
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
	     		    // The span covers characters 0 to 3, which are exactly the leading space,
	     		    // bullet and space. So in " ● Title" only the bullet part is grey and the
	     		    // title keeps the default color.
	     		    SpannableStringBuilder style=new SpannableStringBuilder(" ● "+searchData[2]);   
	     		    style.setSpan(new ForegroundColorSpan
	     		    		(Color.rgb(128,128,128)),0,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			    	tv2.setText(style);
			    	ImageView iv = (ImageView) view.findViewById(R.id.ivPreview);
		    		iv.setVisibility(View.GONE);
		    		TextView tv4 = (TextView) view.findViewById(R.id.tvReview);
		    		tv4.setVisibility(View.GONE);
		    		ImageView iv2 = (ImageView) view.findViewById(R.id.ivPreview2);
		    		iv2.setVisibility(View.GONE);
		    		ImageView iv3 = (ImageView) view.findViewById(R.id.ivPreview3);
		    		iv3.setVisibility(View.GONE);
		    		TextView tv5 = (TextView) view.findViewById(R.id.tvReview2);
		    		tv5.setVisibility(View.GONE);
	     	   }
	           return view;
	       }
	}
	/**
	 * The same layout rules as DataAdapterOrg, reading mOnlineList_sj for the first tabbed list.
	 */
	@SuppressLint("InflateParams")
	private class DataAdapterOrg_sj extends ArrayAdapter<String[]> {

		public DataAdapterOrg_sj(Context context) {
			super(context, mOnlineList_sj);
		}
		
	       @Override
		public View getView(int position, View view, ViewGroup parent) {
	    	   Log.e("aaaaaa", "1111yesssss"+position);
	    	   ViewHolder holder;
	    	   String[] searchData  = mOnlineList_sj.get(position);
	           if (view == null) {
	               view = mInflater.inflate(R.layout.item_yw, null);
	               ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
	               holder = new ViewHolder();
	               
	               holder.imageView = imageView;  
	               view.setTag(holder);  
	           } else {
	               holder = (ViewHolder) view.getTag();  
	           }
	           TextView tv = (TextView) view.findViewById(R.id.tvReview);
	     	   tv.setText(""+searchData[3]);
	     	   String b=searchData[5];
	     	   if(position==0){
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
			    	tv2.setText(""+searchData[2]);
			    	TextView tv3 = (TextView) view.findViewById(R.id.tvReview2);
			    	// As in DataAdapterOrg, slot 4 needs at least ten characters.
			    	tv3.setText(""+searchData[4].substring(0, 10));
			    	if(b.indexOf("nopic")==-1)
			    	{
			    		b=b.replaceFirst("../", "");
			    		String mainUrl = GetWCFData.url2;
				    	String  imageUrl = b;
				    	Log.e("zzzz3", b+"woqule");
				    	BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, holder.imageView, 100, 70);
			    	}
			    	else
			    	{
			    		ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
			    		imageView.setVisibility(View.GONE);
			    	}
	     	   }
	     	   else
	     	   {
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
	     		    SpannableStringBuilder style=new SpannableStringBuilder(" ● "+searchData[2]);   
	     		    style.setSpan(new ForegroundColorSpan
	     		    		(Color.rgb(128,128,128)),0,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			    	tv2.setText(style);
			    	ImageView iv = (ImageView) view.findViewById(R.id.ivPreview);
		    		iv.setVisibility(View.GONE);
		    		TextView tv4 = (TextView) view.findViewById(R.id.tvReview);
		    		tv4.setVisibility(View.GONE);
		    		ImageView iv2 = (ImageView) view.findViewById(R.id.ivPreview2);
		    		iv2.setVisibility(View.GONE);
		    		ImageView iv3 = (ImageView) view.findViewById(R.id.ivPreview3);
		    		iv3.setVisibility(View.GONE);
		    		TextView tv5 = (TextView) view.findViewById(R.id.tvReview2);
		    		tv5.setVisibility(View.GONE);
	     	   }
	           return view;
	       }
	}
	/**
	 * The same layout rules as DataAdapterOrg, reading mOnlineList_sz for the second tabbed list.
	 */
	@SuppressLint("InflateParams")
	private class DataAdapterOrg_sz extends ArrayAdapter<String[]> {

		public DataAdapterOrg_sz(Context context) {
			super(context, mOnlineList_sz);
		}
		
	       @Override
		public View getView(int position, View view, ViewGroup parent) {
	    	   Log.e("aaaaaa", "1111yesssss"+position);
	    	   ViewHolder holder;
	    	   String[] searchData  = mOnlineList_sz.get(position);
	           if (view == null) {
	               view = mInflater.inflate(R.layout.item_yw, null);
	               ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
	               holder = new ViewHolder();
	               
	               holder.imageView = imageView;  
	               view.setTag(holder);  
	           } else {
	               holder = (ViewHolder) view.getTag();  
	           }
	           TextView tv = (TextView) view.findViewById(R.id.tvReview);
	     	   tv.setText(""+searchData[3]);
	     	   String b=searchData[5];
	     	   if(position==0){
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
			    	tv2.setText(""+searchData[2]);
			    	TextView tv3 = (TextView) view.findViewById(R.id.tvReview2);
			    	// Slot 4 needs at least ten characters here as well.
			    	tv3.setText(""+searchData[4].substring(0, 10));
			    	if(b.indexOf("nopic")==-1)
			    	{
			    		b=b.replaceFirst("../", "");
			    		String mainUrl = GetWCFData.url2;
				    	String  imageUrl = b;
				    	Log.e("zzzz3", b+"woqule");
				    	BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, holder.imageView, 100, 70);
			    	}
			    	else
			    	{
			    		ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
			    		imageView.setVisibility(View.GONE);
			    	}
	     	   }
	     	   else
	     	   {
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
	     		    SpannableStringBuilder style=new SpannableStringBuilder(" ● "+searchData[2]);   
	     		    style.setSpan(new ForegroundColorSpan
	     		    		(Color.rgb(128,128,128)),0,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			    	tv2.setText(style);
			    	ImageView iv = (ImageView) view.findViewById(R.id.ivPreview);
		    		iv.setVisibility(View.GONE);
		    		TextView tv4 = (TextView) view.findViewById(R.id.tvReview);
		    		tv4.setVisibility(View.GONE);
		    		ImageView iv2 = (ImageView) view.findViewById(R.id.ivPreview2);
		    		iv2.setVisibility(View.GONE);
		    		ImageView iv3 = (ImageView) view.findViewById(R.id.ivPreview3);
		    		iv3.setVisibility(View.GONE);
		    		TextView tv5 = (TextView) view.findViewById(R.id.tvReview2);
		    		tv5.setVisibility(View.GONE);
	     	   }
	           return view;
	       }
	}
	/**
	 * The same layout rules as DataAdapterOrg, reading mOnlineList_jc for the third tabbed list.
	 */
	@SuppressLint("InflateParams")
	private class DataAdapterOrg_jc extends ArrayAdapter<String[]> {

		public DataAdapterOrg_jc(Context context) {
			super(context, mOnlineList_jc);
		}
		
	       @Override
		public View getView(int position, View view, ViewGroup parent) {
	    	   Log.e("aaaaaa", "1111yesssss"+position);
	    	   ViewHolder holder;
	    	   String[] searchData  = mOnlineList_jc.get(position);
	           if (view == null) {
	               view = mInflater.inflate(R.layout.item_yw, null);
	               ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
	               holder = new ViewHolder();
	               
	               holder.imageView = imageView;  
	               view.setTag(holder);  
	           } else {
	               holder = (ViewHolder) view.getTag();  
	           }
	           TextView tv = (TextView) view.findViewById(R.id.tvReview);
	     	   tv.setText(""+searchData[3]);
	     	   String b=searchData[5];
	     	   if(position==0){
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
			    	tv2.setText(""+searchData[2]);
			    	TextView tv3 = (TextView) view.findViewById(R.id.tvReview2);
			    	// Slot 4 needs at least ten characters here as well.
			    	tv3.setText(""+searchData[4].substring(0, 10));
			    	if(b.indexOf("nopic")==-1)
			    	{
			    		b=b.replaceFirst("../", "");
			    		String mainUrl = GetWCFData.url2;
				    	String  imageUrl = b;
				    	Log.e("zzzz3", b+"woqule");
				    	BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, holder.imageView, 100, 70);
			    	}
			    	else
			    	{
			    		ImageView imageView = (ImageView) view.findViewById(R.id.ivPreview);
			    		imageView.setVisibility(View.GONE);
			    	}
	     	   }
	     	   else
	     	   {
	     		    TextView tv2 = (TextView) view.findViewById(R.id.tvTitle);
	     		    SpannableStringBuilder style=new SpannableStringBuilder(" ● "+searchData[2]);   
	     		    style.setSpan(new ForegroundColorSpan
	     		    		(Color.rgb(128,128,128)),0,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			    	tv2.setText(style);
			    	ImageView iv = (ImageView) view.findViewById(R.id.ivPreview);
		    		iv.setVisibility(View.GONE);
		    		TextView tv4 = (TextView) view.findViewById(R.id.tvReview);
		    		tv4.setVisibility(View.GONE);
		    		ImageView iv2 = (ImageView) view.findViewById(R.id.ivPreview2);
		    		iv2.setVisibility(View.GONE);
		    		ImageView iv3 = (ImageView) view.findViewById(R.id.ivPreview3);
		    		iv3.setVisibility(View.GONE);
		    		TextView tv5 = (TextView) view.findViewById(R.id.tvReview2);
		    		tv5.setVisibility(View.GONE);
	     	   }
	           return view;
	       }
	}
	/**
	 * One cell of the first image strip; only the image is bound, from slot 5.
	 */
	@SuppressLint("InflateParams")
	private class DataAdapterOrg_zhuanti extends ArrayAdapter<String[]> {

		public DataAdapterOrg_zhuanti(Context context) {
			super(context, mOnlineList_zhuanti);
		}
		
	       @Override
		public View getView(int position, View view, ViewGroup parent) {
	    	   Log.e("aaaaaa", "2222yesssss"+position);
	    	   ViewHolder holder;
	    	   String[] searchData  = mOnlineList_zhuanti.get(position);
	           if (view == null) {
	        	   view = mInflater.inflate(R.layout.fenlei_zhuantilist_item, null);
	               ImageView imageView = (ImageView) view.findViewById(R.id.main_img);
	               holder = new ViewHolder();
	               holder.imageView = imageView;  
	               view.setTag(holder);  
	           } else {
	               holder = (ViewHolder) view.getTag();  
	           }
	     	   String b=searchData[5];
	     	   // Images are loaded only when the img value is longer than ten characters; "a.jpg"
	     	   // (5 characters) hides the cell's image instead.
	     	   if(b.length()>10)
	     	   {
	     		   b=b.replaceFirst("../", "");
	     		   String mainUrl = GetWCFData.url2;
			       String  imageUrl = b;
			       Log.e("zzzz30", b+"woqule");
			       // zhuanti_width and zhuanti_height are already set, because
			       // addTwoClassify_zhuanti computes them before attaching this adapter.
			       BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, holder.imageView, zhuanti_width,zhuanti_height);
	     	   }
	     	   else
	     	   {
	     		  ImageView iv = (ImageView) view.findViewById(R.id.main_img);
	     		  iv.setVisibility(View.GONE);
	     	   }
	           return view;  
	       }
	}
	/**
	 * One cell of the second image strip, sized with the zhuanti2 dimensions.
	 */
	@SuppressLint("InflateParams")
	private class DataAdapterOrg_zhuanti2 extends ArrayAdapter<String[]> {

		public DataAdapterOrg_zhuanti2(Context context) {
			super(context, mOnlineList_zhuanti2);
		}
		
	       @Override
		public View getView(int position, View view, ViewGroup parent) {
	    	   Log.e("aaaaaa", "2222yesssss"+position);
	    	   ViewHolder holder;
	    	   String[] searchData  = mOnlineList_zhuanti2.get(position);
	           if (view == null) {
	        	   view = mInflater.inflate(R.layout.fenlei_zhuantilist_item, null);
	               ImageView imageView = (ImageView) view.findViewById(R.id.main_img);
	               holder = new ViewHolder();
	               holder.imageView = imageView;  
	               view.setTag(holder);  
	           } else {
	               holder = (ViewHolder) view.getTag();  
	           }
	     	   String b=searchData[5];
	     	   if(b.length()>10)
	     	   {
	     		   b=b.replaceFirst("../", "");
	     		   String mainUrl = GetWCFData.url2;
			       String  imageUrl = b;
			       Log.e("zzzz30", b+"woqule");
			       // zhuanti2_width and zhuanti2_height are set in addTwoClassify_zhuanti2 before
			       // this adapter is attached.
			       BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, holder.imageView, zhuanti2_width,zhuanti2_height);
	     	   }
	     	   else
	     	   {
	     		  ImageView iv = (ImageView) view.findViewById(R.id.main_img);
	     		  iv.setVisibility(View.GONE);
	     	   }
	           return view;  
	       }
	}
	
	/**
	 * Positions follow the order of the four labels in addButtonList; if that order changes, these
	 * branches must change with it.
	 */
	class ItemClickListener implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			TextView tv = (TextView)view.findViewById(R.id.fenlei_btnlist_btn_text);
			if(position==0)
			{
				intent.putExtra("url", GetWCFData.url2 + "net/NList?id=1");
				intent.putExtra("title", "学会之窗");
				intent.setClass(getActivity(), NoticeActivity_Details.class);
				startActivity(intent);
			}
			else if(position==1)
			{
				intent.putExtra("url", GetWCFData.url2 + "net/NList?id=96");
				intent.putExtra("title", "学会动态");
				intent.setClass(getActivity(), NoticeActivity_Details.class);
				startActivity(intent);
			}
			else if(position==2)
			{
				intent.setClass(getActivity(), ShenQing_RuhuiActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("DYType", "1");
				intent.putExtras(bundle1);
				startActivity(intent);
			}
			else if(position==3)
			{
				// Reopens preferences so that a login completed since the view was built counts.
				dataBase=getActivity().getSharedPreferences(spName, Context.MODE_PRIVATE);
				LoginTel=dataBase.getString("Tel", "");
				if (LoginTel.equals("")) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("DYType", "1");
					intent.putExtras(bundle2);
					intent.setClass(getActivity(), LoginSystem.class);
					// Request code 2 goes through the activity, so its onActivityResult receives
					// the result.
					getActivity().startActivityForResult(intent, 2);
				} else {
					// For a logged-in user, asks the activity's BottomBar to check item 1 and
					// rebuild, rather than starting a new screen.
					BottomBar bb=(BottomBar)getActivity().findViewById(R.id.bottom_bar);
					bb.setFirstChecked(1);
					bb.build();
				}
			}
		}
	}
	/**
	 * The six tiles are fixed, but the click reads the fetched mOnlineList_ganhuo by position.
	 * Tapping the sixth tile therefore needs at least six server rows, or get() throws
	 * IndexOutOfBoundsException.
	 */
	class ItemClickListenerganhuo implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList_ganhuo.get(position)[0]);
			intent.putExtra("title", mOnlineList_ganhuo.get(position)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * The list positions run one ahead of the row index: position 1 opens mOnlineList[0]. The same
	 * offset applies to the three tabbed lists.
	 */
	class ItemClickListener2 implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList.get(position-1)[0]);
			intent.putExtra("title", mOnlineList.get(position-1)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	class ItemClickListener2_sj implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList_sj.get(position-1)[0]);
			intent.putExtra("title", mOnlineList_sj.get(position-1)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	class ItemClickListener2_sz implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList_sz.get(position-1)[0]);
			intent.putExtra("title", mOnlineList_sz.get(position-1)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	class ItemClickListener2_jc implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList_jc.get(position-1)[0]);
			intent.putExtra("title", mOnlineList_jc.get(position-1)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * Grid positions map directly to row indexes, with no offset.
	 */
	class ItemClickListenerZhuanti implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList_zhuanti.get(position)[0]);
			intent.putExtra("title", mOnlineList_zhuanti.get(position)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	class ItemClickListenerZhuanti2 implements OnItemClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mOnlineList_zhuanti2.get(position)[0]);
			intent.putExtra("title", mOnlineList_zhuanti2.get(position)[2]);
			intent.setClass(getActivity(), NoticeActivity_Details.class);
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * Builds the four-button grid from fixed labels and drawables; aArr and dataList are paired by
	 * index and must stay the same length.
	 */
	private void addButtonList() {
		List<String> dataList=new ArrayList<String>();
		int aArr[] = { R.drawable.n_b1,R.drawable.n_b2,R.drawable.n_b3,R.drawable.n_b4};
		
		dataList.add("学会之窗");
		dataList.add("学会动态");
		dataList.add("申请入会");
		dataList.add("会员入口");
		
		
		gridView=new GridView(getActivity());
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		// 60-pixel columns, four across, with no spacing between cells.
		gridView.setColumnWidth(60);
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(new ItemClickListener());
		hashlist = new ArrayList<HashMap<String, Object>>();  
		for (int i = 0; i < dataList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();  
			map.put("fenlei_btnlist_btn_text", dataList.get(i));  
			map.put("fenlei_btnlist_btn_img", aArr[i]);  
			hashlist.add(map); 
		}
		// SimpleAdapter binds the text key to the label view and the drawable id to the image
		// view, in the order of the from/to arrays.
		int[] views = { R.id.fenlei_btnlist_btn_text,R.id.main_img };  
		sAdapter = new SimpleAdapter(getActivity(), hashlist, R.layout.fenlei_btnlist_item,  
		     new String[] { "fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img"}, views);  
		gridView.setAdapter(sAdapter);
		LinearLayout ll2 = new LinearLayout(getActivity());  
		ll2.setPadding(1, 0, 0, 1);  
		ll2.addView(gridView);
		ll.addView(ll2, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
	}
	private void addButtonList2(){
		
	}

	/**
	 * Clears the list on the calling thread before the task starts, so old rows are gone even if
	 * the fetch fails. The task's result is always true and onPostExecute does nothing; CallWCF1
	 * starting WCFTest is what signals completion.
	 */
	protected void lazyLoad() {
		mOnlineList.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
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
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * Fetches up to six rows from the news-list endpoint and appends them to mOnlineList.
	 */
	private void CallWCF1() {
		try {
			String mainUrl = GetWCFData.url2;
        	String wctype="net/GetNewsList";
        	String tt="?NewsType=77&Typed=1&rows=6&page=1";
        	final String url = wctype + tt;
        	Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				// The body must be a JSON object; any other top-level value makes this cast throw,
				// and the outer catch logs it.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				// getString throws JSONException on a missing key, which ends the loop. Rows added
				// before that stay in the list, but no adapter is attached.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				
				// Reached only when every row parsed, so the adapter never sees a list that is
				// still being filled by this method.
				WCFTest();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts the version check on its own thread; CallWCFd does the network work.
	 */
	public void WCFUp(){
		new Thread(WCFTestd).start();
	}
	/**
	 * A short-lived thread whose only job is to send the message that hands the work back to
	 * handler2.
	 */
	public void WCFTest(){
		Thread objThread = new Thread(WCFTest);
		objThread.start();
	}
	private void CallWCF() {
		addTwoClassify3();
	}
	/**
	 * A fresh adapter is attached on each load. Its constructor receives the static list, which
	 * already holds all the fetched rows.
	 */
	private void addTwoClassify3() {
		Log.e("aaaaaa", "yesssss");
		mListView.setAdapter(new DataAdapterOrg(layout_view.getContext()));
		Log.e("aaaaaa", "yesssss2");
		mListView.setXListViewListener(this);
		Log.e("aaaaaa", "yesssss3");
		mListView.setOnItemClickListener(new ItemClickListener2());
		Log.e("aaaaaa", "yesssss4");
	}
	/**
	 * The same flow as lazyLoad, for the first tabbed list.
	 */
	protected void lazyLoad_sj() {
		mOnlineList_sj.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
		@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF1_sj();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * The same request shape as CallWCF1, with NewsType 93 and the first tabbed list as the
	 * target.
	 */
	private void CallWCF1_sj() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetNewsList";
			String tt="?NewsType=93&Typed=1&rows=6&page=1";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_sj.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				WCFTest_sj();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_sj(){
		Thread objThread = new Thread(WCFTest_sj);
		objThread.start();
	}
	private void CallWCF_sj() {
		addTwoClassify3_sj();
	}
	/**
	 * Attaches the first tabbed list's adapter and position-offset click listener.
	 */
	private void addTwoClassify3_sj() {
		Log.e("aaaaaa", "yesssss");
		mListView_sj.setAdapter(new DataAdapterOrg_sj(layout_view.getContext()));
		Log.e("aaaaaa", "yesssss2");
		mListView_sj.setXListViewListener(this);
		Log.e("aaaaaa", "yesssss3");
		mListView_sj.setOnItemClickListener(new ItemClickListener2_sj());
		Log.e("aaaaaa", "yesssss4");
	}
	/**
	 * The same flow as lazyLoad, for the second tabbed list.
	 */
	protected void lazyLoad_sz() {
		mOnlineList_sz.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF1_sz();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * The same request shape as CallWCF1, with NewsType 94 and the second tabbed list as the
	 * target.
	 */
	private void CallWCF1_sz() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetNewsList";
			String tt="?NewsType=94&Typed=1&rows=6&page=1";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_sz.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				WCFTest_sz();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_sz(){
		Thread objThread = new Thread(WCFTest_sz);
		objThread.start();
	}
	private void CallWCF_sz() {
		addTwoClassify3_sz();
	}
	/**
	 * Attaches the second tabbed list's adapter and click listener.
	 */
	private void addTwoClassify3_sz() {
		Log.e("aaaaaa", "yesssss");
		mListView_sz.setAdapter(new DataAdapterOrg_sz(layout_view.getContext()));
		Log.e("aaaaaa", "yesssss2");
		mListView_sz.setXListViewListener(this);
		Log.e("aaaaaa", "yesssss3");
		mListView_sz.setOnItemClickListener(new ItemClickListener2_sz());
		Log.e("aaaaaa", "yesssss4");
	}
	/**
	 * The same flow as lazyLoad, for the third tabbed list.
	 */
	protected void lazyLoad_jc() {
		mOnlineList_jc.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF1_jc();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * The same request shape as CallWCF1, with NewsType 95 and the third tabbed list as the
	 * target.
	 */
	private void CallWCF1_jc() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetNewsList";
			String tt="?NewsType=95&Typed=1&rows=6&page=1";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_jc.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				WCFTest_jc();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_jc(){
		Thread objThread = new Thread(WCFTest_jc);
		objThread.start();
	}
	private void CallWCF_jc() {
		addTwoClassify3_jc();
	}
	/**
	 * Attaches the third tabbed list's adapter and click listener.
	 */
	private void addTwoClassify3_jc() {
		Log.e("aaaaaa", "yesssss");
		mListView_jc.setAdapter(new DataAdapterOrg_jc(layout_view.getContext()));
		Log.e("aaaaaa", "yesssss2");
		mListView_jc.setXListViewListener(this);
		Log.e("aaaaaa", "yesssss3");
		mListView_jc.setOnItemClickListener(new ItemClickListener2_jc());
		Log.e("aaaaaa", "yesssss4");
	}
	
	/**
	 * Clears the carousel rows and fetches them again in the background.
	 */
	protected void getLuoBo() {
		mOnlineList_lunbo.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF_lunbo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}

	/**
	 * Reads the carousel rows from the image-list endpoint with NewsType 01. On a parse failure
	 * WCFTest_lunbo is never started, so no pages are built.
	 */
	private void CallWCF_lunbo() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetLuoBoList";
			String tt="?NewsType=01";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_lunbo.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				
				WCFTest_lunbo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_lunbo(){
		Thread objThread = new Thread(WCFTest_lunbo);
		objThread.start();
	}
	private void CallWCF_lunbo2() {
		addTwoClassify_lunbo();
	}
	/**
	 * Creates one ImageView page and one dot per row, then wires the ViewPager and starts the
	 * auto-advance thread. It needs at least one row: with none, getChildAt(0) returns null and
	 * mDec[0] is out of range.
	 */
	private void addTwoClassify_lunbo() {
		String mainUrl = GetWCFData.url2;
    	String  imageUrl = "";
		mDec = new String[mOnlineList_lunbo.size()];
	    mImgList = new ArrayList<ImageView>();
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    for (int i = 0; i < mOnlineList_lunbo.size(); i++) {
	    	String b=mOnlineList_lunbo.get(i)[2];
	    	if(b.length()>20)
	    	{
	    		b=b.substring(0, 20);
	    	}
	    	mDec[i] = "";
	    	imageUrl = mOnlineList_lunbo.get(i)[5];
	    	imageUrl=imageUrl.replaceFirst("../", "");
	    	Log.e("zzzz4", imageUrl+"woqule");
	    	ImageView imageView = new ImageView(getActivity());
		   	// The id doubles as the row index that pagerOnClickListener uses.
		   	imageView.setId(i);
		   	imageView.setOnClickListener(new pagerOnClickListener(getActivity()));
	    	// Each page loads its image at the carousel size computed in initLoopView.
	    	BitmapManager.INSTANCE.loadBitmap(mainUrl+imageUrl, imageView,lunbo_width,lunbo_height);
	        mImgList.add(imageView);
	        View view = new View(getActivity());
	        view.setBackgroundResource(R.drawable.dot);
	        // Dots are 10 by 10 pixels, with a 10-pixel gap before every dot except the first.
	        LayoutParams params = new LayoutParams(10,10);
	        if(i!=0){
	        	params.leftMargin = 10;
	        }
	        // Every dot starts disabled; the dot for page 0 is enabled after the loop.
	        view.setEnabled(false);
	        ll_dots_container.addView(view, params);
	    }
	    ll_dots_container.getChildAt(0).setEnabled(true);
	    loop_dec.setText(mDec[0]);
	    // Resets to 0 so the listener disables the dot that was actually enabled.
	    previousSelectedPosition = 0;
	    viewPager.setAdapter(new LoopViewAdapter(mImgList));
	    viewPager.setCurrentItem(0);
	    viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps indexes inside the page count; with 3 pages, position 4 maps to
				// dot 1.
				int realPosition = position % mImgList.size();
				loop_dec.setText(mDec[realPosition]);
				ll_dots_container.getChildAt(previousSelectedPosition).setEnabled(false);
				ll_dots_container.getChildAt(realPosition).setEnabled(true);
				previousSelectedPosition = realPosition;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	    // advances the carousel every five seconds until the fragment is detached
	    new Thread(){
	    	public void run() {
	    		isRunning = true;
	    		while(isRunning){
	    			try {
	    				Thread.sleep(5000);
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			}
	    			// After detachment getActivity() returns null and the thread exits instead of
	    			// posting.
	    			if (getActivity()==null) {
	    				return;
					}
	    			getActivity().runOnUiThread(new Runnable() {
	    				
	    				@Override
	    				public void run() {
	    					Log.e("zzzz1111", "woqule1");
	    					// Wraps at the end: with 3 pages and current page 2, the next page is
	    					// (2+1)%3 = 0.
	    					viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)% mImgList.size());
	    					Log.e("zzzz2222", "woqule1");
	    				}
	    			});
	    		}
	    		
	    	};
	    }.start();
	    
	}
	/**
	 * Clears and refetches the first image strip's rows.
	 */
	protected void getZhuanTi() {
		mOnlineList_zhuanti.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF_zhuanti();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * Reads the first strip's rows from the image-list endpoint with NewsType 02.
	 */
	private void CallWCF_zhuanti() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetLuoBoList";
			String tt="?NewsType=02";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_zhuanti.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				
				WCFTest_zhuanti();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_zhuanti(){
		Thread objThread = new Thread(WCFTest_zhuanti);
		objThread.start();
	}
	private void CallWCF_zhuanti_2() {
		addTwoClassify_zhuanti();
	}
	/**
	 * Lays the strip out as a single row with one column per fetched row. For example, a
	 * 1080-pixel screen gives a cell width of 1080/2-25 = 515, a height of 515*383/800 = 246, and
	 * a grid width of 540 per item.
	 */
	private void addTwoClassify_zhuanti() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Reuses the shared gridView field; the strip keeps its own instance after the field is
		// reassigned.
		gridView=new GridView(getActivity());
		int k=mOnlineList_zhuanti.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		zhuanti_width = width/2-25;
		zhuanti_height = zhuanti_width*383/800;
		// The grid is wider than the screen when k is above 2, so the layout around ll2 is what
		// lets it scroll. With k = 0 the grid has zero width.
		LayoutParams params = new LayoutParams((zhuanti_width+25)*k,zhuanti_height);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(zhuanti_width);
		gridView.setHorizontalSpacing(20);
		// NO_STRETCH keeps each column at exactly zhuanti_width, so the image target size matches
		// the cell.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(k);
		gridView.setOnItemClickListener(new ItemClickListenerZhuanti());
		gridView.setAdapter(new DataAdapterOrg_zhuanti(layout_view.getContext()));
		LinearLayout linearLayout2 = new LinearLayout(getActivity());
		linearLayout2.setPadding(1, 0, 0, 1);
		linearLayout2.addView(gridView);
		// FILL_PARENT is the older name of MATCH_PARENT.
		ll2.addView(linearLayout2, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Clears and refetches the second image strip's rows.
	 */
	protected void getZhuanTi2() {
		mOnlineList_zhuanti2.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF_zhuanti2();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * Reads the second strip's rows from the image-list endpoint with NewsType 03.
	 */
	private void CallWCF_zhuanti2() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetLuoBoList";
			String tt="?NewsType=03";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_zhuanti2.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				
				WCFTest_zhuanti2();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_zhuanti2(){
		Thread objThread = new Thread(WCFTest_zhuanti2);
		objThread.start();
	}
	private void CallWCF_zhuanti_22() {
		addTwoClassify_zhuanti2();
	}
	/**
	 * The same single-row layout with three cells per screen width. On 1080 pixels that is
	 * 1080/3-25 = 335 wide, 335*383/800 = 160 high, and 360 pixels per item.
	 */
	private void addTwoClassify_zhuanti2() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		gridView2=new GridView(getActivity());
		int k=mOnlineList_zhuanti2.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		zhuanti2_width = width/3-25;
		zhuanti2_height = zhuanti2_width*383/800;
		LayoutParams params = new LayoutParams((zhuanti2_width+25)*k,zhuanti2_height);
		gridView2.setLayoutParams(params);
		gridView2.setColumnWidth(zhuanti2_width);
		gridView2.setHorizontalSpacing(20);
		gridView2.setStretchMode(GridView.NO_STRETCH);
		gridView2.setNumColumns(k);
		gridView2.setOnItemClickListener(new ItemClickListenerZhuanti2());
		gridView2.setAdapter(new DataAdapterOrg_zhuanti2(layout_view.getContext()));
		LinearLayout linearLayout2 = new LinearLayout(getActivity());
		linearLayout2.setPadding(1, 0, 0, 1);
		linearLayout2.addView(gridView2);
		ll3.addView(linearLayout2, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Fetches the rows behind the six-tile grid; the tiles themselves are fixed.
	 */
	protected void getGanHuo() {
		mOnlineList_ganhuo.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallWCF_ganhuo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * Reads the six-tile grid's targets from the image-list endpoint with NewsType 04.
	 */
	private void CallWCF_ganhuo() {
		try {
			String mainUrl = GetWCFData.url2;
			String wctype="net/GetLuoBoList";
			String tt="?NewsType=04";
			final String url = wctype + tt;
			Log.d("zzzz", url+"woqule");
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woqule");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = (JSONObject) jsonArray.opt(i);
					mOnlineList_ganhuo.add(new String[] { jb.getString("MenuUrl"),
							"2", jb.getString("TitleName"),
							jb.getString("Faburen"), jb.getString("Fabusj"),jb.getString("img")});
				}
				
				WCFTest_ganhuo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFTest_ganhuo(){
		Thread objThread = new Thread(WCFTest_ganhuo);
		objThread.start();
	}
	private void CallWCF_ganhuo_2() {
		addTwoClassify_ganhuo();
	}
	private void addTwoClassify_ganhuo() {
		addButtonList_ganHuo();
	}
	/**
	 * Builds six fixed tiles whose labels and drawables are paired by index; a tap opens the
	 * fetched row at the same position.
	 */
	private void addButtonList_ganHuo(){
		List<String> dataList=new ArrayList<String>();
		int aArr[] = { R.drawable.gh_lsk,R.drawable.gh_gzk,R.drawable.gh_zck,R.drawable.gh_jdk,R.drawable.gh_fgk,R.drawable.gh_al};
		
		dataList.add("律师库");
		dataList.add("公证库");
		dataList.add("仲裁库");
		dataList.add("鉴定库");
		dataList.add("法律法规库");
		dataList.add("法律案例库");
		
		gridView=new GridView(getActivity());
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(4);
		gridView.setColumnWidth(60);
		// Six columns of 60 pixels, with 4 pixels between columns.
		gridView.setNumColumns(6);
		gridView.setOnItemClickListener(new ItemClickListenerganhuo());
		hashlist = new ArrayList<HashMap<String, Object>>();  
		for (int i = 0; i < dataList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();  
			map.put("fenlei_btnlist_btn_text", dataList.get(i));  
			map.put("fenlei_btnlist_btn_img", aArr[i]);  
			hashlist.add(map); 
		}
		int[] views = { R.id.fenlei_btnlist_btn_text,R.id.main_img };  
		sAdapter = new SimpleAdapter(getActivity(), hashlist, R.layout.fenlei_btnlist_item_ganhuo,  
		     new String[] { "fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img"}, views);  
		gridView.setAdapter(sAdapter);
		LinearLayout ll2 = new LinearLayout(getActivity());  
		ll2.setPadding(4, 0, 0, 4);  
		ll2.addView(gridView);
		ll4.addView(ll2, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Skips the request when no member account is stored, leaving the badge as it is.
	 */
	protected void getMessage() {
		hyzh=dataBase.getString("hyzh", "");
		Log.e("1111111", hyzh);
		if(hyzh.equals("")){
			return;
		}
		else{
			Log.e("1111111", "2");
		}
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CallMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute( Boolean aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		task.execute();
	}
	/**
	 * Uses GetWCFData.url rather than url2 and asks for one row, because only the "total" field is
	 * read.
	 */
	private void CallMessage() {
		try {
			String mainUrl = GetWCFData.url;
			Log.e("1111111", "3");
			String wctype="app_login/GetInformationList_member";
			String tt="?Typed=1&rows=1&page=1&hyzh="+hyzh;
			final String url = wctype + tt;
			try {
				String str = GetWCFData.getInstance().GetData(mainUrl + url);
				JSONTokener jsonTokener = new JSONTokener(str);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				Log.e("zzzz", jsonObject.toString()+"woquleda");
				// getInt throws JSONException if "total" is missing, and then the badge is left
				// unchanged.
				totalMessage=jsonObject.getInt("total");
				Log.e("1111111", "4");
				WCFMessage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void WCFMessage(){
		Thread objThread = new Thread(WCFMessage);
		objThread.start();
	}
	/**
	 * Looks the badge up again, so it works even if btnMessage2 has not been assigned.
	 */
	private void CallWCFMessage() {
		btnMessage2 = (ImageButton) layout_view
				.findViewById(R.id.imageXiaoxi2);
		if(totalMessage>0){
			Log.e("1111111", "5");
			btnMessage2.setVisibility(View.VISIBLE);
		}
		else{
			btnMessage2.setVisibility(View.GONE);
		}
	}
	/**
	 * Both default to true. With useStatusBarColor true, the light-status-bar flags in
	 * setStatusBar are never applied.
	 */
	protected boolean useThemestatusBarColor = true;
    protected boolean useStatusBarColor = true;
 
	/**
	 * Both lists' pull gestures are disabled, so these callbacks are not expected to fire.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {

	}
	protected void setStatusBar() {
		// From API 21, content is laid out behind the status bar, and the bar is fully
		// transparent. Both branches set the same color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			View decorView = father.getWindow().getDecorView();
			// LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar
			// without the layout shifting when system bars change.
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
            if(useThemestatusBarColor){
                father.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }else{
                father.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = father.getWindow().getAttributes();
			// On KitKat the translucent flag is set on the window's LayoutParams object.
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only taken when useStatusBarColor is false; it then replaces the earlier flags with
            // fullscreen layout plus dark status-bar icons.
            if(!useStatusBarColor) {
                father.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
	}
	/**
	 * Opens the preferences file from the host activity; father must already be set.
	 */
	private void initData() {
		Log.d("aiyouwoqu","3");
		dataBase = father.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}
	/**
	 * commit writes synchronously and returns only after the file is updated.
	 */
	public void saveData(String str, String data) {
		SharedPreferences.Editor editor = dataBase.edit();
		editor.putString(str, data);
		editor.commit();
	}


	/**
	 * Removes every key in the file, including Tel and hyzh. Afterwards the badge query is skipped
	 * and the message button sends the user to login.
	 */
	public void clearData() {
		dataBase.edit().clear().commit();
	}
	
	/**
	 * Shows the update offer only when both storage permissions are held; otherwise it requests
	 * both together.
	 */
	public void get(){
		String per[]={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if(!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)||!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			getPermission(Manifest.permission.READ_EXTERNAL_STORAGE,per);
		}
		else
		{
			doNewVersionUpdate();
		}
	}
	/**
	 * Returns true only for PERMISSION_GRANTED.
	 */
	private boolean checkPermission(String pers){
		int  hasPermission = ActivityCompat.checkSelfPermission(getActivity(), pers);
		if(hasPermission != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		else{
			return true;
		}
	}
	private static final int REQUEST_EXTERNAL_STORAGE  = 1 ;
	/**
	 * The rationale toast shows only when the platform reports that an explanation should be
	 * given, which normally follows an earlier denial.
	 */
	private void getPermission(String per,String[] pers){
		requestPermissions(pers,REQUEST_EXTERNAL_STORAGE);
		if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),per)){
			Toast.makeText(getActivity(), "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Handles only the first denied permission because of the break. If the platform no longer
	 * lets the app explain (for example after "don't ask again"), a dialog offers to open this
	 * app's settings page.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super. onRequestPermissionsResult(requestCode, permissions, grantResults);
		for(int i=0;i<grantResults.length;i++){
			if(grantResults[i]== PackageManager.PERMISSION_DENIED ){
				if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permissions[i])){
					new AlertDialog.Builder(getActivity())
					.setMessage( "\r\n获取相关权限失败:将导致部分功能无法正常使用，需要到设置页面手动授权")
					.setPositiveButton("去授权",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// A package: URI carrying this app's package name is what the
							// app-details settings screen expects.
							Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
							intent.setData(uri);
							Fragment1.this.startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getActivity(),"权限获取失败", Toast.LENGTH_SHORT).show();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					})
					.show();
				}
				break ;
			}
		}
	}
	// compares the server's version code with the installed one and offers the update
	private void CallWCFd() {
		// Expects a JSON array and reads only its first element; an empty array means no prompt.
		final String url = GetWCFData.url + "DownLoad/ver_fxh_p.json";
		try {
			String str = NetworkTool.getContent(url);
			Log.d("0", str);
			JSONArray arr = new JSONArray(str);
			if (arr.length() > 0) {
				JSONObject obj = arr.getJSONObject(0);
				try {
					Log.d("1", "1");
					Log.d("2", "2");
					// For example, a server value of "12" with an installed code of 11 leads to
					// the prompt, while a value of "abc" becomes -1 and is skipped.
					newVerCode = Integer.parseInt(obj.getString("verCode"));
				} catch (Exception e) {
					newVerCode = -1;
				}
				int v=Config.getVerCode(getActivity());
				if (newVerCode > v) {
					// This worker thread has no Looper, and the dialogs and Toasts built in get()
					// need one. loop() then keeps the thread processing those messages, so nothing
					// after it runs until the loop quits.
					Looper.prepare();
					get();
					Looper.loop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Asks whether to update; accepting creates the spinner and starts downloading the package
	 * from the server.
	 */
	private void doNewVersionUpdate() {
		int verCode = Config.getVerCode(getActivity());
		String verName = Config.getVerName(getActivity());
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本");
		sb.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The spinner is configured here and shown by downFile, so pBar must be
						// set before downFile runs.
						pBar = new ProgressDialog(getActivity());
						pBar.setTitle("正在下载");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(GetWCFData.url + "DownLoad/quadeza_people.apk");

					}

				})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dialog.show();
	}
	/**
	 * Streams the package to external storage and calls down() when the stream ends. An exception
	 * is only logged, and in that case the spinner is not dismissed.
	 */
	void downFile(final String url) {
		// The spinner is shown on the calling UI thread before the download thread starts, and
		// only changed on that thread, through shownOn.
		pBar.show();
		final Handler shownOn = new Handler();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength returns -1 when the server sends no length, and then the
					// percentage comes out negative.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// The package is always written to quadeza_people.apk at the root of
						// external storage. update() reads the same path, so both names must
						// change together.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"quadeza_people.apk");
						fileOutputStream = new FileOutputStream(file);
						// Reads in 1024-byte chunks and updates the spinner after each chunk.
						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							// The percentage is floored to a whole number but printed as a float:
							// 1,000,000 of 2,000,000 bytes shows "50.0%", and the first 1,024
							// bytes show "0.0%".
							float progress=(float)count / length;
							progress=(float) Math.floor(progress*100);
							
							final String shown = "请稍候..."+progress+"%";
							// Each update is posted to shownOn so that pBar is touched only on the
							// thread that showed it.
							shownOn.post(new Runnable() {
								public void run() {
									pBar.setMessage(shown);
								}
							});
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Called only after the stream is closed, so update() sees the complete file.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Posts to the fragment's handler so the spinner is dismissed and installation starts on that
	 * Handler's thread, not the download thread.
	 */
	void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Log.e("zzz",newVerCode+"");
				update();
			}
		});
	}

	/**
	 * Accepts the file only if it parses as a package with this app's package name and a signature
	 * array equal to the installed one. Arrays.equals requires the same count and order, and a
	 * missing installed package also returns false.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Deletes a file that fails the signature check and shows a failure toast instead of
	 * installing it.
	 */
	void update() {
		Log.e("zzz","s"+newVerCode);
		File apkFile = new File(Environment.getExternalStorageDirectory(), "quadeza_people.apk");
		if (!isSignedLikeInstalledApp(apkFile)) {
			apkFile.delete();
			Toast.makeText(getActivity(), "更新包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// From Android N a file: URI can't be passed to another app, so a FileProvider content URI
		// is used. Its authority string must match the provider declared for this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Log.e("zzz","d"+newVerCode);
			Uri downloadedAPK = FileProvider.getUriForFile(getActivity(),"com.quadeza.people.fileprovider", new File(Environment.getExternalStorageDirectory(), "quadeza_people.apk"));
			Log.e("zzz","s"+newVerCode);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(downloadedAPK, "application/vnd.android.package-archive");
			this.startActivity(intent);
		}
		else{
			// Before N the installer receives a plain file: URI to the downloaded package.
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "quadeza_people.apk")),"application/vnd.android.package-archive");  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(intent);
		}
	}
}
