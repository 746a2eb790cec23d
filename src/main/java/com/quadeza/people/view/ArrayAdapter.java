package com.quadeza.people.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over the very list it is given, so changes to that list show on the next draw. */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected final List<T> mList;
    protected final LayoutInflater mInflater;

    public ArrayAdapter(Context context, List<T> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
