/*
 * Shows the legal publicity menu: a one-column grid of three entries under a back button and a
 * fixed title, where each entry opens its own screen. onCreate builds the views first. It then
 * opens the shared preferences file and reads the stored login phone value, so initData must run
 * before that read and before saveData or clearData are used. The activity registers itself with
 * SysApplication, and the grid's item listener picks the target screen by row position alone.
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

public class FaZhiXuanChuanActivity extends Activity implements View.OnClickListener
{
	private ImageButton btnGoBack = null;
	private TextView title_name;
	
	
	private GridView gridView;	
	LinearLayout llvideo;
	SimpleAdapter sAdapter;
	
	ArrayList<HashMap<String, Object>> hashlist; 	 
	/**
	 * Static, so every instance shares one handle; it stays null until initData runs.
	 */
	private static SharedPreferences dataBase;
	private static String spName = "sp_quadeza_member_user";
	/**
	 * Filled from the key LoginTel in onCreate; empty string when nothing was saved.
	 */
	private  String LoginTel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_zhi_xuan_chuan);
		setStatusBar();
		addview();
		initData();
		// Must follow initData, which opens dataBase; before that call dataBase is still null on a
		// first launch.
		LoginTel = dataBase.getString("LoginTel", "");
        SysApplication.getInstance().addActivity(FaZhiXuanChuanActivity.this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed(); //关闭Activity
	}
	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			this.onBackPressed();
			
		} 

	}
	/**
	 * Binds the header views, wires the back button to onClick, which closes the screen, and
	 * appends the grid to the video_list_tl container.
	 */
	private void addview() {
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("法治宣传");
		llvideo = (LinearLayout) findViewById(R.id.video_list_tl);
		addTwoClassifyOrg();
	}
	private void addTwoClassifyOrg ()
	{		
		
		
	    List<String> data = new ArrayList<String>();
	    Log.d("aaaa","aaaa");
	    // Images pair with the labels below by index, so imgIds needs at least as many entries as
	    // data; a fourth label without a fourth image throws ArrayIndexOutOfBoundsException in the
	    // loop.
	    int[] imgIds=new int[]{R.drawable.btn_shuangbai,R.drawable.btn_jiceng,R.drawable.btn_qitahuodong};
	    Log.d("aaaa","aaaa");
	    data.add("双百");
	    data.add("基层行");
	    data.add("其他专题活动");
	    
		gridView = new GridView(this);

		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(15);
		gridView.setColumnWidth(60);
		// One column makes the grid behave as a vertical list whose rows 0, 1 and 2 the click
		// listener maps to the three screens.
		gridView.setNumColumns(1);
		gridView.setOnItemClickListener(new ItemClickListener());
		Log.d("aaaa","aaaa");
		//生成动态数组，加入数据  
		hashlist = new ArrayList<HashMap<String, Object>>();  
		
	   for(int i=0;i<data.size();i++){  
		HashMap<String, Object> map = new HashMap<String, Object>();  
        map.put("fenlei_btnlist_btn_text", data.get(i));
        // Both map keys must match the SimpleAdapter from-array, which puts the text into
        // R.id.title and the image id into R.id.thumbnail.
        map.put("fenlei_btnlist_btn_img", imgIds[i]);//添加图像资源的ID  
        hashlist.add(map);  
        }   
	
		sAdapter = new SimpleAdapter(this,hashlist,R.layout.fragment_mine_button_list_item,  
			new String[]{"fenlei_btnlist_btn_text","fenlei_btnlist_btn_img"},  
	        new int[]{R.id.title, R.id.thumbnail});        
		gridView.setAdapter(sAdapter);
	
		
		// The grid is wrapped in a padding-free LinearLayout and added at full width with its
		// height wrapping the content.
		LinearLayout innerLayout = new LinearLayout(this);
		innerLayout.setPadding(0, 0, 0, 0);
		Log.d("aaaa","aaaa");	 
		innerLayout.addView(gridView);//加入网格控件
		llvideo.addView(innerLayout, new LinearLayout.LayoutParams(  
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
	}
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@SuppressLint("ResourceAsColor") public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened 
				View view,//The view within the AdapterView that was clicked 
				int position,//The position of the view in the adapter 
				long id//The row id of the item that was clicked 
				) {
			//在本例中position=id 
			Intent intent=new Intent();
			
			TextView wordstv = (TextView) view.findViewById(R.id.fenlei_btnlist_btn_text);
			// Position alone picks the target; rows 0 and 1 open their own screens with no extras.
			if(position == 0) 
			{
				intent.setClass(FaZhiXuanChuanActivity.this,ShuangBaiNewActivity.class);
				startActivity(intent);
				
			}
			else if(position == 1) 
			{
				intent.setClass(FaZhiXuanChuanActivity.this,JiCengXingActivity.class);
				startActivity(intent);
				
			}
			else if(position == 2) 
			{
				// Row 2 reuses ShuangBaiActivity and selects its content through the DYType extra
				// "03".
				intent.setClass(FaZhiXuanChuanActivity.this, ShuangBaiActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putString("DYType", "03"); 
				intent.putExtras(bundle);
				startActivity(intent);
				
			}

			
			
		}
	}
	 //设置沉浸式状态栏
    protected boolean useThemestatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//为false时设置状态栏黑色字体
    /**
     * On Lollipop and later the layout flags let content draw under the status bar, which then
     * gets colorPrimary or transparency; on KitKat only the translucent-status flag is added to
     * the existing window flags.
     */
    protected void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility( option );
            if (useThemestatusBarColor) {//根据上面设置是否对状态栏单独设置颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else { 
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {//状态栏使用深色文字
                // setSystemUiVisibility replaces the earlier flags, so LAYOUT_STABLE is dropped
                // here; this only runs when useStatusBarColor is false.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
	
    private void initData(){
		//获得存取实例（其中参数1是数据库名称，可以不用后缀名）
		dataBase = getSharedPreferences(spName, MODE_PRIVATE);
	}
	//保存用户普通数据
		public void saveData(String key,String value){
			// commit writes synchronously and blocks the calling thread until the file is saved.
			dataBase.edit().putString(key,value).commit();
		}
		//删除user数据库中数据
		public void clearData(){
			// Clears every key in the sp_quadeza_member_user file, including LoginTel, not only the
			// keys written by saveData.
			dataBase.edit().clear().commit();
		}
	
	
}
