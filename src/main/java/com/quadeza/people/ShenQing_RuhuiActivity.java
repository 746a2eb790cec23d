/*
 * Collects a membership application (name, ID card number, phone, work unit and address typed in,
 * plus nation, political status, education, major, industry and region picked on other screens),
 * checks it, and sends it to a remote service on a background thread. onCreate first reads the
 * stored Tel and Users_Code from shared preferences, then binds the views and presets the region.
 * Each picker row opens a chooser with its own request code, and onActivityResult copies the
 * returned label and code into a paired view and field. The submit button stays disabled while a
 * request runs. A reply whose State is "true" ends the screen with result 10; any other outcome
 * posts COMPLETED to the handler, which re-enables the button on the main thread.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;
import com.quadeza.people.view.IDCardValidate;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShenQing_RuhuiActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before the views are built, so LoginTel and Users_Code are filled before
        // any submit can read them. addview needs the layout inflated by setContentView, because
        // findViewById returns null without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_qing__ruhui);
        initData();
        setStatusBar();
        addview();
        // Hands this activity to the shared SysApplication instance, as the app's other screens
        // do.
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default behaviour; the header back button reaches it through onClick.
        super.onBackPressed();
    }

    private ImageButton btnGoBack = null;

    /**
     * Submit button; its enabled state is the only thing that keeps a second request from starting
     * while one is running.
     */
    Button WCFOk;
    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        if (v == btnGoBack) {

            this.onBackPressed();
        } else if (v == WCFOk) {
            // Disabled before validation so a second tap cannot start another submission. It is
            // re-enabled when validation fails, or through the handler when the server rejects or
            // the call fails. On success the activity finishes.
            WCFOk.setEnabled(false);
            if (CheckIsOk()) {
                WCFAdd();//提交入会申请
            } else {
                WCFOk.setEnabled(true);
            }
        } else if (v == nationLayout) {
            Intent intent = new Intent();
            intent.setClass(ShenQing_RuhuiActivity.this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", nationValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 7);

            bundle.putString("Mine_Title", "民族");
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        } else if (v == politicalLayout) {
            Intent intent = new Intent();
            intent.setClass(ShenQing_RuhuiActivity.this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", politicalValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 9);
            bundle.putString("Mine_Title", "政治面貌");
            intent.putExtras(bundle);
            startActivityForResult(intent, 9);
        } else if (v == educationLayout) {
            Intent intent = new Intent();
            intent.setClass(ShenQing_RuhuiActivity.this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", educationValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 8);

            bundle.putString("Mine_Title", "最高学历");
            intent.putExtras(bundle);
            startActivityForResult(intent, 8);
        } else if (v == majorLayout) {
            Intent intent = new Intent();
            intent.setClass(ShenQing_RuhuiActivity.this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", majorValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 88);

            bundle.putString("Mine_Title", "所学专业");
            intent.putExtras(bundle);
            startActivityForResult(intent, 88);
        } else if (v == industryLayout) {
            Intent intent = new Intent();
            intent.setClass(ShenQing_RuhuiActivity.this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", industryValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 10);
            bundle.putString("Mine_Title", "所在行业");
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        } else if (v == regionLayout) {
            Intent intent = new Intent();

            // Region uses RegionActivity instead of SelectActivity but keeps the same bundle keys
            // and result protocol.
            intent.setClass(ShenQing_RuhuiActivity.this, RegionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", regionValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 13);
            bundle.putString("Mine_Title", "申报法学会区域");
            intent.putExtras(bundle);
            startActivityForResult(intent, 13);
        }
    }

    private TextView  title_name;         //标题
    private RelativeLayout nationLayout;

    private RelativeLayout politicalLayout;

    private RelativeLayout educationLayout;

    private RelativeLayout majorLayout;

    private RelativeLayout industryLayout;

    private RelativeLayout regionLayout;

    private RelativeLayout spareLayout1;
    private RelativeLayout spareLayout2;
    private RelativeLayout spareLayout3;
    private RelativeLayout spareLayout4;
    private RelativeLayout spareLayout5;
    private RelativeLayout spareLayout6;

    private EditText phoneValue;//输入电话号码
    private EditText nameValue;//姓名
    private EditText idCardValue;//身份证
    private TextView  nationValue;//民族
    private TextView  politicalValue;//政治面貌
    private TextView  educationValue;//最高学历
    private TextView  majorValue;//所学专业
    private TextView  industryValue;//所在行业
    private EditText workUnitValue;
    private EditText addressValue;
    private TextView regionValue;

    /**
     * Both start empty and are filled by initData from the preferences file; they are appended to
     * the request without URL encoding.
     */
    private String LoginTel = "";//缓存中的Tel字段
    private String Users_Code = "";//缓存中的Users_Code字段

    private static String spName = "sp_quadeza_member_user";
    /**
     * Static, so it is shared by every instance of this activity; initData reassigns it on each
     * onCreate.
     */
    private static SharedPreferences dataBase;


    private void addview() {
        btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        WCFOk = (Button) this.findViewById(R.id.WCFOk);
        WCFOk.setOnClickListener(this);
        title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText("申请入会");//标题

        nationLayout = (RelativeLayout) this.findViewById(R.id.sss7);
        nationLayout.setOnClickListener(this);

        politicalLayout = (RelativeLayout) this.findViewById(R.id.sss9);
        politicalLayout.setOnClickListener(this);

        educationLayout = (RelativeLayout) this.findViewById(R.id.sss8);
        educationLayout.setOnClickListener(this);

        majorLayout = (RelativeLayout) this.findViewById(R.id.sss88);
        majorLayout.setOnClickListener(this);

        industryLayout = (RelativeLayout) this.findViewById(R.id.sss10);
        industryLayout.setOnClickListener(this);

        regionLayout = (RelativeLayout) this.findViewById(R.id.sss13);
        regionLayout.setOnClickListener(this);

        phoneValue = (EditText) this.findViewById(R.id.titleValue);//输入电话号码
        nameValue = (EditText) this.findViewById(R.id.titleValue0);//姓名
        idCardValue = (EditText) this.findViewById(R.id.titleValue5);//身份证
        nationValue = (TextView ) this.findViewById(R.id.titleValue7);//民族
        politicalValue = (TextView ) this.findViewById(R.id.titleValue9);//政治面貌
        educationValue = (TextView ) this.findViewById(R.id.titleValue8);//最高学历
        majorValue = (TextView ) this.findViewById(R.id.titleValue88);//所学专业
        industryValue = (TextView ) this.findViewById(R.id.titleValue10);//所在行业
        workUnitValue = (EditText) this.findViewById(R.id.titleValue11);//工作单位
        addressValue = (EditText) this.findViewById(R.id.titleValue12);//通信地址
        regionValue = (TextView ) this.findViewById(R.id.titleValue13);
        regionValue.setText("四川省");
        // Presetting both label and code means the region check in CheckIsOk passes and a region
        // code is sent even if the user never opens the region chooser.
        regionValue_Code = "51";
    }

    /**
     * Each code changes only when a chooser confirms, and always together with its label.
     * CallWCFAdd sends the codes, not the labels, for these six fields.
     */
    private String industryValue_Code;//所在行业代码
    private String majorValue_Code;//所学专业代码
    private String educationValue_Code;//最高学历代码
    private String politicalValue_Code;//政治面貌代码
    private String regionValue_Code;//法学会区域
    private String nationValue_Code;//民族

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取回调结果
        if (requestCode == 7) {
            if (resultCode == 2) {//如果点击的是取消，不返回数据
                setTitle("Cancel****");
            } else if (resultCode == 10) {//如果是确定按钮
                // The extras are read without a null check, so a chooser that confirms with 10
                // must supply a data intent.
                Bundle b = data.getExtras(); //选择页面返回的数据
                nationValue.setText(b.getString("Mine_Tel"));//显示返回的选项
                nationValue_Code = b.getString("Mine_Tel_Code");
            }
        }
        else if (requestCode == 9) {
            if (resultCode == 2) {//如果点击的是取消，不返回数据
                setTitle("Cancel****");
            } else if (resultCode == 10) {//如果是确定按钮
                Bundle b = data.getExtras(); //选择页面返回的数据
                politicalValue.setText(b.getString("Mine_Tel"));//显示返回的选项
                politicalValue_Code = b.getString("Mine_Tel_Code");
            }
        }

        if (requestCode == 8) {
            if (resultCode == 2) {//如果点击的是取消，不返回数据
                setTitle("Cancel****");
            } else if (resultCode == 10) {//如果是确定按钮
                Bundle b = data.getExtras(); //选择页面返回的数据
                educationValue.setText(b.getString("Mine_Tel"));//显示返回的选项
                educationValue_Code = b.getString("Mine_Tel_Code");
            }
        } else if (requestCode == 88) {
            if (resultCode == 2) {//如果点击的是取消，不返回数据
                setTitle("Cancel****");
            } else if (resultCode == 10) {//如果是确定按钮
                Bundle b = data.getExtras(); //选择页面返回的数据
                majorValue.setText(b.getString("Mine_Tel"));//显示返回的选项
                majorValue_Code = b.getString("Mine_Tel_Code");
            }
        } else if (requestCode == 10) {
            if (resultCode == 2) {//如果点击的是取消，不返回数据
                setTitle("Cancel****");
            } else if (resultCode == 10) {//如果是确定按钮
                Bundle b = data.getExtras(); //选择页面返回的数据
                industryValue.setText(b.getString("Mine_Tel"));//显示返回的选项
                industryValue_Code = b.getString("Mine_Tel_Code");
            }
        } else if (requestCode == 13) {
            if (resultCode == 2) {//如果点击的是取消，不返回数据
                setTitle("Cancel****");
            } else if (resultCode == 10) {//如果是确定按钮
                Bundle b = data.getExtras(); //区域页面返回的数据
                regionValue.setText(b.getString("Mine_Tel"));//显示返回的选项
                regionValue_Code = b.getString("Mine_Tel_Code");
            }
        }

    }

    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时，6.0以上将状态栏文字和图标设为暗色
    /**
     * From API 21 on, it lets the layout extend under the status bar and paints the bar with
     * colorPrimary or leaves it transparent. On API 19 and 20 it sets the translucent-status flag
     * instead. Below 19 nothing changes.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//1:设置状态栏颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
            } else {//如果不设置状态栏颜色，则显示透明
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        //2:设置状态栏图标和文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {
                // This replaces the visibility flags set above, so LAYOUT_STABLE is dropped when
                // light status-bar icons are requested.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//23以上版本，状态栏文字和图标变为暗色
            }
        }
    }
    //各种判断是否输入正确
    private boolean CheckIsOk(){
        //非空检测
        if (regionValue.getText().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请选择申请加入法学会").show();
            return false;
        }
        if (nameValue.getText().toString().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请填写姓名").show();
            return false;
        }
        if (idCardValue.getText().toString().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请填写身份证号码").show();
            return false;
        }
        // The actual number rules live in IDCardValidate.validate_effective; this only turns its
        // false into a toast.
        if (!IDCardValidate.validate_effective(idCardValue.getText().toString())){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"身份证号码错误").show();
            return false;
        }
        if (nationValue.getText().toString().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请填写民族").show();
            return false;
        }
        if (politicalValue.getText().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请选择政治面貌").show();
            return false;
        }
        if (educationValue.getText().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请选择最高学历").show();
            return false;
        }
        if (majorValue.getText().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请选择所学专业").show();
            return false;
        }
        if (industryValue.getText().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请选择所在行业").show();
            return false;
        }
        if (workUnitValue.getText().toString().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请填写工作单位").show();
            return false;
        }
        if (addressValue.getText().toString().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请填写通信地址").show();
            return false;
        }
        if (phoneValue.getText().toString().equals("")){
            GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,"请填写手机号码").show();
            return false;
        }
        return true;
    }
    //开启子线程提交
    public void WCFAdd() {
        new Thread(WCFAdd).start();
    }
    //线程执行方法
    Runnable WCFAdd = new Runnable(){
        @Override
        @SuppressLint("NewApi")
        public void run() {
            CallWCFAdd();
        }
    };

    private final static int COMPLETED = 0;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * WCFOk. COMPLETED is the only message it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                WCFOk.setEnabled(true);
            }
        }
    };


    /**
     * Builds "app_login/AddMember?" plus a query string and appends it to GetWCFData.url.
     * Free-text fields are trimmed and URL-encoded as UTF-8, so a work unit of "Room 5 " becomes
     * "Room+5". Picker codes, Users_Code and LoginTel are appended as they are, id is sent empty,
     * and the education key appears twice with the same code.
     */
    private void CallWCFAdd() {
        try {
            String url = GetWCFData.url;
            String path = "app_login/AddMember?";

            String param = "ChineseName="+URLEncoder.encode(nameValue.getText().toString().trim(), "UTF-8");//String 姓名
            param += "&zjhm="+URLEncoder.encode(idCardValue.getText().toString().trim(), "UTF-8");//String 身份证号码
            param += "&Nation="+nationValue_Code;//String 民族
            param += "&PoliticalStatusName="+politicalValue_Code;//String 政治面貌名称
            param += "&education="+educationValue_Code;//String 文化程度
            param += "&zy_qrz="+majorValue_Code;//String 专业
            param += "&education="+educationValue_Code;//String 文化程度历代码
            param += "&szhy="+industryValue_Code;//String 所在行业代码
            param += "&gzdw="+URLEncoder.encode(workUnitValue.getText().toString().trim(), "UTF-8");//String 工作单位
            param += "&txdz="+URLEncoder.encode(addressValue.getText().toString().trim(), "UTF-8");//String 通信地址
            param += "&Tel="+URLEncoder.encode(phoneValue.getText().toString().trim(), "UTF-8");//String 电话号码
            param += "&sqjrfxhjb="+regionValue_Code;//String 申请加入法学会区域代码
            param += "&id=";//数据ID，留空
            param += "&Users_Code="+Users_Code;//String 新增时
            param += "&loginName="+LoginTel;//String 新增时


            path += param;
            Log.d("vvv", path.toString()+"zoulea");
            try {
                // The whole request rides in the URL passed to GetData; the reply is expected to
                // be a JSON object.
                String serverResponse = GetWCFData.getInstance().GetData(url+path);

                // If the reply is not a JSON object, the cast throws ClassCastException and the
                // outer catch handles it like any other failure.
                JSONObject jsonObject = (JSONObject) new JSONTokener(serverResponse).nextValue();
                Log.d("ssssss", jsonObject.toString()+"zoulea");
                // A missing State key throws JSONException and falls to the inner catch. Android's
                // getString turns a boolean true into "true", so a boolean State also counts as
                // success.
                if (jsonObject.getString("State").equals("true")){
                    Log.d("ssssss", jsonObject.toString()+"zoulea");
                    showToast("提交成功，审核结果将通过短信发送给您！");//子线程不能显示TOAST，在主线程显示
                    // Result code 10 tells the caller the application was submitted. finish() is
                    // called from the worker thread.
                    Intent intent = new Intent();
                    intent.setClass(ShenQing_RuhuiActivity.this, ShenQing_RuhuiActivity_Mine.class);
                    setResult(10, intent);//点击保存就回发标
                    finish();//返回
                }else {//不成功也恢复，继续可点击
                    // The button is re-enabled before Tip is read, so even a reply without Tip
                    // leaves it usable; the catch below then sends COMPLETED a second time, which
                    // only enables it again.
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                    String newStr = jsonObject.getString("Tip");
                    showToast(newStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Every failure path re-enables the submit button through the handler and shows
                // the same generic message.
                handler.sendEmptyMessage(COMPLETED);
                showToast("提交失败，请稍后再试");
            }

        }catch (Exception e){
            e.printStackTrace();
            // Catches encoding, network and cast failures from anywhere above, including ones
            // thrown before any reply arrives.
            handler.sendEmptyMessage(COMPLETED);
            showToast("提交失败，请稍后再试");
        }

    }

    /** Shows the text on the main thread, so the worker thread ends. */
    private void showToast(final String text) {
        // Toasts need the main thread, so the toast is posted there with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetWCFData.MyToast(1,ShenQing_RuhuiActivity.this,text).show();
            }
        });
    }

    //启动初始化-读取数据
    private void initData() {
        //1、打开轻型缓存文件，运行时会创建
        dataBase = getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        //2、读取电话和用户编码
        LoginTel = dataBase.getString("Tel",
                "");
        // Missing keys default to "", so a user with no stored login sends empty Users_Code and
        // loginName values.
        Users_Code = dataBase.getString("Users_Code",
                "");
    }

}
