/*
 * Adapts AppItem lists for list views: ArrayAdapter inflates or reuses the row, and getView swaps
 * its default text for the app name.
 */
package com.zenrarix.photoeditor.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each app's name in the given item layout, whose root is a TextView.
 */
public class AppGridAdapter extends ArrayAdapter<AppItem> {

    public AppGridAdapter(Context context, int layout, List<AppItem> items) {
        super(context, layout, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only while the layout's root is a TextView. ArrayAdapter has already put
        // the item's toString() there, and the next line overwrites it.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getAppName());
        return view;
    }
}
