/*
 * Contract for a messages screen: exposes its refresh view, post button and message list, shows
 * progress, vibrates, and get() returns the view as its concrete MessagesFragment type.
 */
package net.garlanex.android.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.ListView;

import net.garlanex.android.views.fragments.impl.core.MessagesFragment;

public interface IMessagesFragmentView {
    void showProgress();

    void hideProgress();

    SwipeRefreshLayout getSwipeView();

    Button getPostMessageButton();

    void vibrate();

    ListView getMessagesList();

    MessagesFragment get();
}
