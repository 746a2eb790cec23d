package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginSystemTest {

    private LoginSystem start() {
        Intent intent = new Intent().putExtra("DYType", "1");
        return Robolectric.buildActivity(LoginSystem.class, intent).setup().get();
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedWithoutACall() {
        LoginSystem activity = start();
        activity.findViewById(R.id.WCFTest).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("登录失败", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
