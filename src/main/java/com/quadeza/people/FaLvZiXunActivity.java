/*
 * Shows a grid of legal-consultation categories above a Baidu map and tracks the device's position
 * on that map. When a category is tapped, it loads nearby organisations as markers, and tapping a
 * marker opens ExpertActivity. lazyLoad fetches the category dictionary on an AsyncTask worker,
 * then hands control through handler to the main thread, where addTwoClassify builds the grid
 * inside lltype. A tap stores the category code in selectNameCode and calls FindZZLoad, whose
 * worker sends the query with the last fix held in mLatitude and mLongitude and posts the parsed
 * rows through handlerzz to initMarker. The static lists mOnlineList and mOnlineListzz hold the
 * rows that grid positions and marker indexes point into.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FaLvZiXunActivity extends Activity implements View.OnClickListener {
    private ImageButton btnGoBack = null;
    // 高宽*******************************************************************
    private static int bWidth = 160;
    private static int bHeight = 160;
    /**
     * typeHeight and typeWidth are recomputed from bWidth each time addTwoClassify builds the
     * grid; only typeHeight is applied, as the height of lltype.
     */
    private static int typeWidth = 160;// 九宫格的高宽
    private static int typeHeight = 160;// 九宫格的高宽
    private static SharedPreferences dataBase;
    private static String spName = "SPSHY";
    private String Users_Code;
    private String DYType = "1";
    private TextView title_name;
    private TextView tv5;
    private Handler handler2 = null;
    // 分类字典***********************
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    // 组织字典
    private static ArrayList<String[]> mOnlineListzz = new ArrayList<String[]>();
    /**
     * A new GridView is created by each addTwoClassify call; the item listener walks its visible
     * children to restyle the selection.
     */
    private GridView gridView;
    // 分类列表用
    LinearLayout lltype;
    private String typeSelect = "";
    /**
     * One map per category with the single key typename, in the same order as mOnlineList, so a
     * grid position is also an index into mOnlineList.
     */
    ArrayList<HashMap<String, Object>> hashlist;
    SimpleAdapter sAdapter;
    private String selectName;
    /**
     * Code (element 0) of the tapped category. CallWCFzz reads it on a worker thread, and a marker
     * tap forwards it to ExpertActivity; it is null until the first tap.
     */
    private String selectNameCode;
    private String dName = "";
    private String flzx_lb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized with the application context before the layout holding the
        // MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());//百度地图相关
        setContentView(R.layout.activity_fa_lv_zi_xun);
        handler2 = new Handler();
        setStatusBar();
        // loadingFormation runs first because initData writes to title_name and addTwoClassify
        // later uses lltype and bWidth, all of which it sets.
        loadingFormation();
        initData();
        // initView creates mBaiduMap and mLocationClient, which initLoc then configures and the
        // next line starts; fixes arrive in mBDLocationListener.
        initView();
        initLoc();
        mLocationClient.start();
        lazyLoad();//加载
        SysApplication.getInstance().addActivity(this);
    }

    // 加载

    protected void lazyLoad() {
        // The static category list is emptied on the main thread before the worker refills it, so
        // relaunching the screen does not append a second copy.
        mOnlineList.clear();
        // 新开启一个线程异步
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Boolean doInBackground(Void... voids) {

                // Every exception is caught and printed, so doInBackground returns true even when
                // the request fails, and onPostExecute does nothing in either case; the grid is
                // built only through the path inside CallWCF1.
                try {
                    // 加载数据
                    CallWCF1();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean success) {
                if (success == true) {

                } else {
                    // 读取失败
                }
            }
        };
        // 启动线程
        task.execute();
    }

    //***********************************************************************
    private void CallWCF1() {
        // Runs on the AsyncTask worker. The service answers with a JSON array of objects carrying
        // id and text, and each object becomes a pair {id, text} in mOnlineList, in the order
        // received.
        try {
            String url = GetWCFData.url;
            String functionWCF = "app_login/GetDictionary?dName=" + "flzx_lb";
            Log.d("zzzz", functionWCF.toString() + "woqule");
            try {
                String resultstring = GetWCFData.getInstance().GetData(url + functionWCF);
                Log.d("zzzz1", resultstring.toString() + "woqule");
                JSONArray rows = new JSONArray(resultstring.toString());
                Log.d("zzzz", rows.toString() + "woqule");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = (JSONObject) rows.opt(i);
                    String lvZiXunId = row.getString("id");
                    String lvZiXunName = row.getString("text");
                    mOnlineList.add(new String[]{lvZiXunId, lvZiXunName});
                }
                // Reached only when the request returned and the whole array parsed; a
                // JSONException or failed request leaves the grid unbuilt.
                WCFTest();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs on its own thread and only posts message 0; the grid itself is built in handler, on the
     * main thread.
     */
    Runnable WCFTest = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
            handler.sendEmptyMessage(0);    // 执行耗时的方法之后发送消给handler
        }
    };

    public void WCFTest() {
        new Thread(WCFTest).start();
    }

    /**
     * Created by a field initializer while the activity is constructed on the main thread, so it
     * belongs to the main looper and handleMessage may touch views; the message content is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CallWCF();
        }

    };

    //**********************************************************************

    private void CallWCF() {

        addTwoClassify();
    }

//*************************************************************************	
//##################################################################################	

    private void addTwoClassify() {
        // Each call builds a fresh four-column GridView and appends it to lltype.
        gridView = new GridView(this);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(15);
        gridView.setColumnWidth(60);
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(new ItemClickListener());
        hashlist = new ArrayList<HashMap<String, Object>>();
        // Only the name (element 1) is shown; the code stays in mOnlineList and is looked up by
        // position on a tap.
        for (int i = 0; i < mOnlineList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("typename", mOnlineList.get(i)[1]);
            hashlist.add(map);
        }

        sAdapter = new SimpleAdapter(this, hashlist,
                R.layout.item_select, new String[]{"typename"},
                new int[]{R.id.typename});
        gridView.setAdapter(sAdapter);

        // 每行4项，行数向上取整
        typeHeight = bWidth / 8 * ((mOnlineList.size() + 3) / 4);
        typeWidth = bWidth / 2;
        // Example: on a 1080-pixel-wide screen with 6 categories, (6 + 3) / 4 = 2 rows and 1080 /
        // 8 = 135, so lltype is given a height of 270 pixels.
        ViewGroup.LayoutParams lParams = lltype.getLayoutParams();
        lParams.height = typeHeight;
        lltype.setLayoutParams(lParams);
        // The wrapper gives the grid a 10-pixel left padding and fills the width of lltype.
        LinearLayout ll = new LinearLayout(this);
        ll.setPadding(10, 0, 0, 0);
        ll.addView(gridView);
        lltype.addView(ll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    class ItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            TextView tvSelect = (TextView) itemView.findViewById(R.id.typename);

            typeSelect = tvSelect.getText().toString().trim();// 获取选中的项

            // position here is still the adapter position, matching the order of mOnlineList, so
            // element 0 of that row is the category code.
            selectNameCode = mOnlineList.get(position)[0];// 获取选中的项

            selectName = typeSelect;
            // The organisation search starts at once with the new selectNameCode, before the
            // restyling below.
            FindZZLoad();
            int i = gridView.getChildCount();
            // getChildAt counts only visible items, so when the grid is scrolled the adapter
            // position is turned into a child index by its distance from the last visible item.
            // Example: 8 children, last visible 11, tapped 10 gives 8 - 1 - (11 - 10) = 6.
            if (gridView.getLastVisiblePosition() >= gridView.getChildCount()) {
                position = gridView.getChildCount() - 1
                        - (gridView.getLastVisiblePosition() - position);
            }
            // Every visible child is restyled: the tapped one gets the bg_top background with
            // white text, and all others get whitef2 with black text.
            for (int j = 0; j < i; j++) {
                View view = gridView.getChildAt(j);
                if (position == j) {
                    itemView.setBackgroundResource(R.drawable.bg_top);
                    tvSelect.setTextColor(Color.WHITE);
                } else {
                    view.setBackgroundResource(R.color.whitef2);
                    TextView tvOther = (TextView) view
                            .findViewById(R.id.typename);
                    tvOther.setTextColor(Color.BLACK);
                }
            }
        }
    }

//##################################################################################


//*************************************************************************


    //*************************************************************************
    //百度地图

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Icon for the device's own position, loaded in initView and applied on every location fix.
     */
    private BitmapDescriptor mMarker;
    private BitmapDescriptor mMarker2;
    private boolean isFirstLoc = true;// 是否首次定位
    // 经纬度
    private String mLatitude;
    /**
     * Together with mLatitude, holds the last fix as decimal strings, written by the location
     * listener and read by CallWCFzz on a worker thread.
     */
    private String mLongitude;

    private void initLoc() {
        // Uses mBaiduMap from initView, so initView must run before this method.
        mBaiduMap.setMyLocationEnabled(true);

        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS enabled and simulated GPS fixes disallowed; address,
        // location description and nearby point lists are requested with each fix.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//坐标系类型
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mmapview);
        mBaiduMap = mMapView.getMap();
        // 定位初始化
        mLocationClient = new LocationClient(this);
        // Fixes reach mBDLocationListener only after start() is called in onCreate.
        mLocationClient.registerLocationListener(mBDLocationListener);
        mMarker = BitmapDescriptorFactory.fromResource(R.drawable.weizhi2);

    }

    /**
     * 生命周期监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    /**
     * 退出时，停止定位
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Locating stops whenever the screen is no longer visible; start is called only in
        // onCreate.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
    }

    /**
     * 定位监听
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // MyLocationData设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).direction(100f).build();
            // Each fix moves the location icon with the reported accuracy radius and a fixed
            // direction of 100.
            mBaiduMap.setMyLocationData(locData);

            // 设定自定义marke图标
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, false, mMarker);
            mBaiduMap.setMyLocationConfiguration(config);

            // 记录经纬度
            LatLng latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // Updated on every fix, so each organisation search uses the most recent position.
            mLatitude = latLng.latitude + "";
            mLongitude = latLng.longitude + "";


            // 判断是否首次定位
            if (isFirstLoc) {
                // Only the first fix centres the map, at zoom 12; later fixes move the icon but
                // leave the camera where the user put it.
                isFirstLoc = false;
                MapStatus.Builder builder = new MapStatus.Builder().target(
                        latLng).zoom(12f);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
            }
        }
    };
    // 定位自身******************************************************************************************************

    private void loadingFormation() {
        // 初始化图标********************************************************************
        // 返回按钮
        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);

        title_name = (TextView) findViewById(R.id.title_name);


        // 九宫格高宽
        DisplayMetrics dm = new DisplayMetrics();
        // Only the width is used: bWidth becomes the screen width in pixels and later sizes the
        // category grid.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        bHeight = 60;
        bHeight = 50;
        bWidth = screenWidth;
        lltype = (LinearLayout) findViewById(R.id.type_list_tl);
        // *****************************************************************************

    }


    private void initData() {
        // The header text is fixed and does not depend on intent extras.
        title_name.setText("查找附近组织");

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back button behaves like the system back key.
        if (v == btnGoBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only request code 1 with result code 2 is handled, and it just changes the
                // window title.
                if (resultCode == 2) {
                    setTitle("Cancel****");
                }

                break;
            default:
                break;
        }

    }


    /**
     * 加载_组织****
     */
    protected void FindZZLoad() {

        // The static list and the markers built from it are emptied together on the main thread
        // before the request, so no old marker is left to look up in the emptied list. The
        // answer's rows replace the list in initMarker, on the main thread.
        mOnlineListzz.clear();
        mBaiduMap.clear();
        // 新开启一个线程异步
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                // Exceptions are caught, so doInBackground always returns true; markers change
                // only when handlerzz receives a parsed list.
                try {
                    // 加载数据
                    CallWCFzz();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success == true) {

                } else {
                    // 读取失败
                }
            }
        };
        // 启动线程
        task.execute();
    }

    private void CallWCFzz() {
        try {

            String url = GetWCFData.url;
            // The tapped category is in selectNameCode. The coordinates are set only after a
            // location fix; a null value is concatenated as the text "null".
            String functionWCF = "app_login/Getzz?" + "flzx_lb=" + selectNameCode
                    + "&mLatitude=" + mLatitude + "&mLongitude=" + mLongitude;

            Log.d("zzzz", functionWCF.toString() + "woqule");

            try {
                String resultstring = GetWCFData.getInstance().GetData(url + functionWCF);
                JSONTokener jsonParser = new JSONTokener(resultstring);
                JSONObject job = (JSONObject) jsonParser.nextValue();
                // The answer is a JSON object whose rows array holds one object per organisation;
                // a missing field throws JSONException, nothing is posted and the cleared map
                // stays empty.
                JSONArray rows = job.getJSONArray("rows");
                Log.e("zzzz", job.toString() + "woqule");
                // Rows are collected in a new list on the worker, not in mOnlineListzz; each entry
                // is {Org_Code, Org_Name, longitude, latitude}, with longitude before latitude.
                ArrayList<String[]> orgs = new ArrayList<String[]>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = (JSONObject) rows.opt(i);
                    String Org_Code = row.getString("Org_Code");
                    String Org_Name = row.getString("Org_Name");
                    String Org_Longitude = row.getString("longitude");
                    String Org_Latitude = row.getString("latitude");
                    orgs.add(new String[]{Org_Code, Org_Name,
                            Org_Longitude, Org_Latitude});
                }
                Log.d("zzzz", rows.toString() + "woqule33333");
                // Markers must be added on the main thread, and the list they are looked up in is
                // only changed there, so the rows are passed through handlerzz.
                handlerzz.obtainMessage(0, orgs).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so initMarker runs there; msg.obj is the
     * list built by CallWCFzz.
     */
    private Handler handlerzz = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initMarker((ArrayList<String[]>) msg.obj);
        }

    };

    // 添加覆盖物*******************************************************************************************
    LatLng latLng = null;
    /**
     * latLng, option and marker are overwritten for each organisation in initMarker and hold the
     * last one after the loop.
     */
    OverlayOptions option = null;
    Marker marker = null;
    /**
     * Index into mOnlineListzz of the marker last tapped, set by onMarkerClick.
     */
    Integer clickedMarkerIndex = 0;

    private void initMarker(ArrayList<String[]> orgs) {
        // The listener is removed before the map is cleared and set again after the new overlays
        // are added, so repeated calls neither stack listeners nor keep overlays from an earlier
        // result.
        mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
        mBaiduMap.clear();
        mOnlineListzz.clear();
        // The list is replaced here, on the main thread, so the indexes stored in the markers
        // below always refer to this list.
        mOnlineListzz.addAll(orgs);
        Log.d("zzzz",   "555555");
        BitmapDescriptor mMarker3 = BitmapDescriptorFactory.fromResource(R.drawable.zuzhi6);
        // 定义Maker坐标点
        // 经纬度
        for (int i = 0; i < mOnlineListzz.size(); i++) {
        // Element 3 is the latitude and element 2 the longitude, the reverse of their order in the
        // row; both must parse as decimal numbers.
        latLng = new LatLng(Double.parseDouble(mOnlineListzz.get(i)[3]),
                Double.parseDouble(mOnlineListzz.get(i)[2]));
        option = new MarkerOptions().position(latLng).icon(mMarker3).zIndex(9)
                .draggable(true);
        marker = (Marker) mBaiduMap.addOverlay(option);
        // 添加数据
        Bundle bundle = new Bundle();
        // Each marker stores its index i in mOnlineListzz; onMarkerClick reads it back to find the
        // organisation.
        bundle.putInt("marker", i);
        marker.setExtraInfo(bundle);
            // The name label is a separate text overlay at the same point; it carries no extra
            // info.
            LatLng latLngtext = new LatLng(Double.parseDouble(mOnlineListzz.get(i)[3]),
                    Double.parseDouble(mOnlineListzz.get(i)[2]));
        // 文字
        OverlayOptions textOption = new TextOptions()
                // 文字内容
                .text(mOnlineListzz.get(i)[1])//
                // 字号
                .fontSize(54)//
                // 颜色
                .fontColor(Color.RED)//
                .typeface(Typeface.defaultFromStyle(Typeface.BOLD))//
                // 位置
                .position(latLngtext);

        // 在地图上添加该文字对象并显示
         mBaiduMap.addOverlay(textOption);
        }
        // 设置监听

        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);


    }

    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {


        // clickedMarkerIndex is valid because mOnlineListzz and the markers built from it are only
        // changed together, on the main thread.
        public boolean onMarkerClick(Marker marker) {
            //获取附加信息
            Bundle bundle = marker.getExtraInfo();
            //得到信息，通过Key
            clickedMarkerIndex = bundle.getInt("marker");
            //添加界面跳转
            Intent i = new Intent();
            i.setClass(FaLvZiXunActivity.this, ExpertActivity.class);
            Bundle bundleDadian = new Bundle();
            // The selected category code is copied into flzx_lb here and passed to ExpertActivity.
            flzx_lb = selectNameCode;
            bundleDadian.putString("flzx_lb", flzx_lb);
            // Users_Code is passed as an empty string, and Org_Code is element 0 of the tapped
            // organisation's row.
            bundleDadian.putString("Users_Code", "");
            bundleDadian.putString("Org_Code", mOnlineListzz.get(clickedMarkerIndex)[0]);
            i.putExtras(bundleDadian);
            startActivity(i);

            return false;
        }
    };

    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

    // 设置沉浸式状态栏
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    //5.0以上修改状态栏
            View decorView = getWindow().getDecorView();
            // Content is laid out under the status bar, which is then coloured with colorPrimary,
            // or made transparent when useThemestatusBarColor is false.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);    //布局内容全屏显示，会被状态栏覆盖
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));//设置状态栏背景色
            } else
                getWindow().setStatusBarColor(Color.TRANSPARENT);//透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   //4.4到5.0使状态栏透明化
            // On 4.4 the status bar is made translucent by adding the flag to the existing window
            // flags.
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
            // With useStatusBarColor set to true above, dark status bar icons are never requested
            // here.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置状态栏黑色字体
        }
    }
}
