/*
 * Backs the drawer's ListView with one TextView per NavigationDrawerItem, built in code and not
 * inflated, and styles each row from the item's top-of-stack flag. The item list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.elvalin.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.missions.R;

import java.util.ArrayList;

/**
 * The drawer's rows: each item's icon and title, tagged with the item's tag name, the item of the
 * screen on top marked.
 */
public class NavigationDrawerListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<NavigationDrawerItem> mItems;

    public NavigationDrawerListAdapter(Context context, ArrayList<NavigationDrawerItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView can be reused; any other view passed in is ignored and a new row is
        // made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        NavigationDrawerItem item = mItems.get(position);
        // Sixteen dp are converted to pixels for this device and used for all four paddings and
        // for the gap beside the icon.
        int padding = FCUtils.convertDpToPixel(16, mContext.getResources());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        // The icon goes on the left; zero means no drawable on the other three sides.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        row.setText(item.getTitle());
        row.setTextColor(0xFF212121);
        row.setTag(item.getTagName());
        boolean current = item.getIsTopEntryOnBackStack();
        // Typeface and background are set on every call, for both states, because a recycled row
        // may still show the previous item's bold face and highlight.
        row.setTypeface(Typeface.DEFAULT, current ? Typeface.BOLD : Typeface.NORMAL);
        row.setBackgroundColor(current ? mContext.getResources().getColor(R.color.fc_background_red_light) : Color.TRANSPARENT);
        return row;
    }
}
