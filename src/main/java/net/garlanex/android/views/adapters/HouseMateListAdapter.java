/*
 * Lists housemates with each one's outstanding chore and bill counts, last-seen status and avatar.
 * The counts are fetched once, when the adapter is built, into maps keyed by Parse user object id,
 * and every getView reads them from there. Housemates outside the house geofence are shown with a
 * faded avatar and the time since they were last inside.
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

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.parse.toolkit.impl.ChoresToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.helpers.DateUtility;

public class HouseMateListAdapter extends BaseAdapter {

    private Context context;
    private List<HouseMate> houseMates;
    private UserToolkit userToolkit;
    private ChoresToolkit choresToolkit;
    private BillsToolkit billsToolkit;
    /**
     * Both maps are filled only in the constructor, so setHouseMates does not refresh these
     * counts.
     */
    private HashMap<String, Integer> outstandingChores;
    private HashMap<String, Integer> outstandingBills;

    public HouseMateListAdapter(List<HouseMate> houseMates, Context context) {
        this.houseMates = houseMates;
        this.context = context;
        this.userToolkit = new UserToolkit();
        this.choresToolkit = new ChoresToolkit();
        this.billsToolkit = new BillsToolkit();
        this.outstandingChores = this.choresToolkit.getOutstandingChoresCounts();
        this.outstandingBills = this.billsToolkit.getOutstandingBillsCounts();
    }

    @Override
    public int getCount() {
        return this.houseMates.size();
    }

    @Override
    public Object getItem(int position) {
        return this.houseMates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.housematelistitem,
                parent, false);
        HouseMate model = (HouseMate)getItem(position);
        // All three steps share one try, so the avatar goes last: a housemate without a picture
        // makes it throw.
        try {
            setDetails(itemView, model);
            setLastSeen(itemView, model);
            setAvatar(itemView, model);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return itemView;
    }

    private void setDetails(LinearLayout itemView, HouseMate model) throws Exception {
        TextView uiName = (TextView)itemView.findViewById(R.id.housematelistitem_uiName);
        uiName.setText(model.getName());
        TextView uiSummary = (TextView)itemView.findViewById(R.id.housematelistitem_uiSummary);
        String summaryText = "";
        // A housemate with no map entry counts as 0. For example, with 2 chores and no bills
        // entry, the summary reads "2 chores, 0 bills".
        Integer chores = this.outstandingChores.get(model.getParseUser().getObjectId());
        Integer bills = this.outstandingBills.get(model.getParseUser().getObjectId());
        chores = chores == null ? 0 : chores;
        bills = bills != null ? bills : 0;
        summaryText += chores + " chores, " + bills + " bills";
        uiSummary.setText(summaryText);
    }

    private void setAvatar(LinearLayout itemView, HouseMate model) throws Exception {
        ImageView uiAvatar = (ImageView)itemView.findViewById(R.id.housematelistitem_uiAvatar);
        uiAvatar.setImageBitmap(
                this.userToolkit.getProfilePicture(model.getParseUser(), this.context, 160)
        );

        // An avatar is faded to 40% opacity when the housemate is outside the geofence.
        if(!model.isInsideHouseGeofence()) {
            uiAvatar.setAlpha(0.4f);
        }
    }

    private void setLastSeen(LinearLayout itemView, HouseMate model) {
        TextView uiLastSeen = (TextView) itemView.findViewById(R.id.housematelistitem_uiLastSeen);
        if(!model.isInsideHouseGeofence()) {
            // The last-seen value is multiplied by 1000L, so the code treats it as seconds and
            // does the maths in long. For example, a value 600 seconds in the past gives 600,000
            // ms to formatTimeSince. A value of 0 or less hides the line.
            if(model.getLastSeenInsideHouseGeofence() > 0) {
                uiLastSeen.setText("Last Home: " +
                        DateUtility.formatTimeSince(
                                System.currentTimeMillis() -
                                        (model.getLastSeenInsideHouseGeofence() * 1000L)
                        )
                );
            } else {
                uiLastSeen.setVisibility(View.GONE);
            }
        } else {
            uiLastSeen.setText("Home Now");
        }
    }

    public void setHouseMates(List<HouseMate> houseMates) {
        // Only the list is replaced here. The caller must still call notifyDataSetChanged.
        this.houseMates = houseMates;
    }

}
