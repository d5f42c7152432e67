/*
 * Builds chore rows, with a subheader showing the formatted due date only where it differs from
 * the row above. Each row shows the chore, the assignee's first name and avatar, and the overdue
 * style when past due. toggleItemButtons records one selected row in toggleRow and refreshes the
 * list; that row then shows done and delete buttons, whose taps go by position to the handler from
 * setHandler.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Chore;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.helpers.DateUtility;

public class ChoresListAdapter extends BaseAdapter {

    private Context context;
    private List<Chore> chores;
    private IChoresListHandler handler;
    /**
     * One toolkit is shared by all rows of this adapter. Note that getView still loads the avatar
     * again for every row it builds.
     */
    private UserToolkit userToolkit = new UserToolkit();
    private int toggleRow = -1;

    public ChoresListAdapter(List<Chore> chores, Context context) {
        this.chores = chores;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.chores.size();
    }

    @Override
    public Object getItem(int position) {
        return this.chores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.choreslistitem,
                parent, false);
        Chore model = (Chore)getItem(position);

        // The buttons are hidden by default and are shown and wired only on the selected row.
        // setHandler must have been called before they are tapped.
        if (position == this.toggleRow) {
            ImageButton uiDone =
                    (ImageButton)itemView.findViewById(R.id.choreslistitem_uiDone);
            uiDone.setVisibility(View.VISIBLE);
            uiDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.onChoreDoneClick(position);
                }
            });

            ImageButton uiDelete =
                    (ImageButton)itemView.findViewById(R.id.choreslistitem_uiDelete);
            uiDelete.setVisibility(View.VISIBLE);
            uiDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.onChoreDeleteClick(position);
                }
            });
        }

        String dueDate = DateUtility.formatDueDate(new Date(), model.getDueDate());

        TextView uiSubHeader = (TextView)itemView.findViewById(R.id.choreslistitem_uiSubHeader);
        uiSubHeader.setText(dueDate);
        // The subheader shows the same due date text as the row. It is hidden when the row above
        // has the same text, so the list appears grouped by date.
        uiSubHeader.setVisibility(getSubHeaderVisibility(position, dueDate));

        TextView uiName = (TextView)itemView.findViewById(R.id.choreslistitem_uiName);
        uiName.setText(model.getName());

        TextView uiFirstName = (TextView)itemView.findViewById(R.id.choreslistitem_uiFirstName);
        uiFirstName.setText(model.getUser().getFirstName());

        ImageView uiAvatar = (ImageView)itemView.findViewById(R.id.housematelistitem_uiAvatar);
        
        try {
            uiAvatar.setImageBitmap(userToolkit.getProfilePicture(
                    model.getUser().getParseUser(), context, 160));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView uiDueDate = (TextView)itemView.findViewById(R.id.choreslistitem_uiDueDate);
        uiDueDate.setText(dueDate);

        if(model.getDueDate().getTime() < new Date().getTime()){
            uiName.setTextAppearance(this.context, R.style.ChoreOverdue);
            uiDueDate.setTextAppearance(this.context, R.style.ChoreOverdue);
        }

        return itemView;
    }

    public void setChores(List<Chore> chores) {
        this.chores = chores;
    }

    public void setHandler(IChoresListHandler handler) {
        this.handler = handler;
    }

    /**
     * A chore no longer in the list (it was reloaded) is ignored. The caller must still notify.
     */
    public void removeItem(Chore chore) {
        this.chores.remove(chore);
    }

    public void toggleItemButtons(int row) {
        // Selecting the current row again clears the selection to -1. Any other row becomes the
        // only selected one.
        if(this.toggleRow == row) {
            this.toggleRow = -1;
        } else {
            this.toggleRow = row;
        }

        ChoresListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Row 0 always shows its subheader, and negative rows never do. For a positive row, the
     * previous chore's due date is formatted against the current time and compared as text. For
     * example, if rows 0 and 1 both read the same day, row 0 shows the header and row 1 hides it.
     */
    public int getSubHeaderVisibility(int row, String dueDate) {
        int visibility = View.VISIBLE;

        if(row != 0) {
            if(row > 0) {
                Chore previousModel = (Chore) getItem(row - 1);
                String previousDueDate = DateUtility.formatDueDate(new Date(), previousModel.getDueDate());
                if(dueDate.equals(previousDueDate)) {
                    visibility = View.GONE;
                }
            } else {
                visibility = View.GONE;
            }
        }

        return visibility;
    }

    public interface IChoresListHandler {
        void onChoreDoneClick(int position);
        void onChoreDeleteClick(int position);
    }
}
