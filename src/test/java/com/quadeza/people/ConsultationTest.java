/*
 * Drives the legal consultation screens on Robolectric with a logged-in member and a fixed
 * location. Picking a category fills the map with organisations near that location, a marker opens
 * that organisation's experts, an expert opens the question form, and submitting it leads to the
 * member's consultation list and each entry's details. Other tests cover empty, refused and
 * failing submissions, failed loads recovered by the next pull with the scroll kept, and a reused
 * expert row. The screens load on worker threads, so the helpers read the map's children, the list
 * adapters and the detail views directly and wait until they show the expected content.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quadeza.people.db.GetWCFData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.maxwin.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Legal consultation: the map of organisations, their experts, asking a question, my consultations. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest extends LoggedInTestBase {

    /**
     * Runs before each test, so the permission and the last known location are in place before any
     * activity is built.
     */
    @Before
    public void putTheHostInChengdu() {
        // The host stands in Chengdu, beside 四川天府律师事务所.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.6598);
        here.setLongitude(104.0633);
        here.setAccuracy(20f);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void tappedCategoryPutsItsNearbyOrganisationsOnTheMap() {
        FaLvZiXunActivity map = Robolectric.buildActivity(FaLvZiXunActivity.class).setup().get();
        tapCategory(map, "婚姻家庭");
        // labels and markers read the map view's TextView and ImageView children, and both count
        // one per organisation, here three for 婚姻家庭.
        assertEquals(Arrays.asList("四川天府律师事务所", "成都市锦江区法律援助中心", "双流区法律服务所"), labels(map));
        assertEquals(3, markers(map).size());
        // A new category empties the map at once: no old marker is left to look up in the emptied
        // list, even when the answer fails.
        failCalls();
        // clickCategory does not wait for the map to change, so the count is read right after the
        // tap, before any answer can arrive.
        clickCategory(map, "知识产权");
        assertEquals(0, markers(map).size());
        serveCalls();
        // A second category replaces the first one's organisations.
        tapCategory(map, "知识产权");
        assertEquals(Arrays.asList("四川蜀都公证处", "成都高新区知识产权服务站"), labels(map));
        assertEquals(2, markers(map).size());
    }

    @Test
    public void markerOpensTheOrganisationsExpertsForTheCategory() {
        FaLvZiXunActivity map = Robolectric.buildActivity(FaLvZiXunActivity.class).setup().get();
        tapCategory(map, "婚姻家庭");
        // The marker at the label's index is taken to be that organisation's marker, which relies
        // on labels and markers being added in the same order.
        markers(map).get(labels(map).indexOf("成都市锦江区法律援助中心")).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(ExpertActivity.class.getName(), intent.getComponent().getClassName());
        ExpertActivity experts = Robolectric.buildActivity(ExpertActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("刘律师"), rowTexts(experts, R.id.tvTitle));
        assertEquals("擅长：婚姻家庭、交通事故、房产物业", rowTexts(experts, R.id.tvReview).get(0));
    }

    @Test
    public void questionToAnExpertIsStoredAndListedInMyConsultations() throws Exception {
        // Category "01" at ORG01 lists two experts, in this order.
        ExpertActivity experts = experts("01", "ORG01");
        assertEquals(Arrays.asList("张三", "王律师"), rowTexts(experts, R.id.tvTitle));
        // clickRow skips the header, so data row 1, 王律师, is clicked.
        clickRow(experts, 1);
        Intent ask = shadowOf(experts).getNextStartedActivity();
        FaLvZiXunActivity_Add add = Robolectric.buildActivity(FaLvZiXunActivity_Add.class, ask).setup().get();
        assertEquals("向王律师咨询", text(add, R.id.title_name));
        // titleValue0 is the name field, which comes already filled with 张三.
        assertEquals("张三", text(add, R.id.titleValue0));
        ((TextView) add.findViewById(R.id.eTjy)).setText("  离婚后孩子的抚养权怎么确定？ ");
        add.findViewById(R.id.btnOk).performClick();
        // The worker thread shows the toast, starts the list, then finishes: wait for its last step.
        Waits.until(() -> add.isFinishing() && shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent mine = shadowOf(add).getNextStartedActivity();
        assertEquals(FaLvZiXunActivity_Mine.class.getName(), mine.getComponent().getClassName());
        FaLvZiXunActivity_Mine list = Robolectric.buildActivity(FaLvZiXunActivity_Mine.class, mine).setup().get();
        // The consultation just sent is the first row: the category in title, the question in tt1,
        // and its state in brackets at the end of tt.
        assertEquals("婚姻家庭", rowTexts(list, R.id.title).get(0));
        assertEquals("离婚后孩子的抚养权怎么确定？", rowTexts(list, R.id.tt1).get(0));
        assertTrue(rowTexts(list, R.id.tt).get(0).endsWith("（待受理）"));
        // It went to the chosen expert too.
        assertTrue(GetWCFData.getInstance().GetData(server.baseUrl() + "app_login/GetLegalAdviceListNew?hyzh=HY2023011")
                .contains("离婚后孩子的抚养权怎么确定？"));
    }

    @Test
    public void rowOpensItsDetailsWithTheRowsItsStateCallsFor() {
        FaLvZiXunActivity_Mine list = Robolectric.buildActivity(FaLvZiXunActivity_Mine.class,
                new Intent().putExtra("DYType", "1")).setup().get();
        // Row 1's text shows which record the click below opens.
        assertEquals("咨询问题23：签订的合同对方不履行，应该如何维权？", rowTexts(list, R.id.tt1).get(1));
        clickRow(list, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(FaLvZiXunActivity_Mine_Details.class.getName(), intent.getComponent().getClassName());
        // Not accepted: the reason shows, the expert's phone and the acceptance time do not.
        Activity refused = details(intent);
        assertEquals("其他", text(refused, R.id.titleValue0));
        assertEquals("问题描述：咨询问题23：签订的合同对方不履行，应该如何维权？", text(refused, R.id.titleValue));
        assertEquals("不予受理", text(refused, R.id.titleValue3));
        assertEquals("陈律师", text(refused, R.id.titleValue5));
        assertEquals("不属于法律咨询范围", text(refused, R.id.titleValue4));
        // rowStates reads rows 4, 6 and 7, which hold the reason, the expert's phone and the
        // acceptance time.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), rowStates(refused));
        // Accepted: the expert's phone and the acceptance time show, no reason.
        Activity accepted = details(new Intent().putExtra("ID", "21").putExtra("DYType", "1"));
        assertEquals("13811110012", text(accepted, R.id.titleValue6));
        assertEquals("2024-04-15 16:00:00", text(accepted, R.id.titleValue7));
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE), rowStates(accepted));
        // Waiting to be accepted: none of the three.
        Activity waiting = details(new Intent().putExtra("ID", "24").putExtra("DYType", "1"));
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), rowStates(waiting));
    }

    @Test
    public void emptyFailedOrRefusedQuestionIsToldAndCanBeSentAgain() {
        // No expert's member number: the stand-in refuses to store the question.
        FaLvZiXunActivity_Add add = Robolectric.buildActivity(FaLvZiXunActivity_Add.class, new Intent()
                .putExtra("hyzh", "").putExtra("title", "王律师").putExtra("flzx_lb", "01")
                .putExtra("Users_Code", "ORG01")).setup().get();
        ((TextView) add.findViewById(R.id.eTjy)).setText("   ");
        // A question of spaces only is treated as empty.
        add.findViewById(R.id.btnOk).performClick();
        assertEquals("请填写咨询的问题", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.titleValue0)).setText("");
        ((TextView) add.findViewById(R.id.eTjy)).setText("问题");
        add.findViewById(R.id.btnOk).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // After a refusal by the form's own checks, the button stays enabled so that the user can
        // correct the input and send again.
        assertTrue(add.findViewById(R.id.btnOk).isEnabled());
        ((TextView) add.findViewById(R.id.titleValue0)).setText("张三");
        failCalls();
        add.findViewById(R.id.btnOk).performClick();
        // Under failCalls the button becomes enabled again once the attempt has ended, which is
        // the point to check the failure toast.
        Waits.until(() -> add.findViewById(R.id.btnOk).isEnabled());
        assertEquals("提交失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        serveCalls();
        add.findViewById(R.id.btnOk).performClick();
        // With an empty hyzh the server's answer leads to 请先登录, and the form stays open with its
        // button enabled.
        Waits.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && add.findViewById(R.id.btnOk).isEnabled());
        assertFalse(add.isFinishing());
        // Drawn enabled too (a change from a worker thread threw before the button was redrawn).
        assertTrue(Arrays.stream(add.findViewById(R.id.btnOk).getDrawableState()).anyMatch(s -> s == android.R.attr.state_enabled));
    }

    @Test
    public void failedLoadsAreToldAndTheNextPullLoadsWithTheScrollKept() {
        failCalls();
        // The same extras that experts() uses, with calls failing from the first load.
        ExpertActivity experts = Robolectric.buildActivity(ExpertActivity.class, new Intent()
                .putExtra("flzx_lb", "01").putExtra("Users_Code", "").putExtra("Org_Code", "ORG01")).setup().get();
        Waits.until(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        serveCalls();
        // After calls are served again, one pull-down brings the experts in.
        pull(experts, false);
        assertEquals(Arrays.asList("张三", "王律师"), rowTexts(experts, R.id.tvTitle));

        failCalls();
        // The toast count is compared instead of the text, so the list's failure is detected by a
        // new toast appearing.
        int told = ShadowToast.shownToastCount();
        FaLvZiXunActivity_Mine list = start(FaLvZiXunActivity_Mine.class, dy("1"));
        Waits.until(() -> ShadowToast.shownToastCount() > told);
        serveCalls();
        pull(list, false);
        Waits.until(() -> rows(list).getCount() == 10);
        XListView x = list.findViewById(R.id.xListView);
        // Row 8 is scrolled into view so that the first visible position is above 0 before page 2
        // is appended.
        x.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = x.getFirstVisiblePosition();
        // Page 2 fails, is told, and the next pull asks for it again.
        failCalls();
        pull(list, true);
        // The failed page 2 must add one more toast.
        Waits.until(() -> ShadowToast.shownToastCount() > told + 1);
        serveCalls();
        // The same footer tap asks for page 2 again and brings the list to 12 rows.
        pull(list, true);
        Waits.until(() -> rows(list).getCount() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out again
        assertTrue(shown > 0);
        assertEquals(shown, x.getFirstVisiblePosition());
        // A row's details returning 1 reload page 1, not the page last loaded.
        clickRow(list, 0);
        // Handing back result 1 from the details screen must bring the list back to 10 rows, i.e.
        // page 1.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1, null);
        Waits.until(() -> rows(list).getCount() == 10);
    }

    @Test
    public void reusedExpertRowShowsThePhotoAgain() {
        // 刘律师 has no photo, so his row hides it; the row is then reused for 张三, who has one.
        ExpertActivity noPhoto = experts("01", "ORG02");
        // A null convertView makes getView inflate a new row, and the second call passes that row
        // back as convertView, as a ListView does when it recycles rows.
        View row = rows(noPhoto).getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.ivPreview).getVisibility());
        ExpertActivity withPhoto = experts("01", "ORG01");
        row = rows(withPhoto).getView(0, row, null);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The photo must become visible again, not stay hidden from the row's previous use.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPreview).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Waits for the category grid, then taps the named category and waits for the map to change. */
    private static void tapCategory(FaLvZiXunActivity map, String name) {
        // The labels before the tap are kept, so that the wait can tell the new answer from the
        // old map, including when the old map was empty.
        List<String> before = labels(map);
        clickCategory(map, name);
        Waits.until(() -> !labels(map).isEmpty() && !labels(map).equals(before));
    }

    /** Waits for the category grid, then taps the named category. */
    private static void clickCategory(FaLvZiXunActivity map, String name) {
        ViewGroup lltype = map.findViewById(R.id.type_list_tl);
        Waits.until(() -> lltype.getChildCount() > 0);
        // The grid is the first child of the first child of type_list_tl.
        GridView grid = (GridView) ((ViewGroup) lltype.getChildAt(0)).getChildAt(0);
        // All eight categories must be laid out before a name is searched for.
        Waits.until(() -> grid.getChildCount() == 8);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(name)) {
                // The grid child's index is passed as both position and id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    private static List<String> labels(Activity map) {
        List<String> out = new ArrayList<>();
        ViewGroup view = map.findViewById(R.id.mmapview);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) {
                out.add(((TextView) view.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    private static List<View> markers(Activity map) {
        List<View> out = new ArrayList<>();
        ViewGroup view = map.findViewById(R.id.mmapview);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                out.add(view.getChildAt(i));
            }
        }
        return out;
    }

    /** The expert list as FaLvZiXunActivity's marker opens it, once loaded. */
    private static ExpertActivity experts(String category, String org) {
        ExpertActivity experts = Robolectric.buildActivity(ExpertActivity.class, new Intent()
                .putExtra("flzx_lb", category).putExtra("Users_Code", "").putExtra("Org_Code", org)).setup().get();
        // At least one expert row must be in the adapter before the screen is handed back.
        Waits.until(() -> rows(experts) != null && rows(experts).getCount() > 0);
        return experts;
    }

    private static Activity details(Intent intent) {
        Activity details = Robolectric.buildActivity(FaLvZiXunActivity_Mine_Details.class, intent).setup().get();
        // The details load off the main thread; titleValue3, the state, being filled marks the end
        // of the load.
        Waits.until(() -> !text(details, R.id.titleValue3).isEmpty());
        return details;
    }

    private static List<Integer> rowStates(Activity details) {
        return Arrays.asList(details.findViewById(R.id.linearlayout_row4).getVisibility(),
                details.findViewById(R.id.linearlayout_row6).getVisibility(),
                details.findViewById(R.id.linearlayout_row7).getVisibility());
    }

    /** The data rows of a screen's XListView (without its header and footer). */
    private static ListAdapter rows(Activity activity) {
        AdapterView<?> list = activity.findViewById(R.id.xListView);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // The XListView wraps the screen's adapter in a HeaderViewListAdapter to add its header
        // and footer; the wrapped adapter holds only data rows, so its index 0 is the first
        // record.
        return adapter == null ? null : ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static List<String> rowTexts(Activity activity, int id) {
        Waits.until(() -> rows(activity) != null && rows(activity).getCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(activity).getCount(); i++) {
            out.add(((TextView) rows(activity).getView(i, null, null).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Pulls the list down (or taps its 查看更多 footer) and runs the list's 2-second delay. */
    private static void pull(Activity activity, boolean more) {
        XListView x = activity.findViewById(R.id.xListView);
        long t = SystemClock.uptimeMillis();
        // For more, the last item of the wrapped adapter, the footer, is built with getView, and
        // its first child is clicked.
        if (more) {
            ((ViewGroup) x.getAdapter().getView(x.getAdapter().getCount() - 1, null, x)).getChildAt(0).performClick();
        } else {
            // A down at y 10 and an up at y 400 at the same time are the pull-down gesture fed to
            // the list.
            x.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            x.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps data row i; the list counts its pull-to-refresh header as position 0. */
    private static void clickRow(Activity activity, int i) {
        AdapterView<?> list = activity.findViewById(R.id.xListView);
        // Data row i is clicked as position i + 1, e.g. data row 1 as position 2, with the same
        // value passed as the id.
        list.performItemClick(null, i + 1, i + 1);
    }
}
