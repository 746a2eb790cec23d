package com.quadeza.people;

/**
 * Adds or edits one activity of a category (DYType "01" 双百, "02" 基层行, "03" 其他专题活动).
 * Started by ShuangBaiActivity with DYType, and with ID when a row is edited (no ID: a new record);
 * the DYType goes to the server with the record.
 */
public class ShuangBai_EditActivity extends RecordEditActivity {
	public ShuangBai_EditActivity() {
		table = "Publicity";
		addTitle = "新增活动";
		editTitle = "修改活动";
		keys = new String[] { "hdsj", "zbf", "hddd" };
		labels = new String[] { "活动时间", "主办方", "活动地点" };
		tips = new String[] { "请填写活动时间", "请填写主办方", "请填写活动地点" };
	}

	// 活动类别随记录一起提交
	@Override
	protected String extraQuery() {
		return "&DYType=" + DYType;
	}
}
