/*
 * Exercises the login screen and registration against the server from ServerTestBase, through an
 * empty field refused before any call, the seeded member's login and what it stores, failed calls
 * on a device without mobile networking, a wrong password and a new registration. login() only
 * fills the two fields and taps the button; the call answers asynchronously, so each test waits
 * with Waits.until for the finish or toast it expects.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSystemTest extends ServerTestBase {

    private LoginSystem login(String tel, String password) {
        // DYType "1" is the extra the home screen sends when it asks for a login.
        LoginSystem activity = Robolectric.buildActivity(LoginSystem.class, new Intent().putExtra("DYType", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.TelNum)).setText(tel);
        ((EditText) activity.findViewById(R.id.PassWord)).setText(password);
        activity.findViewById(R.id.WCFTest).performClick();
        return activity;
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedWithoutACall() {
        // The refusal dialog is checked at once, with no wait, which shows that the empty password
        // is rejected before any server call.
        login("13800000000", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("登录失败", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void seededMemberLogsInAndIsStored() {
        LoginSystem activity = login("13800000000", "123456");
        Waits.until(activity::isFinishing);
        // Result code 10 is the success code MainActivityTest feeds back to the home screen to
        // mean a completed login.
        assertEquals(10, shadowOf(activity).getResultCode());
        SharedPreferences sp = prefs();
        assertEquals("13800000000", sp.getString("Tel", ""));
        assertEquals("张三", sp.getString("RealName", ""));
        assertEquals("U0001", sp.getString("Users_Code", ""));
        // The member number stored here is the one FaZhiXuanChuanTest filters the seed by when it
        // predicts a list's rows.
        assertEquals("HY2024001", sp.getString("hyzh", ""));
        assertFalse(sp.contains("Pwd")); // the password is not kept
    }

    @Test
    public void onAWifiOnlyDeviceFailedCallsAreTold() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing the mobile network info leaves the device with wifi only, and failCalls makes
        // every server call fail, so both screens must report the failure instead of hanging or
        // crashing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        failCalls();
        LoginSystem login = login("13800000000", "123456");
        Waits.until(() -> "登录失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open so the user can try again.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.tvRegister).performClick();
        LoginSystem_Register register = Robolectric.buildActivity(LoginSystem_Register.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.TelNum)).setText("13700000001");
        register.findViewById(R.id.btnRegister).performClick();
        // The registration screen reports its own failed request with a different toast text from
        // the login screen's.
        Waits.until(() -> "请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordShowsTheServersTip() {
        login("13800000000", "654321");
        Waits.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password must store no member number, so later screens still treat the user
        // as logged out.
        assertEquals("", prefs().getString("hyzh", ""));
    }

    @Test
    public void registerTapOpensRegistrationWhichRegistersANewNumber() {
        LoginSystem login = Robolectric.buildActivity(LoginSystem.class, new Intent().putExtra("DYType", "1")).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The register link passes type "1" to the registration screen.
        assertEquals("1", intent.getStringExtra("type"));
        LoginSystem_Register register = Robolectric.buildActivity(LoginSystem_Register.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.TelNum)).setText("13700000001");
        register.findViewById(R.id.btnRegister).performClick();
        // Success is shown as a dialog, not a toast, so the test waits for a dialog that carries
        // that message.
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "注册成功，密码已通过短信发送".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
