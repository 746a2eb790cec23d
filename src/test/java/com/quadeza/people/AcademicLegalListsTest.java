/*
 * Runs the same list-and-editor checks, on Robolectric with a logged-in member, against four list
 * screens, one parameter row per kind. The checks cover opening a list, loading page 2 with the
 * scroll kept, adding and editing through the editor, deleting by long press, and carrying on
 * after failed calls. The helpers drive the screens the way a user would and then wait on what the
 * screens show. rows reads the texts back from the adapter, and save plays both the editor and the
 * result it returns to the list.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * The four lists of papers, academic exchanges, disputes and consultations, each with its editor,
 * against the stand-in server: list and page, add, edit and delete.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AcademicLegalListsTest extends LoggedInTestBase {

    /**
     * Each row gives the record kind, which appears in the test name, the list screen and its
     * editor.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> lists() {
        return Arrays.asList(new Object[][]{
                {"Paper", LunWenGuanLiActivity.class, LunWenGuanLi_EditActivity.class},
                {"AcademicExchange", XueShuJiaoLiuActivity.class, XueShuJiaoLiu_EditActivity.class},
                {"Dispute", JiuFenHuaJieActivity.class, JiuFenHuaJie_EditActivity.class},
                {"LegalAdvice", FaLvZiXunNewActivity.class, FaLvZiXunNew_EditActivity.class},
        });
    }

    /** The editors' three fields. */
    private static final int[] FIELDS = {R.id.field1, R.id.field2, R.id.field3};

    private final Class<? extends Activity> listClass;
    private final Class<? extends Activity> editorClass;

    public AcademicLegalListsTest(String kind, Class<? extends Activity> listClass, Class<? extends Activity> editorClass) {
        this.listClass = listClass;
        this.editorClass = editorClass;
    }

    private Activity openList() {
        Intent intent = new Intent().putExtra("DYType", "1");
        Activity list = Robolectric.buildActivity(listClass, intent).setup().get();
        // The first test expects this wait to end even when the load fails, so by this point page
        // 1 is either shown or its failure has been told.
        Waits.until(() -> list.findViewById(R.id.listview_loading_tv).getVisibility() == View.GONE);
        return list;
    }

    /** The shown texts of each data row (the list's own header and footer left out). */
    private static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.xListView);
        ListAdapter adapter = view.getAdapter();
        List<String> rows = new ArrayList<>();
        // Only the data rows are read, e.g. with one header, one footer and an adapter count of
        // 12, positions 1 to 10 are read.
        for (int i = view.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - view.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, view);
            // Each row is flattened to title|tt|tt1, so that rows can be compared whole and
            // searched by any of their texts.
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "|" + ((TextView) row.findViewById(R.id.tt)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tt1)).getText());
        }
        return rows;
    }

    private static boolean shows(Activity list, String text) {
        return rows(list).stream().anyMatch(r -> r.contains(text));
    }

    /** What the list's pull gestures call, after the list's own 2 s delay. */
    private static void pull(Runnable gesture) {
        gesture.run();
        // Moving the main looper's clock forward by 2 s runs whatever the gesture posted with that
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Fills the editor the list started, taps OK and hands its result back to the list, which
     * reloads at once and again on its refresh 2 s later.
     */
    private void save(Activity list, String... values) {
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(editorClass.getName(), started.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(editorClass, started).setup().get();
        // Only an edit carries ID. The editor then loads the record itself, so the test waits for
        // the first field to fill before writing, or the late load would overwrite the new values.
        if (started.getStringExtra("ID") != null) {
            Waits.until(() -> ((EditText) editor.findViewById(FIELDS[0])).length() > 0);
        }
        for (int i = 0; i < values.length; i++) {
            ((EditText) editor.findViewById(FIELDS[i])).setText(values[i]);
        }
        editor.findViewById(R.id.btnOk).performClick();
        Waits.until(editor::isFinishing);
        // Result code 1 is what the list treats as saved, and the same intent and code are then
        // handed to the list as Android would deliver them.
        assertEquals(1, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(started, 1, null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A 10-row page that shows the first new value proves the reload after the result brought
        // in the changed data.
        Waits.until(() -> rows(list).size() == 10 && shows(list, values[0]));
        // The empty gesture only moves the clock, so that the delayed refresh runs, and the list
        // must still hold exactly one page afterwards.
        pull(() -> { });
        Waits.until(() -> rows(list).size() == 10);
    }

    /** 查看更多: page 2 joins page 1, and the list keeps its scroll. */
    private static void loadPage2(Activity list) {
        assertEquals(10, rows(list).size());
        ListView view = list.findViewById(R.id.xListView);
        // Scrolling down to row 8 makes the first visible position greater than 0, and it must
        // stay the same once page 2 is appended.
        view.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = view.getFirstVisiblePosition();
        pull(((XListView.IXListViewListener) list)::onLoadMore);
        Waits.until(() -> rows(list).size() == 12); // the seed gives the member 12 of each
        // All 12 rows must differ, so page 2 brought new records instead of repeating page 1.
        assertEquals(12, new HashSet<>(rows(list)).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out again
        assertTrue(shown > 0);
        assertEquals(shown, view.getFirstVisiblePosition());
    }

    @Test
    public void addingThroughTheEditorShowsTheNewRecord() {
        Activity list = openList();
        list.findViewById(R.id.imageAdd).performClick();
        save(list, "新加的", "13900000000", "2020-01-02");
        assertTrue(shows(list, "新加的"));
    }

    @Test
    public void afterPage2EditingARowChangesItAndShowsPage1Again() {
        Activity list = openList();
        loadPage2(list);
        String old = rows(list).get(0);
        ListView view = list.findViewById(R.id.xListView);
        // Position 1 is the first data row after the header, so this edits the row saved in old,
        // and only its first field is changed.
        view.performItemClick(null, 1, 0);
        save(list, "改过的");
        assertTrue(shows(list, "改过的"));
        assertFalse(rows(list).contains(old));
    }

    @Test
    public void afterPage2DeleteRemovesTheRowShowsPage1AndLaterLoadsStillRun() {
        Activity list = openList();
        loadPage2(list);
        String old = rows(list).get(0);
        ListView view = list.findViewById(R.id.xListView);
        // A long press on the first data row opens the delete confirmation, which the positive
        // button accepts.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())
                && rows(list).size() == 10 && !rows(list).contains(old));

        pull(((XListView.IXListViewListener) list)::onRefresh); // empties the list, then loads page 1
        Waits.until(() -> rows(list).size() == 10);
    }

    @Test
    public void failedLoadsAndDeletesAreToldAndTheNextStepLoadsAgain() {
        failCalls();
        Activity list = openList();
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        serveCalls();
        list.findViewById(R.id.imageAdd).performClick();
        // Handing back result 1 without running the editor is enough for the list to load page 1
        // again.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1, null);
        Waits.until(() -> rows(list).size() == 10);
        pull(() -> { }); // the editor's refresh
        Waits.until(() -> rows(list).size() == 10);

        failCalls();
        // Page 2 fails here, and the loadPage2 call at the end checks that the next load-more asks
        // for page 2 again.
        pull(((XListView.IXListViewListener) list)::onLoadMore);
        Waits.until(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        ListView view = list.findViewById(R.id.xListView);
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must have closed after the failed delete before the list is used
        // again.
        Waits.until(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        serveCalls();
        loadPage2(list); // the failed page is asked for again
    }
}
