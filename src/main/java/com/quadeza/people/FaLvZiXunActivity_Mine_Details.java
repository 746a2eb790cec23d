/*
 * Shows the details of one legal consultation whose ID arrives in the launching intent. onCreate
 * finds the views and starts lazyLoad, whose AsyncTask runs CallWCF1 off the main thread. CallWCF1
 * fetches GetLegalAdvice for that ID, takes the first row of the reply, stores its texts in fields
 * and blanks some of them according to zx_type. WCFTest then starts a short thread that sends an
 * empty message to handler, and handler runs addTwoClassify on the main thread to copy the fields
 * into the TextViews and hide rows. The message carries no data, so the String fields are the only
 * channel between the two threads.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FaLvZiXunActivity_Mine_Details extends Activity implements View.OnClickListener {

    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";

    private ImageButton btnGoBack = null;
    private TextView title_name;//标题栏的名字
    private String id;

    private TextView titleValue, titleValue0, titleValue2, titleValue3, titleValue5,  titleValue4, titleValue6, titleValue7;

    private  RelativeLayout row4,row6,row7;
    /**
     * Filled on a background thread in CallWCF1 and read on the main thread in addTwoClassify.
     * zx_type stays null until a reply with a nonzero total is parsed.
     */
    private String titleValue0_Value, titleValue_Value, titleValue2_Value, titleValue3_Value, titleValue4_Value, titleValue5_Value, titleValue6_Value, titleValue7_Value, zx_type;
    private String DYType = "1";   //1 是个人中心进入      2 是服务（不可修改）进入

    private String LoginTel = "";
    private String Users_Code = "";
	/*************调用接口的部分*******************/

    Runnable WCFTest = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {

            // Sending message 0 is this thread's only job, so every view change happens later in
            // handler on the main thread.
            handler.sendEmptyMessage(0);

        }
    };
    //异步,这里是页面加载好了执行的东西,
    private Handler handler = new Handler() {

        // The message's what and obj are ignored, and any message leads to a full redraw from the
        // stored fields.
        public void handleMessage(Message msg) {
            CallWCF(); //在主线程显示详情.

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
        setContentView(R.layout.activity_fa_lv_zi_xun__mine__details);
        setStatusBar(); //沉浸式样
        //判断显的状态
        Bundle b = getIntent().getExtras();
        // The launching intent must carry a DYType string extra, because a null Bundle or a null
        // string makes this line throw before any view is set up.
        if (b.getString("DYType").equals("2")) {
            DYType = "2";


        }
        loadingFormation();
        // initData starts the fetch, so loadingFormation must run first for addTwoClassify to find
        // non-null TextViews.
        initData();
        dataBase = this.getSharedPreferences(spName, MODE_PRIVATE);
        LoginTel = dataBase.getString("Tel", "");
        Users_Code = dataBase.getString("Users_Code", "");
        SysApplication.getInstance().addActivity(this);//放到activity管理器里面

    }

    private void loadingFormation() {
        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);

        titleValue = (TextView) findViewById(R.id.titleValue);
        titleValue2 = (TextView) findViewById(R.id.titleValue2);
        titleValue0 = (TextView) findViewById(R.id.titleValue0);
        titleValue3 = (TextView) findViewById(R.id.titleValue3);
        titleValue4 = (TextView) findViewById(R.id.titleValue4);
        titleValue5 = (TextView) findViewById(R.id.titleValue5);
        titleValue6 = (TextView) findViewById(R.id.titleValue6);
        titleValue7 = (TextView) findViewById(R.id.titleValue7);

    }

    private void initData() {
        // The ID is taken as given and added to the request path in CallWCF1. It is replaced there
        // by the ID the server returns.
        id = this.getIntent().getExtras().getString("ID");  //获取id
        dataBase = this.getSharedPreferences(spName, MODE_PRIVATE);


        title_name.setText("咨询详情");
        //加载数据.
        lazyLoad();
    }

    //调用Activity自身的后退键
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v == btnGoBack) {
            onBackPressed();
        }

    }


    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 2:
                        setTitle("Cancel****");
                        break;
                    // Result code 10 fetches the details again and redraws them, and result code 2
                    // only changes the window title.
                    case 10:
                        lazyLoad();
                        break;
                }
                break;

        }
    }


    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
    //异步去刷数据.
    protected void lazyLoad() {

        // doInBackground always returns true and onPostExecute does nothing, so whether anything
        // shows depends only on whether CallWCF1 reaches WCFTest.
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

    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
    //调用WCF去取咨询详情数据.
    private void CallWCF1() {
        try {
            String url = GetWCFData.url;
            // The request uses id, which holds the server's own ID after a successful load, so a
            // reload from onActivityResult asks for that value.
            String path = url + "app_login/GetLegalAdvice?ID=" + id;
            Log.d("zzzz", path.toString() + "woqule");
            try {
                String Jsons = GetWCFData.getInstance().GetData(path);           //传入的参数是UTF-8 就用JSONTokener


                JSONTokener e = new JSONTokener(Jsons);
                JSONObject person = (JSONObject) e.nextValue();


                JSONArray array = person.getJSONArray("rows");

                Log.e("zzzz", person.toString() + "woqule");
                // Total is read as text and compared with "0". A zero total sends no message, so
                // the screen keeps its layout's default texts and zx_type stays null.
                if (!person.getString("total").equals("0")) {
                    Log.e("zzzz2", array.toString() + "woqule");

                    // Only the first row is read, and any further rows in the reply are ignored.
                    JSONObject opt = (JSONObject) array.opt(0);

                    Log.e("zzzz3", opt.toString() + "woqule");
                    id = opt.getString("ID");
                    Log.e("zzzz4", id + "woqule");
                    titleValue0_Value = opt.getString("flzx_lbName");  //咨询类别
                    // A prefix is added here, so the row's zxms "X" is shown as "问题描述：X".
                    titleValue_Value ="问题描述："+ opt.getString("zxms");  //zxms是问题描述
                    titleValue2_Value = opt.getString("zxsj");
                    titleValue3_Value = opt.getString("zx_typeName");
                    titleValue4_Value = opt.getString("byhfly");
                    titleValue5_Value = opt.getString("ChineseName");
                    titleValue6_Value = opt.getString("Tel");
                    titleValue7_Value = opt.getString("slsj");
                    zx_type = opt.getString("zx_type");
                    // The blanking follows zx_type: "01" empties byhfly, Tel and slsj, "04" keeps
                    // byhfly and empties Tel and slsj, and any other value, such as "02", empties
                    // only byhfly. addTwoClassify hides the matching rows.
                    if(zx_type.equals("01")){
                        titleValue4_Value = "";
                        titleValue6_Value = "";
                        titleValue7_Value = "";

                    }else if(zx_type.equals("04")) {
                        titleValue6_Value = "";
                        titleValue7_Value = "";
                    }else {
                        titleValue4_Value = "";
                    }

                    // This is the only place that signals the main thread, so a missing key
                    // (getString throws) or a zero total means no redraw.
                    WCFTest();  //通知主线程显示详情
                }

            } catch (JSONException e) {


                // A malformed reply is only printed, the screen stays as it was, and no message is
                // sent.
                e.printStackTrace();
            }
        } catch (Exception e1) {
            // Network and cast failures end here too: the stack trace is printed and nothing else
            // happens.
            e1.printStackTrace();
        }
    }


    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/

    public void WCFTest() {
        new Thread(WCFTest).start();
    }


    private void CallWCF() {
        addTwoClassify();  //去调用显示详情方法
    }



    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/


    //把取到的详情显示出来,按咨询类型隐藏不需要的行.
    private void addTwoClassify() {

        // Runs on the main thread. zx_type is already set, because the message is sent only after it
        // is parsed.
        titleValue0.setText(titleValue0_Value);
        titleValue.setText(titleValue_Value);
        titleValue2.setText(titleValue2_Value);
        titleValue3.setText(titleValue3_Value);
        titleValue5.setText(titleValue5_Value);
        // The rows are looked up on each call rather than in loadingFormation, so row4, row6 and
        // row7 are null until the first successful load.
        row4= (RelativeLayout) findViewById(R.id.linearlayout_row4);
        row6= (RelativeLayout) findViewById(R.id.linearlayout_row6);
        row7= (RelativeLayout) findViewById(R.id.linearlayout_row7);
        // This branch must agree with the one in CallWCF1. For "04" row4 stays visible and shows
        // byhfly, while rows 6 and 7 are hidden.
        if(zx_type.equals("01")){
            row4.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);

        }else if(zx_type.equals("04")){
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
        }else{
                // No branch sets a row back to VISIBLE, so a row hidden by one load stays hidden
                // through later reloads.
                row4.setVisibility(View.GONE);
        }
        // These texts are set even for hidden rows. Those rows get the empty strings from
        // CallWCF1, so nothing stale is left in them.
        titleValue4.setText(titleValue4_Value);
        titleValue6.setText(titleValue6_Value);
        titleValue7.setText(titleValue7_Value);


    }

    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
    protected void setStatusBar() {
        // On API 21 and up the layout extends under the status bar, which takes colorPrimary
        // because useThemestatusBarColor is true. On API 19 and 20 the status bar is made
        // translucent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //表示活动布局显示在状态栏上面.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //SDK19下设置半透明状态栏
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // setSystemUiVisibility replaces the whole flag set, so the light-status-bar branch would
        // leave only that flag and drop the layout flags set above. With useStatusBarColor true,
        // this block does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (useStatusBarColor) {
                //确定不做事情
            } else {
                //将字体颜色设置为深色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /*****************************************************************************************************************************/
    /*****************************************************************************************************************************/
}
