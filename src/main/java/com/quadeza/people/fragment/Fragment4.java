/*
 * Builds the member's "mine" screen and handles replacing the member's avatar. On creation it
 * fills the header from shared preferences and builds a four-row menu that opens other activities.
 * A background task looks up the member by phone number. If that returns an image path, a second
 * thread downloads the avatar into the header. Tapping the avatar checks storage permissions, then
 * runs pick or shoot, then crop, then save and upload. Worker threads reach views only by posting
 * Runnables to the handler made in addview, so addview must run before any upload or download
 * starts.
 */
package com.quadeza.people.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeza.people.FanKuiActivity_Mine;
import com.quadeza.people.MainActivity;
import com.quadeza.people.MineActivity_member;
import com.quadeza.people.R;
import com.quadeza.people.SetActivity;
import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.hyzActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import uangel.utility.UploadUtil;
import uangel.utility.Utils;

public class Fragment4 extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it.
     */
    protected View layout_view = null;
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE serve both as activity request codes and as item indexes in
     * the picture dialog: item 0 picks from the gallery and item 1 takes a photo.
     */
    protected static final int TAKE_PICTURE = 1;
    protected static final int CHOOSE_PICTURE = 0;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Static, so it is shared by every instance. It holds the camera output Uri after shooting and
     * the crop output Uri after startPhotoZoom.
     */
    protected static Uri tempUri;
    private MainActivity father;
    /**
     * Equal to TAKE_PICTURE, but it is used only with requestPermissions, so it never reaches
     * onActivityResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Crop output file; setImageToView decodes the cropped image from here rather than from the
     * result intent.
     */
    private Uri uritempFile;
    /**
     * imagePath is the local copy to upload, imagePath2 the server-relative avatar path, Tel the
     * phone used in the member query, and hyzh the card number sent with the upload.
     */
    private String imagePath = "", imagePath2 = "", Tel = "", Ishy = "", hyzh = "";
    /**
     * Created by runnableUi5 and cancelled by runnableUi6.
     */
    private ProgressDialog mDialog;
    private  Handler handler=null;
    /**
     * photos holds the downloaded avatar; photo holds the cropped image being uploaded.
     */
    private Bitmap photos=null,photo=null,photoY=null;
    LinearLayout llvideo;
    private GridView gridView;
    SimpleAdapter sAdapter;
    ArrayList<HashMap<String, Object>> hashlist;
    TextView  title,title2;
    ImageView iv_personal_icon;
    Button twoClassify_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_view = inflater.inflate(R.layout.fragment4, container, false);
        // The cast requires the host activity to be MainActivity; another host throws
        // ClassCastException here.
        father = (MainActivity) getActivity();
        initPhotoError();
        setStatusBar();
        // Order matters: addview finds title and title2, which initData then fills. initData loads
        // Tel, which the query started by lazyLoad uses.
        addview();
        initData();
        lazyLoad();
        return layout_view;
    }

    //添加布局
    private void addview() {
        llvideo = (LinearLayout)layout_view.findViewById(R.id.video_list_tl);
        // The menu is appended into video_list_tl before the header views are looked up.
        addTwoClassifyOrg();


        iv_personal_icon=(ImageView)layout_view.findViewById(R.id.thumbnail);
        iv_personal_icon.setOnClickListener(this);
        title=(TextView)layout_view.findViewById(R.id.title) ;
        title2=(TextView)layout_view.findViewById(R.id.title2) ;
        // Created during onCreateView on the UI thread, so posted Runnables run on the main
        // looper.
        handler=new Handler();
    }

    /**
     * Row i gets label aList[i] and icon drawables[i]. Both lists must keep the same length and
     * order, because ItemClickListener maps click positions to screens in this order. A label
     * added without an icon makes icons[i] throw ArrayIndexOutOfBoundsException.
     */
    private void addTwoClassifyOrg() {

        String[] keys = null;
        int[] icons = null;

        List<String> aList=new ArrayList<String>();
        Log.d("aaaa", "aaaa");
        int drawables [] = {R.drawable.btn_hyz, R.drawable.btn_gr,R.drawable.btn_fkxx,R.drawable.btn_wodesz};
        Log.d("aaaa", "aaaa");
        aList.add("会员证");
        aList.add("会员信息查看");
        aList.add("我的反馈");
        aList.add("设置");

        icons = drawables;
        // These keys must match the from array passed to SimpleAdapter below. The label goes to
        // R.id.title and the icon to R.id.thumbnail inside each row layout.
        keys = new String[]{"fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img"};
        gridView = new GridView(getActivity());
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(15);
        gridView.setColumnWidth(60);
        // A single column makes the grid a vertical list, so the click position equals the row
        // index.
        gridView.setNumColumns(1);


        gridView.setOnItemClickListener(new ItemClickListener());
        Log.d("aaaa", "aaaa");
        hashlist = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < aList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put(keys[0], aList.get(i));//文字
            map.put(keys[1], icons[i]);    //图片
            hashlist.add(map);
        }
        sAdapter = new SimpleAdapter(getActivity(), hashlist, R.layout.fragment_mine_button_list_item,
                new String[]{"fenlei_btnlist_btn_text", "fenlei_btnlist_btn_img"},
                new int[]{R.id.title, R.id.thumbnail});
        gridView.setAdapter(sAdapter);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setPadding(0, 0, 0, 0);
        Log.d("aaaa", "aaaa");
        layout.addView(gridView);
        // The wrapper fills the container's width and wraps the grid's height.
        llvideo.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    // 点击事件
    @Override
    public void onClick(View v) {
        // Only the avatar registers this listener; the comparison is by view identity.
        if (v == iv_personal_icon) {
            get();
        }
    }

    private void initPhotoError(){
        //替换虚拟机策略，避免拍照时因文件Uri暴露而出错
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy passed here is built with no detections enabled. VM policy is process-wide,
        // so it affects the whole app, not just this fragment.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    // 显示选择图片对话框
    private void showChoosePicDialog() {
        // The dialog uses the host activity as its context.
        AlertDialog.Builder builder = new AlertDialog.Builder(father);
        builder.setTitle("设置头像");
        String[] items = {"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index, matched against the request-code constants
                // that share those values.
                switch (which) {
                    case CHOOSE_PICTURE: // 选择本地照片
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    case TAKE_PICTURE: // 拍照
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to image.jpg on external storage.
                        // tempUri is remembered because, with EXTRA_OUTPUT set, the result intent
                        // normally carries no data.
                        tempUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.jpg"));
                        //指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    //回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and nothing is reset.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // The gallery returns a content Uri in the result data.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    // Only the null check uses data; the image itself is read from uritempFile.
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
            }
        }
    }

    //裁剪大小
    protected void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        // tempUri briefly holds the source Uri and is then overwritten with the crop file, so
        // after this call it points at small.jpg.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 295);
        // The aspect ratio 295:413 equals the requested output size, so the crop box is locked to
        // that ratio and the result is not stretched.
        intent.putExtra("aspectY", 413);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 295);
        intent.putExtra("outputY", 413);
        intent.putExtra("scale", true);
        //将剪切的图片保存到目标Uri中
        uritempFile= Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        tempUri=uritempFile;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Log.e("woqunidaye", uritempFile + "55");
        // The result returns to onActivityResult with CROP_SMALL_PICTURE.
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    // 读取剪裁后的图片并上传
    protected void setImageToView(Intent data) {
        try {
            Log.e("woqunidaye", uritempFile + "55");
            // If the file cannot be opened, the stack trace is printed and photo keeps its
            // previous value (null on the first try). That value is still passed on to uploadPic.
            photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uritempFile));
            Log.e("woqunidaye", photo + "55");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        uploadPic(photo);
    }


    private void uploadPic(Bitmap b) {
        // 上传至服务器

        Log.e("imagePath2", Environment
                .getExternalStorageDirectory().getAbsolutePath() +"55"+ String.valueOf(System.currentTimeMillis()));
        // Saves under the external storage root with the current milliseconds as the name. The
        // timestamp logged above is computed separately, so the two can differ.
        imagePath= Utils.savePhoto(b, Environment
                .getExternalStorageDirectory().getAbsolutePath(), String
                .valueOf(System.currentTimeMillis()));
        Log.e("imagePath11", imagePath +"55" );

        // A null path from savePhoto is reported as a storage-permission problem via runnableUi4.
        // Otherwise the upload runs on a new thread.
        if (imagePath != null) {
            WCFTest();
        }
        else {
            handler.post(runnableUi4);
        }


    }
    /**
     * This method and the Runnable field below share the name WCFTest; Java keeps method and field
     * names apart.
     */
    public void WCFTest(){
        new Thread(WCFTest).start();
    }
    /**
     * Runs on a worker thread. It posts the progress dialog, uploads the file with hyzh as a form
     * field while blocking, posts the dismissal, then posts a success or failure result. Handler
     * posts run in FIFO order, so runnableUi6 always follows runnableUi5.
     */
    private void CallWCF() {
        File file = new File(imagePath);
        String url = GetWCFData.url+"app_login/UploadImg";
        Log.e("imagePath222","55");
        handler.post(runnableUi5);
        Map<String, String> p = new HashMap<String, String>();
        p.put("hyzh",hyzh);
        String t=UploadUtil.uploadFile(file, url,p);
        Log.e("imagePath999",t+"55");
        handler.post(runnableUi6);
        // Only an exact "ok" response counts as success.
        if(t.equals("ok"))
        {
            // On success the header shows the local cropped bitmap; nothing is downloaded again.
            if (photo != null) {
                handler.post(runnableUi2);
            }
            else
            {

                handler.post(runnableUi3);
            }

        }
        else
        {

            handler.post(runnableUi3);
        }

    }
    public void WCFTest2(){
        new Thread(WCFTest2).start();
    }
    /**
     * Runs on a worker thread. It joins the base URL and the relative path, downloads while
     * blocking, then posts runnableUi. If the download fails, photos is null and that null is
     * passed to setImageBitmap.
     */
    private void CallWCF2() {
        String url = GetWCFData.url+imagePath2;
        Log.e("zzzz3",imagePath2+"woqule");
        photos=getUrlImage(url);
        handler.post(runnableUi);
    }

    //从URL获取图片Bitmap
    public Bitmap getUrlImage(String url) {
        Bitmap bitmap = null;
        try {
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(6000);//设置超时
            connection.setDoInput(true);
            connection.setUseCaches(false);//关闭http缓存
            connection.connect();//设置连接
            InputStream is = connection.getInputStream();//获得数据流
            bitmap = BitmapFactory.decodeStream(is);//从数据流中解析bitmap
            is.close();  //关闭数据流

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    Runnable WCFTest=new Runnable() {
        @Override
        public void run() {
            CallWCF();
        }

    };
    Runnable runnableUi2 = new Runnable() {
        @Override
        public void run() {
            iv_personal_icon.setImageBitmap(photo);
        }

    };
    /**
     * Shared by both failure cases: a non-"ok" response, and an "ok" response while photo is null.
     */
    Runnable runnableUi3 = new Runnable() {
        @Override
        public void run() {
            AlertDialog dlg = null;
            dlg = new AlertDialog.Builder(father).setIcon(getResources().getDrawable(R.drawable.login_error_icon))
                    .setTitle("上传失败").setMessage("头像上传失败")
                    .create();
            dlg.show();

        }

    };
    /**
     * Shown when Utils.savePhoto returned null.
     */
    Runnable runnableUi4 = new Runnable() {
        @Override
        public void run() {
            AlertDialog dlg = null;
            dlg = new AlertDialog.Builder(father).setIcon(getResources().getDrawable(R.drawable.login_error_icon))
                    .setTitle("权限问题").setMessage("请赋予app存储权限！")
                    .create();
            dlg.show();

        }

    };
    Runnable runnableUi5 = new Runnable() {
        @Override
        public void run() {
            // Assigns mDialog, which runnableUi6 cancels later. runnableUi6 depends on this having
            // run first.
            mDialog = GetWCFData.onCreateDialog(1,father);
            mDialog.setMessage("正在上传，请稍等..");
            mDialog.show();
        }

    };
    Runnable runnableUi6 = new Runnable() {
        @Override
        public void run() {
            mDialog.cancel();
        }

    };
    Runnable WCFTest2=new Runnable() {
        @Override
        public void run() {
            CallWCF2();
        }

    };

    //更新UI，在UI线程创建的对象，不能在子线程进行更新UI
    Runnable runnableUi=new  Runnable(){
        @Override
        public void run()
        {
            iv_personal_icon.setImageBitmap(photos);

        }
    };


    /**
     * Static and independent of fragment state. On HTTP 200 it streams the body to sd_path and
     * returns the file. Any other status returns null, and exceptions propagate to the caller.
     */
    public static File getdFile(String urlStr,String sd_path)throws Exception{
        URL url = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setRequestMethod("GET");
        con.setConnectTimeout(5*1000);
        // Sends an extra api-version request header.
        con.setRequestProperty("api-version", "1.0");
        if(con.getResponseCode()==HttpURLConnection.HTTP_OK){
            InputStream is = con.getInputStream();
            final  File file= new File(sd_path);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1 KB chunks until read returns -1. It writes only len bytes because the
            // last chunk may be partial; for example, 2500 bytes arrive as 1024, 1024 and 452.
            while((len = is.read(buffer))!=-1){
                fos.write(buffer,0,len);
            }
            fos.flush();
            fos.close();
            is.close();
            Log.e("========","++++++file++++"+file);
            return file;
        }else {
            // A second getResponseCode call returns the same status without a new request.
            Log.e("======","-----getResponseCode----"+con.getResponseCode());
            return null;
        }


    }
    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时状态栏字体为深色

    protected void setStatusBar() {
        // On API 21+ the layout extends under the status bar and the bar is made transparent. On
        // API 19–20 the translucent-status flag is OR-ed into the window attributes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            father.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//设置状态栏颜色
                father.getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            } else {
                father.getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WindowManager.LayoutParams localLayoutParams = father.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        // useStatusBarColor defaults to true, so this branch is skipped. Setting it false replaces
        // the earlier visibility flags with fullscreen layout plus light-status-bar (dark icons),
        // dropping LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&!useStatusBarColor) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            father.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    private void initData(){
        // spName is a static field, so it is set at class initialisation even though it is
        // declared further down.
        SharedPreferences sharedPreferences = father.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Missing keys default to the empty string. The header then shows the card-number label
        // with no number, and the member query is sent with an empty LoginTel.
        Tel = sharedPreferences.getString("Tel", "");
        hyzh=sharedPreferences.getString("hyzh", "");
        title2.setText("会员证号："+hyzh);
        title.setText(sharedPreferences.getString("RealName", ""));
        Log.e("zzzzeee", sharedPreferences.getString("RealName", "")+ "zoulea");
    }

    protected void lazyLoad() {

        // Moves the network query off the UI thread. doInBackground always returns true and
        // onPostExecute takes no action, so results reach the screen only through WCFTest2 and
        // runnableUi.
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    CallWCF1();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (!success) {

                } else {
                }
            }
        };
        asyncTask.execute();
    }
    private static String spName = "sp_quadeza_member_user";
    /**
     * Requests base + GetMember?LoginTel=Tel and expects a JSON object with "total" and "rows".
     * JSON errors and other exceptions are caught and only printed, so the header stays unchanged.
     */
    private void CallWCF1() {
        try {
            String url = GetWCFData.url;
            String Action = "app_login/GetMember?LoginTel=" + Tel;
            Log.d("zzzz",Action .toString()  + "woqule");
            try {
                GetWCFData getwcf = GetWCFData.getInstance();
                String result = getwcf.GetData(url+Action);
                JSONTokener jsonTokener = new JSONTokener(result);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                Log.e("zzzz", jsonObject.toString()+ "woqule");
               // total is compared as text; getString turns a numeric 0 into "0". When total is
               // nonzero, only the first row is used.
               if(!(jsonObject.getString("total").equals("0")))
               {
                   Log.e("zzzz2", jsonArray.toString() + "woqule");
                   JSONObject jsonObj = (JSONObject) jsonArray.opt(0);
                   Log.e("zzzz3", jsonObj.toString()+ "woqule");
                   imagePath2=jsonObj.getString("img");
                   // Paths of 10 characters or fewer are ignored, so no download starts.
                   if(imagePath2.length()>10)
                   {
                       // replaceFirst treats "../" as a regex: any two characters followed by a
                       // slash. A path such as "../Upload/a.jpg" becomes "Upload/a.jpg", which is
                       // then appended to the base URL.
                       imagePath2= imagePath2.replaceFirst("../","");
                       WCFTest2();

                   }

               }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Both read and write storage permissions must already be granted to open the picture dialog.
     * Otherwise both are requested, and the dialog appears only on a later tap, because the
     * permission callback never opens it.
     */
    public void get() {

        String per1 = Manifest.permission.READ_EXTERNAL_STORAGE;
        String per2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permission = {per1, per2};
        boolean b1 = checkPermission(per1);
        boolean b2 = checkPermission(per2);

        if (b1 && b2) {
            showChoosePicDialog();
        } else {
            getPermission(per1, permission);
        }

    }

    private boolean checkPermission(String per){
        return ActivityCompat.checkSelfPermission(getActivity(), per) == PackageManager.PERMISSION_GRANTED;
    }

    private void getPermission(final String per, final String[] permission){
        // Uses the fragment's requestPermissions, so the result returns to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permission, REQUEST_EXTERNAL_STORAGE);
        // Checked right after the request is issued. When it returns true, a toast asks the user
        // to grant the permissions.
        final boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), per);
        if(isTip){
            Toast.makeText(getActivity(), "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                //权限被拒绝且不再提示时，引导用户到设置页面手动授权
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("\r\n获取相关权限失败:将导致部分功能无法正常使用，需要到设置页面手动授权")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package-scheme Uri opens the details page of this app
                                    // specifically.
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getActivity(), "权限获取失败", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            }).show();
                }

                break;
            }
        }

    }

    //列表点击事件，跳转
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent();
            TextView title2=(TextView)view.findViewById(R.id.fenlei_btnlist_btn_text) ;// 取标题
            if (position == 0) {
                intent.setClass(getActivity(),hyzActivity.class);
                Bundle bd=new Bundle();
                bd.putString("DYType","1");
                intent.putExtras(bd);
                startActivity(intent);
            }
            else if (position == 1) {
                intent.setClass(getActivity(),MineActivity_member.class);
                Bundle bd=new Bundle();
                bd.putString("DYType","1");
                intent.putExtras(bd);
                startActivity(intent);

            }
            else if (position == 2) {
                intent.setClass(getActivity(),FanKuiActivity_Mine.class);
                Bundle bd=new Bundle();
                bd.putString("DYType","1");
                intent.putExtras(bd);
                startActivity(intent);
            }
            else if (position == 3) {
                intent.setClass(getActivity(),SetActivity.class);
                Bundle bd=new Bundle();
                bd.putString("DYType","1");
                intent.putExtras(bd);
                startActivity(intent);
            }

        }
    }
}
