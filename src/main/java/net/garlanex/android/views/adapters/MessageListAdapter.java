/*
 * Shows a list of messages, each given as a String array whose first element is the date and whose
 * second is the text. toggleItemButtons marks at most one row in toggleRow and refreshes the list;
 * that row's delete button is then shown, and its taps go by position to the handler from
 * setHandler.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.garlanex.android.R;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private List<String[]> items;
    private IMessageListHandler handler;
    private int toggleRow = -1;

    public MessageListAdapter(List<String[]> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.messagelistitem,
                parent, false);
        String[] model = (String[])getItem(position);

        // The delete button is shown and wired only on the selected row. setHandler must have been
        // called before it is tapped.
        if(position == this.toggleRow) {
            ImageButton uiDelete =
                    (ImageButton)itemView.findViewById(R.id.messagelistitem_uiDelete);
            uiDelete.setVisibility(View.VISIBLE);
            uiDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.onDeleteMessageItem(position);
                }
            });
        }

        TextView uiDate = (TextView)itemView.findViewById(R.id.messagelistitem_uiDate);
        // Each array needs at least two elements, since index 0 and index 1 are both read.
        uiDate.setText(model[0]);

        TextView uiMessage = (TextView)itemView.findViewById(R.id.messagelistitem_uiMessage);
        uiMessage.setText(model[1]);

        return itemView;
    }

    public void setItems(List<String[]> items) {
        this.items = items;
    }

    public void toggleItemButtons(int row) {
        // A second toggle on the same row clears the selection to -1. Any other row replaces the
        // earlier choice.
        if(this.toggleRow == row) {
            this.toggleRow = -1;
        } else {
            this.toggleRow = row;
        }

        MessageListAdapter.this.notifyDataSetChanged();
    }

    public void setHandler(IMessageListHandler handler) {
        this.handler = handler;
    }

    public interface IMessageListHandler {
        void onDeleteMessageItem(int position);
    }
}
