/*
 * Pager adapter whose pages are the given image views themselves. The object returned for each
 * page is its view, which isViewFromObject checks by identity, and destroyItem simply detaches it
 * again.
 */
package com.quadeza.people.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The carousel's pages: one per given image; Fragment1 wraps from the last back to the first. */
public class LoopViewAdapter extends PagerAdapter {

    private final ArrayList<ImageView> images;

    public LoopViewAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps a position past the end back onto the list, e.g. position 5 with 3
        // images shows image 2, while getCount still reports only the list size.
        ImageView view = images.get(position % images.size());
        // A view can have only one parent, so a view still attached elsewhere is detached before
        // it is added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
