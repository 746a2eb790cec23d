package com.quadeza.people;

/**
 * Adds or edits one paper of the member: name (mc), first author (zz) and the date it was published,
 * presented or adopted (fbsj).
 * LunWenGuanLiActivity starts it with DYType "1" to add, or DYType "2" and the record's ID to edit.
 */
public class LunWenGuanLi_EditActivity extends RecordEditActivity {
	public LunWenGuanLi_EditActivity() {
		table = "Paper";
		addTitle = "添加论文";
		editTitle = "编辑论文";
		editType = "2";// DYType "2" 为编辑，其余为添加
		keys = new String[] { "mc", "zz", "fbsj" };
		labels = new String[] { "论文名称", "第一作者", "发表（交流、采纳）时间" };
		hints = new String[] { null, null, "如 2019-05-01" };
		inputTypes = new int[] { TEXT, TEXT, DATE };
		tips = new String[] { "请填写论文名称", "请填写第一作者", "请填写发表时间" };
	}
}
