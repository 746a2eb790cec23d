/*
 * Builds a row of equal-width tabs, each an icon over a title, and swaps which fragment is visible
 * in one container as tabs are tapped. Callers chain the setters and addItem, then call build;
 * addItem appends to parallel lists indexed by tab position, and build creates the views once and
 * selects a tab. Each fragment is created through its class's no-argument constructor the first
 * time its tab is chosen, then only shown or hidden. The host context must be a FragmentActivity,
 * because every transaction goes through its support fragment manager.
 */
package com.quadeza.people;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The tab bar at the foot of the main screen: one fragment a tab, shown one at a time. */
public class BottomBar extends LinearLayout {

    /**
     * View id that fragments are added into; it stays 0 unless setContainer is called before the
     * first selection.
     */
    private int containerId;
    private int titleBeforeColor = Color.GRAY;
    private int titleAfterColor = Color.BLUE;
    /**
     * fragmentClasses, titles, icons and fragments are parallel lists with one entry per tab, all
     * indexed by the same tab position.
     */
    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<int[]> icons = new ArrayList<>();
    /**
     * Holds null for a tab until that tab is first chosen.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private int firstChecked;
    /**
     * Index last passed to select; build keeps this tab's fragment when it drops the others.
     */
    private int shown;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, for
        // example "#80808" with five digits.
        titleBeforeColor = Color.parseColor(before);
        titleAfterColor = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int drawableBefore, int drawableAfter) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        // Slot 0 is the unselected image and slot 1 the selected one, as select reads them.
        icons.add(new int[]{drawableBefore, drawableAfter});
        // Placeholder that keeps fragments the same length as the other lists.
        fragments.add(null);
        return this;
    }

    public BottomBar setFirstChecked(int index) {
        firstChecked = index;
        return this;
    }

    /**
     * Lays out the tabs the first time; a later call drops the fragments made before but the shown one,
     * whose loads may still answer, so each of those tabs is made anew when shown. Every call then shows
     * the tab set by setFirstChecked.
     */
    public BottomBar build() {
        // An empty iconViews list marks the first call, so the tab views are created only once.
        if (iconViews.isEmpty()) {
            for (int i = 0; i < titles.size(); i++) {
                // Final copy of the loop index for the click listener to capture.
                final int index = i;
                LinearLayout item = new LinearLayout(getContext());
                item.setOrientation(VERTICAL);
                item.setGravity(Gravity.CENTER);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                    }
                });
                ImageView icon = new ImageView(getContext());
                item.addView(icon, new LayoutParams(dp(24), dp(24)));
                TextView title = new TextView(getContext());
                title.setText(titles.get(i));
                title.setTextSize(12);
                title.setGravity(Gravity.CENTER);
                item.addView(title);
                // A width of 0 with weight 1 splits the row evenly, so 4 tabs each get a quarter.
                addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                iconViews.add(icon);
                titleViews.add(title);
            }
        } else {
            FragmentTransaction transaction = manager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // The shown tab is skipped, so its fragment stays attached and visible.
                if (fragments.get(i) != null && i != shown) {
                    transaction.remove(fragments.get(i));
                    fragments.set(i, null);
                }
            }
            // Unlike commit, this does not throw if the activity's state is already saved; the
            // change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
        select(firstChecked);
        return this;
    }

    private void select(int index) {
        shown = index;
        FragmentTransaction transaction = manager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            boolean chosen = i == index;
            // With index 1 of 3 tabs, tab 1 gets icons[1][1] and the after-color, and tabs 0 and 2
            // get slot 0 and the before-color.
            iconViews.get(i).setImageResource(icons.get(i)[chosen ? 1 : 0]);
            titleViews.get(i).setTextColor(chosen ? titleAfterColor : titleBeforeColor);
            Fragment fragment = fragments.get(i);
            // First visit: the fragment is created and added; later visits only show it, and other
            // created fragments are hidden.
            if (chosen && fragment == null) {
                try {
                    // Needs a public no-argument constructor; any failure is rethrown unchecked.
                    fragment = fragmentClasses.get(i).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                fragments.set(i, fragment);
                transaction.add(containerId, fragment);
            } else if (chosen) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private FragmentManager manager() {
        // Throws ClassCastException if the view's context is not a FragmentActivity.
        return ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: dp(24) at density 1.5 gives 36 px, and at density
        // 2.0 gives 48.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
