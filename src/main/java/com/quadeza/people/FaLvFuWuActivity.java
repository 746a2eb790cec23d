/*
 * Shows a one-column grid of two icon-and-label entries and, on a tap, opens FaLvZiXunNewActivity
 * or JiuFenHuaJieActivity, passing DYType "1" to both. onCreate builds the views first, then opens
 * the sp_quadeza_member_user preferences and reads LoginTel from them. saveData and clearData
 * write to the same static preferences handle.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quadeza.people.db.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 法律服务的二级分类列表显示
 *
 */
public class FaLvFuWuActivity extends Activity implements View.OnClickListener {
    private static SharedPreferences dataBase;
    private static String spName = "sp_quadeza_member_user";
    private ImageButton btnGoBack = null;
    private TextView title_name;
    private String LoginTel = "";

    ArrayList<HashMap<String, Object>> hashlist;
    private GridView gridView;
    LinearLayout llvideo;
    SimpleAdapter sAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_lv_fu_wu);
        setStatusBar();
        addview();
        // initData must run before the next line, because it assigns dataBase, which getString
        // then reads.
        initData();
        LoginTel = dataBase.getString("LoginTel", "");

        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        if (v == btnGoBack) {
            onBackPressed();
        }
    }

    private void addview() {

        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("法律服务");


        // Container in the activity layout that receives the generated grid.
        llvideo = (LinearLayout) findViewById(R.id.video_list_tl);

        addTwoClassifyOrg();

    }

    /**
     * 二级别菜单视图
     */
    private void addTwoClassifyOrg() {
        List<String> itemList = new ArrayList<String>();

        Log.d("aaaa", "aaaa");

        //图片需要引用到.R文件里面。
        int[] imageButton = { R.drawable.btn_flzx, R.drawable.btn_jiufenhuajie };// 图片地址
        Log.d("aaaa", "aaaa");
        itemList.add("法律咨询");
        itemList.add("纠纷化解");

        gridView = new GridView(this);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(15);
        gridView.setColumnWidth(60);
        gridView.setNumColumns(1);
        gridView.setOnItemClickListener(new ItemClickListener());


        Log.d("aaaa", "aaaa");
        hashlist = new ArrayList<HashMap<String, Object>>();
        // The labels and imageButton are parallel by index, so both must have the same length or
        // imageButton[i] throws.
        for (int i = 0; i < itemList.size(); i++) {
            HashMap<String, Object> imagemap = new HashMap<String, Object>();
            imagemap.put("fenlei_btnlist_btn_text", itemList.get(i));
            imagemap.put("fenlei_btnlist_btn_img", imageButton[i]);
            hashlist.add(imagemap);
        }

        // Keys map to view ids by array position: the label goes into R.id.title, and the Integer
        // drawable id is set on R.id.thumbnail as an image resource.
        sAdapter = new SimpleAdapter(this, hashlist, R.layout.fragment_mine_button_list_item,
                new String[] { "fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img" }, new int[] {
                R.id.title, R.id.thumbnail });

        gridView.setAdapter(sAdapter);

        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The grid is wrapped in its own LinearLayout, which is added to llvideo at full width and
        // wrap-content height.
        LinearLayout layout = new LinearLayout(this);// 自定义布局，注意不要和其他的布局重名
        layout.setPadding(0, 0, 0, 0);// 设置内边距


        Log.d("aaaa", "aaaa");
        layout.addView(gridView);
        llvideo.addView(layout, vlp);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();

            TextView textView = ((TextView) view
                    .findViewById(R.id.fenlei_btnlist_btn_text));

            // Positions follow itemList order: 0 is the first label and 1 the second. Other
            // positions do nothing.
            if (position == 0) {
                intent.setClass(FaLvFuWuActivity.this,
                        FaLvZiXunNewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("DYType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (position == 1) {
                intent.setClass(FaLvFuWuActivity.this, JiuFenHuaJieActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("DYType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时状态栏文字和图标使用暗色，android6.0以上可以设置
    /**
     * Same status-bar handling as in ExpertActivity: colorPrimary from API 21, a translucent flag
     * on API 19–20, and light icons only when useStatusBarColor is false.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    private void initData() {
        dataBase = getSharedPreferences(spName, MODE_PRIVATE);
    }
    /**
     * Precondition: initData must have run, since dataBase is null until then. commit writes
     * synchronously, and its success flag is discarded.
     */
    public void saveData(String key, String content) {
        // put 和 commit 必须在同一个 Editor 上
        dataBase.edit().putString(key, content).commit();
    }
    /**
     * Removes every key in sp_quadeza_member_user, including LoginTel.
     */
    public void clearData() {
        dataBase.edit().clear().commit();
    }
}
