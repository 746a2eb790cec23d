/*
 * Requests a registration or a password reset for the phone or member number typed in, chosen by
 * the "type" Intent extra that initData parses. A button tap checks that the field is not empty,
 * shows a progress dialog and starts a worker thread that sends the number and type to the
 * RegisterSystem_member endpoint. The reply's Tip is shown in a dialog on the main thread. A State
 * of "true" finishes the activity once the dialog is dismissed, while any other state or any error
 * leaves it open for another try.
 */
package com.quadeza.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

public class LoginSystem_Register extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener  {

    protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;// 为false时，android6.0以上将状态栏文字和图标设为暗色

    private ImageButton btnGoBack = null;
    private Button btnRegister = null;

    private EditText TelNum = null;
    private ProgressDialog mDialog;

    /**
     * 1 means register and any other value means forgotten password; the value is sent unchanged
     * as the request's type parameter.
     */
    protected int type = 1;
    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_system__register);
        setStatusBar();

        // loadingFormation must come first, since initData writes the title into title_name.
        loadingFormation();
        initData();
        SysApplication.getInstance().addActivity(this);
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v==btnGoBack){
            this.onBackPressed();
        }else if (v == btnRegister) {
            // CheckIsOk only rejects an empty field; it shows a toast and no request starts.
            if(CheckIsOk())
            {
                mDialog = new ProgressDialog(LoginSystem_Register.this);
                mDialog.setMessage("正在获取 请稍等..");
                mDialog.show();
                WCFTest();
            }
        }
    }

    private void loadingFormation() {
        btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        TelNum = (EditText) findViewById(R.id.TelNum);

        title_name = (TextView) findViewById(R.id.title_name);
    }

    private void initData()
    {
        Intent intent = getIntent();
        Log.d("ddd","444");
        // Throws NumberFormatException when the "type" extra is missing or not a number, so
        // callers must pass it as a string such as "1" or "2".
        type = Integer.parseInt(intent.getStringExtra("type"));
        Log.d("ddd","555");
        if(type == 1)
        {
            title_name.setText("注册");
        }
        else
        {
            title_name.setText("忘记密码");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton brandCompoundButton, boolean b) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    Runnable WCFTest = new Runnable() {
        @Override
        public void run() {
            CallWCF();
        }
    };

    /**
     * Each tap that passes the check starts its own thread.
     */
    public void WCFTest() {
        new Thread(WCFTest).start();
    }

    private void CallWCF() {
        try {
            String url = GetWCFData.url;

            // For type 2 and "13800000000" the query is
            // RegisterSystem_member?LoginName=13800000000&type=2; the number is URL-encoded but
            // not trimmed.
            String ParamModel = "app_login/RegisterSystem_member?"
                    + "LoginName=" + URLEncoder.encode(TelNum.getText().toString(), "UTF-8") + "&type=" + type;

            // A network failure, or a reply that is not a JSON object, goes to the outer catch,
            // which calls failed().
            String result = GetWCFData.getInstance().GetData(url + ParamModel);
            try {
                Log.d("ddd",result);
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                // Tip and State must both be present; if either is missing, JSONException is
                // thrown before the dialog is cancelled, and failed() cancels it instead.
                String tip = jsonObject.getString("Tip");
                String state = jsonObject.getString("State");
                mDialog.cancel();
                Log.d("ddd",state);
                // The dialogs are built and shown on the main thread, so this worker thread ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "true" finishes the activity, and only after the user dismisses the
                        // message; other states keep the form open for correction.
                        if(state.equals("true")){
                            new AlertDialog.Builder(LoginSystem_Register.this).setTitle("提示").setMessage(tip).setPositiveButton("确定",
                                    new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    }
                            ).create().show();
                        }else{
                            new AlertDialog.Builder(LoginSystem_Register.this).setTitle("提示").setMessage(tip).setPositiveButton("确定",
                                    new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }
                            ).create().show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                failed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed();
        }
    }

    /** A request that got no answer, or one it could not read: the dialog goes and the user is told. */
    private void failed() {
        mDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetWCFData.MyToast(1, LoginSystem_Register.this, "请求失败，请稍后再试").show();
            }
        });
    }

    private boolean CheckIsOk()
    {
        // Counts raw characters, so a field of only spaces passes and is sent as typed.
        if (TelNum.getText().length() == 0){
            Toast mToast = GetWCFData.MyToast(1, LoginSystem_Register.this, "手机号或会员证号不能为空");
            mToast.show();
            return false;
        }
        return true;
    }
    /**
     * 设置状态栏颜色和状态栏文字图标颜色。
     */
    protected void setStatusBar() {
        // Lollipop and later draw under a coloured status bar, KitKat gets a translucent one, and
        // older versions keep the default.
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
            // Skipped with the default value true; when false, the new flags overwrite those set
            // above, so LAYOUT_STABLE is lost.
            if (!useStatusBarColor) {
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(option);
            }
        }
    }
}
