package com.quadeza.people;

/**
 * Adds or edits one academic exchange of the member: name (mc), subject (zt) and date (jbsj).
 * XueShuJiaoLiuActivity starts it with DYType "1" to add, or DYType "2" and the record's ID to edit.
 */
public class XueShuJiaoLiu_EditActivity extends RecordEditActivity {
	public XueShuJiaoLiu_EditActivity() {
		table = "AcademicExchange";
		addTitle = "添加学术交流";
		editTitle = "编辑学术交流";
		editType = "2";// DYType "2" 为编辑，其余为添加
		keys = new String[] { "mc", "zt", "jbsj" };
		labels = new String[] { "名称", "主题", "举办时间" };
		hints = new String[] { null, null, "如 2019-05-01" };
		inputTypes = new int[] { TEXT, TEXT, DATE };
		tips = new String[] { "请填写名称", "请填写主题", "请填写举办时间" };
	}
}
