/*
 * Shows, as a paged list with pull-to-refresh and load-more, the records returned by the server's
 * GetDisputeList call for the account stored under hyzh, and lets the user add, open or delete
 * one. CallWCF1 fetches a page on an AsyncTask worker: it reads Cupage, parses the JSON reply into
 * five-string rows and posts them with their page number to handler. On the main thread,
 * addTwoClassify then replaces the static mOnlineList (page 1) or extends it (later pages), and
 * DataAdapterOrg draws that list. lazyLoad, onRefresh, editor results and a successful delete all
 * restart at page 1, while onLoadMore steps Cupage toward totalPage. A tap opens
 * JiuFenHuaJie_EditActivity with the row's ID, and a long press confirms, then sends a delete for
 * it.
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
 * Acts as its own click listener for the two title-bar buttons and as the XListView listener for
 * pull-to-refresh and load-more gestures.
 */
public class JiuFenHuaJieActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener {

    private XListView mListView;
    // Made here, so an editor's result can refresh before the first page has answered.
    private Handler mHandler = new Handler();

    /**
     * Both buttons are found in loadingFormation, and onClick compares them by identity to pick
     * the action.
     */
    private ImageButton btnAdd = null;
    private ImageButton btnGoBack = null;
    private TextView title_name;
    /**
     * Assigned in initData from the private preferences file spName, then read for the Tel and
     * hyzh keys.
     */
    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";
    /**
     * Static, so it is shared by every instance of this screen. The adapter reads it by reference,
     * and it is changed on the main thread only: page 1's rows replace it, a later page's are added.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    /**
     * These starting values hold only until initData recomputes them from the screen width.
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;
    /**
     * Inflated without a parent in onCreate and set as the list's empty view.
     */
    private View empty_tips;
    /**
     * Account value from the preferences key hyzh, sent as the hyzh query parameter of every page
     * request.
     */
    private String hyzh;
    private String SType = "1";
    /**
     * Record count from the last parsed page reply. It is written on the worker thread before the
     * rows are posted, so addTwoClassify sees it when deciding on the empty image.
     */
    private int total = 0;
    /**
     * Number of the page the next request asks for. onLoadMore raises it, a failed page lowers it
     * again, and each reload sets it back to 1.
     */
    private int Cupage = 1;
    /**
     * Rows per page, sent as rows= and used to derive totalPage.
     */
    private int PageSize = 10;
    /**
     * Upper bound that onLoadMore checks before asking for another page.
     */
    private int totalPage = 1;
    private String DYType = "1";
    /**
     * Record ID of the last long-pressed row, put into the DisputeDel request by DelWCF.
     */
    private String ID = "";
    /**
     * Progress dialog made when a delete is confirmed; each outcome of DelWCF cancels it.
     */
    private ProgressDialog mDialog;
    private String dsrTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiu_fen_hua_jie);

        setStatusBar();

        mListView = (XListView) findViewById(R.id.xListView);
        // Enables the load-more footer, so pulling up at the end of the list calls onLoadMore.
        mListView.setPullLoadEnable(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        empty_tips = mInflater.inflate(R.layout.common_lv_empty_tips, null);
        mListView.setEmptyView(empty_tips);
        Bundle extras = getIntent().getExtras();
        // Only the value "2" changes DYType from its default "1"; any other value leaves it
        // unchanged.
        String str = extras.getString("DYType");
        if (str.equals("2")) {
            DYType = "2";
        }
        // Views must be found first, because initData writes to title_name.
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
            JiuFenHuaJieActivity.this.onBackPressed();
        } else if (v == btnAdd) {
            Intent intent = new Intent();
            intent.setClass(JiuFenHuaJieActivity.this,
                    JiuFenHuaJie_EditActivity.class);
            Bundle extras = new Bundle();
            extras.putString("DYType", "1");
            intent.putExtras(extras);
            startActivityForResult(intent, 1);
        }

    }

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

    // 初始化数据
    private void initData() {
        // Each key falls back to an empty string when it is absent, so hyzh may be sent empty.
        dataBase = getSharedPreferences(spName, MODE_PRIVATE);
        dsrTel = dataBase.getString("Tel", "");
        hyzh = dataBase.getString("hyzh", "");
        title_name.setText("纠纷化解");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Example: for a width of 720, orgImgWidth = 704 * 220 / 720 = 215 in integer division,
        // orgImgHieght = 322 and orgHeight = (215 + 20) * 4 = 940.
        orgImgWidth = ((screenWidth - 16) * 220) / 720;
        orgImgHieght = orgImgWidth * 3 / 2;
        orgWidth = screenWidth;
        orgHeight = (orgImgWidth + 20) * 4;
        // Starts the first page load once hyzh is known.
        lazyLoad();
    }

    protected void lazyLoad() {
        // Empties the shown list at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        // Set before the task starts, because CallWCF1 reads Cupage on the worker thread.
        Cupage = 1;
        // The task always returns true and onPostExecute does nothing, so its result reaches the
        // screen only through handler.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // CallWCF1 reports every outcome itself by posting to handler, so nothing is
                    // handed back here.
                    CallWCF1();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                }
            }
        };
        task.execute();
    }

    private void CallWCF1() {
        // Copied once, so the page number posted back matches the one requested even if Cupage
        // changes in the meantime.
        int page = Cupage;
        try {
            String HttpInterface = GetWCFData.url;
            // With PageSize 10 and page 3, the path ends in rows=10&page=3 followed by the hyzh
            // value.
            String Funname = "app_login/GetDisputeList?Typed=2&rows="
                    + PageSize + "&page=" + page + "&hyzh=" + hyzh;
            Log.e("zzzz", Funname.toString() + "woqule");
            String FunctionInterName = HttpInterface + Funname;
            String RtnData = "";
            try {
                // GetData returns the reply body, so this call blocks the worker until the server
                // answers or fails.
                RtnData = GetWCFData.getInstance()
                        .GetData(FunctionInterName);
                try {
                    JSONTokener jsonParser = new JSONTokener(RtnData);
                    // The reply must be a JSON object with a rows array and a total. Any other
                    // shape throws JSONException or ClassCastException, and both end in a
                    // null-rows message.
                    JSONObject jsonValues = (JSONObject) jsonParser.nextValue();
                    JSONArray jsonArray = jsonValues.getJSONArray("rows");
                    Log.e("zzzz", jsonValues.toString() + "woqule");
                    total = jsonValues.getInt("total");
                    // Rounds up with integer division. For example, total 23 gives 22 / 10 + 1 =
                    // 3, and total 20 gives 2. Total 0 gives -1 / 10, which truncates to 0 in
                    // Java, so totalPage is 1.
                    totalPage = (total-1)/PageSize + 1;
                    ArrayList<String[]> rows = new ArrayList<String[]>();
                    // Each row becomes five strings: ID at index 0 for taps and deletes, a fixed
                    // label at 1, slsj at 2, and the labelled dsr_mc and dsr_Tel at 3 and 4.
                    // getString throws when any key is missing, so one bad row fails the whole
                    // page.
                    for (int IRow = 0; IRow < jsonArray.length(); IRow++) {
                        JSONObject rowobject = (JSONObject) jsonArray.opt(IRow);
                        rows
                                .add(new String[] {
                                        rowobject.getString("ID"),
                                        "纠纷化解",
                                        rowobject.getString("slsj"),
                                        "当事人（单位）："
                                                + rowobject.getString("dsr_mc"),
                                        "当事人（单位）电话："
                                                + rowobject
                                                        .getString("dsr_Tel") });

                    }

                    // CallWCF1 runs off the main thread, so the shown list is not touched here. The
                    // handler below hands the rows and their page to the main thread.
                    handler.obtainMessage(0, page, 0, rows).sendToTarget();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // A failed page still posts its page number, with null rows, so addTwoClassify
                    // can step Cupage back.
                    handler.obtainMessage(0, page, 0, null).sendToTarget();
                }
            } catch (Exception Ne) {
                Ne.printStackTrace();
                handler.obtainMessage(0, page, 0, null).sendToTarget();
            }
        } catch (Exception E) {
            E.printStackTrace();
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs there. arg1
     * carries the page and obj carries the rows, or null.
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
        // Example: if page 3 fails, Cupage goes back to 2, so the next load-more raises it to 3
        // and asks again. A failed page 1 leaves Cupage at 1.
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            if (page > 1) {
                Cupage = page - 1;
            }
            // With an empty list the steps below run unchanged, so a failed page 1 still clears
            // the shown rows.
            rows = new ArrayList<String[]>();
        }
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        // total is the count from the last parsed reply, or 0 after onRefresh resets it, so the
        // empty image follows that value rather than the rows just added.
        if (total == 0) {
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        }
        if (page == 1) {
            DataAdapterOrg oadapter = new DataAdapterOrg(JiuFenHuaJieActivity.this);
            mListView.setAdapter(oadapter);
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        // These are set again for every page. Each call replaces the previous listener, so the
        // list keeps one of each.
        mListView.setXListViewListener(JiuFenHuaJieActivity.this);
        mListView.setOnItemClickListener(new ItemClickListener()); // 点击事件
        mListView.setOnItemLongClickListener(new ItemLongClickListener());// 长按事件监听
        // onRefresh and onLoadMore post through mHandler, which is first made at its declaration.
        mHandler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The add button and row taps both use request code 1.
        switch (requestCode) {
        case (1):
            if (resultCode == 2) {
                JiuFenHuaJieActivity.this.setTitle("Cancel****");
            } else if (resultCode == 1) {
                GetWCFData.MyToast(1, JiuFenHuaJieActivity.this, "提交成功").show();
                // onRefresh schedules a second page-1 reload two seconds later, on top of the
                // lazyLoad below.
                onRefresh();
            }
            break;
        case (2):
            if (resultCode == 2) {
                JiuFenHuaJieActivity.this.setTitle("Cancel****");
            }
            break;
        default:
            break;
        }

        // Runs for every request and result code, including cancels. The list starts again at page 1.
        lazyLoad();
    }

    /**
     * Stops whichever of the pull-refresh and load-more animations is running and sets the shown
     * refresh-time text.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        // The delay runs on mHandler on the main thread, so the list is cleared and the adapter is
        // swapped there.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnlineList.clear();
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;
                // The request runs later on a worker. The adapter set next shows the empty list
                // until page 1 arrives and addTwoClassify replaces the adapter.
                LoadData(); // 重新请求数据
                mListView.setAdapter(new DataAdapterOrg(JiuFenHuaJieActivity.this));
                // The animation stops as soon as the request has started, not when its answer
                // arrives.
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
                // Example: with totalPage 3 and Cupage 1, this asks for page 2. At Cupage 3
                // nothing is fetched and only the footer animation stops.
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
     * Unlike lazyLoad, this neither clears the list nor resets Cupage, so it fetches whatever page
     * Cupage names.
     */
    protected void LoadData() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    CallWCF1();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                }
            }
        };
        task.execute();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {// 参数position指当前点击的位置
            Intent intent = new Intent();
            Log.d("aaaaaa", "yesss" + position);
            // The XListView header row takes position 0, so row i of mOnlineList sits at position
            // i + 1.
            intent.putExtra("ID", mOnlineList.get(position - 1)[0]);
            // An opened record goes with DYType "2" and its ID, whereas the add button sends "1"
            // without an ID.
            intent.putExtra("DYType", "2");
            intent.setClass(JiuFenHuaJieActivity.this,
                    JiuFenHuaJie_EditActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Hands the static mOnlineList to the base adapter by reference, so clearing or extending that
     * list changes what this adapter shows once it is notified or replaced.
     */
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {

        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("aaaaaa", "yesssss" + position);
            // Reads the row straight from mOnlineList by position; mInflater comes from the base
            // adapter class.
            String[] model = mOnlineList.get(position);
            // A recycled view keeps its inflated layout, and all three texts are rewritten, so no
            // old row's text is left behind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lunwen, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            // Index 2 gets its prefix here, while indexes 3 and 4 already carry their labels from
            // CallWCF1.
            title.setText("受理时间：" + model[2]);
            TextView tt1 = (TextView) convertView.findViewById(R.id.tt1);
            tt1.setText(model[3]);
            TextView tt = (TextView) convertView.findViewById(R.id.tt);
            tt.setText(model[4]);
            return convertView;
        }

    }

    protected void DelData() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // DelWCF reports to the user itself through runOnUiThread, so onPostExecute
                    // has nothing to do.
                    DelWCF();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                }
            }
        };
        task.execute();
    }

    private void DelWCF() {
        try {
            String HttpInterface = GetWCFData.url;
            // ID is whatever the last confirmed long press stored.
            String Funname = "app_login/DisputeDel?ID=" + ID;
            Log.d("zzzz", Funname.toString() + "woqule");
            String FunctionInterName = HttpInterface + Funname;
            String RtnData = "";
            try {
                RtnData = GetWCFData.getInstance()
                        .GetData(FunctionInterName);
                Log.d("ddd2", RtnData);
                try {
                    JSONTokener jsonParser = new JSONTokener(RtnData);
                    JSONObject jsonValues = (JSONObject) jsonParser.nextValue();
                    // The reply must carry both State and Tip, and State is compared as the string
                    // "true".
                    String State = jsonValues.getString("State");
                    String Tip = jsonValues.getString("Tip");
                    if (State.equals("true")) {
                        mDialog.cancel();
                        // This runs on an AsyncTask worker thread, so the toast is made on the
                        // main thread; the task then ends and later loads can run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GetWCFData.MyToast(1, JiuFenHuaJieActivity.this, "删除成功！").show();
                                // The shown list is only changed on the main thread.
                                mOnlineList.clear();
                                mListView.setAdapter(new DataAdapterOrg(JiuFenHuaJieActivity.this));
                            }
                        });
                        // Set on this worker before CallWCF1 reads it. runOnUiThread queues the
                        // clear on the main thread before CallWCF1 posts its page-1 message to the
                        // same queue, so the clear runs first and the new rows are not wiped.
                        Cupage = 1;
                        // Refetches page 1, and its answer then fills the cleared list.
                        CallWCF1();
                    } else {
                        mDialog.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the server's Tip text when it refuses the delete.
                                GetWCFData.MyToast(1, JiuFenHuaJieActivity.this, Tip).show();
                            }
                        });
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // A reply that is not the expected JSON is treated like a failed request.
                    delFailed();
                }

            } catch (Exception Ne) {
                Ne.printStackTrace();
                delFailed();
            }
        } catch (Exception E) {
            E.printStackTrace();
            delFailed();
        }
    }

    /** A delete that got no answer, or one it could not read: the dialog goes and the user is told. */
    private void delFailed() {
        mDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetWCFData.MyToast(1, JiuFenHuaJieActivity.this, "删除失败，请稍后再试").show();
            }
        });
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @SuppressLint("ResourceAsColor")
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Stored before the dialog shows, so the confirm button deletes the row that was
            // long-pressed.
            ID = mOnlineList.get(position - 1)[0];
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    JiuFenHuaJieActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定要删除吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The progress dialog is created only once the user confirms; DelWCF or
                    // delFailed cancels it.
                    mDialog = GetWCFData.onCreateDialog(1,
                            JiuFenHuaJieActivity.this);
                    mDialog.show();
                    DelData();
                }
            });
            // Cancel only closes the dialog. ID keeps the stored value, but no request is sent.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            // Returning true consumes the long press, so the row's click listener does not also
            // open the editor.
            return true;
        }
    }

    protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;// 为false时状态栏文字和图标为暗色，android6.0以上可以设置

    /**
     * On API 21 and above, content is laid out under the status bar and the bar is tinted. On 19
     * and 20 the bar is made translucent, and below 19 nothing changes.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {// 设置状态栏颜色
                getWindow().setStatusBarColor(
                        getResources().getColor(R.color.colorPrimary));// 设置状态栏背景色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);// 透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19表示4.4
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {// 设置状态栏黑色字体
                // setSystemUiVisibility replaces the whole flag set, so LAYOUT_FULLSCREEN is
                // passed again here and LAYOUT_STABLE from above is dropped. With
                // useStatusBarColor true, as initialized, this branch is skipped.
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
