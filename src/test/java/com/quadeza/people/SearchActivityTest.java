package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import me.maxwin.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTestBase {

    private SearchActivity activity;
    private XListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.xListView);
    }

    private ListAdapter rows() {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void search(String word, int expectedRows) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(word, false);
        Waits.until(() -> rows() != null && rows().getCount() == expectedRows);
    }

    private String title(int row) {
        View view = rows().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Taps the list's "查看更多" footer and lets its two-second delay pass. */
    private void loadMore() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        ArrayList<View> found = new ArrayList<>();
        footer.findViewsWithText(found, "查看更多", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aWordTypedOverShownResultsReplacesThemPagesOnAndOpensAResult() throws InterruptedException {
        search("民法典", 10);
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = list.getFirstVisiblePosition();
        loadMore();
        Waits.until(() -> list.getCount() == 15); // the list was told of 13 rows (and has its header and footer)
        assertEquals("法律法规：法律法规解读第1篇：民法典相关规定", title(12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out again
        assertTrue(shown > 0);
        assertEquals(shown, list.getFirstVisiblePosition()); // page 2 keeps the scroll

        // Typed key by key over the 13 rows shown: each key searches page 1 again. Once all have
        // answered, and before the main thread takes the answers, the shown rows are scrolled through.
        SearchView field = activity.findViewById(R.id.searchView);
        for (String typed : new String[] {"读", "读第", "读第1"}) {
            field.setQuery(typed, false);
        }
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown); // runs after the queued searches
        answered.await();
        for (int i = 0; i < 15; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Five titles hold "读第1" (第1篇, 第10篇 to 第13篇), newest first, none twice.
        assertEquals(5, rows().getCount());
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            titles.add(title(i));
            assertTrue(title(i), title(i).contains("读第1"));
        }
        assertEquals(5, titles.size());
        assertEquals("法律法规：法律法规解读第13篇：民法典相关规定", title(0));

        list.performItemClick(null, 1, 0);
        NoticeActivity_DetailsTest.assertShowsPage(shadowOf(activity).getNextStartedActivity(),
                server.baseUrl() + "net/Detail?id=51", title(0));
    }

    @Test
    public void failedSearchesAreToldTheNextPullLoadsAgainAndAWordWithAmpersandIsSearchedWhole() {
        failCalls();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("民法典", false);
        Waits.until(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        serveCalls();
        NewsListsTest.pullDown(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Waits.until(() -> rows().getCount() == 10);

        failCalls();
        int told = ShadowToast.shownToastCount();
        loadMore();
        Waits.until(() -> ShadowToast.shownToastCount() > told);
        serveCalls();
        loadMore(); // the failed page is asked for again
        Waits.until(() -> rows().getCount() == 13);

        search("民法典&规定", 0); // no title holds the whole word; cut at '&' it would match 民法典
    }

    @Test
    public void aRowReusedAfterNopicShowsItsImageAgain() {
        search("民法典", 10);
        // Row 2 (ID 49) has a "nopic" image; row 0 (ID 51) has a picture.
        View reused = rows().getView(2, null, list);
        assertEquals(View.GONE, reused.findViewById(R.id.ivPreview).getVisibility());
        rows().getView(0, reused, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ivPreview).getVisibility());
    }
}
