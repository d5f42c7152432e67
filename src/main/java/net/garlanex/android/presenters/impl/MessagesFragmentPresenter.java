/*
 * Fills a message list with messages fetched in the background and opens a chosen one in a detail
 * screen. The constructor attaches an empty adapter to the view's list. loadMessages and
 * refreshMessages both fetch with a network-else-cache policy and replace the adapter's contents
 * from a Handler callback; they differ only in which progress indicator they clear. swipeVisible
 * starts the first load only while the list is still empty and a connection is available.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.parse.toolkit.impl.MessagesToolkit;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.impl.MessageActivity;
import net.garlanex.android.views.adapters.MessagesListAdapter;
import net.garlanex.android.views.fragments.IMessagesFragmentView;

public class MessagesFragmentPresenter {
    private IMessagesFragmentView view;
    private Context context;
    private MessagesListAdapter adapter;

    public MessagesFragmentPresenter(IMessagesFragmentView view, Context context) {
        this.view = view;
        this.context = context;

        // Starting with an empty list lets swipeVisible use getCount() == 0 to tell that nothing
        // has been loaded yet.
        this.adapter = new MessagesListAdapter(new ArrayList<net.garlanex.android.model.Message>(), context);
        view.getMessagesList().setAdapter(adapter);
    }

    public void swipeVisible() {
        if(this.adapter.getCount() == 0) {
            if(InternetConnectionService.isInternetConnectionAvailable()) {
                loadMessages();
            }
        }
    }

    public void loadMessages() {
        try {
            MessagesToolkit messagesToolkit = new MessagesToolkit();
            view.showProgress();
            // A Handler built with no arguments delivers its messages on the Looper of the thread
            // that creates it, so the adapter and view are updated on that thread.
            messagesToolkit.getMessagesAsync(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only a message with what == 1 updates the list; every message hides the
                    // progress view.
                    if (msg.what == 1) {
                        adapter.setMessages((List<net.garlanex.android.model.Message>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    view.hideProgress();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshMessages() {
        try {
            MessagesToolkit messagesToolkit = new MessagesToolkit();
            // Same fetch as loadMessages, but it ends by stopping the swipe-to-refresh spinner
            // instead of hiding the progress view.
            messagesToolkit.getMessagesAsync(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        adapter.setMessages((List<net.garlanex.android.model.Message>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    view.getSwipeView().setRefreshing(false);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showMessageView(int listIndex) {
        Intent intent = new Intent(view.get().getActivity(), MessageActivity.class);
        Bundle options = new Bundle();
        // The list position indexes the adapter directly, and the detail screen receives only the
        // Parse object id, under the key messageObjectId.
        intent.putExtra("messageObjectId", ((net.garlanex.android.model.Message) adapter.getItem(listIndex)).getParseObject().getObjectId());
        // The screen is started for a result with request code 0, and the slide-in animation
        // replaces the default transition right after.
        view.get().startActivityForResult(intent, 0, options);
        view.get().getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }
}
