/*
 * Signs a member in by phone or member number and password. onCreate checks connectivity, binds
 * the views and prefills the phone field from the "sp_quadeza_member_user" preferences. A tap on
 * the login button validates the fields into loginName and PassWord, shows a progress dialog and
 * starts a worker thread that calls the login endpoint. On success the returned profile replaces
 * the stored preferences and the activity finishes with result code 10, while a back press
 * finishes with code 2. The two text links open LoginSystem_Register with "type" 1 to register or
 * 2 for a forgotten password.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginSystem extends Activity implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener,android.view.View.OnClickListener {

    protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;// 为false时，android6.0以上将状态栏文字和图标设为暗色

    private Button LoginOk = null;
    private ImageButton btnGoBack = null;
    private EditText TelNum;
    private EditText ETPassWord;
    private TextView tvWjmm;
    private TextView tvRegister;
    private String DYType;

    /**
     * Filled by initData from preferences and overwritten by CheckIsOk on each login tap; the
     * worker thread reads these fields, so they must be set before WCFTest starts.
     */
    private String loginName = "";
    private String PassWord = "";
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_system);
        setStatusBar();
        TelNum = null;
        ETPassWord = null;
        tvWjmm = null;
        tvRegister = null;


        CheckNetworkState();
        // Must run before initData, which writes into the EditTexts this method looks up; they
        // were set to null just above.
        loadingFormation();
        initData();

        SysApplication.getInstance().addActivity(this);
    }

    /**
     * Shows the settings dialog only when neither the mobile nor the Wi-Fi network is connected or
     * connecting, so a connection still being set up counts as available.
     */
    public void CheckNetworkState(){
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        //判断移动网络是否连接
        // A device without that radio has no NetworkInfo for it, which counts as not connected.
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
        //判断Wifi网络是否连接
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();

        if((mobile!= NetworkInfo.State.CONNECTED&&mobile!=NetworkInfo.State.CONNECTING)
                &&(wifi!=NetworkInfo.State.CONNECTED&&wifi!=NetworkInfo.State.CONNECTING)){
            showTips();
        }
    }

    /**
     * Each of the four clickable views reports to onClick(View), which tells them apart by
     * comparing references against these fields.
     */
    private void loadingFormation() {
        LoginOk = (Button) findViewById(R.id.WCFTest);
        LoginOk.setOnClickListener(this);

        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);

        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        tvWjmm = (TextView) findViewById(R.id.tvWjmm);
        tvWjmm.setOnClickListener(this);

        ETPassWord = (EditText) findViewById(R.id.PassWord);
        TelNum = (EditText) findViewById(R.id.TelNum);
    }

    @Override
    public void onBackPressed() {
        // Result code 2 marks a back-out, kept apart from the code 10 that a successful login
        // returns to the caller.
        Intent intent = new Intent();
        setResult(2, intent);
        finish();
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View v) {
        // A failed CheckIsOk shows its own alert, so no dialog or request starts.
        if(v==LoginOk){
            if(CheckIsOk())
            {
                mDialog = GetWCFData.onCreateDialog(1, this);
                mDialog.show();
                WCFTest();
            }
        }else if(v == tvRegister){
            Intent intent = new Intent();
            // LoginSystem_Register parses this extra as an int: "1" shows the register title, "2"
            // the forgotten-password one.
            intent.putExtra("type", "1");
            intent.setClass(LoginSystem.this, LoginSystem_Register.class);
            startActivity(intent);
        }else if(v == tvWjmm){
            Intent intent = new Intent();
            intent.putExtra("type", "2");
            intent.setClass(LoginSystem.this, LoginSystem_Register.class);
            startActivity(intent);
        }else if(v == btnGoBack) {
            onBackPressed();
        }
    }

    /**
     * Shares its name with the method below; Java keeps fields and methods apart, so WCFTest()
     * runs this Runnable, which hands the values captured by CheckIsOk to CallWCF.
     */
    Runnable WCFTest = new Runnable() {
        @SuppressLint("NewApi")
        public void run(){
            CallWCF(loginName, PassWord, 3);
        }
    };


    /**
     * Each call starts a fresh thread, which keeps the blocking network request off the main
     * thread.
     */
    public void WCFTest() {
        new Thread(WCFTest).start();
    }

    /**
     * Builds GetWCFData.url plus a query in which the login name is URL-encoded and the password
     * is sent as its MD5 digest; for example "138 00" becomes LoginName=138+00, followed by type=3
     * and an empty rid.
     */
    private void CallWCF(String loginName,String passWord,int type) {
        try {
            String url = GetWCFData.url;
            String Md5PassWord =  GetWCFData.MD5(passWord);
            String ParamModel = "app_login/LoginSystem_member?" + "LoginName=" + URLEncoder.encode(loginName, "UTF-8")
                    + "&PassWord=" + Md5PassWord + "&type=" + "3"
                    + "&rid=";
            try {
                String result = GetWCFData.getInstance().GetData(url + ParamModel);
                Log.d("ddd2",result);

                // A reply that is not a JSON object throws ClassCastException, caught by the outer
                // handler, while a missing RealName, State or Tip throws JSONException; both paths
                // cancel the dialog and show the same failure toast.
                JSONObject jsonObject = (JSONObject) new JSONTokener(result)
                        .nextValue();
                String RealName = jsonObject.getString("RealName");
                String state = jsonObject.getString("State");
                String tip = jsonObject.getString("Tip");
                // Only the exact string "true" counts as success; any other State shows the
                // server's Tip and leaves the form open.
                if(state.equals("true")){
                    String Users_Code = jsonObject.getString("Users_Code");
                    String hyzh = jsonObject.getString("hyzh");
                    String Ishy = jsonObject.getString("Ishy");
                    String LoginName = jsonObject.getString("LoginName");

                    SharedPreferences.Editor userSP = getSharedPreferences("sp_quadeza_member_user", MODE_PRIVATE).edit();
                    // clear() drops everything left by a previous account, including any "Pwd"
                    // entry, before the new profile is written; commit() writes synchronously on
                    // this worker thread.
                    userSP.clear();
                    // Only the login name and Users_Code are trimmed; the other fields are stored
                    // exactly as received.
                    userSP.putString("Tel", LoginName.trim());
                    // The password is not stored: the form is filled with the phone number alone.
                    userSP.putString("RealName", RealName);

                    userSP.putString("Users_Code", Users_Code.trim());
                    userSP.putString("hyzh", hyzh);
                    userSP.putString("Ishy", Ishy);
                    userSP.commit();

                    Intent intent = new Intent();
                    // Code 10 tells the caller the login succeeded and the preferences now hold
                    // the new user.
                    setResult(10, intent);
                    finish();
                    mDialog.cancel();
                }else{
                    mDialog.cancel();
                    showToast(tip);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mDialog.cancel();
                showToast("登录失败，请稍后再试");
            }
        } catch (Exception e) {
            mDialog.cancel();
            e.printStackTrace();
            showToast("登录失败，请稍后再试");
        }
    }

    /** Shows the text on the main thread, so the worker thread ends. */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast mToast = GetWCFData.MyToast(1, LoginSystem.this, text);
                mToast.show();
            }
        });
    }

    private void initData()
    {
        SharedPreferences userSP = getSharedPreferences("sp_quadeza_member_user", MODE_PRIVATE);
        // Both keys default to an empty string when absent; after a login through this class "Pwd"
        // is absent, since clear() removes it and nothing here writes it back.
        loginName = userSP.getString("Tel", "");
        PassWord = userSP.getString("Pwd", "");
        TelNum.setText(loginName);
        ETPassWord.setText(PassWord);

        // getExtras() returns null when the launching Intent carries no extras, so this activity
        // must be started with at least one extra or onCreate throws NullPointerException.
        DYType = this.getIntent().getExtras().getString("DYType");
    }

    private boolean CheckIsOk() {
        // The trimmed text is stored, but the emptiness test uses the raw text, so a field of only
        // spaces passes and sends an empty value.
        loginName = TelNum.getText().toString().trim();
        PassWord = ETPassWord.getText().toString().trim();
        if (TelNum.getText().length() == 0 || ETPassWord.getText().length() == 0) {
            AlertDialog.Builder LoginAlertToast = new AlertDialog.Builder(LoginSystem.this);
            LoginAlertToast.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
                    .setTitle("登录失败").setMessage("帐号或密码不能为空，请输入账号或密码").create().show();
            return false;
        }
        return true;
    }




    /**
     * Cancel also finishes the activity, so the user cannot stay on the login screen offline,
     * while the settings button leaves it open underneath.
     */
    private void showTips() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle("网络链接 不可用");

        builder.setMessage("请设置网络");

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                startActivity(intent);

            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        builder.create();

        builder.show();

    }
    /**
     * 设置状态栏颜色和状态栏文字图标颜色。
     */
    protected void setStatusBar() {
        // From Lollipop the layout extends under the status bar and the bar takes colorPrimary;
        // KitKat only gets a translucent bar, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));// 设置状态栏背景色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);// 设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        // 设置字体为暗色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Skipped with the default value true; when false, the new flags replace the ones set
            // above, so LAYOUT_STABLE is lost.
            if (!useStatusBarColor) {
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(option);
            }
        }
    }

}
