/*
 * Shows a paged, pull-to-refresh list of academic exchange entries for the member whose account is
 * read from shared preferences, and lets the user add, open or delete entries. Loads are started
 * on the main thread by lazyLoad, LoadData or DelData, and CallWCF1 or DelWCF then runs on an
 * AsyncTask worker. Parsed rows come back through handler to addTwoClassify, which merges them
 * into the static mOnlineList and updates the list view. Cupage, total and totalPage are shared
 * paging state: Cupage is read when a request is built, total and totalPage are set from each
 * answer, and a failed page steps Cupage back. Both the add button and a tapped row open the
 * editor with request code 1, and any returned result reloads page 1.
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

public class XueShuJiaoLiuActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener {
    /**
     * Static, so it is shared by every instance of this activity; initData assigns it before
     * anything reads it.
     */
    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";

    private TextView title_name;
    /**
     * Static and shared by every instance; each DataAdapterOrg is built on this same list and
     * reads it by position. A row is {ID, fixed label, jbsj, mc, topic}, and the adapter shows
     * index 2 as the holding time.
     */
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();

    /**
     * Defaults only; initData replaces all four from the screen width before the first load.
     */
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;

    private ImageButton btnAdd, btnGoBack;
    private View empty_tips;

    private XListView mListView;
    // Made here, so an editor's result can refresh before the first page has answered.
    private Handler mHandler = new Handler();

    /**
     * Both are read from preferences in initData, and only hyzh goes into the list request.
     */
    private String dsrTel, hyzh;
    private String SType;
    /**
     * Cupage is the 1-based page to ask for next, and PageSize is the rows per page. totalPage is
     * derived from total after each successful answer.
     */
    private int total, Cupage, PageSize, totalPage;

    /**
     * Made when a delete is confirmed, and cancelled by DelWCF or delFailed once the delete ends.
     */
    private ProgressDialog mDialog;//loading对话框
    private String DYType;
    /**
     * Set on a long press to the first field of the pressed row, then read by DelWCF to build the
     * delete request.
     */
    private String ID;

    public XueShuJiaoLiuActivity() {
        SType = "1";
        total = 0;
        Cupage = 1;
        PageSize = 10;
        totalPage = 1;
        DYType = "1";
        ID = "";
        btnAdd = null;
        btnGoBack = null;
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread. The
     * message carries a page in arg1 and its rows in obj, null when that page's load failed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj is the rows list that CallWCF1 built, or null after a failed load, so the
            // unchecked cast holds.
            CallWCF(msg.arg1, (ArrayList<String[]>) msg.obj);

        }
    };

    protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;// 为false时状态栏文字和图标使用暗色，适用于白色等浅色状态栏



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_shu_jiao_liu);
        setStatusBar();// 设置状态栏
        mListView = (XListView) findViewById(R.id.xListView);
        // Enables the footer pull that calls onLoadMore.
        mListView.setPullLoadEnable(true);

        empty_tips = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_lv_empty_tips, null); // 设置listview空显示文本内容
        mListView.setEmptyView(empty_tips);

        Bundle bundle = getIntent().getExtras();
        // DYType becomes "2" only when the extra equals "2"; any other value keeps the
        // constructor's "1".
        if (bundle.getString("DYType").equals("2")) {
            DYType = "2";
        }

        // Must run before initData, which writes to title_name found here.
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
        // Compares by identity with the buttons bound in loadingFormation.
        if (v == btnGoBack) {
            this.onBackPressed();
        } else if (v == btnAdd) {

            Intent it = new Intent();
            it.setClass(this, XueShuJiaoLiu_EditActivity.class);
            Bundle bd = new Bundle();
            bd.putString("DYType", "1");
            it.putExtras(bd);
            // Request code 1 with DYType "1"; onActivityResult handles what comes back.
            startActivityForResult(it, 1);


        }

    }

    // 重置listview的空数据提示，显示加载中
    private void ResetVisible() {
        // Hides the empty image and shows the loading text, so the list reads as loading rather
        // than empty.
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);// 重置listview空提示信息控件
        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }

    private void loadingFormation() {
        btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        btnAdd = (ImageButton) this.findViewById(R.id.imageAdd);
        btnAdd.setOnClickListener(this);

        title_name = (TextView) this.findViewById(R.id.title_name);

    }

    //初始化数据
    private void initData() {
        // 从sharedPreferences读取会员信息

        dataBase = getSharedPreferences(spName, MODE_PRIVATE);
        // A missing key gives "", which then goes into the request unchanged.
        dsrTel = dataBase.getString("Tel", "");
        hyzh = dataBase.getString("hyzh", "");

        title_name.setText("学术交流");


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // For a 1080-pixel-wide screen: (1080 - 16) * 220 / 720 = 325 after integer division, then
        // the height is 325 * 3 / 2 = 487.
        orgImgWidth = (screenWidth - 16) * 220 / 720;
        orgImgHieght = orgImgWidth * 3 / 2;
        orgWidth = screenWidth;
        // With that width of 325: (325 + 20) * 4 = 1380.
        orgHeight = (orgImgWidth + 20) * 4;

        lazyLoad();

    }

    protected void lazyLoad() {

        // Empties the shown list at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        // Set before the task starts, so that CallWCF1 reads page 1.
        Cupage = 1;
        // 网络访问
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // CallWCF1 reports its own failures through handler, so this catch only logs.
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

    //调用接口，获取数据
    private void CallWCF1() {
        // Cupage is read only once. The page named in the URL and the page sent back in arg1
        // therefore match, even if Cupage changes while the request is running.
        int page = Cupage;
        try {
            String wcfUrl, function;
            wcfUrl = GetWCFData.url;//接口地址

            // For page 2 this builds
            // "app_login/GetAcademicExchangeList?Typed=2&rows=10&page=2&hyzh=" followed by the
            // member account.
            function = "app_login/GetAcademicExchangeList?Typed=2" + "&rows=" + PageSize //每页条数
                    + "&page=" + page//当前索引页
                    + "&hyzh=" + hyzh;//会员账号

            Log.e("zzzz", function.toString() + "woqule");
            String response = "";
            try {
                response = GetWCFData.getInstance().GetData(wcfUrl + function);
                JSONTokener jsonParser = new JSONTokener(response);
                // If the answer is not a JSON object, the cast throws ClassCastException. The
                // outer catch reports it as a failed page.
                JSONObject rootArray = (JSONObject) jsonParser.nextValue();//接口返回数据有总条数，和具体数据
                JSONArray list = rootArray.getJSONArray("rows");//具体要显示的数据集合
                Log.e("zzzz", rootArray.toString() + "woqule");
                total = rootArray.getInt("total");//获取总条数
                // A ceiling division. total 25 gives 24 / 10 + 1 = 3. total 10 gives 1. total 0
                // gives -1 / 10 + 1 = 1, because Java division truncates toward zero.
                totalPage = (total - 1) / PageSize + 1;//通过总条数，和每页显示条数计算总页数
                ArrayList<String[]> rows = new ArrayList<String[]>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = (JSONObject) list.opt(i);
                    // The order of these fields fixes the indices that DataAdapterOrg reads.
                    rows.add(new String[]{obj.getString("ID"),
                            "学术交流",
                            obj.getString("jbsj"),
                            "" + obj.getString("mc"),
                            "主题：" + obj.getString("zt")
                    });
                }
                // CallWCF1 runs off the main thread, so the shown list is not touched here. The
                // handler below hands the rows and their page to the main thread.
                handler.obtainMessage(0, page, 0, rows).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
                handler.obtainMessage(0, page, 0, null).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Network errors and a bad cast land here, and are reported the same way as a JSON
            // error.
            handler.obtainMessage(0, page, 0, null).sendToTarget();
        }
    }

    /**
     * Runs on the main thread, called only from handler.
     */
    private void CallWCF(int page, ArrayList<String[]> rows) {
        addTwoClassify(page, rows);
    }

    /** Shows a page's rows; rows is null when its load failed, and that page is asked for again on the next pull. */
    private void addTwoClassify(int page, ArrayList<String[]> rows) {
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            if (page > 1) {
                Cupage = page - 1;
            }
            rows = new ArrayList<String[]>();
        }
        // Page 1 replaces the rows, and later pages append to them.
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        // total comes from the last answer that parsed, or is 0 right after onRefresh reset it.
        if (total == 0)
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        // These listeners are set again after every page, each time replacing the previous ones.
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnItemLongClickListener(new ItemLongClickListener());

        // A fresh main-thread handler; runnables already posted to the previous one stay queued.
        mHandler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel (result 2) only changes the window title, and results with other codes are
        // ignored before the reload below.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 2:
                        setTitle("Cancel****");
                        break;

                    case 1:
                        GetWCFData.MyToast(1, this, "提交成功").show();
                        // Also schedules onRefresh's delayed page-1 reload, on top of the
                        // immediate lazyLoad below.
                        onRefresh();
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                switch (resultCode) {
                    case 2:
                        setTitle("Cancel****");
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // Runs for every returned result, including cancel. It clears the list and fetches page
        // 1 again.
        lazyLoad();
    }

    /**
     * Ends both the header and the footer spinners, whichever one is showing.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        // Posted to mHandler, so the reset runs on the main thread 2000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Paging is reset here before LoadData starts, so the worker's CallWCF1 reads
                // Cupage 1.
                mOnlineList.clear();
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;
                LoadData();
                // A new adapter on the cleared list keeps the view empty until page 1's answer
                // arrives.
                mListView.setAdapter(new DataAdapterOrg(XueShuJiaoLiuActivity.this));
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
                // With totalPage 3 and Cupage already 3, no request is made and only the spinner
                // stops.
                if (Cupage < totalPage) {
                    Log.d("cadddd", "sss2");
                    // Advanced before the load, so CallWCF1 asks for the next page. If that load
                    // fails, addTwoClassify sets Cupage back, so from 3 it returns to 2.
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
     * Advances Cupage while pages remain, but forces 1 whenever total fits in one page; total 8
     * with PageSize 10 gives 1.
     */
    private void setCurrentPage() {
        if (Cupage < totalPage)
            Cupage++;
        if (total - PageSize <= 0)
            Cupage = 1;
    }

    /**
     * Like lazyLoad but without clearing the list or resetting Cupage, so the caller chooses the
     * page first.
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

            @Override
            protected void onPostExecute(final Boolean success) {

            }

        }.execute();
    }

    /**
     * Runs DelWCF on a worker for the row whose ID was set by the long press.
     */
    protected void DelData() {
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
            protected void onPostExecute(final Boolean success) {

            }
        }.execute();
    }

    private void DelWCF() {
        try {
            String wcfUrl, function;
            wcfUrl = GetWCFData.url;
            // ID comes from the first field of the long-pressed row.
            function = "app_login/AcademicExchangeDel?ID=" + ID;

            Log.d("zzzz", function.toString() + "woqule");

            String response = "";
            try {
                response = GetWCFData.getInstance().GetData(wcfUrl + function);
                Log.d("ddd2", response);

                JSONTokener jsonParser = new JSONTokener(response);
                JSONObject popData = (JSONObject) jsonParser.nextValue();
                // State is compared as the text "true". Any other value shows Tip instead.
                String checkState = popData.getString("State");
                String checkTip = popData.getString("Tip");

                if (checkState.equals("true")) {
                    mDialog.cancel();//取消提示框
                    // This runs on an AsyncTask worker, so the toast is made on the main thread;
                    // the task then ends and the loads queued behind it can run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetWCFData.MyToast(1, XueShuJiaoLiuActivity.this, "删除成功！").show();
                            // The shown list is only changed on the main thread.
                            mOnlineList.clear();
                            mListView.setAdapter(new DataAdapterOrg(XueShuJiaoLiuActivity.this));
                        }
                    });
                    // Set on the worker just before CallWCF1 reads it for the reload.
                    Cupage = 1;
                    // Reloads page 1, and its answer then fills the cleared list.
                    CallWCF1();

                } else {
                    mDialog.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // checkTip is captured by the runnable, which Java allows because it
                            // is never reassigned.
                            GetWCFData.MyToast(1, XueShuJiaoLiuActivity.this, checkTip).show();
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
                GetWCFData.MyToast(1, XueShuJiaoLiuActivity.this, "删除失败，请稍后再试").show();
            }
        });
    }

    //状态栏颜色处理
    protected void setStatusBar() {
        // From Android 5.0 the layout extends under the status bar, which is then coloured or made
        // transparent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
            // 内容延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            if (useThemestatusBarColor) {// 使用主题色作为状态栏背景色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {// 没有设置状态栏背景色
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 19表示4.4
            //透明状态栏 这个仅仅在4.4上管用
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // On 4.4 only a translucent status bar is available, added to the existing window
            // flags.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {// android6.0以后可以对状态栏文字颜色和图标进行修改
            // With the default true this branch does nothing. When false, the dark-text flag
            // replaces the flags set above and drops LAYOUT_STABLE.
            if (!useStatusBarColor)// 需要使用状态栏为亮色，并且文字颜色为暗色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏颜色和状态栏文字颜色
        }

    }

    // 长按删除
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {

            // The position counts the list's header row, so position 1 is the first entry in
            // mOnlineList.
            String[] map = mOnlineList.get(position - 1);
            ID = map[0];

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    XueShuJiaoLiuActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定要删除吗？");

            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The dialog exists before DelData starts, because DelWCF and
                            // delFailed cancel it.
                            mDialog = GetWCFData.onCreateDialog(1, XueShuJiaoLiuActivity.this);
                            mDialog.show();
                            DelData();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.show();

            // Returning true consumes the long press, so the item click does not fire as well.
            return true;
        }
    }

    //点击事件
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();
            Log.d("aaaaaa", "yesss" + position);
            // Passes the tapped row's ID with DYType "2" under the same request code 1 as adding.
            intent.putExtra("ID", mOnlineList.get(position - 1)[0]);
            intent.putExtra("DYType", "2");
            intent.setClass(XueShuJiaoLiuActivity.this,
                    XueShuJiaoLiu_EditActivity.class);
            startActivityForResult(intent, 1);
        }
    }



    //ListView数据填充器
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {
        public DataAdapterOrg(Context context) {
            // Backed by the shared mOnlineList, so clearing or appending that list changes what
            // this adapter shows.
            super(context, mOnlineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("aaaaaa", "yesssss" + position);
            // Here position excludes the header row, so unlike the click listeners no 1 is
            // subtracted.
            String[] data = mOnlineList.get(position);
            if (convertView == null) {
                // Reuses a recycled row view when one is offered, and inflates a new one only
                // otherwise.
                convertView = mInflater.inflate(R.layout.item_lunwen, null);
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(data[3]);
            ((TextView) convertView.findViewById(R.id.tt1)).setText(data[4]);
            ((TextView) convertView.findViewById(R.id.tt)).setText("举办时间：" + data[2]);
            return convertView;

        }

    }



}
