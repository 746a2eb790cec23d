/*
 * Drives the legal publicity menu and its three list screens through Robolectric, with the seeded
 * member logged in by the base class before each test. Most tests loop over SCREENS, so every list
 * and editor pair is held to the same behaviour: a first page of ten rows, page 2 from the footer,
 * adding, editing, deleting, and reporting failed calls. The helpers start lists the way the menu
 * does, read rows back through the adapter rather than from the laid-out children, and pass editor
 * results to the list with receiveResult so that the list's result handling runs. settle advances
 * the main looper past the list's pull delay before waiting, which page loads and pull-down
 * refreshes need and which Waits.until alone does not give.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The legal publicity menu and its three activity lists (双百, 基层行, 其他专题活动) with their editors. */
@RunWith(RobolectricTestRunner.class)
public class FaZhiXuanChuanTest extends LoggedInTestBase {

    /** A list as FaZhiXuanChuanActivity starts it, its editor and its server table. */
    private static final class Screen {
        /**
         * The list activity class, started by the menu and by open().
         */
        final Class<? extends Activity> list;
        /**
         * The editor class the list is expected to start for result when adding or editing.
         */
        final Class<? extends Activity> editor;
        /**
         * Key of the array in stubs/server/seed.json that seedDates reads, and the label used in
         * assertion messages.
         */
        final String table;
        /**
         * Null for lists the menu starts without a DYType extra; intent() then adds none, and the
         * tests expect getStringExtra to return null for them.
         */
        final String dyType;

        Screen(Class<? extends Activity> list, Class<? extends Activity> editor, String table, String dyType) {
            this.list = list;
            this.editor = editor;
            this.table = table;
            this.dyType = dyType;
        }

