/*
 * Shows a paged news list in a pull-to-refresh XListView and opens a detail screen when an item is
 * tapped. onCreate sets up the views, and initData then calls lazyLoad, which empties the shared
 * static row list and fetches page 1 on a background AsyncTask. CallWCF1 makes the request and
 * parses the JSON off the main thread, then posts the page number and rows to handler. The handler
 * passes them through CallWCF to addTwoClassify on the main thread, which appends the rows,
 * redraws the list and installs the pull listeners. Pull-down (onRefresh) and pull-up (onLoadMore)
 * run after a 2-second delay on mHandler, reset or advance Cupage, and call LoadData, which uses
 * the same fetch path.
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

public class NewsActivity extends Activity implements View.OnClickListener,
XListView.IXListViewListener {
    /**
     * Opened in initData under the name held in spName; nothing else in this class reads or writes
     * it.
     */
    private static SharedPreferences dataBase;
    private static String spName = "SPSHY";

    /**
     * This list is static, so it is shared by every instance of this activity. It is filled on the
     * main thread with the rows of the background fetch and read directly by the adapter.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<>();
    /**
     * Recomputed from the screen width in initData before the first load starts.
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;


    private View empty_tips;
    ArrayList<HashMap<String,Object>> hashlist;
    SimpleAdapter sAdapter;
    private TextView title_name;

    private ImageButton btnGoBack = null;

    /**
     * Only the value "1" is ever assigned in this class, so a tapped item always opens
     * NoticeActivity_Details.
     */
    private String SType = "1";
    private int total = 0;

    /**
     * Cupage is the 1-based page most recently asked for; totalPage comes from the server's total
     * in CallWCF1 and is the upper bound onLoadMore checks.
     */
    private int Cupage=1;
    private int PageSize = 10;
    private int totalPage=1;

    /**
     * Set to "2" in onCreate when the caller passes that value; the request URL built in CallWCF1
     * does not include it.
     */
    private String DYType="1";

    private XListView mListView;
    private Handler mHandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setStatusBar();

        // Pull-up loading is enabled here, but onRefresh and onLoadMore can only fire once
        // addTwoClassify has made this activity the list's listener.
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
        mListView.setEmptyView(empty_tips);

        //获取上个Activity传入的类型
        String ActivityPa=getIntent().getExtras().getString("DYType");
        // The starting intent must carry extras with a non-null "DYType" string, because equals is
        // called on it; any value other than "2" keeps the default "1".
        if(ActivityPa.equals("2")){
            DYType="2";
        }

        // loadingFormation must run before initData, because initData writes to title_name, which
        // loadingFormation looks up.
        loadingFormation();
        initData();

        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(final View v) {
        if (v == btnGoBack) {
            onBackPressed();
        }
    }

    /**
     * Hides the empty-state image, restores the empty view and shows the loading text, which is
     * the reverse of what addTwoClassify does once a page arrives.
     */
    private void ResetVisible() {
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }

    private void loadingFormation() {
        // 顶部

        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        title_name = (TextView) findViewById(R.id.title_name);

    }

    private void initData() {
        dataBase = getSharedPreferences(spName, MODE_PRIVATE);
        title_name.setText("资讯");

        //获取屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int wWidth  = metrics.widthPixels;
        int wHeight = metrics.heightPixels;


        //orgWidth 宽度是设备宽度
        orgImgWidth=(wWidth-16)*220/720;

        //orgImgHieght 根据宽度等比例划分
        orgImgHieght=orgImgWidth*3/2;

        // On a 1080-pixel-wide screen: orgImgWidth = 1064*220/720 = 325 (integer division drops
        // the fraction), orgImgHieght = 325*3/2 = 487, orgWidth = 1080 and orgHeight = (325+20)*4
        // = 1380.
        orgWidth=wWidth;
        orgHeight=(orgImgWidth+20)*4;
        lazyLoad();
    }

    // 懒加载
    protected void lazyLoad() {
        // Empties the shown list at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        // Cupage is reset before the task starts, because CallWCF1 reads it when the background
        // thread runs.
        Cupage = 1;

        // The task always returns true and onPostExecute does nothing. Results reach the screen
        // only through the message CallWCF1 posts to handler, so both success and failure are
        // handled in addTwoClassify.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    CallWCF1();
                } catch (Exception e) {
                    e.printStackTrace();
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

    private void CallWCF1(){
        // Copied once so that the message carries the page actually requested, even if Cupage
        // changes on the main thread in the meantime.
        int page = Cupage;
        try {
            // A failed request or parse hands null rows to the main thread, which tells the user.
            String ApiUrl = GetWCFData.url;

            // With PageSize 10 and page 2, the path ends in "rows=10&page=2" and is appended to
            // GetWCFData.url.
            String getServices = "app_login/GetNewsList?NewsType=04&Typed=1&rows=" + PageSize + "&page=" + page;
            Log.d("zzzz",getServices.toString()+"woqule");
            String data = GetWCFData.getInstance().GetData(ApiUrl + getServices);
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            JSONArray jsonArray = person.getJSONArray("rows");
            Log.e("zzzz",person.toString() + "woqule");
            total = person.getInt("total");
            // Ceiling division: a total of 25 gives 24/10+1 = 3 pages, 10 gives 1, and 0 gives
            // -1/10+1 = 1, because Java truncates toward zero. Both fields are written here on the
            // background thread and read later on the main thread.
            totalPage = (total - 1) / PageSize + 1;

            ArrayList<String[]> rows = new ArrayList<String[]>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // If any of the keys read below is missing, getString throws JSONException and the
                // whole page is reported as failed.
                JSONObject my = (JSONObject) jsonArray.opt(i);

                // Rows are read by index elsewhere: 0 is MenuUrl, which is sent as the detail
                // link; 1 is the fixed "2"; 2 is TitleName; 3 is Faburen; 4 is Fabusj; 5 is the
                // img path.
                rows.add(new String[]{
                        my.getString("MenuUrl"),
                        "2",
                        my.getString("TitleName"),
                        my.getString("Faburen"),
                        my.getString("Fabusj"),
                        my.getString("img")
                });
            }

            // CallWCF1 runs off the main thread, so the shown list is not touched here. The
            // handler below hands the rows and their page to the main thread.
            handler.obtainMessage(0, page, 0, rows).sendToTarget();

        } catch (JSONException e) {
            e.printStackTrace();
            // Both catch blocks send the same null message, so any failure, not only a parse
            // error, ends in the failure toast in addTwoClassify.
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }
    }

    // 请求WCF 刷新ListView 的Adapter
    private void CallWCF(int page, ArrayList<String[]> rows) {

        addTwoClassify(page, rows);
    }
    // send message

    private Handler handler = new Handler() {
        // Created on the main thread with the activity, so the rows are shown there. msg.what is
        // not checked.
        public void handleMessage(Message msg) {
            // The cast is unchecked; obj is either the rows list or null, as posted by CallWCF1.
            CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
        }
    };

    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时，android6.0以上将状态栏文字和图标设为暗色

    //设置状态栏背景和文字颜色
    protected void setStatusBar() {

        // From Lollipop on, content is laid out under the status bar, and with the default flag
        // the bar is colored colorPrimary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19 4.4 android以上版本才可以修改状态栏
            // On KitKat only, the translucent-status flag is added to the window's attributes
            // object.
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }

        // With the default useStatusBarColor of true this branch is skipped; a subclass that sets
        // it false gets dark status-bar icons from Marshmallow on, and these flags replace the
        // ones set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    class ViewHolder {
        ImageView imageView;
    }

    /**
     * Adapter over the static mOnlineList; mInflater comes from the ArrayAdapter superclass in
     * com.quadeza.people.view.
     */
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {
        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("aaaaaa","yesssss"+position);
            String data[] = mOnlineList.get(position);
            // convertView is ignored and a new item_notice row is inflated on every call, so each
            // row is built from scratch from mOnlineList at position.
            convertView = mInflater.inflate(R.layout.item_notice,null);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.ivPreview);
            ViewHolder holder = new ViewHolder();
            holder.imageView = imageView;

            convertView.setTag(holder);
            // 以下，将Item 菜单单项赋值
            TextView textName = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            textName.setText(""+data[2]);

            TextView FaburenV = (TextView) convertView
                    .findViewById(R.id.tvReview);
            FaburenV.setText(""+data[3]);

            String LocalImgUrl = data[5];

            // A path of 10 characters or fewer counts as no image, and the preview is hidden. A
            // longer path loses its first "../" and is joined to GetWCFData.url, so
            // "../upload/a.jpg" becomes url + "upload/a.jpg".
            if (LocalImgUrl.length()>10) {
                LocalImgUrl=LocalImgUrl.replaceFirst("\\.\\./","");
                final String url = GetWCFData.url;// 图片地址

                Log.e("zzzz3",LocalImgUrl+"woqule");
                holder.imageView.setVisibility(View.VISIBLE);
                BitmapManager.INSTANCE.loadBitmap(url + LocalImgUrl,
                        holder.imageView, 100, 70);
            }else{
                ((ImageView) convertView	.findViewById(R.id.ivPreview)).setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Attached to the list each time addTwoClassify shows a page.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {

            Intent intent = new Intent();

            // 列表带有下拉头部，位置需减一
            intent.putExtra("url", mOnlineList.get(position - 1)[0]);
            // XListView's header takes position 0, so tapping position 1 reads mOnlineList index
            // 0; row index 0 is sent as "url" and index 2 as "title".
            intent.putExtra("title", mOnlineList.get(position - 1)[2]);
            if (SType.equals("1")) {
                intent.setClass(NewsActivity.this,
                        NoticeActivity_Details.class);

                // Request code 1 is matched in onActivityResult, where result code 1 reloads the
                // list from page 1.
                startActivityForResult(intent, 1);

            }
        }

    }

    /** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
    private void addTwoClassify(int page, ArrayList<String[]> rows) {
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            // If page 3 fails, Cupage goes back to 2, so the next pull-up asks for 3 again; a
            // failed page 1 leaves Cupage at 1.
            if (page > 1) {
                Cupage = page - 1;
            }
            rows = new ArrayList<String[]>();
        }
        // Page 1 replaces every row, so reloading a list that was already filled does not
        // duplicate items.
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        // total holds the value from the latest successful response; after a failure it keeps its
        // earlier value, or the 0 that onRefresh sets.
        if (total == 0) {
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        }


        Log.e("aaaaaa","yesssss");
        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        Log.e("aaaaaa","yesssss2");

        // The listeners and mHandler are set only after a page arrives, so onRefresh and
        // onLoadMore, which post to mHandler, cannot run before the first response.
        mListView.setXListViewListener(this);
        Log.e("aaaaaa","yesssss3");
        mListView.setOnItemClickListener(new ItemClickListener());
        Log.e("aaaaaa","yesssss4");

        // A new Handler replaces the previous one after each page; runnables already posted to the
        // old one still run.
        mHandler = new Handler();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes behave the same way: result 2 sets the window title, result 1 reloads
        // from page 1, and any other result is ignored.
        if (requestCode == 1) {
            if (resultCode == 2) {
                setTitle("Cancel****");
            } else if (resultCode == 1) {

                // lazyLoad empties the list and loads page 1 again.
                lazyLoad();

            }
        }else if (requestCode == 2) {
            if (resultCode == 2) {
                setTitle("Cancel****");
            } else if (resultCode == 1) {

                lazyLoad();

            }
        }
    }

    /**
     * Stops both the pull-down and pull-up indicators and sets the refresh-time label. Both pull
     * handlers call it right after starting a load, not when the load finishes.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd","sss");
        // After 2000 ms, resets paging to page 1 with 10 rows and fetches again; the emptied list
        // is shown at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnlineList.clear();
                total = 0;
                Cupage=1;
                PageSize=10;
                totalPage=1;

                LoadData();
                // LoadData is asynchronous, so this adapter sees the list as it is now.
                // addTwoClassify sets another adapter once page 1 has answered.
                mListView.setAdapter(new DataAdapterOrg(NewsActivity.this));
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
                    // With Cupage 2 and totalPage 3, page 3 is loaded; at Cupage 3 nothing is
                    // fetched and only the indicators stop.
                    if(Cupage<totalPage){
                        Log.d("cadddd","sss2");
                        Cupage++;
                        LoadData();
                        onLoad();
                    }else{
                        Log.d("cadddd","sss3");
                        onLoad();
                    }
            }
        }, 2000);
    }

    /**
     * Advances Cupage by one while it is below totalPage, then forces page 1 when all items fit on
     * one page: a total of 8 with PageSize 10 gives Cupage 1.
     */
    private void setCurrentPage() {

        if (Cupage < totalPage) {
            Cupage = Cupage + 1;
        }

        if (total - PageSize <= 0) {
            Cupage = 1;
        }
    }

    /**
     * Runs the same background fetch as lazyLoad but without clearing the list or resetting
     * Cupage, so it loads whichever page Cupage holds; addTwoClassify then appends that page, or
     * replaces the list for page 1.
     */
    protected void LoadData() {

        // 异步调用 模板
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    CallWCF1();
                } catch (Exception e) {
                    e.printStackTrace();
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

}
