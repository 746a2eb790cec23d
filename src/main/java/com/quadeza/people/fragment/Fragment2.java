/*
 * Builds a screen of two single-column button grids that open other activities, and sets up the
 * host window's status bar. onCreateView inflates the layout, caches the hosting MainActivity,
 * adjusts the status bar through that activity's window, then calls addview. addview finds the two
 * container layouts, and each builder method appends one grid into its container. Each grid is fed
 * by a SimpleAdapter over a list of maps holding a label and an icon resource. Each grid has its
 * own click listener that picks the target activity by row position.
 */
package com.quadeza.people.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quadeza.people.FaLvFuWuActivity;
import com.quadeza.people.FaZhiXuanChuanActivity;
import com.quadeza.people.LunWenGuanLiActivity;
import com.quadeza.people.MainActivity;
import com.quadeza.people.R;
import com.quadeza.people.XueShuJiaoLiuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment2 extends Fragment {
    private static String spName = "SPSHY";

    /**
     * Host activity, set in onCreateView before setStatusBar dereferences it; the cast throws
     * ClassCastException if the fragment is attached to any other activity.
     */
    private MainActivity father;

    protected View layout_view = null;
    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    /**
     * Only read on API 23 and above, where false switches the status bar to dark icons and text.
     */
    protected boolean useStatusBarColor = true;//为false时状态栏文字和图标为暗色（状态栏采用白色系时需要），android6.0以上可以设置

    private GridView gridView;
    private GridView gridView2;

    /**
     * Container layouts found in addview; the builder methods add into them, so they must be found
     * first.
     */
    LinearLayout llvideo;
    LinearLayout llvideo2;
    SimpleAdapter sAdapter;
    SimpleAdapter sAdapter2;
    /**
     * Backing data for sAdapter; every map holds the two keys that the adapter's from-array names.
     */
    ArrayList<HashMap<String, Object>> hashlist;
    ArrayList<HashMap<String, Object>> hashlist2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        layout_view = inflater.inflate(R.layout.fragment2, container, false);
        father = (MainActivity) getActivity();
        setStatusBar();
        // Runs after layout_view is assigned, because addview looks up its containers inside it.
        addview();
        return layout_view;
    }

    private void addview() {
        llvideo = (LinearLayout) layout_view.findViewById(R.id.video_list_tl);
        llvideo2 = (LinearLayout) layout_view.findViewById(R.id.video_list_t2);
        addTwoClassifyOrg();
        addTwoClassifyOrg2();
    }


    /**
     * 添加论文管理、学术交流两个按钮
     */
    private void addTwoClassifyOrg() {
        List<String> items = new ArrayList<String>();
        Log.d("aaaa", "aaaa");
        // Parallel to items: index j pairs label j with drawable j, so adding a label needs a
        // matching icon here.
        int[] images_y1 = new int[]
                {R.drawable.btn_lunwen, R.drawable.btn_xueshujiaoliu};

        Log.d("aaaa", "aaaa");

        items.add("论文管理");
        items.add("学术交流");

        gridView = new GridView(getActivity());
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(15);
        gridView.setColumnWidth(60);
        // With one column the two items stack vertically, so position 0 is the top button and
        // position 1 the one below it.
        gridView.setNumColumns(1);

        // The listener maps row positions to activities, so it must follow the order in which
        // items are added.
        gridView.setOnItemClickListener(new Fragment2.ItemClickListener());
        Log.d("aaaa", "aaaa");
        hashlist = new ArrayList<HashMap<String, Object>>();
        // The loop length comes from items; images_y1 must be at least as long, or indexing it
        // throws ArrayIndexOutOfBoundsException.
        for (int j = 0; j < items.size(); j++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();

            hashMap.put("fenlei_btnlist_btn_text", items.get(j));
            hashMap.put("fenlei_btnlist_btn_img", images_y1[j]);

            hashlist.add(hashMap);
        }
        // SimpleAdapter binds each key to the view id at the same index: the label goes to
        // R.id.title and the Integer drawable id is loaded as an image into R.id.thumbnail.
        sAdapter = new SimpleAdapter(getActivity(), hashlist,
                R.layout.fragment_mine_button_list_item, new String[]{
                "fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img"},
                new int[]{R.id.title, R.id.thumbnail}
        );
        gridView.setAdapter(sAdapter);

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setPadding(0, 0, 0, 0);
        Log.d("aaaa", "aaaa");
        ll.addView(gridView);
        // Full width, and only as tall as the grid's content.
        llvideo.addView(ll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same construction as addTwoClassifyOrg, with the legal labels and icons, the same row layout
     * and keys, and ItemClickListener2 for clicks.
     */
    private void addTwoClassifyOrg2() {
        List<String> items = new ArrayList<String>();
        Log.d("aaaa", "aaaa");
        int[] images_y2 = new int[]
                {R.drawable.btn_flfg, R.drawable.btn_fzxc};
        Log.d("aaaa", "aaaa");

        items.add("法律服务");
        items.add("法治宣传");

        gridView2 = new GridView(getActivity());
        gridView2.setVerticalSpacing(0);
        gridView2.setHorizontalSpacing(15);
        gridView2.setColumnWidth(60);
        gridView2.setNumColumns(1);

        gridView2.setOnItemClickListener(new Fragment2.ItemClickListener2());
        Log.d("aaaa", "aaaa");
        hashlist2 = new ArrayList<HashMap<String, Object>>();
        for (int j = 0; j < items.size(); j++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();

            hashMap.put("fenlei_btnlist_btn_text", items.get(j));
            hashMap.put("fenlei_btnlist_btn_img", images_y2[j]);

            hashlist2.add(hashMap);
        }
        sAdapter2 = new SimpleAdapter(getActivity(), hashlist2,
                R.layout.fragment_mine_button_list_item, new String[]{
                "fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img"},
                new int[]{R.id.title, R.id.thumbnail}
        );
        gridView2.setAdapter(sAdapter2);

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setPadding(0, 0, 0, 0);
        Log.d("aaaa", "aaaa");
        ll.addView(gridView2);
        llvideo2.addView(ll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inner (non-static) class, so it can call the enclosing fragment's getActivity and
     * startActivity.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> arg0, // The AdapterView where
                                // the click happened
                                View arg1, // The view within the AdapterView that was
                                // clicked
                                int position, // The position of the view in the adapter
                                long arg3// The row id of the item that was clicked
        ) {
            Intent intent = new Intent();
            TextView title_text = (TextView) arg1.findViewById(R.id.fenlei_btnlist_btn_text);

            // Position 0 is the first label added in addTwoClassifyOrg and position 1 the second;
            // any other position starts nothing.
            if (position == 0) {
                intent.setClass(getActivity(), LunWenGuanLiActivity.class);
                //Bundle是一个数据载体，
                Bundle bundle = new Bundle();
                // Both targets receive the same DYType value of "1" as a string extra.
                bundle.putString("DYType", "1");

                //调用Intent.putExtras(Bundle)方法把Bundle插入Intent中。
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (position == 1) {
                intent.setClass(getActivity(), XueShuJiaoLiuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DYType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Click handler for gridView2; positions follow the order of items in addTwoClassifyOrg2.
     */
    class ItemClickListener2 implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> arg0, // The AdapterView where
                                // the click happened
                                View arg1, // The view within the AdapterView that was
                                // clicked
                                int position, // The position of the view in the adapter
                                long arg3// The row id of the item that was clicked
        ) {
            Intent intent = new Intent();
            TextView title_text = (TextView) arg1.findViewById(R.id.fenlei_btnlist_btn_text);

            // Position 0 opens FaLvFuWuActivity and position 1 opens FaZhiXuanChuanActivity,
            // matching the label order.
            if (position == 0) {
                intent.setClass(getActivity(), FaLvFuWuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DYType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (position == 1) {
                intent.setClass(getActivity(), FaZhiXuanChuanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DYType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Acts on the host window, so it needs father to be set; the branches are chosen by the
     * running API level.
     */
    protected void setStatusBar() {
        // On API 21 and above, the layout flags let the fragment's content draw under a visible
        // status bar, which is then made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            father.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//内容显示在状态栏之下，全屏，但是状态栏没有隐藏
            // Both branches set Color.TRANSPARENT, so the result is the same whichever value
            // useThemestatusBarColor holds.
            if (useThemestatusBarColor) {//如果不在SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN模式下或者隐藏状态栏会无效，此处有对应用作区域和隐藏状态显示状态的设置
                father.getWindow().setStatusBarColor(Color.TRANSPARENT);//设置所需颜色
            } else {
                father.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = father.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        // On API 23 and above, the call below replaces the whole visibility value, so
        // LAYOUT_STABLE from the earlier call is not part of the new value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            if (!useStatusBarColor) {
                father.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
