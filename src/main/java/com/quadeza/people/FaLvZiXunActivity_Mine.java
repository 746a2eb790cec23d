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
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
 * Lists the signed-in user's legal consultations a page at a time from
 * app_login/GetLegalAdviceList. Pulling down reloads from page 1, pulling up appends the next
 * page, and tapping a row opens the details screen.
 */
public class FaLvZiXunActivity_Mine extends Activity implements XListView.IXListViewListener, View.OnClickListener {

    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";
    private String dsrTel;

    private ImageButton btnGoBack = null;

    /**
     * Static, so every instance of this screen shares one list. Each row is {ID, zx_typeName,
     * flzx_lbName, zxms, zxsj}, and DataAdapterOrg and ItemClickListener read it by these indexes.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();

    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;

    ArrayList<HashMap<String, Object>> hashlist;
    SimpleAdapter sAdapter;

    private TextView title_name;//标题栏的名字
    private XListView mListView;
    // Made here, so onRefresh and onLoadMore never find it missing.
    private Handler mHandler = new Handler();
    private String SType = "1"; //查询类型 1  我发起的   2   固定安排
    private String zxr_User_Code;
    private int total = 0;   //总条数
    private int Cupage = 1;//当前页
    private int PageSize = 10;  //每页的条数
    private int totalPage = 1;  //总页数
    private String DYType = "1";   //1 是个人中心进入      2 是服务（不可修改）进入
    private View empty_tips;

    //异步,这里是页面加载好了执行的东西,
    private Handler handler = new Handler() {

        // handler is built with the no-argument constructor while the activity is being created,
        // so it is tied to the main thread's looper and this runs on the main thread.
        public void handleMessage(Message msg) {
            CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj); //在主线程刷新列表.

        }
    };


    //设置沉浸式样
    protected boolean useThemestatusBarColor = true;
    protected boolean useStatusBarColor = true;

    /**
     * This method will be called when the activity first launches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_lv_zi_xun__mine);
        setStatusBar(); //沉浸式样

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        //获取一个默认的空白提示
        empty_tips = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_lv_empty_tips, null);
        //将空提示的view添加到父容器
        mListView.setEmptyView(empty_tips);

        // Callers must put a DYType extra. With no extras, or with no DYType key, this line
        // throws. Any value other than "2" keeps the default "1".
        Bundle b = getIntent().getExtras();
        if (b.getString("DYType").equals("2")) {
            DYType = "2";
        }
        // Must run before initData, which writes to title_name.
        loadingFormation();
        initData();


        SysApplication.getInstance().addActivity(this);//放到activity管理器里面

    }

    //调用Activity自身的后退键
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


        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);

    }
    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/


    //加载前设定好按钮的点击事件.
    private void loadingFormation() {
        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);

    }


    private void initData() {
        title_name.setText("我的咨询");

        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width_screen = metric.widthPixels;  // 屏幕宽度（像素）
        int height_screen = metric.heightPixels;  // 屏幕高度（像素）
        orgImgWidth = ((width_screen - 16) * 220) / 720;
        orgImgHieght = orgImgWidth * 3 / 2;
        orgWidth = width_screen;
        orgHeight = (orgImgWidth + 20) * 4;
        dataBase = this.getSharedPreferences(spName, MODE_PRIVATE);
        // Both default to empty when nothing is stored. An empty code is still sent as
        // zxr_User_Code.
        dsrTel = dataBase.getString("Tel", "");
        zxr_User_Code = dataBase.getString("Users_Code", "");


        //调用异步去取数据.
        lazyLoad();


    }

    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
    //异步去刷数据.
    protected void lazyLoad() {

        // Empties the shown list at once; page 1's answer then replaces its rows. The list is
        // redrawn from CallWCF1 through handler, not from onPostExecute.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        Cupage = 1;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(final Void... voids) {
                try {


                    CallWCF1();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always true, since every failure is caught inside CallWCF1 or around it.
                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                if (success) {

                }
            }
        }.execute();
    }

    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
    //调用WCF去取数据.并存放到集合mOnlineList里面
    private void CallWCF1() {
        // Runs on a background thread. Updates total and totalPage and hands one page's rows to
        // the main thread through handler. A network error, a reply that is not an object, or a
        // missing key hands null instead, which addTwoClassify tells the user.
        int page = Cupage;
        try {
            // 请求页面,默认请求第一页
            String url = GetWCFData.url;
            // page is 1-based, and Cupage starts at 1. rows is the page size.
            String path = url + "app_login/GetLegalAdviceList?Typed=" + SType + "&rows=" + PageSize + "&page=" + page + "&zxr_User_Code=" + zxr_User_Code;
            Log.e("zzzz", path.toString() + "woqule");
            try {
                String Jsons = GetWCFData.getInstance().GetData(path);           //传入的参数是UTF-8 就用JSONTokener


                JSONTokener e = new JSONTokener(Jsons);
                // The reply must be a JSON object. Anything else fails this cast and is caught by
                // the outer catch.
                JSONObject person = (JSONObject) e.nextValue();


                JSONArray array = person.getJSONArray("rows");

                Log.e("zzzz", person.toString() + "woqule");

                total = person.getInt("total");
                // Ceiling division. With total 25 and PageSize 10, 24 / 10 + 1 = 3 pages. Total 20
                // gives 2. Total 0 gives -1 / 10 + 1 = 1, since Java integer division truncates
                // toward zero.
                totalPage = (total - 1) / PageSize + 1;
                ArrayList<String[]> rows = new ArrayList<String[]>();
                for (int i = 0; i < array.length(); i++) {

                    // A missing key makes getString throw, and the whole page counts as failed.
                    JSONObject opt = (JSONObject) array.opt(i);

                    // 将返回结果转换为集合存放
                    String[] temp = {opt.getString("ID"), opt.getString("zx_typeName"), opt.getString("flzx_lbName"),
                            opt.getString("zxms"), opt.getString("zxsj")};
                    rows.add(temp);  //把ID  以及名字,存到rows里面

                }
                // CallWCF1 runs off the main thread, so the shown list is not touched here. The
                // handler below hands the rows and their page to the main thread.
                handler.obtainMessage(0, page, 0, rows).sendToTarget();  //通知主线程刷新列表

            } catch (JSONException e) {


                e.printStackTrace();
                handler.obtainMessage(0, page, 0, null).sendToTarget();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }
    }
    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/

    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/

    private void CallWCF(int page, ArrayList<String[]> rows) {
        addTwoClassify(page, rows);  //去调用刷新列表方法
    }


    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/


    //用mOnlineList里面的数据刷新列表.
    /** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
    private void addTwoClassify(int page, ArrayList<String[]> rows) {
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
        // Runs on the main thread after each fetch. The empty image follows the server's total,
        // not the list size.
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        if (total == 0) {
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        }


        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }

        // 设定重写onReferesh接口
        mListView.setXListViewListener(this);

        // item点击事件
        mListView.setOnItemClickListener(new ItemClickListener());

        // onRefresh and onLoadMore post to mHandler. It and the listener above are set in the same
        // step, after the first fetch.
        mHandler = new Handler();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 and 2 are handled alike. Result 1 reloads the list, and result 2 only
        // changes the window title.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 2:
                        setTitle("Cancel****");
                        break;
                    case 1:
                        lazyLoad();
                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case 2:
                        setTitle("Cancel****");
                        break;
                    case 1:
                        lazyLoad();
                        break;
                }
                break;

        }
    }


    /**
     * Stops both the header and the footer animation, whichever is running, and shows "刚刚" as the
     * last refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        // Runs 2000 ms later on the main thread. Paging goes back to page 1 and the list is
        // emptied. The new adapter shows that empty list until the fetch redraws it through
        // addTwoClassify.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mOnlineList.clear();
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;
                LoadData();
                mListView.setAdapter(new DataAdapterOrg(FaLvZiXunActivity_Mine.this));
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
                // Fetches the next page only while one is left. With total 25 and PageSize 10,
                // pages 2 and 3 are fetched, then this branch is skipped. onLoad runs at once,
                // before the page arrives.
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
     * Like lazyLoad, but it does not clear mOnlineList first; page 1's answer replaces the rows
     * shown, and a later page's rows are added to them.
     */
    protected void LoadData() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(final Void... voids) {
                try {


                    CallWCF1();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                if (success) {

                }
            }
        }.execute();

    }

    //item点击事件.
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
                                View arg1,//The view within the AdapterView that was clicked
                                int arg2,//The position of the view in the adapter
                                long arg3//The row id of the item that was clicked
        ) {
            Intent intent = new Intent();

            Log.d("aaaaaa", "yesss" + arg2);
            // arg2 counts the list's header row, so the data row is one before it.
            intent.putExtra("ID", mOnlineList.get(arg2 - 1)[0]);  //在mOnlineList取出存进来的ID值,带出去
            intent.putExtra("DYType", DYType);


            // SType is never changed in this class, so this branch always runs.
            if (SType.equals("1")) {
                intent.setClass(FaLvZiXunActivity_Mine.this,
                        FaLvZiXunActivity_Mine_Details.class);
                // Request code 1 is matched in onActivityResult, where result 1 reloads this list.
                startActivityForResult(intent, 1);
            }

        }
    }


    /**
     * Builds the row views for mOnlineList with layout item_zixun.
     */
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {

        //带getview的一个adater   item的初始化放在这里面
        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);  //根据上下文context和列表mOnlineList生成一个adapter。
        }


        /*getView()方法是每个item显示的时候调用，也就是每次滚动的时候调用，每次item要显示的东西都是在这里做处理的*/
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every text is set on each call, so a recycled convertView never keeps another row's
            // values. item[4] and item[1] are joined as "time（type）", so "A" and "B" become "A（B）".
            Log.e("aaaaaa", "yesssss" + position);
            String[] item = mOnlineList.get(position);
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.item_zixun, null); //convertView Layout就是item


            TextView textView = (TextView) convertView.findViewById(R.id.title);

            textView.setText(item[2]);


            TextView textView3 = (TextView) convertView.findViewById(R.id.tt1);
            textView3.setText(item[3]);

            TextView textView2 = (TextView) convertView.findViewById(R.id.tt);
            textView2.setText(item[4] + "（" + item[1] + "）");


            return convertView;
        }
    }


    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
    protected void setStatusBar() {
        //api高于五级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN：活动全屏显示，状态栏依然可见，活动顶端布局会被状态栏覆盖。
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            //是否需要调用我们自己的标题色,
            if (useThemestatusBarColor) {
                //将状态栏颜色设置成我们自定义的主题颜色.
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                //设置状态栏的颜色为透明.
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //FLAG_TRANSLUCENT_STATUS避免在4.4的系统中留出statusBarHeight的空白
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The OR keeps the window flags already set and adds translucency for API 19 and 20.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        //设置字体颜色是不是为深色.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both flags default to true, so the status bar is coloured colorPrimary and its icons
            // are left alone. setSystemUiVisibility replaces the whole flag set, so the dark-icon
            // call in the else branch also drops the layout flags set above.
            if (useStatusBarColor) {
                //表示不做操作.
            } else {
                //将字体颜色设置为深色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
}
