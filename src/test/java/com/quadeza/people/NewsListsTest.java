/*
 * Walks each news list, an XListView filled from the server, through its first load, a second
 * page, pull-to-refresh and opening an item, then checks the failure toast and retry. The list's
 * adapter wraps one header and one footer around the data rows. Data rows are therefore read
 * through the wrapped adapter, while positions in the full list are shifted by one. Paging and
 * pulls are triggered as a user would trigger them, by clicking the footer and by dispatching a
 * drag. waitForRows idles the main looper so the screens' delayed updates run.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 法律引导 (NewsType 02), 法律法规 (03) and 资讯 (04): each lists its own news, pages, refreshes and opens an item. */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest extends ServerTestBase {

    private static ListAdapter rows(XListView list) {
        // Unwraps the header/footer adapter to reach the adapter that holds only data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(XListView list, int row) {
        // Builds a fresh view for the row instead of reading an on-screen child, so rows scrolled
        // out of view can be read too.
        return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Waits, letting the screens' 2 s pull delays pass, until the list shows that many rows (and was told of them). */
    private static void waitForRows(XListView list, int count) {
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // count + 2 adds the pull header and the footer, so both adapters must agree before
            // the wait ends.
            return list.getAdapter() != null && rows(list).getCount() == count && list.getCount() == count + 2;
        });
    }

    static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        // Drags down from y 10 to y 300 in three events, which the list handles as a pull to
        // refresh when it is at the top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    private static void loadMore(XListView list) {
        ListAdapter all = list.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick(); // 查看更多
    }

    /** Opens the screen as a registered screen is started, with DYType, and walks its jobs. */
    private XListView walk(Class<? extends Activity> type, String name, String newest, String oldest, int total) {
        Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("DYType", "1")).setup().get();
        assertEquals(name, ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        XListView list = screen.findViewById(R.id.xListView);
        // The loading text must be hidden once the first page arrives.
        Waits.until(() -> screen.findViewById(R.id.listview_loading_tv).getVisibility() == View.GONE);
        waitForRows(list, 10);
        assertEquals(newest, title(list, 0));

        // Scrolling to row 8 before paging lets the test check that appending the second page
        // keeps the first visible position.
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = list.getFirstVisiblePosition();
        loadMore(list);
        waitForRows(list, total);
        // The last row is the oldest item, so a total of 13 means page 2 brought 3 rows.
        assertEquals(oldest, title(list, total - 1));
        assertTrue(shown > 0);
        assertEquals(shown, list.getFirstVisiblePosition()); // page 2 keeps the scroll

        list.setSelection(0); // a pull starts at the top
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(list);
        // The pull drops page 2 and reloads 10 rows with the newest on top.
        waitForRows(list, 10);
        assertEquals(newest, title(list, 0));

        list.performItemClick(null, 1, 1); // the first row, below the pull header
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoticeActivity_Details.class.getName(), details.getComponent().getClassName());
        assertEquals(newest, details.getStringExtra("title"));
        // The details URL is built on the server's base URL with the item's id.
        assertTrue(details.getStringExtra("url").startsWith(server.baseUrl() + "net/Detail?id="));
        return list;
    }

    @Test
    public void failedLoadsAreToldAndTheNextPullLoadsAgain() {
        for (Class<? extends Activity> type : List.of(FaLvYinDaoActivity.class, FalvFaGuiActivity.class, NewsActivity.class)) {
            // Each screen starts with calls failing, so its first load must end in a toast and a
            // hidden loading text.
            failCalls();
            int told = ShadowToast.shownToastCount();
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("DYType", "1")).setup().get();
            XListView list = screen.findViewById(R.id.xListView);
            // The test waits on the toast count rather than the text, because the text is the same
            // for every screen and each iteration needs its own toast.
            Waits.until(() -> ShadowToast.shownToastCount() > told);
            assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, screen.findViewById(R.id.listview_loading_tv).getVisibility());
            serveCalls();
            pullDown(list);
            waitForRows(list, 10);

            failCalls();
            int failed = ShadowToast.shownToastCount();
            loadMore(list);
            // The footer load is delayed, so the looper is idled on each poll until the failure
            // toast appears.
            Waits.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowToast.shownToastCount() > failed;
            });
            serveCalls();
            loadMore(list); // the failed page is asked for again
            // Getting 13 rows shows page 2 arrived after the failed try.
            waitForRows(list, 13);
        }
    }

    @Test
    public void legalGuidanceListsNewsType02() {
        walk(FaLvYinDaoActivity.class, "法律引导", "法律引导：遇到纠纷怎么办：法律引导第13讲",
                "法律引导：遇到纠纷怎么办：法律引导第1讲", 13);
    }

    @Test
    public void lawsListsNewsType03() {
        walk(FalvFaGuiActivity.class, "法律法规", "法律法规：法律法规解读第13篇：民法典相关规定",
                "法律法规：法律法规解读第1篇：民法典相关规定", 13);
    }

    @Test
    public void newsListsNewsType04AndShowsAnImageOnlyWhereOneIsSent() {
        XListView list = walk(NewsActivity.class, "资讯", "资讯：法治资讯第13期", "资讯：法治资讯第1期", 13);
        View row = rows(list).getView(0, null, list); // sent with no image
        assertEquals(View.GONE, row.findViewById(R.id.ivPreview).getVisibility());
        // Binding row 1 into row 0's view checks that a reused view whose image was hidden shows
        // it again.
        row = rows(list).getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPreview).getVisibility());
    }
}
