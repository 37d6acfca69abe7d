package com.daltalin.dyu.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose items fall under headers: items with the same header id share one header,
 * shown above the first of them (ActivitiesAcvitity shows a date header above each day's rides).
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    String getHeaderId(int position);
}
