/*
 * Checks the profile screens: the single-value editors, their empty-field refusals, the profile
 * page that opens one editor per row and shows what comes back, and saving the member's name.
 * Editors are started with hand-built intents carrying the extras their caller would send, and
 * their answers are read from the shadow's result code and result intent. The profile page is
 * tested by checking each intent it starts and answering it with receiveResult.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.quadeza.people.db.GetWCFData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineProfileTest extends LoggedInTestBase {

    /**
     * Builds the extras a profile row sends to its editor: the current value, the request code and
     * the screen title.
     */
    private static Intent editor(String value, int code, String title) {
        return new Intent().putExtra("Mine_Tel", value).putExtra("Mine_Tel_RequestCode", code).putExtra("Mine_Title", title);
    }

    @Test
    public void emailEditorReturnsTheAddress() {
        MineActivity_Email email = start(MineActivity_Email.class, new Intent().putExtra("Mine_Email", "a@example.com"));
        assertEquals("a@example.com", text(email, R.id.editTextEmail));
        type(email, R.id.editTextEmail, "zhangsan@example.com");
        email.findViewById(R.id.WCFOk).performClick();
        // The email editor answers with result code 10 and the new address under Mine_Email.
        assertEquals(10, shadowOf(email).getResultCode());
        assertEquals("zhangsan@example.com", shadowOf(email).getResultIntent().getStringExtra("Mine_Email"));
    }

    @Test
    public void dateEditorStartsAtTheRowsDateAndItsBackButtonReturnsTwo() {
        DateActivity date = start(DateActivity.class, editor("1980-02-03", 6, "出生日期"));
        DatePicker picker = date.findViewById(R.id.datePicker);
        // DatePicker months are zero-based, so the February in 1980-02-03 reads back as month 1.
        assertEquals("1980 month 1 day 3", picker.getYear() + " month " + picker.getMonth() + " day " + picker.getDayOfMonth());
        date.findViewById(R.id.imageButtonGoBack).performClick();
        // The back button answers with result code 2 instead of a chosen date, and closes the
        // editor.
        assertEquals(2, shadowOf(date).getResultCode());
        assertTrue(date.isFinishing());
    }

    /**
     * Taps OK, requires the given toast to be the latest, and requires the screen to stay open.
     */
    private static void refused(Activity screen, String toast) {
        screen.findViewById(R.id.WCFOk).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirToast() {
        // Given the title 证件号码, the empty Tel editor must name that field in its refusal.
        refused(start(MineActivity_Tel.class, editor("", 5, "证件号码")), "请填写证件号码");
        refused(start(MineActivity_Email.class, new Intent().putExtra("Mine_Email", "")), "请填写电子邮箱");
        refused(start(SetActivity_UpdatePWD.class, dy("1")), "请填写原密码");
        // The old password is checked first; once it is filled, the missing new password is
        // refused next.
        SetActivity_UpdatePWD pwd = start(SetActivity_UpdatePWD.class, dy("1"));
        type(pwd, R.id.editTextOldPwd, "123456");
        refused(pwd, "请填写新密码");
    }

    @Test
    public void eachProfileRowOpensItsEditorAndShowsWhatComesBack() {
        MineActivity mine = start(MineActivity.class, new Intent());
        // Each row holds the view tapped, the text view that shows the value, the editor class it
        // must start, and the title it must pass.
        Object[][] rows = {
                {R.id.sss0, R.id.titleValue0, MineActivity_Tel.class, "姓名"},
                {R.id.sss, R.id.titleValue, MineActivity_Tel.class, "手机号码"},
                {R.id.sss2, R.id.titleValue2, MineActivity_Tel.class, "电子邮箱"},
                {R.id.sss3, R.id.titleValue3, SelectActivity.class, "性别"},
                {R.id.sss4, R.id.titleValue4, SelectActivity.class, "证件类别"},
                {R.id.sss5, R.id.titleValue5, MineActivity_Tel.class, "证件号码"},
                {R.id.sss6, R.id.titleValue6, DateActivity.class, "出生日期"},
                {R.id.sss7, R.id.titleValue7, MineActivity_Tel.class, "身份证地址"},
                {R.id.sss8, R.id.titleValue8, SelectActivity.class, "最高学历"},
                {R.id.sss9, R.id.titleValue9, SelectActivity.class, "政治面貌"},
                {R.id.sss10, R.id.titleValue10, SelectActivity.class, "所在行业"},
                {R.id.sss11, R.id.titleValue11, MineActivity_Tel.class, "工作单位"},
                {R.id.sss12, R.id.titleValue12, RegionActivity.class, "通信地址"}};
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            Intent open = nextStarted(mine);
            assertEquals(((Class<?>) row[2]).getName(), open.getComponent().getClassName());
            assertEquals(row[3], open.getStringExtra("Mine_Title"));
            Intent back;
            // Tel editors are run for real and their result intent is used. Each typed value is
            // the title plus 的值, so every row's value differs.
            if (row[2] == MineActivity_Tel.class) {
                MineActivity_Tel editor = start(MineActivity_Tel.class, open);
                type(editor, R.id.editTextTel, row[3] + "的值");
                editor.findViewById(R.id.WCFOk).performClick();
                back = shadowOf(editor).getResultIntent();
            } else if (row[2] == DateActivity.class) {
                DateActivity editor = start(DateActivity.class, open);
                ((DatePicker) editor.findViewById(R.id.datePicker)).updateDate(1985, 2, 9);
                editor.findViewById(R.id.WCFOk).performClick();
                back = shadowOf(editor).getResultIntent();
            } else {
                // SelectActivity and RegionActivity are not run; an answer in the same Mine_Tel
                // extra is built by hand.
                back = new Intent().putExtra("Mine_Tel", row[3] + "的值");
            }
            // Every answer is fed back with result code 10, whatever code the editor set.
            shadowOf(mine).receiveResult(open, 10, back);
            assertEquals(row[2] == DateActivity.class ? "1985-03-09" : row[3] + "的值", text(mine, (Integer) row[1]));
        }
    }

    @Test
    public void nameIsSavedToTheServerAndStored() throws Exception {
        MineSetActivity set = start(MineSetActivity.class, new Intent());
        // The stored name fills the field when the screen opens.
        assertEquals("张三", text(set, R.id.titleValue0));
        type(set, R.id.titleValue0, "");
        refused(set, "请填写姓名");
        type(set, R.id.titleValue0, "张小三");
        set.findViewById(R.id.WCFOk).performClick();
        Waits.until(() -> "张小三".equals(prefs().getString("RealName", "")));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Reads the member back from the server to confirm the name was saved there, not only in
        // the preferences.
        String member = GetWCFData.getInstance().GetData(server.baseUrl() + "app_login/GetMember?LoginTel=13800000000");
        assertTrue(member.contains("\"RealName\":\"张小三\""));
        // With calls failing, a second save must report the failure and leave OK enabled for
        // another try.
        failCalls();
        set.findViewById(R.id.WCFOk).performClick();
        Waits.until(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(set.findViewById(R.id.WCFOk).isEnabled());
    }
}
