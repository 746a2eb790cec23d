/*
 * Exercises the settings screen: its menu entries, logging out, changing the password, and the
 * version check. The password test changes the password and then proves the change by running the
 * login screen through logsIn, first with the old password and then with the new one.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest extends LoggedInTestBase {

    @Test
    public void settingsEntriesOpenTheirScreens() {
        SetActivity set = start(SetActivity.class, dy("1"));
        List<Class<? extends Activity>> screens = Arrays.asList(
                SetActivity_UpdatePWD.class, SetActivity_Update.class, SetActivity_Help.class);
        for (int i = 0; i < screens.size(); i++) {
            // tapMenu taps entry i of the code-built grid and returns the intent it started. setup
            // then proves each target screen can be built from that intent.
            Intent started = tapMenu(set, i);
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }

    @Test
    public void logoutEmptiesTheStoredMemberAndClosesTheScreens() {
        // A second screen is opened first so the test can check that logging out closes other
        // screens too.
        Activity other = start(SetActivity_Help.class, dy("1"));
        SetActivity set = start(SetActivity.class, dy("1"));
        set.findViewById(R.id.btnZhuXiao).performClick();
        // Logging out removes every stored member value, not only the login fields.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(set.isFinishing());
        assertTrue(other.isFinishing());
    }

    private boolean logsIn(String password) {
        LoginSystem login = start(LoginSystem.class, dy("1"));
        type(login, R.id.TelNum, "13800000000");
        type(login, R.id.PassWord, password);
        // Clearing toasts first means a non-null latest toast can only come from this attempt.
        ShadowToast.reset();
        login.findViewById(R.id.WCFTest).performClick();
        // A successful login closes the screen, while a refused one shows a toast and stays, so
        // either outcome ends the wait.
        Waits.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing();
    }

    @Test
    public void passwordChangeLetsTheNewPasswordInAndNotTheOld() {
        SetActivity_UpdatePWD pwd = start(SetActivity_UpdatePWD.class, dy("1"));
        type(pwd, R.id.editTextOldPwd, "000000");
        type(pwd, R.id.editTextNewPwd, "654321");
        pwd.findViewById(R.id.WCFOk).performClick();
        // A wrong old password is refused, and the screen stays open for another try.
        Waits.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());

        type(pwd, R.id.editTextOldPwd, "123456");
        pwd.findViewById(R.id.WCFOk).performClick();
        Waits.until(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("Pwd")); // the password is not kept
        // The old password must no longer log in, and the new one must.
        assertFalse(logsIn("123456"));
        assertTrue(logsIn("654321"));
    }

    @Test
    public void versionCheckSaysWhetherTheServerHasANewerVersion() {
        // The app reports version code 1, so a server code of 2 counts as newer and a code of 1 as
        // current.
        server.setVerCode(2);
        SetActivity_Update update = start(SetActivity_Update.class, dy("1"));
        assertEquals("当前版本：1.0（1）", text(update, R.id.textVersion));
        Waits.until(() -> text(update, R.id.textUpdate).equals("发现新版本（2）"));

        server.setVerCode(1);
        SetActivity_Update same = start(SetActivity_Update.class, dy("1"));
        Waits.until(() -> text(same, R.id.textUpdate).equals("已是最新版本"));
    }
}
