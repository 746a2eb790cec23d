/*
 * Checks the message list screen's unread and read tabs, the detail screen that opening a message
 * starts, and how failed or superseded loads are handled. Rows are read from the adapter wrapped
 * inside the list's HeaderViewListAdapter, and titles() polls until the expected count is bound.
 * The second test orders the background queue with latches, so one tab's answer arrives after the
 * user has already switched tabs.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ServerTestBase {

    /**
     * The list's data rows once their count is as expected and a load has been bound (the rows are added on the
     * worker thread; the click listener is set when the main thread takes them), as the titles they show.
     */
    static String[] titles(ListView list, int expected) {
        // Waiting for the click listener as well as the count ensures the main thread has taken
        // the load, not just the worker thread adding rows.
        Waits.until(() -> list.getAdapter() != null && list.getOnItemClickListener() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == expected);
        // The list wraps the row adapter with header and footer, so counts and row views come from
        // the wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String[] out = new String[expected];
        for (int i = 0; i < expected; i++) {
            // Each row is inflated fresh with a null convert view rather than read from laid-out
            // children, so rows off screen are read too.
            out[i] = ((TextView) rows.getView(i, null, list).findViewById(R.id.title)).getText().toString();
        }
        return out;
    }

    @Test
    public void tabsShowUnreadAndReadMessagesAndReadingOneMovesIt() {
        logIn();
        Intent start = new Intent().putExtra("DYType", "1");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, start).setup().get();
        ListView list = activity.findViewById(R.id.xListView);
        assertEquals("消息", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // Member HY2024001 has unread messages 12, 9, 6, 3 and eight read ones.
        String[] unread = titles(list, 4);
        assertEquals("通知第12号：会员工作安排", unread[0]);
        assertEquals("通知第3号：会员工作安排", unread[3]);

        activity.findViewById(R.id.btnYja).performClick();
        // btnYja shows the eight read messages, newest first.
        assertEquals("通知第11号：会员工作安排", titles(list, 8)[0]);
        activity.findViewById(R.id.btnWcl).performClick();
        titles(list, 4);

        // Position 1 is the first data row because the header takes position 0; no view is passed.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MessageActivity_Details.class.getName(), open.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(MessageActivity_Details.class, open).setup().get();
        TextView body = details.findViewById(R.id.tt1);
        Waits.until(() -> body.getText().length() > 0);
        assertEquals("消息详情", ((TextView) details.findViewById(R.id.title_name)).getText().toString());
        assertEquals("通知第12号：会员工作安排", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("请各位会员注意第12号通知的有关事项，按时参加活动。", body.getText().toString());
        assertEquals("2024-03-01 09:00:00", ((TextView) details.findViewById(R.id.tt)).getText().toString());

        details.findViewById(R.id.imageButtonGoBack).performClick();
        // A cancelled result plays the back press. The reload then shows three unread rows
        // starting at number 9, so opening number 12 marked it read.
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals("通知第9号：会员工作安排", titles(list, 3)[0]);
    }

    @Test
    public void aFailedLoadIsToldThePullLoadsAgainAndALeftTabsAnswerStaysOut() throws InterruptedException {
        logIn();
        // Calls fail before the screen starts, so its very first load fails.
        failCalls();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("DYType", "1")).setup().get();
        XListView list = activity.findViewById(R.id.xListView);
        Waits.until(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The loading text is hidden even when the load fails.
        assertEquals(View.GONE, activity.findViewById(R.id.listview_loading_tv).getVisibility());
        serveCalls();
        NewsListsTest.pullDown(list);
        // Two seconds on the main looper let the pull's delayed refresh steps run before the rows
        // are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        titles(list, 4);

        // 未处理 reloads and has answered; 已阅 is chosen before the main thread takes that answer.
        activity.findViewById(R.id.btnWcl).performClick();
        // answered tells the test the blocking task has started; hold keeps that task running
        // until released.
        CountDownLatch answered = new CountDownLatch(1), hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order. Once this task starts, the
        // 未处理 load queued before it has finished its background part, and its answer is waiting on
        // the paused main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            answered.countDown();
            try {
                hold.await(); // 已阅's load waits behind this
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            answered.await();
            activity.findViewById(R.id.btnYja).performClick();
            // Idling delivers that stale 未处理 answer after 已阅 was chosen. The list still stays
            // empty: the answer is dropped, and 已阅's own load is stuck behind the blocker.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        } finally {
            // Releasing in finally keeps the shared serial executor from staying blocked if an
            // assertion fails.
            hold.countDown();
        }
        // Once released, 已阅's load runs and its eight rows replace nothing left over from 未处理.
        assertEquals("通知第11号：会员工作安排", titles(list, 8)[0]);
    }
}
