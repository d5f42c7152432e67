/*
 * Shows one message thread and manages its items. The constructor loads the message synchronously,
 * fills the header and attaches an adapter that starts empty; items appear only once
 * refreshMessage loads them. addMessageItem posts a new item, and the delete calls remove one item
 * or the whole message, each reporting back through a Handler on the calling thread. The model
 * field is shared: refreshMessage replaces it, and the delete calls read it.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;

import net.garlanex.android.model.HouseMate;
import net.garlanex.android.model.Message;
import net.garlanex.android.parse.toolkit.impl.MessagesToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IMessageView;
import net.garlanex.android.views.adapters.MessageListAdapter;

public class MessagePresenter
{
    //region Fields
    private Context context;
    private Activity activity;
    private IMessageView view;
    private String messageObjectId;
    private MessagesToolkit messagesToolkit;
    private Message model;
    private MessageListAdapter adapter;
    /**
     * Set while an add is in progress so that a second tap is ignored. It is cleared in the result
     * handler and on a thrown error.
     */
    private boolean isSaving;
    private UserToolkit userToolkit;
    //endregion

    //region Constructors
    public MessagePresenter(String messageObjectId, IMessageView view, Context context, Activity activity) {
        this.messageObjectId = messageObjectId;
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.messagesToolkit = new MessagesToolkit();
        this.userToolkit = new UserToolkit();

        try {
            // Blocks until the message loads from the cache or the network. If anything here
            // fails, the error is only logged, the header stays unfilled, and model may stay null.
            this.model = this.messagesToolkit.getMessage(messageObjectId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            this.view.getToolbar().setTitle(this.model.getSubject());
            this.view.getFromUser().setText("Posted by: " + this.model.getFromUser().getFirstName());
            this.view.getDate().setText(DateUtility.formatDueDate(this.model.getUpdatedDate(), new Date()));
            this.view.getAvatar().setImageBitmap(this.userToolkit.getProfilePicture(this.model.getFromUser().getParseUser(), context, 160));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The item list starts empty and is filled by the first refreshMessage.
        this.adapter = new MessageListAdapter(new ArrayList<>(), this.context);
        this.adapter.setHandler(new MessageListAdapter.IMessageListHandler() {
            @Override
            public void onDeleteMessageItem(int position) {
                view.showProgressDialog("Deleting Message...");

                try {
                    // Deletes against whatever model holds at click time, which is the version
                    // last loaded by refreshMessage.
                    messagesToolkit.deleteMessageItemAsync(model, position, new Handler() {
                        @Override
                        public void handleMessage(android.os.Message msg) {
                            // Only result 1 shows the toast and reloads; any other closes the
                            // dialog with an alert.
                            if (msg.what == 1) {
                                Toast.makeText(context, "Message Deleted", Toast.LENGTH_LONG).show();
                                refreshMessage();
                                view.hideProgressDialog();
                            } else {
                                view.hideProgressDialog();
                                view.showAlert("Error deleting message");
                            }
                        }
                    });
                } catch (Exception ex) {
                    view.hideProgressDialog();
                    ex.printStackTrace();
                }
            }
        });

        this.view.getMessageList().setAdapter(this.adapter);
    }
    //endregion

    //region Methods
    public void refreshMessage() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            try {
                // NETWORK_ONLY bypasses the cache, so items just added or deleted appear.
                this.messagesToolkit.getMessageAsync(this.messageObjectId, ParseQuery.CachePolicy.NETWORK_ONLY, new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        if (msg.what == 1) {
                            model = (Message)msg.obj;
                            adapter.toggleItemButtons(-1);
                            adapter.setItems(model.getItems());
                            adapter.notifyDataSetChanged();
                        }
                        // The swipe spinner stops whatever the result; on failure the old items
                        // stay on screen.
                        view.getSwipeView().setRefreshing(false);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // When offline, the spinner is still stopped so it does not spin forever.
            view.getSwipeView().setRefreshing(false);
        }
    }

    private boolean isValid() {
        boolean isValid = true;

        // Only empty text is rejected; text made only of spaces passes.
        if (this.view.getNewItemText().getText().toString().length() == 0)
        {
            isValid = false;
            this.view.showAlert("Please enter your message");
        }

        return isValid;
    }

    public void addMessageItem() {
        // isValid runs last, so its alert appears only when online and no save is in progress.
        if (InternetConnectionService.isInternetConnectionAvailable() && !this.isSaving && this.isValid()) {
            this.isSaving = true;
            this.view.showProgressIndicator();
            MessagesToolkit messagesToolkit = new MessagesToolkit();

            try {
                // The current copy is fetched from the network, bypassing the cache, so the new
                // item is added to the latest version rather than to the possibly stale model.
                Message latestMessage = messagesToolkit.getMessage(this.messageObjectId, ParseQuery.CachePolicy.NETWORK_ONLY);
                String newItemText = this.view.getNewItemText().getText().toString();
                HouseMate fromUser = HouseMate.fromParseUser(ParseUser.getCurrentUser());

                messagesToolkit.addMessageItemAsync(latestMessage, fromUser, newItemText, new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        view.hideProgressIndicator();
                        isSaving = false;

                        switch (msg.what){
                            case 1:
                                view.getNewItemText().setText("");
                                view.hideKeyboard();
                                refreshMessage();
                                break;
                            // On failure the typed text stays in the field so the user can send it
                            // again.
                            default:
                                break;
                        }
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
                this.view.hideProgressIndicator();
                this.isSaving = false;
            }
        }
    }

    public void messageItemClick(int position) {
        this.adapter.toggleItemButtons(position);
    }

    /**
     * Each header tap toggles the delete button between GONE and VISIBLE.
     */
    public void headerClick() {
        if (this.view.getDeleteButton().getVisibility() == View.GONE) {
            this.view.getDeleteButton().setVisibility(View.VISIBLE);
        } else {
            this.view.getDeleteButton().setVisibility(View.GONE);
        }
    }

    public void deleteClick() {
        // When offline, the tap does nothing and shows no message.
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            try {
                this.view.showProgressDialog("Deleting Message...");
                this.messagesToolkit.deleteMessageAsync(this.model, new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        if (msg.what == 1) {
                            view.hideProgressDialog();
                            // RESULT_FIRST_USER tells the calling activity that the message was
                            // deleted.
                            activity.setResult(Activity.RESULT_FIRST_USER);
                            activity.finish();
                        } else {
                            view.hideProgressDialog();
                            view.showAlert("Error deleting message");
                        }
                    }
                });
            } catch (Exception ex) {
                this.view.hideProgressDialog();
                ex.printStackTrace();
            }
        }
    }
    //endregion
}
