/*
 * Exercises the 我的 tab (Fragment4) of the main screen for a logged-in member: the name and member
 * number it shows, setting an avatar by pick and crop with upload to the server, refusal of
 * storage permission, and the four menu entries. main() starts the main screen, waits for home to
 * load and switches to the third bottom-bar tab. Each controller it starts is recorded and torn
 * down after the test. Activity results are fed back by hand with receiveResult, since Robolectric
 * records started activities instead of running them.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.fragment.Fragment4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The 我的 tab (Fragment4) in the main screen: avatar, name and number, permission refusal, its menu. */
@RunWith(RobolectricTestRunner.class)
public class MineAvatarTest extends LoggedInTestBase {

    /**
     * Filled by main() so closeMainScreens can take every started main screen through pause, stop
     * and destroy.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void closeMainScreens() {
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();
        }
    }

    private MainActivity main() {
        server.setVerCode(1); // no update offer from the home tab
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        HomeScreenTest.untilHomeLoaded(c.get());
        ((ViewGroup) c.get().findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Fragment fragment4(MainActivity main) {
        // Looks the tab up by type among the manager's fragments, so no tag or index is assumed.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                return f;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    private static View mineTab(MainActivity main) {
        return fragment4(main).getView();
    }

    private static ImageView avatar(MainActivity main) {
        return mineTab(main).findViewById(R.id.thumbnail);
    }

    static String tabText(MainActivity main, int id) {
        return ((TextView) mineTab(main).findViewById(id)).getText().toString();
    }

    @Test
    public void pickedAndCroppedPhotoIsUploadedAndShownOnTheTabAndTheCard() throws Exception {
        // Granting both permissions up front makes the avatar click open the chooser dialog
        // directly instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();
        assertEquals("张三", tabText(main, R.id.title));
        assertEquals("会员证号：HY2024001", tabText(main, R.id.title2));
        assertNull(avatar(main).getDrawable());

        avatar(main).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置头像", shadowOf(choose).getTitle().toString());
        // Item 0 of the chooser starts an ACTION_PICK for a result, which the test answers with an
        // image URI.
        shadowOf(choose).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop step is expected to leave small.jpg in external storage. The test writes a 295
        // by 413 JPEG there, then replies with an empty intent, so the app has to read the file
        // rather than result extras.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(295, 413, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        Waits.until(() -> avatar(main).getDrawable() != null);
        // Reading the member record straight from the server confirms that the upload stored the
        // head image path ending in _1.jpg.
        String member = GetWCFData.getInstance().GetData(server.baseUrl() + "app_login/GetMember?LoginTel=13800000000");
        assertTrue(member.contains("\"img\":\"../upload/head/HY2024001_1.jpg\""));
        Fragment tab = fragment4(main);
        main.getSupportFragmentManager().beginTransaction().detach(tab).attach(tab).commitNow(); // a new view, loaded anew
        // Right after the reattach the new view has no image, which shows it is fetched again
        // rather than carried over.
        assertNull(avatar(main).getDrawable());
        Waits.until(() -> avatar(main).getDrawable() != null);

        // Menu entry 0 opens the card screen, whose photo also loads after the upload.
        hyzActivity card = start(hyzActivity.class, tapMenu(main, mineTab(main), 0));
        assertEquals("张三", text(card, R.id.hyzName));
        assertEquals("会员证号：HY2024001", text(card, R.id.hyzNumber));
        Waits.until(() -> ((ImageView) card.findViewById(R.id.hyzPhoto)).getDrawable() != null);
    }

    @Test
    public void deniedStoragePermissionOffersTheAppSettings() {
        MainActivity main = main();
        // With no permissions granted, the avatar click asks for them instead of showing the
        // chooser.
        avatar(main).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Calling onRequestPermissionsResult directly, with both entries denied, plays the user's
        // refusal.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        nextStarted(main); // the system's permission screen
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(denied).getMessage().toString().contains("需要到设置页面手动授权"));
        // The positive button opens the app's detail settings, addressed by a package: URI of the
        // app's own package.
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.quadeza.people", settings.getDataString());
    }

    @Test
    public void menuOpensTheMineScreensAndMemberInfoShowsTheServersRecord() {
        MainActivity main = main();
        // Menu entries 0 to 3 are expected to open these screens in this order.
        Class<?>[] screens = {hyzActivity.class, MineActivity_member.class, FanKuiActivity_Mine.class, SetActivity.class};
        Intent info = null;
        for (int i = 0; i < screens.length; i++) {
            Intent opened = tapMenu(main, mineTab(main), i);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Keeps only the intent from entry 1, so the member info screen can be started from it
            // after the loop.
            info = i == 1 ? opened : info;
        }
        MineActivity_member member = start(MineActivity_member.class, info);
        // titleValue24 shows the member number once the server's record is bound, so the other
        // fields are read after it appears.
        Waits.until(() -> text(member, R.id.titleValue24).equals("HY2024001"));
        assertEquals("张三", text(member, R.id.titleValue0));
        assertEquals("男", text(member, R.id.titleValue3));
        assertEquals("大学本科", text(member, R.id.titleValue8));
        assertEquals("民商法学", text(member, R.id.titleValue88));
        assertEquals("成都市", text(member, R.id.titleValue13));
        assertEquals("2024-01-15", text(member, R.id.titleValue23));
    }
}
