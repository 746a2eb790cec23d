/*
 * Starts MainActivity, waits for every home load with HomeScreenTest.untilHomeLoaded, then checks
 * tab switching, where each home item leads, the carousel, the buttons that need a login, the
 * unread badge, the update offer and a refused storage permission. setUp fixes the server's
 * version at 1 so no update dialog covers the screen; the tests that want the offer set 2 before
 * start(). tearDown pauses and destroys the controller, so every test calls start() before it
 * ends. Started activities are read back with shadow calls that consume their intents, so each
 * check follows its own click.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;
import com.quadeza.people.fragment.Fragment1;
import com.quadeza.people.fragment.Fragment2;
import com.quadeza.people.fragment.Fragment4;

import me.maxwin.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server.setVerCode(1); // the seed announces 2, newer than the app: offered only where a test asks
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waiting here means no home load answers after tearDown has destroyed the screen.
        HomeScreenTest.untilHomeLoaded(activity);
    }

    private Class<?> shownTab() {
        // Idling first commits pending fragment transactions, so the hidden flags read below match
        // the last tab click.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment that is not hidden is taken as the shown tab; null means every
        // fragment is hidden.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    private void tapQuickButton(int position) {
        // The grid's child at position is passed as the clicked view, so the button tapped must
        // already be laid out.
        GridView grid = HomeScreenTest.grid(activity.findViewById(R.id.fujin_btnlist_tl));
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private ShadowActivity.IntentForResult loginStarted(int requestCode) {
        // Besides the target class, the request code tells which button asked for the login,
        // because the result handler picks its next step from it.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginSystem.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(requestCode, login.requestCode);
        return login;
    }

    @Test
    public void tabsShowTheirFragments() {
        start();
        assertEquals(Fragment1.class, shownTab());
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        bar.getChildAt(1).performClick();
        assertEquals(Fragment2.class, shownTab());
        bar.getChildAt(2).performClick();
        assertEquals(Fragment4.class, shownTab());
        bar.getChildAt(0).performClick();
        assertEquals(Fragment1.class, shownTab());
    }

    private void assertOpens(String id, String title) {
        // Each home item must open the page viewer on net/Detail with its id, along with its
        // title.
        NoticeActivity_DetailsTest.assertShowsPage(shadowOf(activity).getNextStartedActivity(),
                server.baseUrl() + "net/Detail?id=" + id, title);
    }

    @Test
    public void everyHomeItemOpensThePageViewerWithItsUrlAndTitle() {
        start();
        ((XListView) activity.findViewById(R.id.xListView)).performItemClick(null, 1, 0);
        assertOpens("7", "要闻：召开第7次常务理事会议");
        activity.findViewById(R.id.aa).performClick();
        assertEquals(server.baseUrl() + "net/NList?id=77", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Tapping the second dynamic tab hides the first list and shows the second one.
        activity.findViewById(R.id.aa2_2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.xListView2_1).getVisibility());
        XListView second = activity.findViewById(R.id.xListView2_2);
        assertEquals(View.VISIBLE, second.getVisibility());
        Waits.until(() -> HomeScreenTest.rows(second) == 6);
        // Position 2 is the second row of this list; the rows run newest first, so it is the fifth
        // stop, id 18.
        second.performItemClick(null, 2, 0);
        assertOpens("18", "市州动态：开展法律服务进社区活动（第5站）");

        ViewGroup pager = activity.findViewById(R.id.loopviewpager);
        Waits.until(() -> pager.getChildCount() > 0);
        View picture = pager.getChildAt(0);
        picture.performClick();
        // The picture's view id serves as its index, 0 to 2, and the detail id is 65 plus that
        // index; for example, view id 1 gives id 66 and the second title.
        assertOpens(String.valueOf(65 + picture.getId()),
                new String[] {"法治四川建设成果展", "法学会成立四十周年纪念活动", "全省法学研究年会召开"}[picture.getId()]);
        HomeScreenTest.grid(activity.findViewById(R.id.zhuanti2)).performItemClick(null, 1, 1);
        assertOpens("73", "法学家讲坛");
        // Position 4 of the second strip opens the detail with id 80.
        HomeScreenTest.grid(activity.findViewById(R.id.fujin_btnlist_t2)).performItemClick(null, 4, 4);
        assertOpens("80", "法律法规库");
    }

    @Test
    public void theCarouselAdvancesWithItsDot() {
        start();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.loopviewpager);
        ViewGroup dots = activity.findViewById(R.id.ll_dots_loop);
        assertEquals(3, pager.getAdapter().getCount()); // one page a picture: the wrap goes back to page 0
        // The carousel advances on its own; the enabled state of the dots marks the current page,
        // so dot 1 must turn on while dot 0 turns off.
        Waits.until(() -> pager.getCurrentItem() == 1);
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
    }

    @Test
    public void loggedOutQuickButtonsAndMessageButtonGoWhereTheyShould() throws Exception {
        start();
        tapQuickButton(0);
        String window = server.baseUrl() + "net/NList?id=1";
        NoticeActivity_DetailsTest.assertShowsPage(shadowOf(activity).getNextStartedActivity(), window, "学会之窗");
        // The list page is fetched directly to check the window's contents: the items keep their
        // order and no item from another category is mixed in.
        String page = GetWCFData.getInstance().GetData(window);
        assertTrue(page.indexOf("学会之窗：入会须知") < page.indexOf("学会之窗：学会章程"));
        assertFalse(page.contains("学会动态"));
        tapQuickButton(1);
        assertEquals(server.baseUrl() + "net/NList?id=96", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tapQuickButton(2);
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShenQing_RuhuiActivity.class.getName(), join.getComponent().getClassName());
        activity.findViewById(R.id.sousuo).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The message button asks for a login (request 4); a login that succeeds opens the messages.
        activity.findViewById(R.id.imageXiaoxi).performClick();
        // Result code 10, the success code of LoginSystem, makes the home screen go on to open the
        // messages.
        shadowOf(activity).receiveResult(loginStarted(4).intent, 10, new Intent());
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("1", messages.getStringExtra("DYType"));

        // 会员入口 asks for a login (request 2); a login that succeeds shows the 业务工作 tab, and the 我的 tab,
        // opened before, is made anew for the member.
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        bar.getChildAt(2).performClick();
        assertEquals(Fragment4.class, shownTab());
        // Opened before the login, the member tab shows an empty member number.
        assertEquals("会员证号：", MineAvatarTest.tabText(activity, R.id.title2));
        bar.getChildAt(0).performClick();
        tapQuickButton(3);
        // The member is stored before the login result comes back, so the tab built anew after the
        // login can read the member number.
        logIn();
        // Request 2 marks the login as coming from the 会员入口 button, which then shows the work tab.
        shadowOf(activity).receiveResult(loginStarted(2).intent, 10, new Intent());
        assertEquals(Fragment2.class, shownTab());
        bar.getChildAt(2).performClick();
        assertEquals(Fragment4.class, shownTab());
        Waits.until(() -> MineAvatarTest.tabText(activity, R.id.title2).equals("会员证号：HY2024001"));
    }

    @Test
    public void loggedInTheBadgeCountsUnreadAndDropsOnceTheOneUnreadIsRead() {
        // The second seeded member is used, the one with exactly one unread message.
        logIn("13900000000", "HY2024002");
        start();
        View badge = activity.findViewById(R.id.imageXiaoxi2);
        Waits.until(() -> badge.getVisibility() == View.VISIBLE);
        tapQuickButton(3);
        assertEquals(Fragment2.class, shownTab());
        // Logged in, quick button 3 switches the tab directly and starts no login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(0).performClick();

        activity.findViewById(R.id.imageXiaoxi).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        XListView list = messages.findViewById(R.id.xListView);
        MessageActivityTest.titles(list, 1);
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(messages).getNextStartedActivityForResult().intent;
        // The details screen is built from the intent the message list started; waiting for its
        // body text means it has loaded the message.
        View body = Robolectric.buildActivity(MessageActivity_Details.class, open).setup().get().findViewById(R.id.tt1);
        Waits.until(() -> ((TextView) body).getText().length() > 0);
        // Handing the details result back to the message list lets it reload, and going back to
        // the home screen lets the home screen count again; the badge hides once the only unread
        // message has been read.
        shadowOf(messages).receiveResult(open, 0, null);
        messages.onBackPressed();
        Waits.until(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void aNewerVersionIsOfferedAndAPackageNotSignedLikeTheAppIsRefused() {
        server.setVerCode(2);
        // With storage already granted, the offer appears with no permission request first, unlike
        // aRefusedStoragePermissionOffersTheSettingsPage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(offer).getTitle().toString());
        // Accepting the offer fetches the package, and the app refuses it because its signature
        // does not match the app's own.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "更新包校验失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSameVersionIsNotOffered() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // The home tab logs the version file under the tag "0" as soon as the stand-in has answered it.
        Waits.until(() -> !ShadowLog.getLogsForTag("0").isEmpty());
        // The file the server answered holds verCode 1, the same as the app's, which is why no
        // dialog follows.
        assertEquals("[{\"verCode\":\"1\"}]", ShadowLog.getLogsForTag("0").get(0).msg);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedStoragePermissionOffersTheSettingsPage() {
        server.setVerCode(2);
        start();
        // Without granted storage permissions, a newer version first makes the screen ask for
        // them.
        Waits.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are denied, one result for each permission asked for, which must lead
        // to a dialog offering the settings page.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去授权", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handlers run, so the settings intent has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
