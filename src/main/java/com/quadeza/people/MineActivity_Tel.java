/*
 * A single-line text editor for whichever profile field the caller names. onCreate reads the
 * current value (Mine_Tel), a request code and a field title (Mine_Title) from the intent extras.
 * addview uses the title to build the header and hint, and pre-fills the EditText. On confirm the
 * text is checked for emptiness, sent back under Mine_Tel with result code 10, and the activity
 * finishes.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannedString;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

public class MineActivity_Tel extends Activity implements View.OnClickListener {
    private ImageButton btnGoBack = null;

    Button WCFOk;
    private EditText editTextTel;
    private TextView title_name;
    private String   Mine_Tel;
    private int      Mine_Tel_RequestCode;
    /**
     * Field label supplied by the caller and used in the header, the hint and the empty-input
     * toast. For example, 姓名 gives 更改姓名, 请输入姓名 and 请填写姓名.
     */
    private String   Mine_Title;
    protected boolean useThemestatusBarColor = true;
    protected boolean useStatusBarColor    =    true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine__tel);
        setStatusBar();
        // The extras must be present. They are read before addview, which needs Mine_Tel and
        // Mine_Title. If Mine_Title is missing, it stays null and string concatenation puts the
        // word null into the header and hint.
        Bundle bundle = getIntent().getExtras();
        Mine_Tel = bundle.getString("Mine_Tel");
        Mine_Tel_RequestCode = bundle.getInt("Mine_Tel_RequestCode");
        Mine_Title = bundle.getString("Mine_Title");
        addview();
        SysApplication.getInstance().addActivity(this); // 添加当前Activit
    }

    /**
     * Back, whether the hardware key or the image button, finishes without setResult. The caller
     * then receives RESULT_CANCELED with no data and keeps its previous value.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        if (v == btnGoBack) {
            onBackPressed();
        } else if (v == WCFOk) {
            // Line breaks are stored as a backslash followed by n, so the returned string stays on
            // one line. For example, two lines x and y come back as x\ny.
            Mine_Tel = editTextTel.getText().toString().replace("\n", "\\n");
            if (CheckIsOk()) {
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("Mine_Tel", Mine_Tel);
                it.putExtras(bundle);
                // 10 is the success code checked by MineActivity.onActivityResult. The reply uses
                // the same Mine_Tel key the value arrived under.
                this.setResult(10, it);
                this.finish();
            }
        }
    }

    private void addview() {
        btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        WCFOk = (Button) this.findViewById(R.id.WCFOk);
        WCFOk.setOnClickListener(this);


        title_name = (TextView) this.findViewById(R.id.title_name);
        // The header prefixes the caller's title, so one layout serves every text field.
        title_name.setText("更改" + Mine_Title);


        editTextTel = (EditText) this.findViewById(R.id.editTextTel);
        editTextTel.setText(Mine_Tel);
        //new 一个 SpannableString对象
        SpannableString ss = new SpannableString("请输入" + Mine_Title);
        //设置hint
        editTextTel.setHint(new SpannedString(ss));

    }

    /**
     * Same status bar setup as in MineActivity: the themed colour on API 21 and up, and the
     * translucent status flag on 19 and 20.
     */
    protected void setStatusBar() {
        // 版本大于5.0则采用此段代码
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                                                         | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Only an exactly empty string fails; whitespace passes. On failure the toast names the field
     * and the editor stays open for another try.
     */
    private boolean CheckIsOk() {
        if (Mine_Tel.equals("")) {
            GetWCFData.MyToast(1, this, "请填写" + Mine_Title).show();
            return false;
        }
        return true;
    }
}
