package com.quadeza.people;

/**
 * Adds or edits one 基层行 activity. Started by JiCengXingActivity with ID ("" for a new record).
 */
public class JiCengXing_EditActivity extends RecordEditActivity {
	public JiCengXing_EditActivity() {
		table = "GrassRoots";
		addTitle = "新增活动";
		editTitle = "修改活动";
		keys = new String[] { "hdsj", "zbf", "hddd" };
		labels = new String[] { "活动时间", "主办方", "活动地点" };
		tips = new String[] { "请填写活动时间", "请填写主办方", "请填写活动地点" };
	}
}
