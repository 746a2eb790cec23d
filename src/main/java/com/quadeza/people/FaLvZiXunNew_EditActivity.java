package com.quadeza.people;

/**
 * Adds or edits one consultation addressed to the member: who asked (dsr), the question (zxms)
 * and when (zxsj).
 * FaLvZiXunNewActivity starts it with DYType "1" to add, or DYType "2" and the record's ID to edit.
 */
public class FaLvZiXunNew_EditActivity extends RecordEditActivity {
	public FaLvZiXunNew_EditActivity() {
		table = "LegalAdvice";
		addTitle = "添加法律咨询";
		editTitle = "编辑法律咨询";
		editType = "2";// DYType "2" 为编辑，其余为添加
		keys = new String[] { "dsr", "zxms", "zxsj" };
		labels = new String[] { "咨询人", "咨询内容", "咨询时间" };
		hints = new String[] { null, null, "如 2019-05-01" };
		inputTypes = new int[] { TEXT, TEXT_MULTILINE, DATE };
		tips = new String[] { "请填写咨询人", "请填写咨询内容", "请填写咨询时间" };
	}
}
