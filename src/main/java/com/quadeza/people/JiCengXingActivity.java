/*
 * Shows a paged list of records fetched from the server for the hyzh value kept in shared
 * preferences, with pull-to-refresh, load-more, add, edit and long-press delete. Each load runs
 * CallWCF1 on an AsyncTask worker, which parses one page into String[] rows and posts them with
 * their page number to handler, so addTwoClassify merges them into the static mOnlineList on the
 * main thread. DataAdapterOrg reads that same list, so a page-1 answer replaces its contents and
 * sets a new adapter, while later pages append and notify the shown adapter. Cupage, total and
 * totalPage tie the paging together, and a delete sends the long-pressed row's ID and then reloads
 * page 1.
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
 * 基层行
 */
public class JiCengXingActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	
    // SharedPreferences
	private static SharedPreferences dataBase;
	/**
	 * Preferences file from which initData reads Tel and hyzh; hyzh is sent with every list
	 * request.
	 */
	private static String spName = "sp_quadeza_member_user";
	
	
	private ImageButton btnAdd = null;
	private ImageButton btnGoBack = null;
	private String dsrTel;	
	private String hyzh;	
	private String SType="1";
	/**
	 * Paging state: total comes from each list answer, Cupage is the page last asked for, and
	 * CallWCF1 derives totalPage from total and PageSize.
	 */
	private int total=0;
	private int Cupage=1;
	private int PageSize=10;
	private int totalPage=1;
	
	/**
	 * Static, so every DataAdapterOrg shares this one row list; each row holds ID, a fixed label,
	 * time, host text and place text.
	 */
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();	
	/**
	 * Starting sizes only; initData recomputes all four from the screen width.
	 */
	private static int orgHeight = 160;
	private static int orgWidth = 160;
	private static int orgImgWidth = 10;
	private static int orgImgHieght = 10;	
	
    private ProgressDialog mDialog;
	private XListView mListView;
	// Made here, so an editor's result can refresh before the first page has answered.
	private Handler mHandler = new Handler();	    
	private TextView title_name;
	private String ID="";	
	//列表为空时显示的默认页面
	private View empty_tips;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_ceng_xing);
        setStatusBar();
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);  
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null); 
        // The inflated empty-tips view is attached here; the layout's own loading and empty views
        // are toggled separately in addTwoClassify.
        mListView.setEmptyView(empty_tips);//如果没有数据就显示默认界面
		// loadingFormation must run first, because initData writes to title_name, which would
		// otherwise still be null.
		loadingFormation();
        initData();
    }
    @Override
    public  void onBackPressed() {
		super.onBackPressed();
	}
    
    /**
     * 控件点击事件处理方法
     */
    @SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Both buttons are registered to this one listener in loadingFormation, so they are told
		// apart by reference.
		if(v == btnGoBack){
			//触发返回操作
			onBackPressed();
			
		}else if(v == btnAdd){			
			Intent intent=new Intent();
			intent.setClass(JiCengXingActivity.this,JiCengXing_EditActivity.class );
			Bundle bundle=new Bundle();
			// An empty ID opens the editor for a new record; request code 1 is the one
			// onActivityResult answers with a toast and reload.
			bundle.putString("ID", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}
	
    /**
     * Puts the list back in its loading state: empty image hidden, empty-tips view attached again,
     * loading text shown.
     */
    private void ResetVisible()
	{	
    	View load =findViewById(R.id.listview_loading_tv);
    	View lvEmpty =findViewById(R.id.lv_empty_iv);
		lvEmpty.setVisibility(View.GONE);
		mListView.setEmptyView(empty_tips);
		load.setVisibility(View.VISIBLE);
	}
	
	private void loadingFormation() 
	{
    	//返回	
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);		
		btnGoBack.setOnClickListener(this);	
		//新增	
		btnAdd = (ImageButton) findViewById(R.id.imageAdd);		
		btnAdd.setOnClickListener(this);		 
		 title_name= (TextView) findViewById(R.id.title_name);
	}
	
	private void initData()
	{		
		dataBase = this.getSharedPreferences(spName, MODE_PRIVATE);
		dsrTel = dataBase.getString("Tel", "");
		hyzh = dataBase.getString("hyzh", "");
		title_name.setText("基层行");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;	
		// Scales from a 720-pixel design with 16 pixels of margin: on a 720-wide screen,
		// 704*220/720 gives 215, so the height is 322 and orgHeight is (215+20)*4 = 940.
		orgImgWidth = (screenWidth-16)*220/720;;
		orgImgHieght = orgImgWidth*3/2;
		orgWidth = screenWidth;
		orgHeight = (orgImgWidth+20)*4;
		lazyLoad();
	}
	 protected void lazyLoad(){ 		 
		 // Empties the shown list at once; page 1's answer then replaces its rows.
		 mOnlineList.clear();
		 mListView.setAdapter(new DataAdapterOrg(this));
		 // Set before the task starts, since CallWCF1 reads Cupage to choose the page it asks for.
		 Cupage = 1;
		    AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
	            protected void onPreExecute() {
	                super.onPreExecute();
	            }

	            @Override
				protected Boolean doInBackground(Void... params) {
					boolean flag = true;					
	                try {
	                    CallWCF1();
	                } catch (Exception e) {
	                    flag = false;
	                    e.printStackTrace();
	                }
	                return flag;
	            }

				@Override
				protected void onPostExecute(Boolean result) {
					// CallWCF1 reports both success and failure through handler itself, so neither
					// branch does anything.
					if(result){
						//数据访问成功
					}else{
						//数据访问失败
					}
				}
			};
			asyncTask.execute();
	    } 
	 
	 	private void CallWCF1() 
	 	{
	 		// Copied once, so the message carries the page this request asked for even if Cupage
	 		// changes while the request is out.
	 		int page = Cupage;
	 		try				
    		{		
    			String strDomain = GetWCFData.url;			
    			
    			String strUrl = "app_login/GetGrassRootsList?Typed=2&rows="+PageSize+"&page="+page+"&hyzh="+hyzh;	    			

    			Log.e("zzzz", strUrl.toString()+"woqule");
    			try 
    			{
    				JSONObject obj;    				
    				String string = GetWCFData.getInstance().GetData(strDomain+strUrl);    						
    				JSONTokener jsonParser = new JSONTokener(string);	    			
    				obj = (JSONObject) jsonParser.nextValue();
    				JSONArray j = obj.getJSONArray("rows");
    				Log.e("zzzz", obj.toString()+"woqule");     
    				total = obj.getInt("total");
    				// Rounds up to whole pages: total 25 gives 24/10+1 = 3, total 10 gives 1, and
    				// total 0 gives -1/10+1 = 1, since Java division truncates toward zero.
    				totalPage=((total-1)/PageSize)+1;
    				ArrayList<String[]> rows = new ArrayList<String[]>();
    				for (int i = 0; i < j.length(); i++) 
    				{    								
						JSONObject o = (JSONObject) j.opt(i);	
						// Index 0 holds the record ID read by the click and long-click listeners;
						// indexes 2 to 4 are what getView shows.
						rows.add(new String[]{
		    					o.getString("ID"),
								"基层行",
								o.getString("hdsj"),
								"主办方："+o.getString("zbf"),		    				
			    				"地点："+o.getString("hddd")			    					    				
			    				});	
    				}
    				// CallWCF1 runs off the main thread, so the shown list is not touched here. The
    				// handler below hands the rows and their page to the main thread.
    				handler.obtainMessage(0, page, 0, rows).sendToTarget();
    			} 
    			catch (JSONException e1) 
    			{
    				e1.printStackTrace();
    				// A null payload tells addTwoClassify this page failed; the outer catch below
    				// does the same for network and other errors.
    				handler.obtainMessage(0, page, 0, null).sendToTarget();
    			}

	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	            handler.obtainMessage(0, page, 0, null).sendToTarget();
	        }
	 	}

        // 在主线程中刷新列表
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // handler was built with the activity on the main thread, so this runs there; arg1
                // is the page and obj the rows or null.
                CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
            }
        };

        private void CallWCF(int page, ArrayList<String[]> rows)   {
    		addTwoClassify(page, rows);
    	}

	    /** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
	    private void addTwoClassify(int page, ArrayList<String[]> rows) 
	    {  
	    	if (rows == null) {
	    		GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
	    		if (page > 1) {
	    			// If page 3 fails, Cupage becomes 2, so the next pull raises it to 3 again
	    			// while Cupage is still below totalPage.
	    			Cupage = page - 1;
	    		}
	    		// An empty list lets the rest of the method hide the loading text and keep the
	    		// rows already shown.
	    		rows = new ArrayList<String[]>();
	    	}
	    	// Page 1 replaces any rows already held, so a reload never duplicates them.
	    	if (page == 1) {
	    		mOnlineList.clear();
	    	}
	    	mOnlineList.addAll(rows);
	    	View load =findViewById(R.id.listview_loading_tv);
	    	load.setVisibility(View.GONE);
	    	// Follows total from the latest good answer, not the row count, since a failed page
	    	// leaves total unchanged.
	    	if(total==0){
	    		findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);		    
	    	}else{findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);		    
	    }
	    	if (page == 1) {
	    		mListView.setAdapter(new DataAdapterOrg(this));
	    	} else {
	    		// A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
	    		((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	    	}
	        // Set again on every answer; each call only replaces the listener set before.
	        mListView.setXListViewListener(this); 
	        mListView.setOnItemClickListener(new ItemClickListener());	
	        mListView.setOnItemLongClickListener(new ItemLongClickListener()); 
			// Runnables posted on the earlier mHandler still run, as they stay queued on the same
			// main looper.
			mHandler = new Handler();
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);				
       	switch(requestCode)
			{
			case 1:
				switch(resultCode)
				{			
					case 1:	
						// Besides this toast, onRefresh queues a second reload two seconds later,
						// on top of the lazyLoad below.
						GetWCFData.MyToast(1, this, "提交成功").show();
						onRefresh();
						break;
					case 2:	
						this.setTitle("Cancel"+"****");
						break;
	 				default:						
	 			break;
				}
				break;	
				
				// With no break after this inner switch, control runs on into default, which only
				// breaks.
				case 2:
				switch(resultCode)
				{				
					case 2:	
						this.setTitle("Cancel"+"****");
						break;
	 				default:						
	 			break;
				}
			default:
			break;			
			}
       	
            // Runs for every returned result and reloads from page 1 after clearing
            // the list.
            lazyLoad();
	    }
	    
	    /**
	     * Ends whichever of the pull-down or load-more animations started the call, and stamps the
	     * refresh time.
	     */
	    private void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
		}

		// 下拉刷新
		@Override
		public void onRefresh() {
			Log.d("cadddd", "sss");
			// The two-second delay keeps the header showing; the runnable runs on the main thread,
			// where mOnlineList is drawn.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {					
					mOnlineList.clear();
				   
				   total=0;
					Cupage=1;
					// PageSize goes back to 10 as well, so a refresh always starts from the same
					// page size.
					PageSize=10;
					totalPage=1;
					// LoadData only starts the request; the empty adapter set next shows until
					// page 1's answer replaces it.
					LoadData();
					mListView.setAdapter(new DataAdapterOrg(JiCengXingActivity.this));					
					onLoad();
				}
			}, 2000);
		}

		// 加载更多
		@Override
		public void onLoadMore() {
			Log.d("cadddd", "sss");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("cadddd", "sss1");
					// With totalPage 3, Cupage goes 1 to 2 to 3; after that a pull only stops the
					// footer animation.
					if(Cupage<totalPage){
						Log.d("cadddd", "sss2");
						Cupage++;
						LoadData();		  
						onLoad();
					}else{
						Log.d("cadddd", "sss3");
						onLoad();
					}					
				}

			}, 2000);
		}
		/**
		 * Advances Cupage while pages remain, but pins it to 1 whenever total fits in one page:
		 * total 8 with PageSize 10 leaves Cupage at 1.
		 */
		private void setCurrentPage() {
			if (Cupage < totalPage) {
				Cupage++;
			}
			if (total - PageSize <= 0) {
				Cupage = 1;
			}
		}
		/**
		 * Unlike lazyLoad, keeps the list and Cupage as they are, so CallWCF1 fetches whatever
		 * page the caller set.
		 */
		protected void LoadData(){
		    AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
	            protected void onPreExecute() {
	                super.onPreExecute();
	            }

	            @Override
				protected Boolean doInBackground(Void... params) {
	            	
					boolean flag = true;					
	                try {
	                    CallWCF1();
	                } catch (Exception e) {
	                    flag = false;
	                    e.printStackTrace();
	                }
	                return flag;
	            }

				@Override
				protected void onPostExecute(Boolean result) {
					
					if(result){
						//数据访问成功
					}else{
						//数据访问失败
					}
				}
			};
			asyncTask.execute();
	    }
		/**
		 * 删除记录的异步请求
		 */
		protected void DelData(){
		    AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
	            protected void onPreExecute() {
	                super.onPreExecute();
	            }

	            @Override
				protected Boolean doInBackground(Void... params) {					
					boolean flag = true;					
	                try {
	                    // DelWCF runs both the delete and the page-1 reload that follows it on
	                    // this worker thread.
	                    DelWCF();
	                } catch (Exception e) {
	                    flag = false;
	                    e.printStackTrace();
	                }
	                return flag;
	            }

				@Override
				protected void onPostExecute(Boolean result) {
					if(result){
						//数据访问成功
					}else{
						//数据访问失败
					}
				}
			};
			asyncTask.execute();
	    }
		/**
		 * 向服务器发送删除请求
		 */
		private void DelWCF() 
	    {
			try				
		    {	
				
				String strDomain = GetWCFData.url;			
				// ID is the field set by the long-click listener before this task started.
				String strUrl = "app_login/GrassRootsDel?ID="+ID;											

				Log.d("zzzz", strUrl.toString()+"woqule");
				try 
				{
					String str;
					JSONObject obj;
					
					str = GetWCFData.getInstance().GetData(strDomain+strUrl);							
					Log.d("ddd2", str);
					JSONTokener jsonParser = new JSONTokener(str);	    			
	    			obj = (JSONObject) jsonParser.nextValue();
	    			String State = obj.getString("State");
	    			String Tip = obj.getString("Tip");	    			
	    			// Only a State reading as true counts as done; any other value shows the
	    			// server's Tip text.
	    			if (State.equals("true")) 
					{	
	    				mDialog.cancel();
	    				// A Toast needs a Looper, which this AsyncTask worker lacks, so it is made on
	    				// the main thread and the task can end after CallWCF1.
					    runOnUiThread(new Runnable() {
					        @Override
					        public void run() {
					            GetWCFData.MyToast(1, JiCengXingActivity.this, "删除成功！").show();
					            // The shown list is only changed on the main thread.
					            mOnlineList.clear();
					            mListView.setAdapter(new DataAdapterOrg(JiCengXingActivity.this));
					        }
					    }); 
						// The reload runs right here on the worker; its page-1 answer clears
						// mOnlineList again in addTwoClassify, so its order against the runnable
						// above does not matter.
						Cupage = 1;
						CallWCF1();
				    }
	    			else 
					{	    	
	    				mDialog.cancel();
	    			    runOnUiThread(new Runnable() {
	    			        @Override
	    			        public void run() {
	    			            GetWCFData.MyToast(1, JiCengXingActivity.this, Tip).show();
	    			        }
	    			    });
				    }
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
					delFailed();
				}
			}       
		        catch(Exception e)
		        {
		            e.printStackTrace();
		            delFailed();
		        }
		  }	

		/** A delete that got no answer, or one it could not read: the dialog goes and the user is told. */
		private void delFailed() {
			// Called from the worker thread, so only the toast is moved to the main thread.
			mDialog.cancel();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GetWCFData.MyToast(1, JiCengXingActivity.this, "删除失败，请稍后再试").show();
				}
			});
		}
		
		/**
		 * True gives the status bar the theme's primary colour; false makes it transparent.
		 */
		protected boolean useThemestatusBarColor = true;
		/**
		 * Only when this is false, on Android 6.0 and later, does setStatusBar ask for dark
		 * status-bar icons.
		 */
		protected boolean useStatusBarColor = true;
		/**
		 * 设置状态栏背景色
		 */
		protected void setStatusBar() 
	      {
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	              View decorView = getWindow().getDecorView();
	              decorView.setSystemUiVisibility(
	                      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	              if (useThemestatusBarColor) {
	                  getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
	              } else {
	                  getWindow().setStatusBarColor(Color.TRANSPARENT);
	              }
	          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	              WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
	              localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	          }
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
	              View decorView = getWindow().getDecorView();
	              // This call replaces the flags set above, so LAYOUT_STABLE is dropped whenever
	              // this branch runs.
	              decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	          }
	      }
	    
	    class ItemClickListener implements AdapterView.OnItemClickListener
	    { 	 
	    	@SuppressLint("ResourceAsColor") 
	    	@Override
	          public void onItemClick(AdapterView<?> parent, View view, 
	                  int position, long id) { 		    		
	    		
	    			Intent intent=new Intent();
		    		Log.d("aaaaaa", "yesss"+position);		    		
		    		// position counts the list's header row first, hence the -1 to reach the
		    		// matching mOnlineList entry.
		    		intent.putExtra("ID", mOnlineList.get(position-1)[0]); 	    	              
	               	intent.setClass(JiCengXingActivity.this,JiCengXing_EditActivity.class );
	    			startActivityForResult(intent, 1);	    		
	    	  } 
	     }
	    class ItemLongClickListener implements AdapterView.OnItemLongClickListener{       	
		    @SuppressLint("ResourceAsColor")  
		    @Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) 
					{ 
				// Kept in a field because the delete runs later, from the dialog's button through
				// DelWCF.
				ID = mOnlineList.get(position-1)[0];	    		
	    		   AlertDialog.Builder builder=new AlertDialog.Builder(JiCengXingActivity.this);
	    		   builder.setTitle("提示");
	    		   builder.setMessage("确定要删除吗？");
	    		   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				// Stored in mDialog so DelWCF and delFailed can cancel it when the
		    				// request ends.
		    				mDialog = GetWCFData.onCreateDialog(1,JiCengXingActivity.this);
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
	    
	    /**
		 * 列表Adapter
		 */
		@SuppressLint("InflateParams")
		private class DataAdapterOrg extends ArrayAdapter<String[]>
		{
			public DataAdapterOrg(Context context) 
		    {
		        // Handed the static mOnlineList itself, so rows added or cleared there show after
		        // notifyDataSetChanged or a new adapter.
		        super(context, mOnlineList);
		        
		    }
		 
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {	    	
		    	Log.e("aaaaaa", "yesssss"+position);
		        // This position is the adapter's own, without the header offset the click
		        // listeners subtract.
		        String[] oCat = mOnlineList.get(position);
		        
		        // Recycled rows are reused with only their texts replaced, so all three fields are
		        // set on every call.
		        if(convertView == null) 
		        {
		           convertView = mInflater.inflate(R.layout.item_lunwen, null);		           
		        } 
		        TextView title = (TextView) convertView.findViewById(R.id.title);	
		        title.setText("活动时间："+oCat[2]);
		        TextView tt1 = (TextView) convertView.findViewById(R.id.tt1);	
		        tt1.setText(oCat[3]);		        
		        TextView tt = (TextView) convertView.findViewById(R.id.tt);
		        tt.setText(oCat[4]);			        
		        
		  		return convertView;
		    }
		}
}
