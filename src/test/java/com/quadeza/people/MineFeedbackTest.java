/*
 * Drives the feedback list screen, its editor and its details screen against the test server,
 * checking the failure toast, paging, refresh, and how a saved edit shows in the list. Tests open
 * the list through openList, which waits until the first page of 10 rows is bound, and read rows
 * through rows. Child screens are reached by taking the intent the list started and starting that
 * activity by hand. A result is then fed back to the list with receiveResult, since Robolectric
 * only records started intents and does not run them.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFeedbackTest extends LoggedInTestBase {

    /** The data rows the list shows now: {ID, title, fksj, fknr, fkjg}. */
    private static List<String[]> rows(FanKuiActivity_Mine list) {
        // Items that are not String[] are skipped, so header or footer entries the adapter reports
        // do not count. A list with no adapter yet gives an empty result, which polling callers
        // simply retry.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.xListView)).getAdapter();
        List<String[]> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof String[]) {
                out.add((String[]) adapter.getItem(i));
            }
        }
        return out;
    }

    private static FanKuiActivity_Mine openList() {
        FanKuiActivity_Mine list = start(FanKuiActivity_Mine.class, dy("1"));
        // Ten rows is one full first page; a second page brings the total to 12.
        Waits.until(() -> rows(list).size() == 10);
        return list;
    }

    /** Taps data row i (the list's header row comes first). */
    private static Intent tapRow(FanKuiActivity_Mine list, int i) {
        ((ListView) list.findViewById(R.id.xListView)).performItemClick(null, i + 1, i + 1);
        // Returns the next intent the list asked to start, or null if the tap started nothing.
        return nextStarted(list);
    }

    @Test
    public void failedLoadsAreToldAndTheNextStepLoadsAgain() {
        // Calls fail from the first load, so the screen must report the error and hide its loading
        // text.
        failCalls();
        FanKuiActivity_Mine list = start(FanKuiActivity_Mine.class, dy("1"));
        Waits.until(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.findViewById(R.id.listview_loading_tv).getVisibility());
        serveCalls();
        // The editor is never run here: returning result code 1 to the list is what makes it load
        // again.
        list.findViewById(R.id.imageAdd).performClick();
        shadowOf(list).receiveResult(nextStarted(list), 1, null);
        Waits.until(() -> rows(list).size() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the editor's refresh
        Waits.until(() -> rows(list).size() == 10);
        failCalls();
        // The toast count is taken first so the wait below sees a new toast even when its text
        // matches an earlier one.
        int told = ShadowToast.shownToastCount();
        list.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Waits.until(() -> ShadowToast.shownToastCount() > told);
        serveCalls();
        list.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The retry after the failed page must still bring page 2: 10 plus 2 rows gives 12.
        Waits.until(() -> rows(list).size() == 12);
    }

    @Test
    public void listLoadsMorePagesAndRefreshesToTheFirst() {
        FanKuiActivity_Mine list = openList();
        // Newest first: the top row carries ID 12.
        assertEquals("12", rows(list).get(0)[0]);
        ListView view = list.findViewById(R.id.xListView);
        // Scrolling to row 8 and keeping the first visible position lets the test check that
        // appending page 2 does not jump the list; shown > 0 proves the scroll took effect.
        view.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = view.getFirstVisiblePosition();
        list.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Waits.until(() -> rows(list).size() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out again
        assertTrue(shown > 0);
        assertEquals(shown, view.getFirstVisiblePosition()); // page 2 keeps the scroll
        // A refresh drops page 2 and reloads only the first 10 rows.
        list.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Waits.until(() -> rows(list).size() == 10);
    }

    @Test
    public void newFeedbackIsSavedAndListedFirst() {
        FanKuiActivity_Mine list = openList();
        list.findViewById(R.id.imageAdd).performClick();
        Intent add = nextStarted(list);
        FanKuiActivity_Mine_Edit edit = start(FanKuiActivity_Mine_Edit.class, add);
        // Submitting with empty content must be refused with a toast and leave the editor open.
        edit.findViewById(R.id.WCFOk).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // The ampersand checks that the text comes back from the server whole, not cut at '&'.
        type(edit, R.id.editTextFknr, "希望开通在线缴费 & 发票");
        edit.findViewById(R.id.WCFOk).performClick();
        Waits.until(edit::isFinishing);
        assertEquals(1, shadowOf(edit).getResultCode());

        shadowOf(list).receiveResult(add, 1, null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new entry lands at the top of a reloaded first page, still 10 rows long.
        Waits.until(() -> rows(list).size() == 10 && rows(list).get(0)[3].equals("希望开通在线缴费 & 发票"));
        // A new entry has no answer yet, so its fkjg column is empty.
        assertEquals("", rows(list).get(0)[4]);
    }

    @Test
    public void unansweredFeedbackOpensForEditingAndKeepsTheChange() {
        FanKuiActivity_Mine list = openList();
        // Row 0 (ID 12) has no answer, so tapping it opens the editor with that ID.
        Intent open = tapRow(list, 0);
        assertEquals(FanKuiActivity_Mine_Edit.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("ID"));
        FanKuiActivity_Mine_Edit edit = start(FanKuiActivity_Mine_Edit.class, open);
        // The editor fetches the saved content by ID, so the test waits for it before overwriting
        // it.
        Waits.until(() -> text(edit, R.id.editTextFknr).startsWith("第12条意见"));
        type(edit, R.id.editTextFknr, "第12条意见：改为希望增加短信提醒。");
        edit.findViewById(R.id.WCFOk).performClick();
        Waits.until(edit::isFinishing);
        assertEquals(1, shadowOf(edit).getResultCode());

        shadowOf(list).receiveResult(open, 1, null);
        Waits.until(() -> rows(list).size() == 10 && rows(list).get(0)[3].equals("第12条意见：改为希望增加短信提醒。"));
        // The top row keeps ID 12, so the save changed the existing entry instead of adding one.
        assertEquals("12", rows(list).get(0)[0]);
    }

    @Test
    public void answeredFeedbackOpensItsDetails() {
        FanKuiActivity_Mine list = openList();
        // On the newest-first page, row 3 is ID 9. It has an answer, so it opens the details
        // screen.
        Intent open = tapRow(list, 3);
        assertEquals(FanKuiActivity_Mine_Details.class.getName(), open.getComponent().getClassName());
        FanKuiActivity_Mine_Details details = start(FanKuiActivity_Mine_Details.class, open);
        // The details screen fills its fields after loading, so the test waits before reading the
        // others.
        Waits.until(() -> text(details, R.id.textFkjg).equals("已采纳，感谢您的建议（第9条）。"));
        assertEquals("第9条意见：希望增加法律咨询的办理进度提醒。", text(details, R.id.textFknr));
        assertEquals("2024-02-15 14:00:00", text(details, R.id.textFksj));
    }
}
