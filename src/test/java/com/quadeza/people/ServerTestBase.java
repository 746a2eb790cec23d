package com.quadeza.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The stand-in server for each test, with the app's calls pointed at it. Tests start logged out;
 * logIn() stores a member as LoginSystem does.
 */
abstract class ServerTestBase {

    StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        serveCalls();
    }

    /** Points the app's calls at the stand-in. */
    void serveCalls() {
        GetWCFData.url = GetWCFData.url2 = server.baseUrl();
    }

    /** Points the app's calls at a path the stand-in has no page for, so each call fails as a lost connection does. */
    void failCalls() {
        GetWCFData.url = GetWCFData.url2 = server.baseUrl() + "gone/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the seeded member 13800000000 / 123456 (张三, HY2024001) as logged in. */
    static void logIn() {
        logIn("13800000000", "HY2024001");
    }

    static void logIn(String tel, String hyzh) {
        prefs().edit().putString("Tel", tel).putString("RealName", "张三")
                .putString("hyzh", hyzh).putString("Users_Code", "U0001").commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_quadeza_member_user", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent dy(String type) {
        return new Intent().putExtra("DYType", type);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps entry i of the menu a screen built in code inside video_list_tl and returns the screen it started. */
    static Intent tapMenu(Activity activity, int i) {
        return tapMenu(activity, activity.getWindow().getDecorView(), i);
    }

    static Intent tapMenu(Activity activity, View root, int i) {
        LinearLayout holder = (LinearLayout) ((LinearLayout) root.findViewById(R.id.video_list_tl)).getChildAt(0);
        GridView grid = (GridView) holder.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return nextStarted(activity);
    }
}
