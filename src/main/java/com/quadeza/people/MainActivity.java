/*
 * Sets up the app's three main tabs in a BottomBar, each tab a fragment class shown in
 * fl_container with its own title and default and selected icons, and then registers the activity
 * with SysApplication. In onActivityResult, result 10 under request code 2 or 3 passes a new index
 * to setFirstChecked, and under code 4 it opens MessageActivity.
 */
package com.quadeza.people;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quadeza.people.db.SysApplication;
import com.quadeza.people.fragment.Fragment1;
import com.quadeza.people.fragment.Fragment2;
import com.quadeza.people.fragment.Fragment4;

public class MainActivity extends AppCompatActivity {

    public BottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);

//初始化fragment
        bottomBar.setContainer(R.id.fl_container)//fragment容器布局ID
                .setTitleBeforeAndAfterColor("#8a8a8a", "#048fd8")//标题颜色
                .addItem(Fragment1.class,//第一个菜单
                        "首页",//标题
                        R.drawable.item1_before,//默认图标
                        R.drawable.item1_after)//选中图标
                .addItem(Fragment2.class,//第二个菜单
                        "业务工作",//标题
                        R.drawable.item2_before,//默认图标
                        R.drawable.item2_after)//选中图标
                .addItem(Fragment4.class,//第三个菜单
                        "我的",//标题
                        R.drawable.item3_before,//默认图标
                        R.drawable.item3_after)//选中图标
                .build();

        SysApplication.getInstance().addActivity(this); // 把当前Activity加入实例中
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ddd2", "lele");
        Log.d("ddd2", requestCode + "");
        // Result 2 does nothing under any request code; only 10 leads to an action.
        if (requestCode == 2) {
        if (resultCode == 2) {

        } else if (resultCode == 10) {
            // build() is called again after setFirstChecked, the same call that ends the setup in
            // onCreate.
            bottomBar.setFirstChecked(1);
            bottomBar.build();
        }
    } else if (requestCode == 3) {
            if (resultCode == 2) {

            } else if (resultCode == 10) {
                bottomBar.setFirstChecked(2);
                bottomBar.build();
            }
        } else if (requestCode == 4) {

            if (resultCode == 2) {
            } else if (resultCode == 10) {
                // Request 4 with result 10 opens MessageActivity with DYType 1 and leaves the tabs
                // as they are.
                Intent intent = new Intent();
                intent.setClass(this, MessageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DYType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

}
