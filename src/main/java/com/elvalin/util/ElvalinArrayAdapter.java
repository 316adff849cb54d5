/*
 * Passes the context, row layout id and list straight to ArrayAdapter and adds no behaviour of its
 * own.
 */
package com.elvalin.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The adapter of the operator list.
 */
public class ElvalinArrayAdapter<T> extends ArrayAdapter<T> {

    public ElvalinArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
