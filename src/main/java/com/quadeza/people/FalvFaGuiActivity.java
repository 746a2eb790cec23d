/*
 * Lists law and regulation notices fetched page by page from the server into a pull-to-refresh
 * XListView, and opens a clicked notice in a detail screen. lazyLoad, onRefresh and onLoadMore
 * each start an AsyncTask whose worker calls CallWCF1. CallWCF1 reads the page number from Cupage,
 * fetches and parses that page, and posts the rows with their page number to handler. On the main
 * thread addTwoClassify merges them into the static mOnlineList, which DataAdapterOrg reads
 * directly, and rebinds the listeners. Cupage, total and totalPage are shared by the worker and
 * the main thread and decide when loading more stops.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quadeza.people.db.BitmapManager;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;
import com.quadeza.people.view.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FalvFaGuiActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener
{
	private ImageButton btnGoBack = null;
	private TextView title_name;
	private XListView mListView;
	/**
	 * Static, so the rows outlive this activity instance and are shared by every instance; each
	 * entry is one notice in the six-slot layout built in CallWCF1.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
	/**
	 * Assigned only in addTwoClassify, so the delayed refresh and load-more posts depend on a
	 * first answer having been shown.
	 */
	private Handler mHandler;
	private TextView tv;
	private View empty_tips;
	
    ImageView oneClassify_img;
	TextView oneClassify_text;	
	Button  twoClassify_btn;
	private GridView gridView;	
	
	SimpleAdapter sAdapter;
	ArrayList<HashMap<String, Object>> hashlist; 	 
	private static SharedPreferences dataBase;
	private static String spName = "SPSHY";
        
	private static int orgHeight = 160;
	private static int orgWidth = 160;
	private static int orgImgWidth = 10;
	private static int orgImgHieght = 10;
	
	private String SType = "1";
	/**
	 * Cupage is the page to request, starting at 1; totalPage is derived from total in CallWCF1
	 * and caps onLoadMore.
	 */
	private int total=0,Cupage=1,PageSize=10,totalPage=1;
	private String DYType = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_falv_fa_gui);
		setStatusBar();
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
		mListView.setEmptyView(empty_tips);
		
		// DYType becomes "2" only when the launching intent carries exactly that value; any other
		// value keeps "1".
		if(getIntent().getExtras().getString("DYType").equals("2")) DYType = "2";	
		loadingFormation();
		initData();
        SysApplication.getInstance().addActivity(FalvFaGuiActivity.this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed(); //关闭Activity
	}
	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			this.onBackPressed();
			
		} 

	}
	/**
	 * Puts the screen back in its loading state: empty image hidden, loading text shown.
	 */
	private void ResetVisible(){
		findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
		mListView.setEmptyView(empty_tips);
		findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
		
		
	}
	private void loadingFormation() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
	}
	private void initData(){
		//获得存取实例（其中参数1是数据库名称，可以不用后缀名）
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
		title_name.setText("法律法规");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Sizes scale from a 720-pixel-wide design in integer arithmetic. At width 720,
		// (720-16)*220/720 gives 215, the image height is 215*3/2 = 322, and orgHeight is
		// (215+20)*4 = 940.
		orgImgWidth = (width-16)*220/720;
		orgImgHieght = orgImgWidth*3/2;
					
		orgWidth = width;
		orgHeight = (orgImgWidth + 20)*4;
		
		lazyLoad();
	}
	protected void lazyLoad() {

		// Empties the shown list at once; page 1's answer then replaces its rows. A reload starts
		// again at page 1.
		mOnlineList.clear();
		mListView.setAdapter(new DataAdapterOrg(this));
		Cupage = 1;
		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				// 等待数据，如果需要
				try {
					CallWCF1();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Always true, since CallWCF1 tells its own failures. The list is rebuilt through
				// handler rather than in onPostExecute.
				return true;
			}

			
			@Override
			protected void onPostExecute(Boolean ok) {
				
				if (ok) {

				}
			}
		}.execute();
	}
	/**
	 * Runs on the AsyncTask worker thread. Hands one page's rows, or null when the load failed, to
	 * the main thread, which alone changes mOnlineList.
	 */
	private void CallWCF1(){
		// The page is captured once so the message names the page actually requested, even if
		// Cupage changes while the request is in flight.
		int page = Cupage;
		try {

			String url = GetWCFData.url;
			// PageSize sets the rows per page; the news type and Typed values are fixed in the
			// query.
			String method = "app_login/GetNewsList?NewsType=03&Typed=1"+"&rows="+PageSize+"&page="+page;
			Log.d("zzzz", method.toString()+"woqule");
			try {
				
				String strResult = GetWCFData.getInstance().GetData(url
						+ method);
				JSONObject jsonObj = (JSONObject) new JSONTokener(strResult)
				.nextValue();
				JSONArray jsonobjs = jsonObj.getJSONArray("rows");

				Log.e("zzzz",jsonObj.toString() + "woqule");
				total = jsonObj.getInt("total");
				// Ceiling division: total 25 with PageSize 10 gives 24/10+1 = 3 pages, and total 0
				// gives (-1)/10+1 = 1, because Java division truncates toward zero.
				totalPage = (total-1)/PageSize + 1;
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for (int i=0; i<jsonobjs.length(); i++)  
				{  

				JSONObject aJsonOjb = (JSONObject) jsonobjs.opt(i);  
				// Row layout read by the adapter and the click handler: [0] MenuUrl, [1] fixed
				// "2", [2] TitleName, [3] Faburen, [4] Fabusj, [5] img. A missing key throws
				// JSONException. That ends this page, which is then told as failed.
				rows.add(new String[]{aJsonOjb.getString("MenuUrl"),"2",aJsonOjb.getString("TitleName"),aJsonOjb.getString("Faburen"),
						aJsonOjb.getString("Fabusj"),aJsonOjb.getString("img")});	
				} 
				// The list cannot be touched from this worker thread, so the rows and their page
				// are routed through handler to the main thread.
				handler.obtainMessage(0, page, 0, rows).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
				handler.obtainMessage(0, page, 0, null).sendToTarget();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			handler.obtainMessage(0, page, 0, null).sendToTarget();
		}
	}

	/**
	 * Runs on the thread that created the activity; arg1 carries the page, and obj carries the
	 * rows or null as sent by CallWCF1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
		}
	};

	private void CallWCF(int page, ArrayList<String[]> rows){
		addTwoClassify(page, rows);
	}
	//listview添加item元素
		/** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
		private void addTwoClassify(int page, ArrayList<String[]> rows) {
			if (rows == null) {
				GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
				// Stepping Cupage back after a failed later page makes the next load-more ask for
				// that same page again; a failed page 1 leaves Cupage unchanged.
				if (page > 1) {
					Cupage = page - 1;
				}
				rows = new ArrayList<String[]>();
			}
			// Page 1 replaces the list, so a refresh answer never appends to older rows.
			if (page == 1) {
				mOnlineList.clear();
			}
			mOnlineList.addAll(rows);
			// The loading text is hidden once an answer arrives. The empty image shows only when the
			// server reported a total of 0.
			findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
			if(total==0){
				findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
			}
				
			Log.e("aaaaaa","yesssss");	
			if (page == 1) {
				// Page 1 gets a fresh adapter over the refilled list.
				mListView.setAdapter(new DataAdapterOrg(this));
			} else {
				// A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
				((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}
			Log.e("aaaaaa","yesssss2");
			// Listeners and mHandler are set again on every answer; until a first answer arrives,
			// neither pull-to-refresh nor load-more has a listener.
			mListView.setXListViewListener(this);
			Log.e("aaaaaa","yesssss3");
			// 添加导航条目点击之后的功能
			mListView.setOnItemClickListener(new ItemClickListener());
			Log.e("aaaaaa","yesssss4");
			mHandler = new Handler();
		}
		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // Result code 1 from either request reloads from page 1; result code 2 only changes the
	      // window title.
	      switch (requestCode){  //判断请求码，可以区分从哪个Activity返回
	         case 1:  //请求码
	         {
	            if (resultCode==2){  //返回码，是子类Activity中setResult()设置的
	              setTitle("Cancel****");    
	            }
	            else if (resultCode==1){
	              lazyLoad();
	            }
	         }
	         break;
	        case 2: 
	        	if (resultCode==2){  //返回码，是子类Activity中setResult()设置的
	                    setTitle("Cancel****");    
	                  }
	                  else if (resultCode==1){
	                    lazyLoad();
	                  }
	        	break;
	        }
	    }
		class ItemClickListener implements AdapterView.OnItemClickListener
		{
			@SuppressLint("ResourceAsColor") public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened 
					View view,//The view within the AdapterView that was clicked 
					int position,//The position of the view in the adapter 
					long id//The row id of the item that was clicked 
					) {
				Intent intent=new Intent();
				if(SType.equals("1")){
					// Positions are offset by one because XListView puts a header row first, so
					// row 1 is mOnlineList entry 0; slot 0 holds the detail url and slot 2 the
					// title.
					intent.putExtra("url",mOnlineList.get(position-1)[0]);
					intent.putExtra("title",mOnlineList.get(position-1)[2]);
					intent.setClass(FalvFaGuiActivity.this,NoticeActivity_Details.class);
					startActivity(intent);
				}
				
				
			}
		}
		 /**
		  * Caches only the preview image view; the title and reviewer texts are looked up on each
		  * getView call.
		  */
		 class ViewHolder {
		 
				ImageView imageView;
		
			}
		 @SuppressLint("InflateParams") private class DataAdapterOrg extends ArrayAdapter<String[] > {
			 
			 
		        public DataAdapterOrg(Context context) {
		            // Hands the shared static list to the adapter, so adding to mOnlineList and
		            // then calling notifyDataSetChanged is enough to show new rows.
		            super(context, mOnlineList);
		        }
		        
		        @Override
		        public View getView(int position, View convertView,
		                ViewGroup parent) {
		            ViewHolder holder = null;
		            String[] item = mOnlineList.get(position);
		            if (convertView == null) {
		                convertView = mInflater.inflate(R.layout.item_notice, null);
		                ImageView imageView = (ImageView) convertView
		                        .findViewById(R.id.ivPreview);

		                holder = new ViewHolder();

		                holder.imageView = imageView;
		        

		                convertView.setTag(holder);
		            } else {
		                holder = (ViewHolder) convertView.getTag();
		                
		            }
		            TextView textView = (TextView)convertView.findViewById(R.id.tvTitle);
		            textView.setText(""+item[2]);
		            textView = (TextView)convertView.findViewById(R.id.tvReview);
		            textView.setText(""+item[3]);
		    
		           


			        String imglianjie=item[5];
			        
			        // Paths of ten characters or fewer count as no image, and the preview is
			        // hidden.
			        if (imglianjie.length()>10){
			        	
			        	   // replaceFirst takes a regular expression in which each dot matches any
			        	   // character; "../upload/a.jpg" becomes "upload/a.jpg", which is then
			        	   // appended to the server base url.
			        	   String imgPath= imglianjie.replaceFirst("../", "") ;
			        	   String imgUrl = GetWCFData.url+imgPath;
			        	   Log.e("zzzz3",imgPath+"woqule");	                     
			        	   // Made visible again because a recycled row may have had its preview
			        	   // hidden by the else branch.
			        	   holder.imageView.setVisibility(View.VISIBLE);
			                       BitmapManager.INSTANCE.loadBitmap(imgUrl,holder.imageView,100,70);
			                    
			            
			        }
			        else{
			        	
		        	   ((ImageView) convertView.findViewById(R.id.ivPreview)).setVisibility(View.GONE); //不显示图片
                       
			        }     
			        
		            return convertView;
		        }
		}
		 /**
		  * Ends both the refresh and load-more indicators and sets the refresh time text.
		  */
		 private void onLoad() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime("刚刚");
		}

		@Override
		public void onRefresh() {
			Log.d("cadddd", "sss");
			// The 2000 ms delay holds the pull indicator briefly; loading itself is asynchronous
			// and may finish before or after onLoad runs.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Resets paging to the first page before reloading. The fresh adapter shows
					// the cleared list until page 1's answer is shown.
					mOnlineList.clear();
					//加载条目
					total=0;Cupage=1;PageSize=10;totalPage=1;					
					LoadData();
					mListView.setAdapter(new DataAdapterOrg(FalvFaGuiActivity.this));			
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
					// Loading stops once Cupage reaches totalPage; after that only the indicator
					// is closed.
					if(Cupage<totalPage){
						Log.d("cadddd", "sss2");
						setCurrentPage();			 
		
					 LoadData();
					
					onLoad();
					}
					else onLoad();
					
					
			
				}
			}, 2000);
		}
		/**
		 * Advances Cupage by one while pages remain, then forces it to 1 when total is at most
		 * PageSize. For example, with total 25 a Cupage of 1 becomes 2, and with total 8 it stays
		 * 1.
		 */
		private void setCurrentPage(){
	        if (Cupage<totalPage){
	         Cupage=Cupage+1;
	        }
	        if ((total-PageSize)<=0) {
	        	Cupage=1;
			}	        
		}
    /**
     * Same fetch as lazyLoad, but without clearing the list or resetting Cupage, so it requests
     * whatever page Cupage names.
     */
    protected void LoadData() {


		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Boolean doInBackground(Void... params) {

				// 等待数据，如果需要
				try {
					CallWCF1();

				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}

			
			@Override
			protected void onPostExecute(Boolean ok) {
				
				if (ok) {

				}
			}
		}.execute();
	}
    //设置沉浸式状态栏
    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时设置状态栏黑色字体
    /**
     * Same status bar setup as the publicity menu screen: layout flags and colorPrimary from
     * Lollipop, the translucent flag on KitKat, and dark text only when useStatusBarColor is
     * false.
     */
    protected void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility( option );
            if (useThemestatusBarColor) {//根据上面设置是否对状态栏单独设置颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else { 
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {//状态栏使用深色文字
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
