/*
 * Shows a dictionary list fetched from the server as a two-column grid and lets the user pick one
 * entry for the calling screen. onCreate reads the caller's title and current value from the
 * Intent and wires the buttons. lazyLoad then runs CallWCF1 on an AsyncTask thread: the title
 * selects a dictionary key, and setDateList flattens the JSON reply into the static mOnlineList as
 * {id, text} pairs. WCFTest then posts a message so the handler builds the grid on the main
 * thread. After the first layout, the entry matching the incoming value is highlighted. A tap
 * moves the highlight, and OK returns the chosen text and id.
 */
package com.quadeza.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.db.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 字典项选择页面
public class SelectActivity extends Activity implements View.OnClickListener {
	// data files
	private static SharedPreferences dataBase;
	private static String spName = "SPSHY";// 存储缓存或展现用配置文件
	// Summary Button
	private Button btnOk;
	private ImageButton btnGoBack = null;
	// 表头标题
	private TextView title_name;
	private int Mine_Tel_RequestCode;
	/**
	 * Mine_Tel is the caller's current text, matched against each entry's display text for
	 * preselection. typeSelect stays empty until an item is picked. selectName and selectNameCode
	 * hold what OK returns. dName is the dictionary key that CallWCF1 derives from Mine_Title.
	 */
	private String Mine_Tel, Mine_Title, typeSelect = "", selectName,
			selectNameCode, dName = "", LoginTel = "";
	LinearLayout lltype;
	private TextView tvSelected;
	private static int typeWidth = 160, typeHeight = 160,bWidth = 160,bHeight = 160;
	/**
	 * Stays 0 until preselectItem has run once, then becomes 1, so preselection happens on the
	 * first layout pass only.
	 */
	private int diyici = 0;
	
