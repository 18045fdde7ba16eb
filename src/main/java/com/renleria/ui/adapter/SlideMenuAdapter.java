/*
 * Backs the slide-out drawer menu with a list of plain strings. getView reuses convertView when
 * one is given; otherwise newView inflates side_bar_item, applies Droid Sans to the text and
 * stores the text and the two pointer views in a ViewHolder tag. bindView then shows the entry in
 * upper case and, on tablets, in white with both pointers visible.
 */
package com.renleria.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SlideMenuAdapter extends BaseAdapter {

    private List<String> drawerList;


    public SlideMenuAdapter(Collection<String> items) {
        // The items are copied into a new list, so later changes to the passed collection do not
        // alter the menu.
        drawerList = new ArrayList<String>(items);

    }

    public int getCount() {
        return drawerList.size();
    }

    public Object getItem(int position) {
        return drawerList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(parent);
        }

        bindView(position, convertView);

        return convertView;
    }

    private View newView(ViewGroup parent) {
        // These assert checks run only when the VM has assertions enabled.
        assert parent.getContext() != null;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.side_bar_item, parent, false);
        Typeface typeface = Typefaces.get(parent.getContext(), "Droid_Sans.ttf");
        ViewHolder holder = new ViewHolder();
        assert view != null;
        holder.drawerText = (TextView) view.findViewById(R.id.drawerMenuItem);
        holder.drawerText.setTypeface(typeface);
        holder.pointerLeft = view.findViewById(R.id.pointerLeft);
        holder.pointerRight = view.findViewById(R.id.pointerRight);

        view.setTag(holder);
        return view;
    }

    private void bindView(int position, View view) {
        String textDrawer = (String) getItem(position);
        ViewHolder v = (ViewHolder) view.getTag();
        // Only non-blank entries are bound; for blank or null ones the view keeps whatever it
        // already showed.
        if (StringUtil.isNotBlank(textDrawer)) {
            v.drawerText.setText(textDrawer.toUpperCase());
            if (RenleriaApplication.isTablet()) {
                assert view.getContext() != null;
                final int color = view.getContext().getResources().getColor(android.R.color.white);
                v.drawerText.setTextColor(color);
                v.pointerLeft.setVisibility(View.VISIBLE);
                v.pointerRight.setVisibility(View.VISIBLE);
            }
        }
    }

    final class ViewHolder {
        TextView drawerText;
        View pointerLeft;
        View pointerRight;
    }

}
