/*
 * Stand-in for the CommonsWare cwac-adapter AdapterWrapper: a ListAdapter that hands every call
 * to the adapter it wraps, for subclasses to change some of them. Not the real library.
 */
package com.commonsware.cwac.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Changes of the wrapped adapter's data are passed on to this adapter's observers.
 */
public class AdapterWrapper extends BaseAdapter {

    private final ListAdapter mWrapped;

    public AdapterWrapper(ListAdapter wrapped) {
        mWrapped = wrapped;
        mWrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    protected ListAdapter getWrappedAdapter() {
        return mWrapped;
    }

    @Override
    public int getCount() {
        return mWrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mWrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mWrapped.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mWrapped.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return mWrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mWrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mWrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mWrapped.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return mWrapped.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mWrapped.isEmpty();
    }
}
