package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineProfileTest extends MineTestBase {

    private static Intent editor(String value, int code, String title) {
        return new Intent().putExtra("Mine_Tel", value).putExtra("Mine_Tel_RequestCode", code).putExtra("Mine_Title", title);
    }

    @Test
    public void emailEditorReturnsTheAddress() {
        MineActivity_Email email = start(MineActivity_Email.class, new Intent().putExtra("Mine_Email", "a@example.com"));
        assertEquals("a@example.com", text(email, R.id.editTextEmail));
        type(email, R.id.editTextEmail, "zhangsan@example.com");
        email.findViewById(R.id.WCFOk).performClick();
        assertEquals(10, shadowOf(email).getResultCode());
        assertEquals("zhangsan@example.com", shadowOf(email).getResultIntent().getStringExtra("Mine_Email"));
    }

    @Test
    public void dateEditorReturnsThePickedDateOrTwoOnBack() {
        DateActivity date = start(DateActivity.class, editor("1980-01-01", 6, "出生日期"));
        DatePicker picker = date.findViewById(R.id.datePicker);
        assertEquals(1980, picker.getYear());
        picker.updateDate(1985, 2, 9);
        date.findViewById(R.id.WCFOk).performClick();
        assertEquals(10, shadowOf(date).getResultCode());
        assertEquals("1985-03-09", shadowOf(date).getResultIntent().getStringExtra("Mine_Tel"));

        DateActivity back = start(DateActivity.class, editor("", 6, "出生日期"));
        back.findViewById(R.id.imageButtonGoBack).performClick();
        assertEquals(2, shadowOf(back).getResultCode());
    }

    private static void refused(Activity screen, String toast) {
        screen.findViewById(R.id.WCFOk).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirToast() {
        refused(start(MineActivity_Tel.class, editor("", 5, "证件号码")), "请填写证件号码");
        refused(start(MineActivity_Email.class, new Intent().putExtra("Mine_Email", "")), "请填写电子邮箱");
        refused(start(SetActivity_UpdatePWD.class, dy("1")), "请填写原密码");
        SetActivity_UpdatePWD pwd = start(SetActivity_UpdatePWD.class, dy("1"));
        type(pwd, R.id.editTextOldPwd, "123456");
        refused(pwd, "请填写新密码");
    }
}
