package net.garlanex.android.views.adapters;

import android.content.Context;

import java.util.List;

/**
 * Chore names, listed in the same rows as the bill names.
 */
public class SelectChoreListAdapter extends SelectBillListAdapter {

    public SelectChoreListAdapter(List<String> items, Context context) {
        super(items, context);
    }
}
