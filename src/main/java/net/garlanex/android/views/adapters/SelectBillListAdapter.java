/*
 * Shows a list of strings, one per row, each in a TextView inflated from selectlistitem.
 * SelectChoreListAdapter inherits it unchanged.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.garlanex.android.R;

public class SelectBillListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public SelectBillListAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a TextView or this cast fails. convertView is ignored, so each
        // call inflates a new row.
        TextView itemView = (TextView)inflater.inflate(R.layout.selectlistitem, parent, false);
        itemView.setText((String)getItem(position));
        return itemView;
    }

    /**
     * Notifies itself, as the presenter does not after setting the list.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
