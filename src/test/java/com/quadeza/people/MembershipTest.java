/*
 * Drives the membership application form, its dictionary picker (SelectActivity) and its region
 * picker (RegionActivity) end to end under Robolectric, with the server calls answered by the base
 * class's server. A picker is opened by clicking a form row. It is built from the very intent the
 * form started, driven by tapping grid cells and closed with its OK button. Its result is then fed
 * back to the form with that same request intent. Waits alternate with short advances of the main
 * looper, so worker-thread answers and delayed UI steps land before assertions read the views.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.quadeza.people.db.GetWCFData;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 申请入会 (ShenQing_RuhuiActivity), its two pickers and 我的入会申请, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends ServerTestBase {

    /**
     * Builds and fully starts the form on its own, with DYType "1", rather than through the mine
     * screen that opens it in the first test.
     */
    private static ShenQing_RuhuiActivity form() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShenQing_RuhuiActivity.class);
        return Robolectric.buildActivity(ShenQing_RuhuiActivity.class, intent.putExtra("DYType", "1")).setup().get();
    }

    /** Lets layout passes and the screens' 2 s delays run while worker threads answer. */
    private static void frames() {
        // Each call moves the paused main looper's clock forward 50 ms and runs whatever falls
        // due. Inside a wait loop, a 2 s delay therefore passes after about forty calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The grid a picker has put into the given container, once it shows its cells. */
    private static GridView grid(Activity picker, int container) {
        // The container is expected to hold a LinearLayout whose first child is the GridView. The
        // wait needs both the wrapper and at least one laid-out cell, because tap() clicks a child
        // view rather than just an adapter position.
        LinearLayout holder = picker.findViewById(container);
        Waits.until(() -> {
            frames();
            return holder.getChildCount() > 0
                    && ((GridView) ((LinearLayout) holder.getChildAt(0)).getChildAt(0)).getChildCount() > 0;
        });
        return (GridView) ((LinearLayout) holder.getChildAt(0)).getChildAt(0);
    }

    /**
     * Finds the entry by the "typename" value of its adapter row, which is a Map. It clicks
     * through the grid so the picker's own item listener runs. The view passed is the child at the
     * position minus the first visible one: item 3, with item 1 first on screen, gives child 2.
     */
    private static void tap(GridView grid, String item) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(((Map<?, ?>) adapter.getItem(i)).get("typename"))) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        // Failing with the item's name keeps a missing dictionary entry from looking like a wait
        // timeout.
        throw new AssertionError(item + " not offered");
    }

    /** Opens the picker of a form row as the form does and hands its answer back to the form. */
    private static <T extends Activity> T open(Activity form, int row, Class<T> type) {
        // The click makes the form start the picker for a result, the same way a user tap would.
        form.findViewById(row).performClick();
        // Only peeks at the request, leaving it queued so ok() can take it later and reply with
        // the matching request code.
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        // Building the picker from the form's own intent passes along the extras the form put in,
        // such as the value the row already holds.
        return Robolectric.buildActivity(type, request).setup().get();
    }

    private static void ok(Activity form, Activity picker) {
        picker.findViewById(R.id.btnOk).performClick();
        // A finishing picker shows that OK set a result and closed the screen.
        assertTrue(picker.isFinishing());
        // This takes the request that open() only peeked at. receiveResult needs that intent to
        // route the picker's result code and data to the form's onActivityResult.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The dictionary picker has a single grid, so one tap decides the value.
     */
    private static void pick(Activity form, int row, String item) {
        SelectActivity picker = open(form, row, SelectActivity.class);
        tap(grid(picker, R.id.type_list_tl), item);
        ok(form, picker);
    }

    /**
     * Cities are in type_list_tl and counties in courseprice_list_tl. grid() waits for each in
     * turn, so the county tap happens only once that city's counties have arrived.
     */
    private static void pickRegion(Activity form, String city, String county) {
        RegionActivity picker = open(form, R.id.sss13, RegionActivity.class);
        tap(grid(picker, R.id.type_list_tl), city);
        tap(grid(picker, R.id.courseprice_list_tl), county);
        ok(form, picker);
    }

    @Test
    public void anApplicationIsStoredAndThenShownAsPending() throws Exception {
        // a registered user who has not applied yet
        GetWCFData.getInstance().GetData(server.baseUrl() + "app_login/RegisterSystem_member?LoginName=13700000000&type=1");
        logIn("13700000000", "");
        Intent mineIntent = new Intent(RuntimeEnvironment.getApplication(),
                ShenQing_RuhuiActivity_Mine.class).putExtra("DYType", "1");
        ShenQing_RuhuiActivity_Mine mine = Robolectric.buildActivity(ShenQing_RuhuiActivity_Mine.class, mineIntent)
                .setup().get();
        // no application yet: the form opens, for a result
        Waits.until(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
        // Taking the request consumes it; its intent is needed again further down to route the
        // form's result back to the mine screen.
        Intent formIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ShenQing_RuhuiActivity.class.getName(), formIntent.getComponent().getClassName());
        ShenQing_RuhuiActivity form = Robolectric.buildActivity(ShenQing_RuhuiActivity.class, formIntent).setup().get();

        // The form row joins city and county with three spaces, while the mine screen later shows
        // only the county.
        pickRegion(form, "自贡市", "贡井区");
        assertEquals("自贡市   贡井区", text(form, R.id.titleValue13));
        ((EditText) form.findViewById(R.id.titleValue0)).setText("王五");
        ((EditText) form.findViewById(R.id.titleValue5)).setText("11010519491231002X");
        pick(form, R.id.sss7, "藏族");
        pick(form, R.id.sss9, "群众");
        pick(form, R.id.sss8, "硕士研究生");
        pick(form, R.id.sss88, "其他->经济学");
        pick(form, R.id.sss10, "公证员");
        // The major row keeps the full "category->major" text exactly as tapped.
        assertEquals("其他->经济学", text(form, R.id.titleValue88));
        ((EditText) form.findViewById(R.id.titleValue11)).setText("王&李律师事务所"); // '&' and what follows reach the server
        ((EditText) form.findViewById(R.id.titleValue12)).setText("自贡市贡井区1号3#楼502"); // '#' and what follows reach the server
        ((EditText) form.findViewById(R.id.titleValue)).setText("13700000000");
        form.findViewById(R.id.WCFOk).performClick();
        // Submission answers off the main thread, so the test waits for the form to finish before
        // reading its result code of 10.
        Waits.until(form::isFinishing);
        assertEquals(10, shadowOf(form).getResultCode());

        // Handing the form's result to the mine screen with the original request intent makes it
        // load the stored application.
        shadowOf(mine).receiveResult(formIntent, 10, shadowOf(form).getResultIntent());
        // The status text appears only once the stored application has come back, so the field
        // checks below read a filled screen.
        Waits.until(() -> "待审核".equals(text(mine, R.id.titleValue24)));
        assertEquals("王五", text(mine, R.id.titleValue0));
        assertEquals("11010519491231002X", text(mine, R.id.titleValue5));
        assertEquals("硕士研究生", text(mine, R.id.titleValue8));
        assertEquals("群众", text(mine, R.id.titleValue9));
        assertEquals("公证员", text(mine, R.id.titleValue10));
        assertEquals("贡井区", text(mine, R.id.titleValue13));
        // This check and the next prove the text after '#' and '&' survived the round trip to the
        // server and back.
        assertEquals("自贡市贡井区1号3#楼502", text(mine, R.id.titleValue12));
        assertEquals("王&李律师事务所", text(mine, R.id.titleValue11));
    }

    /**
     * Validation runs on the click itself: the toast is already the latest when performClick
     * returns. The submit button stays enabled so the user can correct and resend.
     */
    private static void refused(Activity form, String toast) {
        form.findViewById(R.id.WCFOk).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.WCFOk).isEnabled());
    }

    /**
     * Skips the picker entirely. The row click's request is consumed and answered with result code
     * 10 and Mine_Tel/Mine_Tel_Code extras, which is what a picker sends back; every answer here
     * carries the code "01".
     */
    private static void answer(Activity form, int row, String text) {
        form.findViewById(row).performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, 10,
                new Intent().putExtra("Mine_Tel", text).putExtra("Mine_Tel_Code", "01"));
    }

    @Test
    public void eachEmptyFieldAndABadIdCardNumberAreRefusedInTurn() {
        // Fields are filled one at a time in the order the form checks them, so each refusal
        // proves the next check fires once the previous one passes.
        logIn();
        ShenQing_RuhuiActivity form = form();
        refused(form, "请填写姓名");
        ((EditText) form.findViewById(R.id.titleValue0)).setText("王五");
        refused(form, "请填写身份证号码");
        ((EditText) form.findViewById(R.id.titleValue5)).setText("110105194912310021");
        refused(form, "身份证号码错误");
        ((EditText) form.findViewById(R.id.titleValue5)).setText("11010519491231002X");
        refused(form, "请填写民族");
        answer(form, R.id.sss7, "汉族");
        refused(form, "请选择政治面貌");
        answer(form, R.id.sss9, "群众");
        refused(form, "请选择最高学历");
        answer(form, R.id.sss8, "大学本科");
        refused(form, "请选择所学专业");
        answer(form, R.id.sss88, "法学->刑法学");
        refused(form, "请选择所在行业");
        answer(form, R.id.sss10, "律师");
        refused(form, "请填写工作单位");
        ((EditText) form.findViewById(R.id.titleValue11)).setText("某律所");
        refused(form, "请填写通信地址");
        ((EditText) form.findViewById(R.id.titleValue12)).setText("某路1号");
        refused(form, "请填写手机号码");
        ((EditText) form.findViewById(R.id.titleValue)).setText("13800000000");
        // With calls failing, a complete form reaches submission. The failure toast then comes
        // from the worker's answer, hence the wait, and the button is enabled again afterwards.
        failCalls();
        form.findViewById(R.id.WCFOk).performClick();
        Waits.until(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.findViewById(R.id.WCFOk).isEnabled());
    }

    @Test
    public void theDictionaryPickerReturnsTheTapAndPreselectsTheFieldsOwnValue() {
        logIn();
        ShenQing_RuhuiActivity form = form();
        pick(form, R.id.sss88, "法学->民商法学");
        pick(form, R.id.sss8, "大学本科");
        pick(form, R.id.sss7, "藏族");
        assertEquals("藏族", text(form, R.id.titleValue7));

        // the nation row hands its own text back to the picker, which shows it chosen
        SelectActivity again = open(form, R.id.sss7, SelectActivity.class);
        assertEquals("更改民族", text(again, R.id.title_name));
        // grid() waits for the cells, so the preselection has been applied before tv5 is read.
        grid(again, R.id.type_list_tl);
        assertEquals("您选择的是：藏族", text(again, R.id.tv5));
        // OK with no tap returns the preselected entry together with its own code, "02", rather
        // than an empty choice.
        again.findViewById(R.id.btnOk).performClick();
        assertEquals(10, shadowOf(again).getResultCode());
        assertEquals("藏族", shadowOf(again).getResultIntent().getStringExtra("Mine_Tel"));
        assertEquals("02", shadowOf(again).getResultIntent().getStringExtra("Mine_Tel_Code"));

        SelectActivity major = open(form, R.id.sss88, SelectActivity.class);
        grid(major, R.id.type_list_tl);
        assertEquals("您选择的是：法学->民商法学", text(major, R.id.tv5));
        // Going back closes with result code 2 instead of 10, so a back press is told apart from a
        // choice.
        major.findViewById(R.id.imageButtonGoBack).performClick();
        assertEquals(2, shadowOf(major).getResultCode());
    }

    @Test
    public void theRegionPickerPreselectsCityAndCountyAndReturnsTheCountyCode() {
        logIn();
        ShenQing_RuhuiActivity form = form();
        pickRegion(form, "成都市", "武侯区");

        RegionActivity again = open(form, R.id.sss13, RegionActivity.class);
        GridView counties = grid(again, R.id.courseprice_list_tl);
        // The caption needs its own wait because the preselected city and county land after the
        // county grid first shows cells.
        Waits.until(() -> {
            frames();
            return "您选择的是：成都市   武侯区".equals(text(again, R.id.tv5));
        });
        // the county area is as tall as its own rows (5 counties, 2 rows), not as the 21 cities need
        int row = again.getResources().getDisplayMetrics().widthPixels / 8;
        assertEquals(2 * row, again.findViewById(R.id.courseprice_list_tl).getLayoutParams().height);
        assertEquals(5, counties.getChildCount());
        again.findViewById(R.id.btnOk).performClick();
        assertEquals(10, shadowOf(again).getResultCode());
        assertEquals("成都市   武侯区", shadowOf(again).getResultIntent().getStringExtra("Mine_Tel"));
        // The county's code comes back next to the joined text, not the city's.
        assertEquals("510107", shadowOf(again).getResultIntent().getStringExtra("Mine_Tel_Code"));

        // the province tapped again fetches its cities anew; a city tapped before they answer is the one shown
        GridView cities = grid(again, R.id.type_list_tl);
        // type_list_t0 holds the provinces; its first cell is clicked to fetch that province's
        // cities again.
        GridView province = grid(again, R.id.type_list_t0);
        province.performItemClick(province.getChildAt(0), 0, 0);
        // The city tap uses the grid captured before the refetch and happens at once, before any
        // answer is let in.
        tap(cities, "自贡市");
        // The caption is read with no wait. The empty part after the three spaces shows that no
        // county is chosen yet.
        assertEquals("您选择的是：自贡市   ", text(again, R.id.tv5));
    }
}
