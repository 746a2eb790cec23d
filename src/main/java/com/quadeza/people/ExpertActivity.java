/*
 * Shows a paged, pull-to-refresh list of experts fetched as JSON from the server at
 * GetWCFData.url, and opens FaLvZiXunActivity_Add for a tapped row. onCreate reads flzx_lb and
 * Org_Code from the launching intent and calls lazyLoad, which runs CallWCF1 on an AsyncTask.
 * CallWCF1 requests page Cupage, turns the reply's rows into String arrays, and posts them to
 * handler, so addTwoClassify merges them into the static mOnlineList on the main thread. The
 * adapter and the click listener both read mOnlineList by position. Cupage, total and totalPage
 * are written by the background fetch and read on the main thread by onLoadMore and
 * setCurrentPage.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

/**
 * onClick handles only the back button; onRefresh and onLoadMore are the XListView pull callbacks,
 * registered in addTwoClassify once the first answer has arrived.
 */
public class ExpertActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";
    private ImageButton btnGoBack = null;
    private TextView title_name;

    private String SType = "1";
    private String flzx_lb;
    private String Org_Code;
    /**
     * listView数据源
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    private XListView mListView;
    // Made here, so onRefresh and onLoadMore never find it missing.
    private Handler mHandler = new Handler();
    private View empty_tips;
    /**
     * Row count from the reply's "total" field; 0 makes addTwoClassify show the empty-list image.
     */
    private int total = 0;

    ArrayList<HashMap<String, Object>> hashlist;
    SimpleAdapter sAdapter;

    /**
     * 正常图片的宽和高
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;


    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;

    /**
     * One-based number of the page last asked for; CallWCF1 reads it on the background thread when
     * building the query.
     */
    private int Cupage = 1;
    private int PageSize = 10;
    /**
     * Derived from total in CallWCF1; onLoadMore fetches another page only while Cupage is below
     * it.
     */
    private int totalPage = 1;

    private String DYType = "1";

    private Bitmap photos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        setStatusBar();
        mListView = (XListView) findViewById(R.id.xListView);

        // The pull-to-refresh and load-more callbacks do not fire yet, because the listener is
        // only set in addTwoClassify.
        mListView.setPullLoadEnable(true);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        empty_tips = mInflater.inflate(R.layout.common_lv_empty_tips, null);
        mListView.setEmptyView(empty_tips);

        // Precondition: the launching intent must carry extras, or getExtras returns null and the
        // next line throws.
        Bundle bundle = this.getIntent().getExtras();
        flzx_lb = bundle.getString("flzx_lb");
        Org_Code = bundle.getString("Org_Code");
        // Order matters: loadingFormation finds title_name, and initData sets its text.
        loadingFormation();
        initData();

        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        if (v == btnGoBack) {
            onBackPressed();
        }
    }

    private void ResetVisible() {
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);//隐藏图片

        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }

    private void loadingFormation() {

        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        title_name = (TextView) findViewById(R.id.title_name);
    }

    private void initData() {
        dataBase = getSharedPreferences(spName, MODE_PRIVATE);


        title_name.setText("咨询专家列表");


        /**
         * 获取屏幕宽高
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        orgImgWidth = (screenWidth - 16) * 220 / 720;
        orgImgHieght = orgImgWidth * 3 / 2;
        orgWidth = screenWidth;
        orgHeight = (orgImgWidth + 20) * 4;

        lazyLoad();
    }

    protected void lazyLoad() {

        // Empties the shown list at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        // The adapter is bound to the now-empty list, and Cupage is reset before the task starts,
        // so the background fetch reads page 1.
        mListView.setAdapter(new DataAdapterOrg(this));
        Cupage = 1;

        // doInBackground swallows any exception, and its result is ignored; failures reach the
        // screen only through the null message CallWCF1 posts.
        new AsyncTask<Void, Void, Boolean>() {//AsyncTask 异步任务

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    CallWCF1();
                } catch (Exception h) {
                    h.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                @SuppressWarnings("unused")
                boolean connect = result;
            }
        }.execute();
    }

    /**
     * Fetches the page Cupage and hands its rows, or null when the load failed, to the main
     * thread through handler.
     */
    private void CallWCF1() {
        // Snapshot of the page asked for, posted back with the rows, so addTwoClassify acts on the
        // page fetched even if Cupage changes before the reply arrives.
        int page = Cupage;
        try {
            String montext = GetWCFData.url;
            // With the defaults on page 2 this reads
            // "app_login/GetExpertList?Typed=1&rows=10&page=2&Sczy=…&OrgCode=…".
            String methodName = "app_login/GetExpertList?Typed=" + SType + "&rows=" + PageSize + "&page=" + page + "&Sczy=" + flzx_lb + "&OrgCode=" + Org_Code;


            Log.e("zzzz", methodName.toString() + "woqule");
            try {
                String jsonstr = GetWCFData.getInstance().GetData(montext + methodName);
                // A reply that is not a JSON object throws ClassCastException, which the outer
                // catch turns into the same null message as a parse error.
                JSONObject jsonObjs = (JSONObject) new JSONTokener(jsonstr).nextValue();

                JSONArray jsonArrays = jsonObjs.getJSONArray("rows");


                Log.e("zzzz", jsonObjs.toString() + "woqule");

                String hyzh = "";
                String expert_name = "";
                String gzxx_img = "";
                total = jsonObjs.getInt("total");

                // Ceiling division: total 25 gives 24/10+1 = 3 pages, total 10 gives 1, and total
                // 0 gives -1/10+1 = 1 because Java integer division truncates toward zero.
                totalPage = (total - 1) / PageSize + 1;

                ArrayList<String[]> rows = new ArrayList<String[]>();
                // If any row lacks one of these keys, getString throws JSONException and the whole
                // page is reported as failed; no partial rows are posted.
                for (int i = 0; i < jsonArrays.length(); i++) {
                    JSONObject jsonOrgs = (JSONObject) jsonArrays.opt(i);
                    hyzh = jsonOrgs.getString("hyzh");
                    gzxx_img = jsonOrgs.getString("img");
                    expert_name = jsonOrgs.getString("ChineseName");
                    String letter = "";
                    String title = jsonOrgs.getString("sczyName");
                    // Row layout: [0] hyzh, [1] img path, [2] ChineseName, [3] always empty, [4]
                    // sczyName. The adapter reads 1, 2 and 4; the click listener reads 0 and 2.
                    rows.add(new String[]{hyzh, gzxx_img, expert_name, letter, title});
                }
                // CallWCF1 runs off the main thread, so the shown list is not touched here. The
                // handler below hands the rows and their page to the main thread.
                handler.obtainMessage(0, page, 0, rows).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
                handler.obtainMessage(0, page, 0, null).sendToTarget();
            }
        } catch (Exception h) {
            h.printStackTrace();
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }
    }

    /**
     * Built on the main thread with the default constructor, so it is bound to the main looper and
     * handleMessage runs there. arg1 carries the page and obj carries the rows or null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
        }
    };

    private void CallWCF(int page, ArrayList<String[]> rows) {
        addTwoClassify(page, rows);
    }

    /** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
    private void addTwoClassify(int page, ArrayList<String[]> rows) {
        // After a failure, Cupage steps back so the next load-more asks for the same page again.
        // For example, a failed page 3 sets Cupage to 2, and the next onLoadMore raises it to 3
        // again. The empty list lets the rest of the method run normally.
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            if (page > 1) {
                Cupage = page - 1;
            }
            rows = new ArrayList<String[]>();
        }
        // Page 1 always replaces what is shown, even if rows were added after the list was
        // cleared.
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        // total keeps the last value read, so after a failed reply this reflects the previous
        // successful reply, or 0 after onRefresh.
        if (total == 0) {
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);//显示图片
        } else {
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);//隐藏图片
        }
        // ListView wraps the adapter in a HeaderViewListAdapter when header or footer views exist;
        // the cast in the else branch relies on XListView having added them.
        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        // Re-set after every page; setting them again is harmless because each call replaces the
        // previous listener.
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener());
        mHandler = new Handler();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();

            intent.putExtra("hyzh", mOnlineList.get(position - 1)[0]);//这里的position是从1开始，是因为listView头部有个下拉刷新的，所以点击下拉刷新你他也识别到了
            // Column 2, the expert's name, travels as "title", and Org_Code travels as
            // "Users_Code". Request code 1 is the one matched in onActivityResult.
            intent.putExtra("title", mOnlineList.get(position - 1)[2]);
            intent.putExtra("flzx_lb", flzx_lb);
            intent.putExtra("Users_Code", Org_Code);

            intent.setClass(ExpertActivity.this, FaLvZiXunActivity_Add.class);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 reloads from page 1, and a result of 2 only changes the window title; any
        // other code is ignored.
        if (requestCode == 1) {//requestCode是1，说明是回调回来的。（就是从编辑活动那边跳转回来的回调）
            if (resultCode == 2) {
                setTitle("Cancel****");
            } else if (resultCode == 1) {
                // lazyLoad clears the list and refetches page 1.
                lazyLoad();
            }
        }else if (requestCode == 2) {//requestCode是2，说明是回调回来的。
            if (resultCode == 2) {
                setTitle("Cancel****");
            } else if (resultCode == 1) {
                lazyLoad();
            }
        }
    }

    /**
     * Ends both the refresh and the load-more indicators. Callers invoke it as soon as LoadData
     * has started its task, not when the rows arrive.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        // The reload runs on the main thread 2000 ms after the pull.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 先全部清空，在重新获取数据加适配
                 */
                mOnlineList.clear();
                // Paging is reset before LoadData starts, so the background fetch sees Cupage 1
                // and its answer replaces the list.
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;
                LoadData();
                mListView.setAdapter(new DataAdapterOrg(ExpertActivity.this));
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
                // With total 25 (totalPage 3), successive pulls fetch pages 2 and 3; after that
                // each pull only stops the indicator.
                if (Cupage < totalPage) {
                    Log.d("cadddd", "sss2");
                    setCurrentPage();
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
     * Advances to the next page. If everything fits on one page (total ≤ PageSize, e.g. total 10),
     * Cupage is forced back to 1.
     */
    private void setCurrentPage() {
        if (Cupage < totalPage) {
            Cupage++;
        }
        if (total - PageSize <= 0)
        {
            Cupage = 1;
        }
    }

    /**
     * Unlike lazyLoad, this does not clear mOnlineList first; page 1's answer replaces the rows
     * shown, and a later page's rows are added to them.
     */
    protected void LoadData() {
        // Runs the same background fetch as lazyLoad, for whatever page Cupage holds when CallWCF1
        // reads it.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    CallWCF1();
                } catch (Exception h) {
                    h.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                @SuppressWarnings("unused")
                boolean connect = result;
            }
        }.execute();

    }

    /**
     * Binds each entry of the static mOnlineList to a row inflated from item_expert. Positions
     * here count from 0, without the list header.
     */
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {

        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.e("aaaaaa", "yesssss" + position);

            String[] item = mOnlineList.get(position);
            ViewHolder viewHolder = null;
            // The holder caches only the image view; the two text views are looked up on every
            // call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_expert, null);
                ImageView ivPic = (ImageView) convertView.findViewById(R.id.ivPreview);
                viewHolder = new ViewHolder();
                viewHolder.imageView = ivPic;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setText("" + item[2]);
            tvTitle = (TextView) convertView.findViewById(R.id.tvReview);
            tvTitle.setText("擅长：" + item[4]);

            String gzxx_img = item[1];

            // Paths of 10 characters or fewer hide the image. Both branches set visibility because
            // a recycled row may still carry the other state.
            if (gzxx_img.length() > 10) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // replaceFirst takes a regex, so "." matches any character: "../img/a.jpg" becomes
                // "img/a.jpg", but the first two characters before any slash are removed as well.
                gzxx_img = gzxx_img.replaceFirst("../", "");
                final String strurl = GetWCFData.url;
                Log.e("zzzz3", gzxx_img + "woqule");//图片地址
                BitmapManager.INSTANCE.loadBitmap(strurl + gzxx_img, viewHolder.imageView, 100, 70);
            } else {
                ((ImageView) convertView.findViewById(R.id.ivPreview)).setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Stored as the row view's tag so a recycled row reuses its image view.
     */
    class ViewHolder {
        ImageView imageView;
    }

    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时状态栏文字和图标使用暗色，android6.0以上可以设置

    /**
     * Called in onCreate after setContentView. From API 21 the layout extends behind the status
     * bar, which is tinted colorPrimary; API 19–20 gets a translucent status bar. With
     * useStatusBarColor true, the API 23 light-icon branch is skipped.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
