/*
 * Abstract frame layout for a housemate widget, exposing its avatar button and one text view so
 * callers can treat each subclass alike.
 */
package net.garlanex.android.views.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public abstract class BaseHousemateView extends FrameLayout {
    public BaseHousemateView(Context context) {
        super(context);
    }

    public abstract ImageButton getAvatar();
    public abstract TextView getTextView();

}
