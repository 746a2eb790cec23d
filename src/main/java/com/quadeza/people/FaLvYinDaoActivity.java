/*
 * Shows a paged list of notices fetched as JSON from a remote service, with pull to refresh and
 * pull to load more. onCreate builds the views, then initData and lazyLoad start a background call
 * to CallWCF1. That call posts each page's parsed rows, with the page number, to handler on the
 * main thread, and addTwoClassify merges them into the static mOnlineList and binds or refreshes
 * DataAdapterOrg. Cupage and totalPage hold the paging state that the pull callbacks, the worker
 * and the failure path all read and change. Tapping a row opens NoticeActivity_Details with that
 * row's url and title.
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

public class FaLvYinDaoActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {


    Button twoClassify_btn;
    SimpleAdapter sAdapter;
    ArrayList<HashMap<String, Object>> hashlist;
    ImageView oneClassify_img;

    TextView oneClassify_text;

    private static SharedPreferences dataBase;
    private static String spName = "SPSHY";


    /**
     * Each entry is one notice as six strings: the detail url, the constant "2", the title, the
     * publisher, the publish time and the thumbnail path; the adapter and the click listener index
     * into this layout.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    private GridView gridView;
    /**
     * These hold defaults until initData recomputes them from the screen width.
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;
    private XListView mListView;
    private View empty_tips;
    private Handler mHandler;

    private ImageButton btnGoBack = null;// 标题栏的返回按钮

    private TextView title_name;
    private String SType = "1";

    private int total = 0;
    /**
     * One-based number of the page last asked for; CallWCF1 reads it, onLoadMore raises it, and a
     * failed later page lowers it back.
     */
    private int Cupage = 1;
    private int PageSize = 10;
    /**
     * Derived from the server's total in CallWCF1; it bounds how far onLoadMore advances Cupage.
     */
    private int totalPage = 1;
    private String DYType ="1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fa_lv_yin_dao);
        setStatusBar();
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
        mListView .setEmptyView(empty_tips);// 当数据为空时显示

        // Requires the launching intent to carry a DYType string extra, since both the bundle and
        // the string are dereferenced without a null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getString("DYType").equals("2")){
            DYType ="2";
        }

        loadingFormation();// 加载布局

        initData();// 加载获取的数据

        SysApplication.getInstance().addActivity(this);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {

        if (v == this.btnGoBack)// 返回按钮
        {
            this.onBackPressed();
        }


    }

    /**
     * Puts the views back into a loading state, with the empty image hidden and the loading text
     * shown; addTwoClassify reverses this when a page arrives.
     */
    private void ResetVisible(){
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        mListView .setEmptyView(empty_tips);// 当数据为空时显示
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }



    private void loadingFormation() {
        // 返回
        this.btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        this.btnGoBack.setOnClickListener(this);

        this.title_name = (TextView) this.findViewById(R.id.title_name);

    }

    private void initData() {
        dataBase = this.getSharedPreferences(spName, this.MODE_PRIVATE);
        // 设置标题
        this.title_name.setText("法律引导");

        // 获取屏幕大小
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);// 获得屏幕的宽度和高度
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // On a 720-pixel-wide screen, (720 - 16) * 220 / 720 = 215 in integer arithmetic, giving
        // an image height of 215 * 3 / 2 = 322 and an item height of (215 + 20) * 4 = 940.
        orgImgWidth = (width - 16) * 220 / 720;
        orgImgHieght = orgImgWidth * 3 / 2;
        orgWidth = width;
        orgHeight = (orgImgWidth + 20) * 4;// item高度，自适应

        lazyLoad();
    }

    /**
     * 延迟加载数据
     */
    protected void lazyLoad() {

        // mOnlineList is static and shared by every instance of this screen. Empties the shown list
        // at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        Cupage = 1;

        // The network call runs on the AsyncTask worker; onPostExecute does nothing because
        // results come back through handler.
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
                // Returns true whatever happens; CallWCF1 reports failures through its own
                // messages, not through this result.
                return true;

            }

            @SuppressLint("ResourceAsColor")
            @Override
            protected void onPostExecute(Boolean result) {
            }

        }.execute();
    }

    private void CallWCF1() {
        // Captures the page once, so the message names the page this request asked for even if
        // Cupage changes while it runs.
        int page = Cupage;
        try {
            String url = GetWCFData.url;
            String str = "app_login/GetNewsList";
            // With PageSize 10 and page 3, for example, the query ends in rows=10&page=3.
            String url2 = "?NewsType=02&Typed=1&rows=" + PageSize + "&page=" + page;

            Log.d("zzzz", str+url2+"woqule");
            try {

                String jsonStr = GetWCFData.getInstance().GetData(url+str+ url2);
                JSONTokener jsonParser = new JSONTokener(jsonStr);

                JSONObject strJson = (JSONObject) jsonParser.nextValue();
                JSONArray datas = strJson.getJSONArray("rows");
                Log.e("zzzz", strJson.toString() + "woqule");
                total = strJson.getInt("total");//获取Total 数字 判断页数
                // For example, a total of 25 with PageSize 10 gives 24 / 10 + 1 = 3 pages; a total
                // of 0 gives -1 / 10, which Java truncates to 0, so totalPage is 1.
                totalPage = ((total - 1) / PageSize) + 1;//获取总页数

                ArrayList<String[]> rows = new ArrayList<String[]>();
                // A missing key in any entry throws JSONException, so the whole page is reported
                // as failed rather than partly shown.
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject jsonNotice = (JSONObject) datas.opt(i);
                    rows.add(new String[]{jsonNotice.getString("MenuUrl"),
                            "2",
                            jsonNotice.getString("TitleName"),
                            jsonNotice.getString("Faburen"),
                            jsonNotice.getString("Fabusj"),
                            jsonNotice.getString("img")//缩略图

                    });

                }
                // This runs on the AsyncTask worker thread, so the shown list is not touched here.
                // The rows and their page go through the handler, which was built on the main
                // thread during construction, so addTwoClassify changes the list and the views only
                // on the UI thread.
                handler.obtainMessage(0, page, 0, rows).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
                // A null payload tells addTwoClassify that the load failed.
                handler.obtainMessage(0, page, 0, null).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }
    }

    private Handler handler = new Handler(){

        public void handleMessage(android.os.Message msg) {

            // arg1 carries the page number and obj carries the parsed rows or null, as CallWCF1
            // packs them.
            CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
        }

    };

    private void CallWCF(int page, ArrayList<String[]> rows){

        addTwoClassify(page, rows);
    }


    /**
     * 显示列表数据
     * Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull.
     */

    private void addTwoClassify(int page, ArrayList<String[]> rows) {

        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            // Stepping back only on later pages lets the next onLoadMore ask for the same page
            // again; for example, a failed page 3 sets Cupage to 2, and the next pull raises it
            // back to 3.
            if (page > 1) {
                Cupage = page - 1;
            }
            // An empty list lets a failure take the same path as a successful empty page.
            rows = new ArrayList<String[]>();
        }
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);

        // total changes only when an answer succeeds, so after a failure the empty image reflects
        // the last total received.
        if(total==0)
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        Log.e("aaaaaa", "yesssss");
        // The else branch relies on the list view wrapping its adapter in a HeaderViewListAdapter
        // whose wrapped adapter is a BaseAdapter; page 1 instead binds a new adapter, which
        // returns the list to its top.
        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        Log.e("aaaaaa", "yesssss2");
        // Listeners are attached here, on each delivered page, rather than in onCreate; onRefresh
        // and onLoadMore use mHandler, which is assigned a few lines below in this same
        // main-thread call, so no pull callback can run before it exists.
        mListView.setXListViewListener(this);
        Log.e("aaaaaa", "yesssss3");
        mListView.setOnItemClickListener(new FaLvYinDaoActivity.ItemClickListener());
        Log.e("aaaaaa", "yesssss4");
        // Each call replaces mHandler with a new Handler on the main thread; runnables already
        // posted to the old one still run.
        mHandler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: result code 2 only changes the window
        // title, and result code 1 reloads from page 1 through lazyLoad.
        if (requestCode == 1) {
            if (resultCode == 2) {
                this.setTitle("Cancel****");
            } else if (resultCode == 1) {

                lazyLoad();
            }
        } else if (requestCode == 2) {

            if (resultCode == 2) {
                this.setTitle("Cancel****");
            } else if (resultCode == 1) {

                lazyLoad();
            }
        }
    }

    private void onLoad() {
        // Ends both the refresh indicator and the load-more indicator, whichever is showing, and
        // labels the last refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        // The work runs two seconds later on mHandler's thread, which is the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnlineList.clear();
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;

                // LoadData reads Cupage, already reset to 1, so the worker asks for page 1, and
                // its answer clears mOnlineList again.
                LoadData();

                // This first binds the now empty list. When page 1 has answered,
                // addTwoClassify sets a fresh adapter again.
                mListView.setAdapter(new DataAdapterOrg(FaLvYinDaoActivity.this));
                // The indicator stops as soon as the request starts, not when its answer arrives.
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
                // With totalPage 3, for example, pulls at Cupage 1 and 2 fetch pages 2 and 3; at
                // Cupage 3 only the indicator is stopped.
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


    /**
     * Advances Cupage unless it is already on the last page, then forces it back to 1 whenever
     * everything fits on one page; for example, a total of 8 with PageSize 10 gives 8 - 10 <= 0,
     * so Cupage becomes 1.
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
     * Runs the same background fetch as lazyLoad but without clearing the list or resetting
     * Cupage, so it loads whichever page Cupage currently names.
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

            @SuppressLint("ResourceAsColor")
            @Override
            protected void onPostExecute(Boolean result) {
            }

        }.execute();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();
            // SType is set to "1" at its declaration and is not reassigned in this class, so this
            // branch runs on each tap and passes the row's element 0 as the url and element 2 as
            // the title.
            if (SType.equals("1")) {    // 列表头占第一个位置

                intent.putExtra("url", mOnlineList.get(position - 1)[0]);
                intent.putExtra("title", mOnlineList.get(position - 1)[2]);
                intent.setClass(FaLvYinDaoActivity.this, NoticeActivity_Details.class);
                startActivity(intent);
            }

        }
    }


    /**
     * Caches only the thumbnail view; the two text views are looked up on every call.
     */
    class ViewHolder {
        ImageView imageView;
    }

    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {
        /**
         * Passes the shared static list to the ArrayAdapter base; getView reads rows straight from
         * mOnlineList by position.
         */
        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            Log.e("aaaaaa", "yesssss" + position);
            String[] item = mOnlineList.get(position);

            ViewHolder holder;

            if (convertView == null) {

                // mInflater is not declared in this class and comes from the ArrayAdapter base.
                convertView = mInflater.inflate(R.layout.item_notice, null);
                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.ivPreview);

                holder = new ViewHolder();
                holder.imageView = imageView;
                convertView.setTag(holder);
            } else {
                holder = (FaLvYinDaoActivity.ViewHolder) convertView.getTag();
            }

            TextView textView = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            textView.setText("" + item[2]);

            TextView textView2 = (TextView) convertView
                    .findViewById(R.id.tvReview);
            textView2.setText("" + item[3]);

            // 加载缩略图

            String img = item[5].toString();

            String urlStr = GetWCFData.url;

            // A path of ten characters or fewer is treated as having no thumbnail, and the image
            // view is hidden.
            if (img.length() > 10) {
                // replaceFirst takes a regular expression, so "../" matches the first run of any
                // two characters followed by a slash; for example, "../upload/a.jpg" becomes
                // "upload/a.jpg" before the service base url is prefixed.
                img = img.replaceFirst("../", "");
                Log.e("zzzz3", img+"woqule");

                // The view may be recycled from a row whose image was hidden, so it is made
                // visible again here.
                holder.imageView.setVisibility(View.VISIBLE);
                BitmapManager.INSTANCE.loadBitmap(urlStr + img, holder.imageView,100,70);

            } else {
                ImageView imageView1 = (ImageView) convertView.findViewById(R.id.ivPreview);
                imageView1.setVisibility(View.GONE);

            }
            return convertView;
        }


    }

    //修改头部颜色
protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

    protected void setStatusBar(){
// From Lollipop on, content is laid out behind the status bar, and the bar is painted colorPrimary
// or left transparent depending on useThemestatusBarColor.
if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    if(useThemestatusBarColor){
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
    }else{
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//android4.4的时候修改状态栏为透明

    // On KitKat, only the translucent flag is added to the window's attributes, and their other
    // flags are kept.
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    localLayoutParams.flags =WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
}

// Runs only when useStatusBarColor is false; setSystemUiVisibility replaces the whole flag set, so
// the LAYOUT_STABLE flag set above is not kept.
if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!useStatusBarColor){

    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
}
    }


}
