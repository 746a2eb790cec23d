/*
 * Shows the user's entries from the GetLegalAdviceListNew service as a paged pull-to-refresh list,
 * and lets the user add, open or delete one. Each page is fetched on a background task by
 * CallWCF1, whose rows reach the main thread through handler and are added in addTwoClassify to
 * the static mOnlineList that every DataAdapterOrg reads. Cupage, totalPage and total are shared
 * between the fetch and the pull listeners: refresh resets them to page 1, and load-more advances
 * Cupage only while it is below totalPage. The add button and item clicks open
 * FaLvZiXunNew_EditActivity for a result, after which page 1 is fetched again; a long click stores
 * the entry's ID in the ID field for DelWCF.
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
 * 描述:	    咨询信息管理
 */
public class FaLvZiXunNewActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageButton btnAdd = null;
    private TextView title_name;
    private static SharedPreferences dataBase;
    private ProgressDialog mDialog;
    private ImageButton btnGoBack = null;
    private XListView mListView;
    // Made here, so an editor's result can refresh before the first page has answered.
    private Handler mHandler = new Handler();
    private String SType = "1";
    /**
     * Row count reported by the server for the whole list; addTwoClassify shows the empty image
     * when it is 0.
     */
    private int total = 0;
    /**
     * Page last asked for; CallWCF1 reads it once, so the reply is tagged with the page it
     * answers.
     */
    private int Cupage = 1;  //当前页
    private int PageSize = 10;//一页多少条
    /**
     * Derived in CallWCF1 from total and PageSize; onLoadMore stops advancing once Cupage reaches
     * it.
     */
    private int totalPage = 1;//一共多少页


    private static String spName = "sp_quadeza_member_user";

    /**
     * Read from shared preferences in initData.
     */
    private String dsrTel;
    /**
     * Read from shared preferences in initData and sent with every list request.
     */
    private String hyzh;
    private String DYType = "1";
    /**
     * Entry chosen by the last long click; DelWCF sends it to the server.
     */
    private String ID = "";
    /**
     * Shown by the list while it has no rows.
     */
    private View empty_tips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_lv_zi_xun_new);
        setStatusBar();
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        empty_tips = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_lv_empty_tips, null);
        mListView.setEmptyView(empty_tips);

        // The caller's "DYType" extra: "2" sets DYType to "2", any other value leaves it at "1".
        if ( getIntent().getExtras().getString("DYType").equals("2") ){
            DYType = "2";
        }
        // Must run before initData, which writes into title_name and so needs it bound.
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
            this.onBackPressed();
        } else if (v == btnAdd) {
            Intent intent = new Intent();
            intent.setClass(FaLvZiXunNewActivity.this, FaLvZiXunNew_EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("DYType", "1");
            intent.putExtras(bundle);
            FaLvZiXunNewActivity.this.startActivityForResult(intent, 1);
        }
    }

    private void ResetVisible() {
        findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        mListView.setEmptyView(empty_tips);
        findViewById(R.id.listview_loading_tv).setVisibility(View.VISIBLE);
    }

    /**
     * Binds the title bar views and routes the back and add buttons to onClick.
     */
    private void loadingFormation() {
        btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        btnAdd = (ImageButton) this.findViewById(R.id.imageAdd);
        btnAdd.setOnClickListener(this);
        title_name = (TextView)findViewById(R.id.title_name);

    }

    /**
     * Reads the member data saved under spName, sizes the static layout values from the screen,
     * then starts the first page load.
     */
    private void initData() {
        dataBase = getSharedPreferences(spName, MODE_PRIVATE);
        dsrTel = dataBase.getString("Tel", "");
        hyzh = dataBase.getString("hyzh", "");
        title_name.setText("法律咨询");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels;       // 屏幕高（像素，如：800p）
        // For a 720 px wide screen: (720-16)*220/720 = 215, so the height is 215*3/2 = 322 and
        // orgHeight is (215+20)*4 = 940.
        orgImgWidth = (screenWidth-16)*220/720;
        orgImgHieght = orgImgWidth*3/2;
        orgWidth = screenWidth;
        orgHeight = (orgImgWidth + 20)*4;
        lazyLoad();
    }
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    private static int orgHeight = 160;
    private static int orgWidth = 160;
    private static int orgImgWidth = 10;
    private static int orgImgHieght = 10;
    /**
     * Starts over at page 1: it resets Cupage, gives the list a fresh adapter over the emptied
     * rows and fetches on a background task; the rows come back later through handler.
     */
    protected void lazyLoad() {
        Log.e("hahaha","woqule");
        // mOnlineList is static, so every instance of this screen shares it. Empties the shown
        // list at once; page 1's answer then replaces its rows.
        mOnlineList.clear();
        mListView.setAdapter(new DataAdapterOrg(this));
        Cupage = 1;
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

            protected void onPostExecute(final Boolean success) {

            }
        }.execute();
    }
    /**
     * Runs off the main thread. It asks the server for page Cupage with PageSize rows, builds one
     * String[] per row as {ID, label, zxsj, requester line, zxms} and posts them to handler; any
     * failure posts null for that page instead.
     */
    private void CallWCF1() {
        Log.e("hahaha2","woqule2");
        int page = Cupage;
        try {
            String mUrl = GetWCFData.url;
            String url = "app_login/GetLegalAdviceListNew?Typed=2&rows="+PageSize+"&page="+page+"&hyzh="+hyzh;
            Log.e("zzzz", url.toString() + "woqule");
            try {

                String jsonout = GetWCFData.getInstance().GetData(mUrl+url);
                JSONObject jsonObject = (JSONObject) new JSONTokener(jsonout).nextValue();
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                Log.e("zzzz", jsonObject.toString() + "woqule");
                total = jsonObject.getInt("total");
                // Ceiling of total/PageSize that still gives 1 when the list is empty: total 25
                // gives 24/10+1 = 3, total 10 gives 1, and total 0 gives -1/10+1 = 1, because Java
                // integer division rounds toward zero.
                totalPage = (total-1)/PageSize + 1;
                ArrayList<String[]> rows = new ArrayList<String[]>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = (JSONObject) jsonArray.opt(i);
                    rows.add(new String[]{
                            js.getString("ID"),
                            "法律咨询",
                            js.getString("zxsj"),
                            "咨询人：" + js.getString("dsr"),
                            "" + js.getString("zxms"),

                    });
                }
                Log.e("hahaha3","woqule3");
                // CallWCF1 runs off the main thread, so the shown list is not touched here. The
                // handler below hands the rows and their page to the main thread.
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
     * Made as a field while the activity is constructed on the main thread, so handleMessage runs
     * there; arg1 carries the page and obj the rows, or null on failure.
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
        // Example: page 3 fails, Cupage drops to 2, and the next load-more, seeing 2 below
        // totalPage, asks for page 3 again.
        if (rows == null) {
            GetWCFData.MyToast(1, this, "加载失败，请稍后再试").show();
            if (page > 1) {
                Cupage = page - 1;
            }
            rows = new ArrayList<String[]>();
        }
        // Page 1 replaces whatever is shown, for example rows added between the clear in lazyLoad
        // and this reply.
        if (page == 1) {
            mOnlineList.clear();
        }
        mOnlineList.addAll(rows);
        findViewById(R.id.listview_loading_tv).setVisibility(View.GONE);
        if (total == 0) {
            findViewById(R.id.lv_empty_iv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lv_empty_iv).setVisibility(View.GONE);
        }
        if (page == 1) {
            mListView.setAdapter(new DataAdapterOrg(FaLvZiXunNewActivity.this));
        } else {
            // A later page keeps the shown adapter, and so the scroll, and tells it of the added rows.
            ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        // Pull and item listeners are only attached here, so they act once the first page has
        // reached the main thread.
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener());
        // Long click starts the delete flow.
        mListView.setOnItemLongClickListener(new ItemLongClickListener());
        // mHandler is made again here, together with the refresh/load-more listener, so the pull
        // gestures only start after the first load has reached the main thread.
        mHandler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 2) {
                setTitle("Cancel****");
            } else if (resultCode == 1) {
                GetWCFData.MyToast(1, this, "提交成功").show();
                onRefresh();
            }
        } else if (requestCode == 2) {
            if (resultCode == 2) {
                setTitle("Cancel****");
            }
        }
        lazyLoad();
    }


    /**
     * Ends both the refresh and load-more spinners and sets the label shown for the last refresh
     * time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.d("cadddd", "sss");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnlineList.clear();
                total = 0;
                Cupage = 1;
                PageSize = 10;
                totalPage = 1;
                LoadData();
                mListView.setAdapter(new DataAdapterOrg(FaLvZiXunNewActivity.this));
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
                if(Cupage < totalPage){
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

    private void setCurrentPage() {
        if (Cupage < totalPage) {
            Cupage++;
        }
        if (total - PageSize <= 0) {
            Cupage = 1;
        }
    }

    /**
     * Background fetch of page Cupage; the rows are handed over by CallWCF1 through handler.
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

            protected void onPostExecute(final Boolean success) {

            }
        }.execute();
    }
    /**
     * Runs DelWCF on a background task; mDialog must already be showing, as DelWCF cancels it.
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

            protected void onPostExecute(final Boolean success) {

            }
        }.execute();
    }
    /**
     * Sends the delete for ID and reads the reply's State and Tip fields. "true" clears the list
     * and refetches page 1; any other State shows the Tip text; a failed call or unreadable reply
     * goes to delFailed.
     */
    private void DelWCF() {
        try {
            String mUrl = GetWCFData.url;
            String url =  "app_login/LegalAdviceDel?ID=" + ID;
            Log.d("zzzz", url.toString() + "woqule");
            try {
                String jsonout = GetWCFData.getInstance().GetData(mUrl+url);
                Log.d("ddd2", jsonout);
                JSONObject jsonObject = (JSONObject) new JSONTokener(jsonout).nextValue();
                String State = jsonObject.getString("State");
                String MSG = jsonObject.getString("Tip");
                if (State.equals("true")) {
                    mDialog.cancel();
                    // This is a background thread with no Looper, so the toast is made on the main
                    // thread; the task then ends after the refetch and later loads can run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetWCFData.MyToast(1, FaLvZiXunNewActivity.this, "删除成功！").show();
                            // The shown list is only changed on the main thread.
                            mOnlineList.clear();
                            mListView.setAdapter(new DataAdapterOrg(FaLvZiXunNewActivity.this));
                        }
                    });
                    Cupage = 1;
                    // Refetches page 1. CallWCF1 hands its rows to the main thread, which fills the
                    // cleared list.
                    CallWCF1();
                } else {
                    mDialog.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetWCFData.MyToast(1, FaLvZiXunNewActivity.this, MSG).show();
                        }
                    });
                }

            } catch (JSONException je) {
                je.printStackTrace();
                delFailed();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            delFailed();
        }
    }

    /** A delete that got no answer, or one it could not read: the dialog goes and the user is told. */
    private void delFailed() {
        mDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetWCFData.MyToast(1, FaLvZiXunNewActivity.this, "删除失败，请稍后再试").show();
            }
        });
    }
    /**
     * True paints the status bar with colorPrimary on Lollipop and later; false makes it
     * transparent.
     */
    protected boolean useThemestatusBarColor = true;
    /**
     * Only false switches Marshmallow and later to the light status bar with dark icons; with the
     * declared true that step is skipped.
     */
    protected boolean useStatusBarColor = true;

    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lets the content lay out behind the status bar while keeping insets stable.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏颜色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // Before Lollipop the bar cannot be coloured, so KitKat only gets a translucent status
            // bar.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Positions count the list's header row, which is why one is taken off to index
            // mOnlineList.
            ID = mOnlineList.get(position-1)[0];

            AlertDialog.Builder builder = new AlertDialog.Builder(FaLvZiXunNewActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定要删除吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Kept in mDialog so DelWCF and delFailed can close it when the delete ends.
                    mDialog = GetWCFData.onCreateDialog(1, FaLvZiXunNewActivity.this);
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
            // Returning true keeps the long press from also firing an item click.
            return true;
        }

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            Log.d("aaaaaa", "yesss" + position);
            intent.putExtra("ID", mOnlineList.get(position-1)[0]);
            intent.putExtra("DYType","2");
            intent.setClass(FaLvZiXunNewActivity.this, FaLvZiXunNew_EditActivity.class);
            FaLvZiXunNewActivity.this.startActivityForResult(intent, 1);
        }
    }
    @SuppressLint("InflateParams")
    private class DataAdapterOrg extends ArrayAdapter<String[]> {
        public DataAdapterOrg(Context context) {
            super(context, mOnlineList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("aaaaaa","yesssss"+position);
            final String[] item = mOnlineList.get(position);
            View view;
            // A recycled row is reused and only its texts are set again.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mInflater.inflate(R.layout.item_lunwen, null);
            }

            TextView par1 = (TextView)view.findViewById(R.id.title);
            par1.setText(item[4]);
            TextView par2 = (TextView)view.findViewById(R.id.tt1);
            par2.setText(item[3]);
            TextView par3 = (TextView)view.findViewById(R.id.tt);
            par3.setText("咨询时间：" + item[2]);

            return view;
        }
    }
}
