package com.quadeza.people;

/**
 * Adds or edits one dispute of the member: the party (dsr_mc), its phone (dsr_Tel) and the date
 * it was taken on (slsj).
 * JiuFenHuaJieActivity starts it with DYType "1" to add, or DYType "2" and the record's ID to edit.
 */
public class JiuFenHuaJie_EditActivity extends RecordEditActivity {
	public JiuFenHuaJie_EditActivity() {
		table = "Dispute";
		addTitle = "添加纠纷化解";
		editTitle = "编辑纠纷化解";
		editType = "2";// DYType "2" 为编辑，其余为添加
		keys = new String[] { "dsr_mc", "dsr_Tel", "slsj" };
		labels = new String[] { "当事人（单位）", "当事人（单位）电话", "受理时间" };
		hints = new String[] { null, null, "如 2019-05-01" };
		inputTypes = new int[] { TEXT, PHONE, DATE };
		tips = new String[] { "请填写当事人（单位）", "请填写当事人（单位）电话", "请填写受理时间" };
	}
}
