/*
 * Edits a single email address. onCreate reads the starting value from the extra Mine_Email, and
 * addview shows it in the edit box. The confirm button validates the edited text, returns it to
 * the caller under the same key with result code 10, and finishes. Leaving via back returns no
 * data.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

public class MineActivity_Email extends Activity implements View.OnClickListener {
    private ImageButton btnGoBack = null;

    /**
     * Confirm button. onClick compares against it by reference to start validation and return.
     */
    Button WCFOk;
    private EditText editTextEmail;
    private TextView title_name;
    /**
     * Holds the incoming address until addview shows it, then the edited text once confirm is
     * pressed. CheckIsOk validates this field, not the EditText directly.
     */
    private String Mine_Email;
    protected boolean useThemestatusBarColor = true;
    protected boolean useStatusBarColor    = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine__email);
        setStatusBar();
        // The starting intent must carry extras; otherwise getString is called on null and
        // onCreate throws. The value is read before addview because addview fills the EditText
        // from Mine_Email.
        Bundle bundle = getIntent().getExtras();
        Mine_Email = bundle.getString("Mine_Email");
        addview();
        SysApplication.getInstance().addActivity(this); // 添加当前Activit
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
        } else if (v == WCFOk) {
            // Each newline becomes the two characters backslash and n. For example, a, newline, b
            // (3 characters) is stored as a, backslash, n, b (4 characters). The field is updated
            // before CheckIsOk because that method reads it.
            Mine_Email = editTextEmail.getText().toString().replace("\n", "\\n");
            if (CheckIsOk()) {
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("Mine_Email", Mine_Email);
                it.putExtras(bundle);
                // Result code 10 is the success value that MineActivity.onActivityResult checks.
                // finish follows at once so the result is delivered.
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
        title_name.setText("更改电子邮箱");


        editTextEmail = (EditText) this.findViewById(R.id.editTextEmail);
        editTextEmail.setText(Mine_Email);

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
     * Only an exactly empty string fails, so spaces pass. Because it runs after the newline
     * replacement, a lone line break (now two characters) passes too. On failure a toast is shown
     * and the screen stays open.
     */
    private boolean CheckIsOk() {
        if (Mine_Email.equals("")) {
            GetWCFData.MyToast(1, this, "请填写电子邮箱").show();
            return false;
        }
        return true;
    }
}
