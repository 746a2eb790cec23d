/*
 * Shows a profile screen of thirteen editable rows, each a RelativeLayout paired with a TextView
 * that holds its current value. Tapping a row starts a child activity for a result. The row's
 * current text goes with it under the key Mine_Tel, along with a title and a request code from 0
 * to 12. Free-text rows open MineActivity_Tel, choice rows open SelectActivity, the birth date
 * opens DateActivity and the mail address opens RegionActivity. onActivityResult uses the request
 * code to find the row again and, on result code 10, copies the returned Mine_Tel string into that
 * row's TextView. Every view is bound in addview during onCreate, and both click handling and
 * result handling depend on that having run.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeza.people.db.SysApplication;

public class MineActivity extends Activity implements View.OnClickListener {
    private ImageButton btnGoBack = null;

    /**
     * Tappable rows from the layout. onClick compares the clicked view against these by reference,
     * so each must hold the exact instance returned by findViewById in addview.
     */
    private RelativeLayout phoneRow,
            nameRow, industryRow, workUnitRow, mailAddressRow, emailRow, genderRow, certTypeRow, certNumberRow, birthDateRow, idAddressRow, educationRow, politicalRow;
    /**
     * Value labels shown in each row. Their text is what the editors start from and what
     * onActivityResult overwrites, so the screen keeps edits only in these views. title_name is
     * the header label.
     */
    private TextView phoneValue, nameValue, industryValue, workUnitValue, mailAddressValue, emailValue, genderValue, certTypeValue, certNumberValue, birthDateValue, idAddressValue, educationValue, politicalValue,
            title_name;
    /**
     * With the default true, setStatusBar paints the status bar in colorPrimary on API 21 and up.
     * False gives a transparent bar instead.
     */
    protected boolean useThemestatusBarColor = true;
    /**
     * Read only on API 23 and up. With the default true it has no effect; false switches to dark
     * status bar icons.
     */
    protected boolean useStatusBarColor    = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before addview runs, or findViewById returns null and the
        // setOnClickListener calls throw.
        setContentView(R.layout.activity_mine);
        setStatusBar();
        addview();
        SysApplication.getInstance().addActivity(this); // 添加当前Activit
    }

    /**
     * Only delegates to the default. The go-back image button also routes here, so both ways of
     * leaving behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Matches the clicked view by identity against the fields set in addview; any other view falls
     * through and does nothing. Each branch builds an explicit intent and sends the request code
     * twice: as the extra Mine_Tel_RequestCode and as the startActivityForResult code.
     * onActivityResult checks only the second.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        if (v == btnGoBack) {
            onBackPressed();
        } else if (v == phoneRow) {
            // Request code 1 ties the reply to phoneRow. MineActivity_Tel uses Mine_Title for its
            // header and hint, so 手机号码 here becomes the header 更改手机号码 and the hint 请输入手机号码.
            Intent it = new Intent();
            it.setClass(this, MineActivity_Tel.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", phoneValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 1);
            bundle.putString("Mine_Title", "手机号码");
            it.putExtras(bundle);
            startActivityForResult(it, 1);
        } else if (v == emailRow) {
            Intent it = new Intent();
            it.setClass(this, MineActivity_Tel.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", emailValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 2);
            bundle.putString("Mine_Title", "电子邮箱");
            it.putExtras(bundle);
            startActivityForResult(it, 2);
        } else if (v == nameRow) {
            Intent it = new Intent();
            it.setClass(this, MineActivity_Tel.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", nameValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 0);
            bundle.putString("Mine_Title", "姓名");
            it.putExtras(bundle);
            startActivityForResult(it, 0);
        } else if (v == genderRow) {
            Intent it = new Intent();
            it.setClass(this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", genderValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 3);
            bundle.putString("Mine_Title", "性别");
            it.putExtras(bundle);
            startActivityForResult(it, 3);
        } else if (v == certTypeRow) {
            Intent it = new Intent();
            it.setClass(this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", certTypeValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 4);
            bundle.putString("Mine_Title", "证件类别");
            it.putExtras(bundle);
            startActivityForResult(it, 4);
        } else if (v == certNumberRow) {
            Intent it = new Intent();
            it.setClass(this, MineActivity_Tel.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", certNumberValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 5);
            bundle.putString("Mine_Title", "证件号码");
            it.putExtras(bundle);
            startActivityForResult(it, 5);
        } else if (v == birthDateRow) {
            Intent it = new Intent();
            it.setClass(this, DateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", birthDateValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 6);
            bundle.putString("Mine_Title", "出生日期");
            it.putExtras(bundle);
            startActivityForResult(it, 6);
        } else if (v == idAddressRow) {
            Intent it = new Intent();
            it.setClass(this, MineActivity_Tel.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", idAddressValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 7);
            bundle.putString("Mine_Title", "身份证地址");
            it.putExtras(bundle);
            startActivityForResult(it, 7);
        } else if (v == educationRow) {
            Intent it = new Intent();
            it.setClass(this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", educationValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 8);
            bundle.putString("Mine_Title", "最高学历");
            it.putExtras(bundle);
            startActivityForResult(it, 8);
        } else if (v == politicalRow) {
            Intent it = new Intent();
            it.setClass(this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", politicalValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 9);
            bundle.putString("Mine_Title", "政治面貌");
            it.putExtras(bundle);
            startActivityForResult(it, 9);
        } else if (v == industryRow) {
            Intent it = new Intent();
            it.setClass(this, SelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", industryValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 10);
            bundle.putString("Mine_Title", "所在行业");
            it.putExtras(bundle);
            startActivityForResult(it, 10);
        } else if (v == workUnitRow) {
            Intent it = new Intent();
            it.setClass(this, MineActivity_Tel.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", workUnitValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 11);
            bundle.putString("Mine_Title", "工作单位");
            it.putExtras(bundle);
            startActivityForResult(it, 11);
        } else if (v == mailAddressRow) {
            // The mail address opens RegionActivity with code 12, the highest request code in use.
            Intent it = new Intent();
            it.setClass(this, RegionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Mine_Tel", mailAddressValue.getText().toString());
            bundle.putInt("Mine_Tel_RequestCode", 12);
            bundle.putString("Mine_Title", "通信地址");
            it.putExtras(bundle);
            startActivityForResult(it, 12);
        }
    }

    /**
     * Looks up every view once and makes this activity the click listener for the back button and
     * all thirteen rows. Each row id's numeric suffix matches that row's request code in onClick,
     * so sss5 and titleValue5 belong to the certificate number with code 5. The phone row is the
     * exception: its ids are sss and titleValue with no digit, and its code is 1.
     */
    private void addview() {
        btnGoBack = (ImageButton) this.findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText("个人信息设置");

        nameRow = (RelativeLayout) this.findViewById(R.id.sss0);
        nameRow.setOnClickListener(this);

        phoneRow = (RelativeLayout) this.findViewById(R.id.sss);
        phoneRow.setOnClickListener(this);

        emailRow = (RelativeLayout) this.findViewById(R.id.sss2);
        emailRow.setOnClickListener(this);

        genderRow = (RelativeLayout) this.findViewById(R.id.sss3);
        genderRow.setOnClickListener(this);

        certTypeRow = (RelativeLayout) this.findViewById(R.id.sss4);
        certTypeRow.setOnClickListener(this);

        certNumberRow = (RelativeLayout) this.findViewById(R.id.sss5);
        certNumberRow.setOnClickListener(this);

        birthDateRow = (RelativeLayout) this.findViewById(R.id.sss6);
        birthDateRow.setOnClickListener(this);

        idAddressRow = (RelativeLayout) this.findViewById(R.id.sss7);
        idAddressRow.setOnClickListener(this);

        educationRow = (RelativeLayout) this.findViewById(R.id.sss8);
        educationRow.setOnClickListener(this);

        politicalRow = (RelativeLayout) this.findViewById(R.id.sss9);
        politicalRow.setOnClickListener(this);

        industryRow = (RelativeLayout) this.findViewById(R.id.sss10);
        industryRow.setOnClickListener(this);

        workUnitRow = (RelativeLayout) this.findViewById(R.id.sss11);
        workUnitRow.setOnClickListener(this);

        mailAddressRow = (RelativeLayout) this.findViewById(R.id.sss12);
        mailAddressRow.setOnClickListener(this);

        // Value labels are bound after the listeners, but all within onCreate, so they exist
        // before any click can read their text.
        phoneValue = (TextView) this.findViewById(R.id.titleValue);
        emailValue = (TextView) this.findViewById(R.id.titleValue2);
        nameValue = (TextView) this.findViewById(R.id.titleValue0);
        genderValue = (TextView) this.findViewById(R.id.titleValue3);
        certTypeValue = (TextView) this.findViewById(R.id.titleValue4);
        certNumberValue = (TextView) this.findViewById(R.id.titleValue5);
        birthDateValue = (TextView) this.findViewById(R.id.titleValue6);
        idAddressValue = (TextView) this.findViewById(R.id.titleValue7);
        educationValue = (TextView) this.findViewById(R.id.titleValue8);
        politicalValue = (TextView) this.findViewById(R.id.titleValue9);
        industryValue = (TextView) this.findViewById(R.id.titleValue10);
        workUnitValue = (TextView) this.findViewById(R.id.titleValue11);
        mailAddressValue = (TextView) this.findViewById(R.id.titleValue12);

    }

    /**
     * Dispatches on requestCode to the row that started the child. Result code 10 replaces that
     * row's text with the Mine_Tel extra. Result code 2 only sets the window title and leaves the
     * row unchanged. Any other code, such as RESULT_CANCELED (0) when the child is left with back,
     * changes nothing. Example: the phone editor started with code 1 returns setResult(10) with
     * Mine_Tel "new", so phoneValue shows "new".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        if (requestCode == 1) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                // Extras are read only on result 10, where the child supplies an intent. On other
                // result codes data is never touched, so a null intent there does no harm.
                bundle = data.getExtras();
                phoneValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 0) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                nameValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 2) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                emailValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 3) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                genderValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 4) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                certTypeValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 5) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                certNumberValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 6) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                birthDateValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 7) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                idAddressValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 8) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                educationValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 9) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                politicalValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 10) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                industryValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 11) {
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                workUnitValue.setText(bundle.getString("Mine_Tel"));
            }
        } else if (requestCode == 12) {
            // Mail address reply from RegionActivity, handled exactly like the text rows: the
            // Mine_Tel extra replaces the label on result 10.
            if (resultCode == 2)
                this.setTitle("Cancel****");
            else if (resultCode == 10) {
                bundle = data.getExtras();
                mailAddressValue.setText(bundle.getString("Mine_Tel"));
            }
        }
    }

    /**
     * On API 21 and up, lays content out behind the status bar and sets its colour. On API 19 and
     * 20, it only ORs the translucent-status flag into the window attributes. Below 19, nothing
     * changes.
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
        // A separate check, not an else branch. On API 23 and up with useStatusBarColor false,
        // this call replaces the flags set above rather than adding to them, so LAYOUT_STABLE is
        // dropped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                                                         | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