	/** 橱窗展示 **/
	private GridView gridView;
	// 二维数组展示
	private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
	ArrayList<HashMap<String, Object>> hashlist;
	SimpleAdapter sAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select);
		/***** 设置手机状态栏颜色 *****/
		setStatusBar();
		// getExtras() returns null if the caller sent no extras, and the next line would then
		// throw; callers must pass Mine_Tel, Mine_Tel_RequestCode and Mine_Title.
		Bundle bd = getIntent().getExtras();
		Mine_Tel = bd.getString("Mine_Tel");
		Mine_Tel_RequestCode = bd.getInt("Mine_Tel_RequestCode");
		Mine_Title = bd.getString("Mine_Title");
		
		// Order matters: initData writes into title_name, which loadingFormation finds. addview
		// must find lltype and tvSelected before lazyLoad starts the work that later fills them.
		loadingFormation();
		initData();
		addview();
		
		SysApplication.getInstance().addActivity(this);
	}

	private void addview() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 屏幕宽度（像素）
		int width = dm.widthPixels;
		bHeight = dm.heightPixels / 10;
		bHeight = 50;
		// addTwoClassify halves bWidth for typeWidth and divides it by 8 for the height of one
		// grid row.
		bWidth = width;
		
		lltype = (LinearLayout) findViewById(R.id.type_list_tl);
		tvSelected = (TextView) findViewById(R.id.tv5);
		
		lazyLoad();
	}
	
	// 页面初始化数据之前的清理数据工作
	protected void lazyLoad() {
		// The list is cleared on the main thread before the task starts, so entries from an
		// earlier instance or fetch do not pile up in the shared list.
		mOnlineList.clear();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				// A failure is only printed and the task still returns true. The grid is built
				// through the handler, not in onPostExecute.
				try {
					CallWCF1(); // WCF数据加载
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
				}
			}
		};
		task.execute();
	}

	// 第一层分类信息数据获取 

	private void CallWCF1() {
		// Maps the caller's title to a dictionary key; for example, "民族" gives "mz", and several
		// titles share "lwdj". An unlisted title leaves dName unchanged, which is "" on a fresh
		// instance.
		if (Mine_Title.equals("性别"))
			dName = "xb";
		else if (Mine_Title.equals("证件类别"))
			dName = "zjlb";
		else if (Mine_Title.equals("最高学历"))
			dName = "xl";
		else if (Mine_Title.equals("政治面貌"))
			dName = "zzmm";
		else if (Mine_Title.equals("民族"))
			dName = "mz";
		else if (Mine_Title.equals("所学专业"))
			dName = "sczy";
		else if (Mine_Title.equals("所在行业"))
			dName = "szhy";
		else if (Mine_Title.equals("是否决策机关采纳"))
			dName = "sf";
		else if (Mine_Title.equals("决策机关采纳级别"))
			dName = "lwdj";  
		else if (Mine_Title.equals("决策机关采纳类型"))
			dName = "jcjgcn_type"; 
		else if (Mine_Title.equals("成果运用转换方式"))
			dName = "cgyy_type"; 
		else if (Mine_Title.equals("运用转换方式级别"))
			dName = "lwdj";
		else if (Mine_Title.equals("刊物类型"))
			dName = "qk_type";
		else if (Mine_Title.equals("刊物等级"))
			dName = "kw_dj";
		else if (Mine_Title.equals("层级"))
			dName = "lwdj";
		else if (Mine_Title.equals("举办模式"))
			dName = "jbms_type";
		else if (Mine_Title.equals("级别"))
			dName = "cj";
		else if (Mine_Title.equals("咨询类别"))
			dName = "flzx_lb";
		else if (Mine_Title.equals("纠纷类型"))
			dName = "dispute_type";
		else if (Mine_Title.equals("调解结果"))
			dName = "tjjg";
		else if (Mine_Title.equals("专场性质"))
			dName = "zcxz_type";
		else if (Mine_Title.equals("专场级别"))
			dName = "zcjb_type"; 
		// Runs on the AsyncTask thread, keeping the network call off the main thread. For "性别",
		// the request is GetWCFData.url plus data_dictionary/GetDictionary?dName=xb, and the reply
		// must be a JSON array.
		try {  
			String url = GetWCFData.url;
			String cmd = "data_dictionary/GetDictionary?"+"dName="+dName;
			Log.d("zzzz",  cmd.toString()+"woqule");
			String value = GetWCFData.getInstance().GetData(url + cmd);
			Log.d("zzzz1",  value.toString()+"woqule");
			setDateList(value, "");
			// Called only after parsing, so the grid sees the full list. If GetData throws, the
			// catch skips this call and no grid is built.
			WCFTest();
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		Log.d("wocad", "性别"+Mine_Title);
	}
	
	// 递归展开字典树，叶子节点以“父级->子级”的形式存入二维数组
	private void setDateList(String value,String parent){
		// Each element needs id, text and children. When children reads as null, the element is a
		// leaf and is stored with the path so far; otherwise its children are parsed again with
		// "text->" added. For example,
		// [{"text":"A","children":[{"id":"3","text":"B","children":null}]}] stores {"3","A->B"}. A
		// JSONException ends only the current level; outer levels go on with their next element.
		try {
			JSONArray arry = new JSONArray(value.toString());
			Log.d("zzzz",  arry.toString()+"woqule");
			for (int i = 0; i < arry.length(); i++) {
				JSONObject obj = (JSONObject) arry.opt(i); 
				String chil=obj.getString("children");
				Log.d("zzzz",  chil+"woqule");
				if(chil ==null||chil=="null"){
					mOnlineList.add(new String[] {obj.getString("id"),  parent+obj.getString("text") }); // 二维数组赋值
				}else{
					if(parent!="")
					setDateList(chil,parent+obj.getString("text")+"->");
					else
						setDateList(chil,obj.getString("text")+"->");
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	

	// 获取Mine_Tel在二维数组中的下标值
	private int findItemIndex(){
		// Returns the index of the first entry whose text equals Mine_Tel, or 99 when none does;
		// preselectItem reads 99 as no match. A null Mine_Tel never matches.
		for (int i = 0; i < mOnlineList.size(); i++) {
			if(mOnlineList.get(i)[1].equals(Mine_Tel)){
				return i;
			}
		}
		return 99;
	}
	
	Runnable WCFTest = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage, and with it addTwoClassify, runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CallWCF();
		}
	};

	public void WCFTest() {
		new Thread(WCFTest).start();
	}

	// 第N次类别数据设置（N为自然数）
	private void CallWCF() {
		//wcf调用成功后逻辑
		addTwoClassify();
	}

	// 第N次添加数据构建（N为自然数）
	private void addTwoClassify() {
		gridView = new GridView(SelectActivity.this);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(15);
		gridView.setColumnWidth(60);
		gridView.setNumColumns(2);

		gridView.setOnItemClickListener(new ItemClickListener());
		hashlist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mOnlineList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("typename", mOnlineList.get(i)[1]);
			hashlist.add(map);
		}
		sAdapter = new SimpleAdapter(this, hashlist, R.layout.item_select,
				new String[] { "typename" }, new int[] { R.id.typename });
		gridView.setAdapter(sAdapter);
		/* 计算列表总高度 */
		typeHeight = (bWidth / 8) * ((mOnlineList.size() + 1) / 2);
		typeWidth = bWidth / 2;
		ViewGroup.LayoutParams params = lltype.getLayoutParams();
		params.height =typeHeight;
		lltype.setLayoutParams(params);
		Log.d("wocad", "wocad" + typeWidth);

		LinearLayout ll = new LinearLayout(SelectActivity.this);
		ll.setPadding(10, 0, 0, 0);
		ll.addView(gridView);
		
		
		lltype.addView(ll, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The listener fires on every layout pass and is never removed, so preselectItem guards itself
		// with diyici.
		lltype.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						preselectItem();
					}
				});
	}

	// 首次布局完成后高亮当前已选中的项
	private void preselectItem() {
		// At first layout the grid is unscrolled, so child index c equals the list index. The
		// matched cell is highlighted, and its text and id become the current choice, just as a
		// tap would set them.
		if(diyici==1)return;
		int c = findItemIndex();
		if(c!=99){
			View view = gridView.getChildAt(c);
			Log.d("num_of_",  gridView.getChildCount()+"");
			
			TextView typename = (TextView) view.findViewById(R.id.typename);
			typeSelect=typename.getText().toString().trim();
			selectNameCode=mOnlineList.get(c)[0];
			setVisibility(0);
			setSelect();
			view.setBackgroundResource(R.drawable.bg_top);
			typename.setTextColor(Color.WHITE);
		}
		// Set even when nothing matched, so later layout passes never retry.
		diyici=1;
	}
	
	//列表元素点击事件
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TextView typename = (TextView) view.findViewById(R.id.typename);
			typeSelect=typename.getText().toString().trim();
			// position is the adapter position, valid for mOnlineList because hashlist was built
			// in the same order.
			selectNameCode=mOnlineList.get(position)[0];
			setVisibility(0);
			setSelect();
			
			int counts = gridView.getChildCount();
			// getChildAt counts only visible cells, so the adapter position is turned into a child
			// index. If the last visible position is below the child count, position stands.
			// Otherwise, with 20 children, last visible 25 and position 22, the index is 19 - 3 =
			// 16.
			position = gridView.getLastVisiblePosition() < gridView
					.getChildCount() ? position : gridView
					.getChildCount()
					- 1
					- (gridView.getLastVisiblePosition() - position);
			// Every visible cell except the tapped one is reset to the plain background and black
			// text; cells off screen are left as they are.
			for (int i = 0; i < counts; i++) {
				View row =  gridView.getChildAt(i);
				if (position == i) {
					view.setBackgroundResource(R.drawable.bg_top);
					typename.setTextColor(Color.WHITE);
				} else {
					row.setBackgroundResource(R.color.whitef2);
					((TextView) row.findViewById(R.id.typename)).setTextColor(Color.BLACK);
				}
			}
			
		}
	}
	
	 
	/**
	 * Only 0 shows tvSelected; other values do nothing.
	 */
	private void setVisibility(int i) {
		if (i == 0) {
			tvSelected.setVisibility(View.VISIBLE);
		}
	}
	private void setSelect() {
		tvSelected.setText("您选择的是："+typeSelect );
		selectName=typeSelect;
	}

	


	
	// 检查是否填写完整
	private boolean CheckIsOk() {
		if (LoginTel == "") {
			return false;
		} else if (typeSelect == "") {
			GetWCFData.MyToast(1, SelectActivity.this, "请选择"+Mine_Title).show();
			return false;
		} else
			return true;
	}

	@Override
	public void onClick(View v) {
		// Back returns result code 2 with an empty Intent. OK returns code 10 with the chosen text
		// and id; nothing is checked here, so both extras are null if nothing was chosen.
		if (v == btnGoBack) {
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		} else if (v == btnOk) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Mine_Tel", selectName);
			bundle.putString("Mine_Tel_Code", selectNameCode);
			intent.putExtras(bundle);
			setResult(10, intent);
			finish();
		}
	}

	private void loadingFormation() {
		/** 控件定义加入activity **/
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		/** 确定按钮 **/
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		/** 标题 **/
		title_name = (TextView) findViewById(R.id.title_name);
	}

	private void initData() {// 数据准备
		// 表头参数准备
		title_name.setText("更改" + Mine_Title);
	}

	// 定义动态状态栏颜色
	protected boolean useThemestatusBarColor = true;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;// 为false时，android6.0以上将状态栏文字和图标设为暗色

	/**
	 * 更改状态栏颜色，android5.0以上可以更改状态栏背景颜色，4.4可以设置半透明状态栏，android6.0以上可以修改状态栏文字颜色
	 */
	protected void setStatusBar() {
		// From Lollipop on, the layout extends under the status bar, which is painted colorPrimary
		// or left transparent. KitKat only gets the translucent flag ORed in. The light-icon
		// branch needs useStatusBarColor to be false, so with the values declared here it does not
		// run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			if (useThemestatusBarColor) {//设置状态栏背景色
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.colorPrimary));//设置了状态栏不透明
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);//设置了状态栏透明
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
			//状态栏文字和图标设为暗色
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(option);
		}
	}

}
