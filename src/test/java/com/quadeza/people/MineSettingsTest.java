package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_quadeza_member_user", Context.MODE_PRIVATE).edit()
                .putString("Tel", "13800000000").putString("RealName", "张三").putString("hyzh", "HY0001")
                .putString("Users_Code", "U1").commit();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps entry i of a menu that the screen built in code inside video_list_tl. */
    static Intent tapMenu(Activity activity, int i) {
        LinearLayout holder = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.video_list_tl)).getChildAt(0);
        GridView grid = (GridView) holder.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        logIn();
        SetActivity set = start(SetActivity.class, new Intent().putExtra("DYType", "1"));
        java.util.List<Class<? extends Activity>> screens = java.util.Arrays.asList(
                SetActivity_UpdatePWD.class, SetActivity_Update.class, SetActivity_Help.class);
        for (int i = 0; i < screens.size(); i++) {
            Intent started = tapMenu(set, i);
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }

    @Test
    public void logoutEmptiesTheStoredMemberAndClosesTheScreens() {
        logIn();
        Activity other = start(SetActivity_Help.class, new Intent().putExtra("DYType", "1"));
        SetActivity set = start(SetActivity.class, new Intent().putExtra("DYType", "1"));
        set.findViewById(R.id.btnZhuXiao).performClick();
        assertTrue(set.getSharedPreferences("sp_quadeza_member_user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(set.isFinishing());
        assertTrue(other.isFinishing());
    }
}
