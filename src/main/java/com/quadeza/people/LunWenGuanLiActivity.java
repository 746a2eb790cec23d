/*
 * Shows the member's papers in a pull-to-refresh list, loading ten at a time from GetPaperList and
 * deleting one through PaperDel after a long press and a confirmation. Each load runs CallWCF1 on
 * an AsyncTask worker, which fixes the page number, parses the JSON reply and posts the rows to
 * the main-thread handler. addTwoClassify then adds them to the shared list, clearing it first for
 * page 1, and rebinds or notifies the adapter. Cupage, total and totalPage carry the paging state
 * from one pull to the next, and a page that fails to load moves Cupage back.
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
 * Lists the member's papers page by page from the GetPaperList service. The rows live in a static
 * list shared by every instance and by the adapter, so it is changed on the main thread only.
 */
public class LunWenGuanLiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageButton btnAdd = null;
    private ImageButton btnGoBack = null;
    /**
     * Opened in initData; this screen reads its Tel and hyzh values.
     */
    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";
    private XListView mListView;
    private String SType = "1";
    /**
     * Row count from the last reply that parsed, or 0 before any such reply and after onRefresh;
     * addTwoClassify shows the empty image when it is 0.
     */
    private int total = 0;
    /**
     * Page last asked for, counting from 1; CallWCF1 reads it once at its start, onLoadMore raises
     * it and a failed page lowers it again.
     */
    private int Cupage = 1;
    /**
     * Rows per request, sent as the rows parameter and used to work out totalPage.
     */
    private int PageSize = 10;
    /**
     * Set in CallWCF1 from total; onLoadMore asks for no page past it.
     */
    private int totalPage = 1;
    private String DYType = "1";
    private ProgressDialog mDialog;
    /**
     * Row ID picked by the last long press; DelWCF sends it, so it must be set before DelData
     * runs.
     */
    private String ID = "";
    private String dsrTel;
    private View empty_tips;
    /**
     * Account value from preferences, sent as hyzh with every list request; empty if it was never
     * saved.
     */
    private String hyzh;
    private TextView title_name;

    /**
     * 在主线程中刷新列表界面
     */
    private Handler handler = new Handler() {
        // The handler is created with the activity on the main thread, so messages run on the main
        // looper; arg1 carries the page and obj carries the rows, or null when the page failed.
        @Override
        public void handleMessage(Message msg) {
                CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lun_wen_guan_li);
        setStatusBar();
        mListView = (XListView) findViewById(R.id.xListView);

        // Pull-up gestures reach onLoadMore only after addTwoClassify has set this activity as the
        // list's listener.
        mListView.setPullLoadEnable(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        empty_tips = inflater.inflate(R.layout.common_lv_empty_tips, null);
        mListView.setEmptyView(empty_tips);

        Bundle bundle = getIntent().getExtras();

        // The starting intent must carry a DYType extra; the value "2" sets DYType to 2, and any
        // other value keeps "1".
        if (bundle.getString("DYType").equals("2")) {
            DYType = "2";
        }

        // loadingFormation runs first because initData writes to title_name, which
        // loadingFormation looks up.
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

        if (v == btnGoBack) {
            onBackPressed();
        } else if (v == btnAdd) {
            // Opens the editor in add mode (DYType 1) with request code 1; onActivityResult
            // reloads the list when it returns.
            Intent intent = new Intent();
            intent.setClass(LunWenGuanLiActivity.this, LunWenGuanLi_EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("DYType", "1");
            intent.putExtras(bundle);
            LunWenGuanLiActivity.this.startActivityForResult(intent, 1);
        }
    }


    /**
     * Puts the list back in its loading state: empty image hidden, loading text shown.
     */
    private void ResetVisible() {
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }

    private void loadingFormation() {

        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        btnAdd = (ImageButton) findViewById(R.id.imageAdd);
        btnAdd.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);

    }

    private void initData() {

        // Private preferences under spName; a missing key reads as an empty string.
        dataBase = getSharedPreferences(spName, MODE_PRIVATE);
        dsrTel = dataBase.getString("Tel", "");
        hyzh = dataBase.getString("hyzh", "");

        title_name.setText("论文管理");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // For a screen 1080 pixels wide: (1080 - 16) * 220 / 720 = 325 after integer division, so
        // the height is 325 * 3 / 2 = 487 and orgHeight is (325 + 20) * 4 = 1380.
        orgImgWidth = (screenWidth - 16) * 220 / 720;
        orgImgHieght = orgImgWidth * 3 / 2;

        orgWidth = screenWidth;
        orgHeight = (orgImgWidth + 20) * 4;

        // Starts the request for the first page.
        lazyLoad();

    }


    /**
     * initData sets these from the screen width; until then they keep these starting values.
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;


    /**
     * Each row is a String[5]: ID, the type label, fbsj, mc and the author line, in the order
     * CallWCF1 builds them.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<>();


    protected void lazyLoad() {
        // Empties the shown list at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        // Set before the task starts so CallWCF1 reads page 1.
        Cupage = 1;
        // execute() queues the task on AsyncTask's serial executor on API 11 and later, so list
        // loads and deletes run one after another, not at the same time.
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
            }
        }.execute();

    }
    /**
     * Runs on an AsyncTask worker thread. It reads one page of rows and hands them, with their
     * page, to the main thread. Typed is always 2 here, whatever DYType holds.
     */
    private void CallWCF1() {
        // Read once so the page sent back matches the page requested, even if Cupage changes while
        // the request is running.
        int page = Cupage;
        try {

            String Loc = GetWCFData.url;

            String strParams = "app_login/GetPaperList?";


            // For page 3 the query ends Typed=2&rows=10&page=3&hyzh= followed by the stored
            // account value.
            strParams += "Typed=" + 2 + "&";
            strParams += "rows=" + PageSize + "&";
            strParams += "page=" + page + "&";
            strParams += "hyzh=" + hyzh;


            Log.e("zzzz", strParams.toString() + "woqule");


            try {


                // A blocking network call on this worker thread; if it throws, the outer catch
                // reports the page as failed.
                String strInfo = GetWCFData.getInstance().GetData(Loc + strParams);//获取数据信息


                // The reply must be a JSON object with a rows array and an integer total; any
                // other shape ends in one of the two catches.
                JSONObject object = (JSONObject) new JSONTokener(strInfo).nextValue();


                JSONArray array = object.getJSONArray("rows");
                Log.e("zzzz", object.toString() + "woqule");
                total = object.getInt("total");
                // Integer division rounds up to whole pages: total 25 gives 24 / 10 + 1 = 3, total
                // 20 gives 2, and total 0 gives -1 / 10 = 0, plus 1, so 1.
                totalPage = (total - 1) / PageSize + 1;
                JSONObject li = null;
                ArrayList<String[]> rows = new ArrayList<String[]>();
                for (int i = 0; i < array.length(); i++) {
                    li = (JSONObject) array.opt(i);
                    // Every field must be present; if one row lacks a field, JSONException is
                    // thrown and the whole page counts as failed.
                    rows.add(new String[]{
                            li.getString("ID"),
                            "论文",
                            li.getString("fbsj"),
                            li.getString("mc") + "",
                            "第一作者：" + li.getString("zz")

                    });
                }
                // Reached only when every row parsed; a JSONException tells the page as failed.
                // CallWCF1 runs off the main thread, so the shown list is not touched here. The
                // handler below hands the rows and their page to the main thread.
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

    /**
     * Reached only from the handler, so it runs on the main thread.
     */
    private void CallWCF(int page, ArrayList<String[]> rows) {

        addTwoClassify(page, rows);

    }

    /**
     * Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull.
     * Hides the loading text and shows the empty image only when the server reported total 0. It
     * binds a new adapter for page 1. The pull listener and mHandler are set here together, so
     * the pull gestures only fire after mHandler exists.
     */
    private void addTwoClassify(int page, ArrayList<String[]> rows) {
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            // If load-more raised Cupage to 3 and page 3 failed, Cupage drops back to 2 and the
            // next pull asks for page 3 again; a failed page 1 leaves Cupage at 1.
            if (page > 1) {
                Cupage = page - 1;
            }
            rows = new ArrayList<String[]>();
        }
        // Clearing here makes a page-1 reply replace the shown rows rather than add to them.
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        // After a failed load, total still holds the last good value, so the empty image shows
        // only when nothing has loaded yet or the server reported 0.
        if (total == 0) {

            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);

        }
        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(LunWenGuanLiActivity.this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        mListView.setXListViewListener(LunWenGuanLiActivity.this);
        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnItemLongClickListener(new ItemLongClickListener());
        mHandler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers both adding and editing, since both start the editor with it.
        if (requestCode == 1) {
            if (resultCode == 2) {
                // Result 2 only changes the window title.
                this.setTitle("Cancel****");
            } else if (resultCode == 1) {
                GetWCFData.MyToast(1, LunWenGuanLiActivity.this, "提交成功").show();
                // After a successful save, onRefresh queues another page-1 load 2 seconds later,
                // in addition to the lazyLoad below.
                onRefresh();
            }
        } else if (requestCode == 2) {
            if (resultCode == 2) {
                this.setTitle("Cancel****");
            }
        }
        // Runs for every request and result code, cancel included, and reloads page 1 at once.
        lazyLoad();
    }

    /**
     * onRefresh and onLoadMore call this right after starting a load, so the pull indicators stop
     * before the data arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    // Made here, so an editor's result can refresh before the first page has answered.
    private Handler mHandler = new Handler(); // 预执行

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        // The 2-second delay runs through mHandler on the main thread, so the list and the
        // counters change there.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnlineList.clear();
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;
                // LoadData only queues the request; the adapter bound next shows the emptied list
                // until page 1 arrives and addTwoClassify binds another one.
                LoadData();/*得到网络数据的请求消息*/
                mListView.setAdapter(new DataAdapterOrg(LunWenGuanLiActivity.this));
                onLoad(); // 完成刷新动作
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
                // With totalPage 3: Cupage 2 becomes 3 and page 3 is requested; at Cupage 3
                // nothing is requested and the indicator just stops.
                if (Cupage < totalPage) {
                    Log.d("cadddd", "sss2");
                    Cupage++;
                    LoadData();/*得到网络数据的请求消息*/
                    onLoad(); // 完成加载动作

                } else {
                    Log.d("cadddd", "sss3");
                    onLoad();
                }

            }
        }, 2000);
    }

    /**
     * 设定现在正在浏览的页数，便于加载下一页
     */
    private void setCurrentPage() {
        // Moves Cupage forward while pages remain, but resets it to 1 when total fits in one page:
        // total 25 takes Cupage from 1 to 2, while total 8 gives 8 - 10 ≤ 0 and so Cupage 1.
        if (Cupage < totalPage) {
            Cupage++;

        }

        if (total - PageSize <= 0) {
            Cupage = 1;

        }
    }

    ;


    /**
     * Reads rows directly from the static mOnlineList, so a change to that list shows once the
     * adapter is notified or a new one is bound.
     */
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {

        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("aaaaaa", "yesssss" + position);
            final String[] item = mOnlineList.get(position);
            // Reuses a recycled row view when one is given and inflates item_lunwen only for new
            // rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lunwen, null);
            }


            ((TextView) convertView.findViewById(R.id.title)).setText(item[3]);

            ((TextView) convertView.findViewById(R.id.tt)).setText("发表（交流、采纳）时间：" + item[2]);
            ((TextView) convertView.findViewById(R.id.tt1)).setText(item[4]);

            return convertView;

        }
    }

    /***
     * 上拉拉取数据
     *
     */
    protected void LoadData() {
        // Unlike lazyLoad, it does not clear the list or reset Cupage; callers set Cupage before
        // calling it.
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


            }
        }.execute();

    }

    protected void DelData() {
        // mDialog must already be showing, because DelWCF cancels it on every outcome.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {


                    DelWCF();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {

            }
        }.execute();

    }

    private void DelWCF() {
        try {

            String Loc = GetWCFData.url;

            String strParams = "app_login/PaperDel?";
            // ID holds the value stored by the last long press.
            strParams += "ID=" + ID;

            Log.d("zzzz", strParams.toString() + "woqule");


            try {


                String strInfo = GetWCFData.getInstance().GetData(Loc + strParams);//获取数据信息

                Log.d("ddd2", strInfo);


                JSONObject object = (JSONObject) new JSONTokener(strInfo).nextValue();

                // Both State and Tip must be present; only the exact string "true" in State counts
                // as success.
                String State = object.getString("State");
                String Tip = object.getString("Tip");

                if (State.equals("true")) {
                    mDialog.cancel();
                    // The toast is made on the main thread, so this task ends after the reload
                    // and the loads queued behind it can run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetWCFData.MyToast(1, LunWenGuanLiActivity.this, "删除成功！").show();
                            // The shown list is only changed on the main thread.
                            mOnlineList.clear();
                            mListView.setAdapter(new DataAdapterOrg(LunWenGuanLiActivity.this));
                        }
                    });
                    // Page 1 is read again on this same worker thread; the clear above was posted
                    // to the main looper before CallWCF1 posts its rows, so it runs first and does
                    // not wipe them.
                    Cupage = 1;
                    CallWCF1();
                } else {
                    mDialog.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the server's Tip text as the reason.
                            GetWCFData.MyToast(1, LunWenGuanLiActivity.this, Tip).show();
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
                GetWCFData.MyToast(1, LunWenGuanLiActivity.this, "删除失败，请稍后再试").show();
            }
        });
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int idx,
                                long id) {
            Intent intent = new Intent();
            Log.d("aaaaaa", "yesss" + idx);
            // The position is one more than the row index, so position 1 opens mOnlineList[0].
            intent.putExtra("ID", mOnlineList.get(idx - 1)[0]);
            // DYType 2 opens the editor on the existing paper given by ID; its result comes back
            // under request code 1.
            intent.putExtra("DYType", "2");
            intent.setClass(LunWenGuanLiActivity.this, LunWenGuanLi_EditActivity.class);
            LunWenGuanLiActivity.this.startActivityForResult(intent, 1);
        }

    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @SuppressLint("ResourceAsColor")
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int i,
                                       long id) {


            // Stored in the field because the confirm button handler and DelWCF read it later.
            ID = mOnlineList.get(i - 1)[0];

            AlertDialog.Builder builder = new AlertDialog.Builder(LunWenGuanLiActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定要删除吗？");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Created here; DelWCF or delFailed cancels it whatever the delete's outcome.
                    mDialog = GetWCFData.onCreateDialog(1, LunWenGuanLiActivity.this);
                    mDialog.show();
                    DelData();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //不做操作
                }
            });

            builder.show();
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        }
    }

    protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;// 为false时状态栏文字和图标为暗色，android6.0以上可以设置

    protected void setStatusBar() {
        // From Lollipop on, the layout draws under the status bar, and the bar takes colorPrimary,
        // or stays transparent when useThemestatusBarColor is false; on KitKat the bar can only be
        // made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));// 设置状态栏颜色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);// 设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!useStatusBarColor) {
                // This call replaces the flags set earlier, which drops LAYOUT_STABLE, and asks
                // for dark status bar icons.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