        /**
         * Builds the same intent the menu sends, so open() and menuOpensTheThreeLists agree on
         * what extra each list gets.
         */
        Intent intent() {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), list);
            return dyType == null ? intent : intent.putExtra("DYType", dyType);
        }
    }

    /**
     * The order matters: menuOpensTheThreeLists matches SCREENS[i] with grid cell i, and
     * editorRefusesABlankFieldAndBackCancels takes index 2 as the screen that carries a DYType.
     */
    private static final Screen[] SCREENS = {
        new Screen(ShuangBaiNewActivity.class, ShuangBaiNew_EditActivity.class, "DoubleHundred", null),
        new Screen(JiCengXingActivity.class, JiCengXing_EditActivity.class, "GrassRoots", null),
        new Screen(ShuangBaiActivity.class, ShuangBai_EditActivity.class, "Publicity", "03"),
    };

    @Test
    public void menuOpensTheThreeLists() {
        Activity menu = Robolectric.buildActivity(FaZhiXuanChuanActivity.class).setup().get();
        ViewGroup holder = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.video_list_tl)).getChildAt(0);
        GridView grid = (GridView) holder.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            // Each click is followed at once by getNextStartedActivity, which consumes that
            // intent, so cell i is checked against its own start only.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(SCREENS[i].list.getName(), started.getComponent().getClassName());
            assertEquals(SCREENS[i].dyType, started.getStringExtra("DYType"));
        }
    }

    @Test
    public void listsShowTheMembersOwnRecordsAndLoadPage2() throws Exception {
        for (Screen s : SCREENS) {
            Activity list = open(s);
            List<String> expected = seedDates(s);
            // The seed must hold exactly 12 of the member's records per screen: page 1 then shows
            // 10 and page 2 adds the last 2, which the rest of this loop relies on.
            assertEquals(s.table, 12, expected.size());
            assertEquals(s.table, expected.subList(0, 10), dates(list));
            // Scrolling to position 8 before page 2 is loaded records a non-zero first visible
            // position, so the check after the load shows the list kept its place instead of
            // jumping back to the top.
            xList(list).setSelection(8);
            shadowOf(Looper.getMainLooper()).idle();
            int shown = xList(list).getFirstVisiblePosition();
            // The footer is the last item of the HeaderViewListAdapter, after the header and the
            // data rows; its first child is the view the user taps to load more.
            ViewGroup footer = (ViewGroup) adapter(list).getView(adapter(list).getCount() - 1, null, null);
            footer.getChildAt(0).performClick();
            // Page loads wait for the list's 2-second delay, so a plain Waits.until would time out
            // before the 12th row arrives.
            settle(() -> rows(list).size() == 12);
            assertEquals(s.table, expected, dates(list));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out again
            // Guards against a pass where both positions are simply 0.
            assertTrue(s.table, shown > 0);
            assertEquals(s.table, shown, xList(list).getFirstVisiblePosition());
            list.findViewById(R.id.imageAdd).performClick(); // a return from the editor shows page 1 again
            // Result code 2 is what the editor's back button sets, as
            // editorRefusesABlankFieldAndBackCancels shows, so a cancelled editor must still make
            // the list reload and drop back to its first 10 rows.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2, null);
            Waits.until(() -> rows(list).size() == 10);
            assertEquals(s.table, expected.subList(0, 10), dates(list));
        }
    }

    @Test
    public void addingThroughTheEditorShowsTheNewRecord() {
        for (Screen s : SCREENS) {
            Activity list = open(s);
            list.findViewById(R.id.imageAdd).performClick();
            // Field values are given as time, host and place, in that order; submit types them
            // into field1, field2 and field3.
            submit(list, s, null, "2025-05-01", "省法学会", "天府广场");
            String row = "活动时间：2025-05-01|主办方：省法学会|地点：天府广场";
            // The new record is expected at the top, because the list shows the newest records
            // first.
            Waits.until(() -> rows(list).size() > 0 && rows(list).get(0).equals(row));
            // The toast is checked only after the row appears, so it is the editor's save toast
            // rather than one from an earlier step.
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void editingARecordChangesIt() {
        for (Screen s : SCREENS) {
            Activity list = open(s);
            String first = rows(list).get(0);
            // Position 1 is the first data row, because position 0 of the XListView is its header.
            xList(list).performItemClick(null, 1, 0);
            // The pattern stops at the next "|", so only the host part of the row text changes and
            // the time and place must stay as they were.
            String changed = first.replaceFirst("主办方：[^|]*", "主办方：市律师协会");
            // The title reads "活动时间：" followed by the time, and that prefix is 5 characters long,
            // so substring(5, indexOf('|')) leaves just the time that the editor must load into
            // field1.
            submit(list, s, first.substring(5, first.indexOf('|')), null, "市律师协会", null);
            Waits.until(() -> rows(list).size() > 0 && rows(list).get(0).equals(changed));
        }
    }

    @Test
    public void deleteRemovesTheRecordAndLaterLoadsStillRun() {
        for (Screen s : SCREENS) {
            Activity list = open(s);
            String first = rows(list).get(0);
            XListView x = xList(list);
            // The long-click listener is called directly with position 1, the first record after
            // the header, to bring up the delete confirmation.
            x.getOnItemLongClickListener().onItemLongClick(x, null, 1, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After the delete, 11 records remain and page 1 still shows 10 of them, so it is the
            // missing first row that proves the delete, not the row count.
            Waits.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())
                    && rows(list).size() == 10 && !rows(list).contains(first));
            // A pull-down refresh: it empties the list, and only a load that runs fills it again.
            long t = SystemClock.uptimeMillis();
            // A press, a drag 390 pixels down and a release on the list act as a pull-down gesture
            // from the top.
            x.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            x.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
            x.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
            // settle is needed here because the refresh waits for the same 2-second delay as a
            // page load before it calls the server.
            settle(() -> rows(list).size() == 10);
            assertFalse(s.table, rows(list).contains(first));
        }
    }

    @Test
    public void failedLoadsAndDeletesAreToldAndTheNextStepLoadsAgain() {
        for (Screen s : SCREENS) {
            // Calls fail from the start, so the very first page load must end in the failure
            // toast.
            failCalls();
            Activity list = open(s);
            assertEquals(s.table, "加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            serveCalls();
            list.findViewById(R.id.imageAdd).performClick();
            // Result code 1, a saved edit, makes the list load again, which shows that a list
            // whose first load failed still recovers on its next load.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1, null);
            Waits.until(() -> rows(list).size() == 10);
            settle(() -> rows(list).size() == 10); // the editor's refresh

            failCalls();
            // The toast count is compared instead of the text, because the failed page-2 load may
            // show the same text as an earlier toast, and only a rise in the count proves that a
            // new one was shown.
            int told = ShadowToast.shownToastCount();
            ViewGroup footer = (ViewGroup) adapter(list).getView(adapter(list).getCount() - 1, null, null);
            footer.getChildAt(0).performClick();
            settle(() -> ShadowToast.shownToastCount() > told);
            XListView x = xList(list);
            x.getOnItemLongClickListener().onItemLongClick(x, null, 1, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Waits.until(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // The confirmation dialog must close after a failed delete, so that the footer tap
            // below is not made behind an open dialog.
            Waits.until(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
            serveCalls();
            // The same footer view is tapped again after serving resumes: a failed page-2 load
            // must leave the next tap able to fetch page 2 and bring the list to 12 rows.
            footer.getChildAt(0).performClick();
            settle(() -> rows(list).size() == 12);
        }
    }

    @Test
    public void editorRefusesABlankFieldAndBackCancels() {
        // SCREENS[2] is the one screen that carries a DYType, so its editor receives both extras
        // here.
        Screen s = SCREENS[2];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), s.editor)
                .putExtra("ID", "").putExtra("DYType", s.dyType);
        // The editor is built directly instead of through a list, so this test needs no server
        // rows.
        Activity editor = Robolectric.buildActivity(s.editor, intent).setup().get();
        ((TextView) editor.findViewById(R.id.field1)).setText("2025-05-01");
        ((TextView) editor.findViewById(R.id.field2)).setText(" ");
        ((TextView) editor.findViewById(R.id.field3)).setText("天府广场");
        editor.findViewById(R.id.btnOk).performClick();
        // A field that holds only a space is refused like an empty one, the editor stays open, and
        // no result is set.
        assertEquals("请填写主办方", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.imageButtonGoBack).performClick();
        assertTrue(editor.isFinishing());
        // Going back sets result code 2, the code the list tests send to a list to simulate a
        // cancelled editor.
        assertEquals(2, shadowOf(editor).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts a list as its caller does and waits for its first page. */
    private static Activity open(Screen s) {
        Activity list = Robolectric.buildActivity(s.list, s.intent()).setup().get();
        // The loading text is hidden once the first page has been bound; waiting for that keeps
        // every test from reading rows before the load answers.
        Waits.until(() -> list.findViewById(R.id.listview_loading_tv).getVisibility() == View.GONE);
        return list;
    }

    /** Runs the list's 2-second pull delay, then waits for the load. */
    private static void settle(java.util.function.BooleanSupplier done) {
        // idleFor moves the main looper's clock forward, so delayed posts such as the pull delay
        // run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Waits.until(done);
    }

    /**
     * Fills the editor the list has just started (checking, when editing, the loaded time), saves,
     * and hands its result back to the list. A null value leaves that field as it is.
     */
    private static void submit(Activity list, Screen s, String loadedDate, String hdsj, String zbf, String hddd) {
        // getNextStartedActivityForResult removes the entry, so submit must be called once for
        // each editor the list starts.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(s.editor.getName(), started.intent.getComponent().getClassName());
        assertEquals(s.dyType, started.intent.getStringExtra("DYType"));
        Activity editor = Robolectric.buildActivity(s.editor, started.intent).setup().get();
        if (loadedDate != null) {
            // When editing, the editor loads the record asynchronously; waiting for field1 to show
            // the loaded time keeps the typed values from being overwritten by that load.
            Waits.until(() -> ((TextView) editor.findViewById(R.id.field1)).getText().toString().equals(loadedDate));
        }
        String[] values = {hdsj, zbf, hddd};
        int[] fields = {R.id.field1, R.id.field2, R.id.field3};
        for (int i = 0; i < 3; i++) {
            if (values[i] != null) {
                ((TextView) editor.findViewById(fields[i])).setText(values[i]);
            }
        }
        editor.findViewById(R.id.btnOk).performClick();
        // The save finishes the editor only after the server call answers, so the result code is
        // read only after finishing.
        Waits.until(editor::isFinishing);
        assertEquals(1, shadowOf(editor).getResultCode());
        // The list's result handler sees code 1, as it would after a real save, and reloads.
        shadowOf(list).receiveResult(started.intent, 1, null);
    }

    private static XListView xList(Activity list) {
        return (XListView) list.findViewById(R.id.xListView);
    }

    private static HeaderViewListAdapter adapter(Activity list) {
        // XListView wraps the rows in a HeaderViewListAdapter with its header and footer, so this
        // cast depends on that wrapping.
        return (HeaderViewListAdapter) xList(list).getAdapter();
    }

    /** The rows the list shows, each as "title|tt1|tt". */
    private static List<String> rows(Activity list) {
        List<String> out = new ArrayList<>();
        // The wrapped adapter holds only the data rows, so its positions start at 0 without the
        // header offset that performItemClick needs.
        ListAdapter rows = adapter(list).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes each row view anew, so every row is read, not just the ones
            // on screen.
            View v = rows.getView(i, null, null);
            out.add(text(v, R.id.title) + "|" + text(v, R.id.tt1) + "|" + text(v, R.id.tt));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> dates(Activity list) {
        List<String> out = new ArrayList<>();
        for (String row : rows(list)) {
            // Keeps the part before the first "|", the title that shows the activity time.
            out.add(row.substring(0, row.indexOf('|')));
        }
        return out;
    }

    /** The seeded member's records of the screen's table (and category), newest first, as shown titles. */
    private static List<String> seedDates(Screen s) throws Exception {
        // The path is relative, so the tests must run from the directory that contains
        // stubs/server.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray(s.table);
        List<String> out = new ArrayList<>();
        // Walking the array from its end turns file order around: records stored as A, B, C come
        // out as C, B, A, the newest-first order the list shows.
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject r = all.getJSONObject(i);
            // Only records of HY2024001 are kept, the member number LoginSystemTest shows is
            // stored after the seeded login; the category is checked only for screens that have a
            // DYType.
            if (r.getString("hyzh").equals("HY2024001") && (s.dyType == null || r.getString("DYType").equals(s.dyType))) {
                out.add("活动时间：" + r.getString("hdsj"));
            }
        }
        return out;
    }
}
