/*
 * Shows a paged list of activity records for one category, taken from the DYType extra and fetched
 * from a remote service, and lets the user add, open or delete them. Each page is fetched on an
 * AsyncTask worker by CallWCF1, which parses the JSON answer into string rows and passes them,
 * with their page number, through a main-thread Handler to addTwoClassify. addTwoClassify fills
 * the static mOnlineList that the adapter reads. Cupage, totalPage and total are shared by
 * pull-to-refresh, pull-to-load-more and the fetch: page 1 replaces the list and later pages
 * append to it. Adding a record or clicking an item opens the edit screen, and every return from
 * it reloads page 1; a long press confirms and then deletes through DelWCF, which fetches page 1
 * again on success.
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
 * 活动列表（双百、基层行、其他专题活动），支持分页加载、查看编辑和长按删除。
 */
public class ShuangBaiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Static, so it keeps the last preferences handle across instances; initData assigns it before
	 * Tel and hyzh are read.
	 */
	private static SharedPreferences dataBase;//存储变量
    private static String spName = "sp_quadeza_member_user";
    /**
     * Static rows shared by every instance of this screen. DataAdapterOrg reads this list
     * directly, so clearing or appending here changes what the next layout pass shows.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    /**
     * These four sizes are static and are recomputed from the screen width in initData each time
     * the screen is created.
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;
    private ImageButton btnAdd = null;
    private ImageButton btnGoBack = null;
    private XListView mListView;
    // Made here, so an editor's result can refresh before the first page has answered.
    private Handler mHandler = new Handler();
    private String SType = "1";
    private TextView title_name;
    private int total = 0;
    private int Cupage = 1;//当前页
    private int PageSize = 10;// 每页条数
    private int totalPage = 1;//总页数
    private ProgressDialog mDialog;//加载界面小条 
    private String DYType = "01";//活动类别
    private String ID="";//待删除记录的ID
    private String dsrTel;
    private String hyzh;//会员账号
    private View empty_tips;//自定义显示无数据布局
    
	/**
	 * Created on the main thread with the activity, so handleMessage runs there. arg1 carries the
	 * page that was asked for and obj carries its rows, or null when the load failed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuang_bai);
        setStatusBar();// 修改状体栏为所支持的模式
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
      //自定义显示无数据布局
      	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      	empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
      	mListView.setEmptyView(empty_tips);
        // The launching Intent must carry extras holding DYType; the title and every list request
        // depend on it.
        DYType=this.getIntent().getExtras().getString("DYType");
     
        // Buttons and the title view are bound first, because initData sets the title text and
        // lazyLoad starts the first fetch.
        loadingFormation();
        initData();
    }

    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

    /**
     * 设置状态栏背景状态
     */
    protected void setStatusBar() {
        // From 5.0 the layout extends under the status bar and the bar gets the primary colour or
        // transparency. On 4.4 only the translucent-status flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // On 6.0 and later, dark status-bar icons are requested only when useStatusBarColor is
        // false. setSystemUiVisibility replaces the earlier flags, so LAYOUT_STABLE is then
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //修改状态栏文字颜色为深色，兼容6.0以上版本
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void onClick(View v) {
        // Back behaves like the system back key. Add opens the editor with only DYType and no ID,
        // under request code 1.
        if (v == btnGoBack) {
            onBackPressed();
        }else if (v == btnAdd) {
            Intent intent=new Intent();
            intent.setClass(ShuangBaiActivity.this, ShuangBai_EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("DYType", DYType);//转出值
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);// 请求码1，结果在onActivityResult中处理
        }
       
    }
    
    
    
    /**
     * Puts the list back into its loading look: the empty image is hidden and the loading text is
     * shown again.
     */
    private void ResetVisible() {
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }

    private void loadingFormation() {
    	
    	btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);//获取返回按钮
        btnGoBack.setOnClickListener(this);//给按钮添加监听
        
        btnAdd = (ImageButton) findViewById(R.id.imageAdd);//获取新增按钮
        btnAdd.setOnClickListener(this);//给按钮添加监听
        
        title_name=(TextView) findViewById(R.id.title_name);//修改主页标题头
           	
    }
    private void initData() {
    	dataBase = getSharedPreferences(spName, MODE_PRIVATE);//存储变量
    	dsrTel=dataBase.getString("Tel", "");//读取存储的电话
    	hyzh=dataBase.getString("hyzh", "");//读取存储的会员账号
    	
        // Only 01, 02 and 03 set a title; any other value leaves the layout's own title text.
        if(DYType.equals("01")){
        	title_name.setText("双百");
         
        }else if(DYType.equals("02")){
        	title_name.setText("基层行");
        }
        if(DYType.equals("03")){
        	title_name.setText("其他专题活动");
        }
        DisplayMetrics metric = new DisplayMetrics();
        ShuangBaiActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int widthPixels = metric.widthPixels;// 获取手机宽度像素
        int heightPixels = metric.heightPixels;
        // Example for a 1080-pixel-wide screen: (1080-16)*220/720 = 325 with integer division, the
        // image height is 325*3/2 = 487, and orgHeight is (325+20)*4 = 1380.
        orgImgWidth = (widthPixels - 16) * 220 / 720;
        orgImgHieght = orgImgWidth * 3 / 2;
        orgWidth = widthPixels;// 获取手机宽度像素
        orgHeight = (orgImgWidth + 20) * 4;
        lazyLoad();
    }
    
    
    protected void lazyLoad() {
    	// Empties the shown list at once; page 1's answer then replaces its rows.
    	mOnlineList.clear();
    	// Cupage is reset to 1 before the task starts, and CallWCF1 reads it when it runs, so this
    	// load always asks for page 1.
    	mListView.setAdapter(new DataAdapterOrg(this));
    	Cupage = 1;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                //耗时操作之前,执行一些准备动作。
                super.onPreExecute();

            }
            @Override
            protected Boolean doInBackground(Void... params) {
                //耗时操作,比如网络请求
            	try {
             		// WCF提供数据
             		CallWCF1();
             	} catch (Exception e) {
             		e.printStackTrace();
             	}
                return true;
            }
 
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // The result is always true and both branches are empty; rows reach the screen
                // only through the handler message sent by CallWCF1.
                if (aBoolean) {
                	
                } else {
                    
                }
            }
        }.execute();
    }
    
    private void CallWCF1() {
     	// The page number is captured once, so the reply is reported for the page that was
     	// requested even if Cupage changes while the request is in flight.
     	int page = Cupage;
     	try {
     		String url = GetWCFData.url;
     		String ReString = "app_login/GetPublicityList";
     		// The query asks for PageSize rows of the given page, filtered by category (DYType)
     		// and member account (hyzh). The values are concatenated into the URL as they are.
     		ReString = ReString + "?Typed=2&rows="+PageSize+"&page="+page+"&fzxcjyhd_lb="+DYType+"&hyzh="+hyzh;    
     		Log.e("zzzz", ReString.toString() + "woqule");
      		try {
      			String resultData = GetWCFData.getInstance().GetData(
                           url + ReString);
                           JSONTokener jsonParser = new JSONTokener(resultData);
                           // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                           JSONObject jsonUserMsg = (JSONObject) jsonParser
                                   .nextValue();
                           // The answer must be a JSON object with a rows array and an integer
                           // total; if either is missing a JSONException is thrown and the page is
                           // reported as failed.
                           JSONArray items = jsonUserMsg.getJSONArray("rows");
                          Log.e("zzzz", jsonUserMsg.toString() + "woqule");
                           total=jsonUserMsg.getInt("total");
                           // Ceiling division: total 25 with PageSize 10 gives 24/10+1 = 3 pages.
                           // total 0 gives (-1)/10+1 = 1, because Java division truncates toward
                           // zero, so load-more never advances past page 1.
                           totalPage = (total - 1) / PageSize + 1;
                           ArrayList<String[]> rows = new ArrayList<String[]>();
                           for (int j = 0; j < items.length(); j++) {
                               
                               JSONObject jts = (JSONObject) items.opt(j);
                               
                               String ID = jts.getString("ID");
                               String hdsj = jts.getString("hdsj");
                               String zbf = jts.getString("zbf");
                               String hddd = jts.getString("hddd");
                             
                               // Row layout: [0] record ID, used by the click listeners; [1] a
                               // fixed label; [2] activity time; [3] organizer and [4] location,
                               // already prefixed for display. A record missing any of the four
                               // keys throws JSONException, and the page is then told as failed.
                               rows.add(new String[] { ID,"双百",hdsj,"主办方：" + zbf,"地点："+hddd});
                           }
                           // CallWCF1 runs off the main thread, so the shown list is not touched
                           // here. The handler below hands the rows and their page to the main thread.
                           handler.obtainMessage(0, page, 0, rows).sendToTarget();
                       } catch (JSONException e) {
                           e.printStackTrace();
                           // An answer that could not be parsed is reported as a failed page.
                           handler.obtainMessage(0, page, 0, null).sendToTarget();
                       }
     		
     	} catch (Exception e) {
     		e.printStackTrace();
     		// Any other failure, such as the request itself throwing, is also reported as a failed
     		// page.
     		handler.obtainMessage(0, page, 0, null).sendToTarget();
     	}
     }
    
	private void CallWCF(int page, ArrayList<String[]> rows) {
    	// Called only from the main-thread handler, so the list and its views are changed on the
    	// main thread.
    	addTwoClassify(page, rows);
	}
    /** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
    private void addTwoClassify(int page, ArrayList<String[]> rows) {
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            // Example: if page 3 fails, Cupage drops to 2 and the next load-more asks for 3 again.
            // A failed page 1 leaves Cupage at 1.
            if (page > 1) {
                Cupage = page - 1;
            }
            rows = new ArrayList<String[]>();
        }
        // Page 1 clears the list again here, so rows left over from an earlier load or refresh are
        // never shown twice.
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        // total comes from the last answer that parsed; a failed load leaves it unchanged, so the
        // empty image follows the previous count.
        if (total==0) {
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        }
        if (page == 1) {
            DataAdapterOrg dataAdapterOrg = new DataAdapterOrg(this);
            mListView.setAdapter(dataAdapterOrg);
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        // The listeners and mHandler are set again after every page; only the latest instances are
        // kept.
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnItemLongClickListener(new ItemLongClickListener());
        mHandler = new Handler();
    }
    
    @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	
 		super.onActivityResult(requestCode, resultCode, data);
 		//requestCode请求的id，resultCode结果的id
 		if (requestCode == 1) {// 为指定的请求代码，可以根据业务需求处理
 			// The if has no braces, so only the setTitle after the blank line belongs to
 			// resultCode 2.
 			if (resultCode == 2)// 返回的resultcode值为2时表示取消

 				setTitle("Cancel****");
 			else if (resultCode == 1) {// 返回的resultcode值为1时表示提交成功
 				// 刷新数据
 				GetWCFData.MyToast(1, this, "提交成功").show();
 				 // On success, onRefresh resets paging after its delay, while the lazyLoad below
 				 // reloads page 1 at once.
 				 onRefresh();
 			}
 		}else if (requestCode == 2) {
 			if (resultCode == 2)// 返回的resultcode值为2时表示取消

 				setTitle("Cancel****");
 			
 		}
 		
 		// Runs for every request code and result code, including a cancel, so page 1 is always
 		// fetched again when the editor returns.
 		lazyLoad();
 	}
    
    
    
    /************************** XListViewListener所要实现的方法 *****************************************/
    private void onLoad() {
        // Both indicators are stopped, whichever gesture started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
    	Log.d("cadddd", "sss");
    	// The 2000 ms delay keeps the pull-down indicator visible before the reload.
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Paging state goes back to its start, and PageSize is forced back to 10, before
            	// page 1 is requested.
            	mOnlineList.clear();
            	total = 0;// 总条数
                Cupage = 1;// 当前页
                PageSize = 10;// 每页条数
                totalPage = 1;// 总页数
               
                LoadData();
                // The new adapter is set at once over the emptied list; the fetched rows then
                // replace it when page 1 arrives through the handler.
                mListView.setAdapter(new DataAdapterOrg(ShuangBaiActivity.this));
                onLoad();
                
            }
        }, 2000);
    }
    
    @Override
    public void onLoadMore() {
    	Log.d("cadddd", "sss");
    	// Uses the same 2000 ms delay as onRefresh before deciding whether another page exists.
    	mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	Log.e("cadddd", "sss1");
            	// Only advances while pages remain. The next page is appended to mOnlineList when
            	// its rows reach addTwoClassify. On the last page only the indicators are
            	// stopped.
            	if (Cupage<totalPage) {
            		Log.d("cadddd", "sss2");
            		 Cupage=Cupage+1;
                     LoadData();
                     onLoad();
                }else {
                	Log.d("cadddd", "sss3");
                	 onLoad();
                }
            }
        }, 2000);
    }
    
    /**
     * Advances one page while pages remain, then falls back to page 1 when everything fits on one
     * page. Example: total 8 with PageSize 10 gives 8-10 <= 0, so Cupage becomes 1.
     */
    private void setCurrentPage() {
        if (Cupage < totalPage) {
            Cupage += 1;
        }
        if (total - PageSize <= 0) {
            Cupage = 1;
        }
    }
    
    /**
     * Fetches whatever page Cupage names when the worker runs, without touching the list first;
     * callers set Cupage and clear the list themselves.
     */
    protected void LoadData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                //耗时操作之前,执行一些准备动作。
                super.onPreExecute();

            }
            @Override
            protected Boolean doInBackground(Void... params) {
                //耗时操作,比如网络请求
            	try {
             		// WCF提供数据
             		CallWCF1();
             	} catch (Exception e) {
             		e.printStackTrace();
             	}
                return true;
            }
 
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {

                } else {
                   
                }
            }
        }.execute();
    }
    
    /**
     * Runs DelWCF on a worker thread. The dialog and the user messages are handled inside DelWCF,
     * so onPostExecute has nothing to do.
     */
    protected void DelData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                //耗时操作之前,执行一些准备动作。
                super.onPreExecute();

            }
            @Override
            protected Boolean doInBackground(Void... params) {
                //耗时操作,比如网络请求
            	try {
             		// WCF提供数据
             		DelWCF();
             	} catch (Exception e) {
             		e.printStackTrace();
             	}
                return true;
            }
 
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                	
                } else {
                   
                }
            }
        }.execute();
    }
    
    
    private void DelWCF() {
        try {
            String url = GetWCFData.url;
            String ReString = "app_login/PublicityDel";
            // ID was set by the long-press listener before the confirm dialog was shown.
            ReString = ReString + "?ID=" + ID;

            Log.d("zzzz", ReString.toString() + "woqule");
            try {
                String resultData = GetWCFData.getInstance().GetData(url + ReString);
                Log.d("ddd2", resultData);
                JSONTokener jsonParser = new JSONTokener(resultData);
                JSONObject jsonUserMsg = (JSONObject) jsonParser.nextValue();

                // The answer must carry State and Tip; a missing key throws JSONException and
                // leads to delFailed. Only the exact string true counts as success.
                String State = jsonUserMsg.getString("State");
		    	String Tip = jsonUserMsg.getString("Tip");
                if (State.equals("true")) {

                	mDialog.cancel();
					
  		  			// The Toast is made on the main thread, which has a Looper; this worker thread has
  		  			// none, so the task ends and later AsyncTasks can run.
  		  			runOnUiThread(new Runnable() {
  		  			    @Override
  		  			    public void run() {
  		  			        GetWCFData.MyToast(1, ShuangBaiActivity.this, "删除成功！").show();
  		  			        // The shown list is only changed on the main thread.
  		  			        mOnlineList.clear();
  		  			        mListView.setAdapter(new DataAdapterOrg(ShuangBaiActivity.this));
  		  			    }
  		  			});
  		  	        // After a successful delete the list is emptied (above, on the main thread) and
  		  	        // page 1 is fetched again on this same thread.
  		  	        Cupage = 1;
  		  			// Here this is the activity. The refetch sends its rows through the handler as
  		  			// page 1, so the main thread replaces the emptied list with them.
  		  			this.CallWCF1();
                	
                } else {
                	// A refused delete shows the service's own Tip text and leaves the list as it
                	// is.
                	mDialog.cancel();
		    		
		    		runOnUiThread(new Runnable() {
		    		    @Override
		    		    public void run() {
		    		        GetWCFData.MyToast(1, ShuangBaiActivity.this, Tip).show();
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
                GetWCFData.MyToast(1, ShuangBaiActivity.this, "删除失败，请稍后再试").show();
            }
        });
    }
    
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	 Intent intent=new Intent();
             Log.d("aaaaaa", "yesss"+position);
             // Position 0 is the list header, so the clicked row sits at position-1 in
             // mOnlineList. Passing the ID makes the editor open an existing record under request
             // code 1.
             intent.putExtra("ID", mOnlineList.get(position-1)[0]);
             intent.putExtra("DYType", DYType);
             intent.setClass(ShuangBaiActivity.this, ShuangBai_EditActivity.class);
             startActivityForResult(intent, 1);// 请求码1，结果在onActivityResult中处理
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @SuppressLint("ResourceAsColor")
		@Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
          
        	
            // The ID is stored in the field before the dialog opens, because DelWCF reads it later
            // from the worker thread.
            ID = mOnlineList.get(position-1)[0];
            AlertDialog.Builder builder = new AlertDialog.Builder(ShuangBaiActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定要删除吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                	// mDialog is created only on confirm; DelWCF and delFailed cancel it on every
                	// path that returns an answer or throws.
                	mDialog =GetWCFData.onCreateDialog(1, ShuangBaiActivity.this);
         	       mDialog.show();
         	       DelData();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   
                }
            });
            builder.show();
            // Returning true consumes the long press, so the item click does not also open the
            // editor.
            return true;
        }
    }

    @SuppressLint("InflateParams")
	private class DataAdapterOrg extends ArrayAdapter<String[]> {

        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	Log.e("aaaaaa", "yesssss"+position);
            // The position here counts data rows only; the header is handled by the wrapping
            // adapter, so no one is subtracted.
            String[] entry = mOnlineList.get(position);
            //调用item布局
            if (convertView == null) {
                // A recycled view is reused; all three texts are set on every call, so a reused
                // row never keeps text from an earlier record.
                convertView = mInflater.inflate(
                        R.layout.item_lunwen, null);
            }
            // 设置活动时间
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText("活动时间：" + entry[2]);
            
            TextView tt1=(TextView) convertView.findViewById(R.id.tt1);
            // entry[3] and entry[4] already carry their labels from CallWCF1; only the time gets
            // its prefix here.
            tt1.setText(entry[3]);
            
            TextView tt=(TextView) convertView.findViewById(R.id.tt);
            tt.setText(entry[4]);

            return convertView;
        }

    }

	
}
