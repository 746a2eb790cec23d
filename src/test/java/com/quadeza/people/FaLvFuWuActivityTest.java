/*
 * Checks that the first two cells of the legal services menu grid carry their labels and that
 * tapping each starts its own screen, with the DYType extra the menu was opened with passed on
 * unchanged.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaLvFuWuActivityTest {

    @Test
    public void menuOpensConsultationsAndDisputes() {
        FaLvFuWuActivity menu = Robolectric.buildActivity(FaLvFuWuActivity.class,
                new Intent().putExtra("DYType", "1")).setup().get();
        // The GridView sits two levels down: the view found by id holds a container whose first
        // child is the grid, so this cast chain depends on that layout nesting.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.video_list_tl)).getChildAt(0)).getChildAt(0);
        Class<?>[] targets = {FaLvZiXunNewActivity.class, JiuFenHuaJieActivity.class};
        String[] labels = {"法律咨询", "纠纷化解"};
        for (int i = 0; i < 2; i++) {
            // The row is built fresh from the adapter rather than taken from the laid-out
            // children, so the label check does not depend on the grid having been measured.
            android.view.View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            grid.performItemClick(row, i, i);
            // getNextStartedActivity removes the intent it returns, so each loop step sees only
            // the start caused by its own click.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            assertEquals("1", started.getStringExtra("DYType"));
        }
    }
}
