/*
 * Adapts a list of Message to a list widget, with one row per message. Each row shows the subject,
 * the updated date formatted against the current time, and the sender's first name and avatar.
 * Each row is built anew from the messageslistitem layout.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Message;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.helpers.DateUtility;

/**
 * The house's messages, one row each. Not MessageListAdapter, which lists the items of one message.
 */
public class MessagesListAdapter extends BaseAdapter {

    private Context context;
    private List<Message> messages;
    /**
     * One toolkit per adapter. It loads each sender's avatar bitmap.
     */
    private UserToolkit userToolkit = new UserToolkit();

    public MessagesListAdapter(List<Message> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, both here and after setMessages.
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row and nothing from a recycled
        // row carries over.
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.messageslistitem,
                parent, false);
        Message model = (Message)getItem(position);

        TextView uiSubject = (TextView)itemView.findViewById(R.id.messageslistitem_uiSubject);
        uiSubject.setText(model.getSubject());

        TextView uiDate = (TextView)itemView.findViewById(R.id.messageslistitem_uiDate);
        // The date is formatted against the current time at bind time, so it can change when the
        // row is rebuilt.
        uiDate.setText(DateUtility.formatDueDate(model.getUpdatedDate(), new Date()));

        // The sender is null when it could not be loaded; the row then keeps the layout's defaults
        // for the name and avatar.
        try {
            TextView uiFromUser = (TextView)itemView.findViewById(R.id.messageslistitem_uiFromUser);
            uiFromUser.setText(model.getFromUser().getFirstName());

            ImageView uiAvatar = (ImageView)itemView.findViewById(R.id.messageslistitem_uiAvatar);
            uiAvatar.setImageBitmap(userToolkit.getProfilePicture(
                    model.getFromUser().getParseUser(), context, 160));
        } catch (Exception ex) {
            // Any exception from the sender lines is printed and swallowed, and the row is still
            // returned with its subject and date set.
            ex.printStackTrace();
        }

        return itemView;
    }

    /**
     * Replaces the list without notifying; the caller notifies.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
