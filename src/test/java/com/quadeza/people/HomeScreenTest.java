package com.quadeza.people;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: MainActivity against the stand-in server, showing the home screen. Prints the
 * screen's texts and draws the whole home page to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeScreenTest extends ServerTestBase {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server.setVerCode(1); // the same version as the app: no update offer over the home screen
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The number of data rows a home list holds (0 before it is bound). */
    static int rows(View list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) list).getAdapter();
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    static String firstTitle(View list) {
        View row = ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter().getView(0, null, (ListView) list);
        return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The grid a home strip holds once its load has been bound, else null. */
    static GridView grid(View strip) {
        ViewGroup holder = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        return holder == null ? null : (GridView) holder.getChildAt(0);
    }

    /**
     * Waits until the home tab has bound all its loads: four lists, three carousel dots, three strips. Every test
     * that starts MainActivity waits for this first, so no load answers after its screen is closed.
     */
    static void untilHomeLoaded(MainActivity a) {
        ViewGroup dots = a.findViewById(R.id.ll_dots_loop);
        Waits.until(() -> rows(a.findViewById(R.id.xListView)) == 6 && rows(a.findViewById(R.id.xListView2_1)) == 6
                && rows(a.findViewById(R.id.xListView2_2)) == 6 && rows(a.findViewById(R.id.xListView2_3)) == 6
                && dots.getChildCount() == 3 && grid(a.findViewById(R.id.zhuanti)) != null
                && grid(a.findViewById(R.id.zhuanti2)) != null && grid(a.findViewById(R.id.fujin_btnlist_t2)) != null);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void showsTheHomeScreenFilledFromTheServer() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        untilHomeLoaded(a);
        assertEquals("要闻：召开第7次常务理事会议", firstTitle(a.findViewById(R.id.xListView)));
        assertEquals("省级动态：举办法治论坛第6期", firstTitle(a.findViewById(R.id.xListView2_1)));
        assertEquals("市州动态：开展法律服务进社区活动（第6站）", firstTitle(a.findViewById(R.id.xListView2_2)));
        assertEquals("基层动态：组织法律知识讲座第6场", firstTitle(a.findViewById(R.id.xListView2_3)));
        assertEquals(4, grid(a.findViewById(R.id.zhuanti)).getCount());
        assertEquals(4, grid(a.findViewById(R.id.zhuanti2)).getCount());
        assertEquals(6, grid(a.findViewById(R.id.fujin_btnlist_t2)).getCount());

        // Let the pictures arrive, then show what the screen holds.
        Thread.sleep(1500);
        Waits.until(() -> true);
        View page = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_container)).getChildAt(0)).getChildAt(0);
        StringBuilder out = new StringBuilder("Home screen (stand-in server " + server.baseUrl() + "):\n");
        texts(page, out);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println(out + "Picture of the home screen: " + png.getAbsolutePath());
    }
}
