/*
 * Feeds a selection list dialog with one row per item, built from the platform's stock list
 * layouts.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of a selection list dialog: each row shows its item's label, which is the item's
 * toString().
 */
public class SelectionDialogAdapter extends ArrayAdapter<Object> {

    /**
     * @param checkable true shows each row with a radio button.
     */
    @SuppressWarnings("unchecked")
    public SelectionDialogAdapter(Context context, boolean checkable, List<?> items) {
        // The single-choice layout adds a radio button to each row. The unchecked cast only widens
        // the element type for ArrayAdapter, and rows still show each item's toString().
        super(context, checkable ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, (List<Object>) items);
    }
}
