/*
 * Widget showing a housemate's profile picture beside an amount text, preset to the default price
 * string. getTextView returns the amount field so callers can change the shown amount. Only the
 * housemate constructor inflates the layout and fills the children.
 */
package net.garlanex.android.views.widget;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import net.garlanex.android.R;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;

public class SplitHousemateView extends BaseHousemateView {

    private HouseMate houseMate;
    private TextView tvAmount;
    private ImageButton ibAvatar;

    /**
     * No layout is inflated here, so both getters return null.
     */
    public SplitHousemateView(Context context) {
        super(context);
    }

    public SplitHousemateView(Context context, HouseMate houseMate) {
        super(context);
        this.houseMate = houseMate;
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.selecthousematesplit, this);
        tvAmount = (TextView) findViewById(R.id.selecthousemate_uiSplitAmount);
        ibAvatar = (ImageButton) findViewById(R.id.selecthousemate_uiAvatar);
        // The amount starts at the default price resource string rather than any computed share.
        tvAmount.setText(context.getString(R.string.default_price_value));

        UserToolkit userToolkit = new UserToolkit();
        try {
            ibAvatar.setImageBitmap(userToolkit.getProfilePicture(houseMate.getParseUser(), context, 130));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public TextView getTextView(){
        return tvAmount;
    }

    @Override
    public ImageButton getAvatar() {
        return ibAvatar;
    }
}
