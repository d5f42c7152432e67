/*
 * Widget showing a housemate's first name and profile picture. The housemate constructor inflates
 * the layout into this view and fills the children from the given housemate.
 */
package net.garlanex.android.views.widget;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import net.garlanex.android.R;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;

public class BillOwnerView extends BaseHousemateView {

    private HouseMate houseMate;
    private TextView tvName;
    private ImageButton ibAvatar;

    /**
     * Leaves the children unset, so getAvatar and getTextView return null for views built this
     * way.
     */
    public BillOwnerView(Context context) {
        super(context);
    }

    public BillOwnerView(Context context, HouseMate houseMate) {
        super(context);
        this.houseMate = houseMate;
        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.selecthousematebillowner, this);
        tvName = (TextView) findViewById(R.id.selecthousemate_uiName);
        ibAvatar = (ImageButton) findViewById(R.id.selecthousemate_uiAvatar);

        // The housemate must be non-null; this line sits outside the try below, so a null
        // housemate throws here.
        tvName.setText(houseMate.getFirstName());

        UserToolkit userToolkit = new UserToolkit();
        try {
            ibAvatar.setImageBitmap(userToolkit.getProfilePicture(houseMate.getParseUser(), context, 130));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ImageButton getAvatar(){
        return ibAvatar;
    }

    @Override
    public TextView getTextView () {
        return tvName;
    }
}
