/*
 * Joins several list adapters and standalone views into one adapter for a ListView. Every
 * position-based call walks the pieces in order, subtracting each piece's count until the position
 * falls inside one, then delegates with the local position. View types are offset per piece. Add
 * all pieces before the adapter is set on a ListView, which reads getViewTypeCount at that moment.
 */
package com.renleria.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@link ListAdapter} over a sequence of pieces (adapters and single views), shown one after
 * the other in the order they were added. Each single view is one row of its own view type and is
 * not enabled, so it gets no list selection; taps still reach the views inside it. Changes in an
 * added adapter are passed on to this adapter's observers.
 */
public class MergeAdapter extends BaseAdapter {

    /**
     * Rows appear in the order of this list, and no piece is ever removed from it.
     */
    private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        // Each added adapter gets its own observer. The same adapter added twice gets two
        // observers and shows its rows twice.
        adapter.registerDataSetObserver(new CascadeDataSetObserver());
    }

    public void addView(View view) {
        pieces.add(new SingleViewAdapter(view));
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        // With pieces of sizes 3, 1 and 5, position 6 skips 3 and then 1, leaving 2, so item 2 of
        // the third piece is returned. Any position from 9 up returns null.
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getItem(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getItemId(position);
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    /**
     * Each piece's view types are moved past those of the pieces before it, so no two pieces
     * share a type and a recycled view always comes back to the piece that made it.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                int type = piece.getItemViewType(position);
                // IGNORE_ITEM_VIEW_TYPE is passed through unshifted so those rows stay out of
                // recycling. For example, if the first piece has 2 types, the second piece's type
                // 0 becomes 2.
                return type == Adapter.IGNORE_ITEM_VIEW_TYPE ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += piece.getViewTypeCount();
        }
        return Adapter.IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getViewTypeCount();
        }
        // The count is at least 1, because ListView rejects a type count below one, which a merge
        // with no pieces would otherwise give.
        return Math.max(total, 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (ListAdapter piece : pieces) {
            // Any added single view makes this false, so the list then asks isEnabled row by row.
            if (!piece.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    /**
     * Turns a piece's change or invalidation into the same notice from the merged adapter, so the
     * list recounts every piece.
     */
    private class CascadeDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

    /**
     * A piece holding one view, shown as a single row that is not enabled.
     */
    private static class SingleViewAdapter extends BaseAdapter {

        private final View view;

        SingleViewAdapter(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            // The local position is always 0 here, so every single view has id 0.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same instance is returned every time and convertView is ignored, so the view may
            // sit in only one parent.
            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
