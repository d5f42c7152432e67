/*
 * Validates a new message and posts it to the current user's house. The constructor loads the
 * house, preferring the cache, into a Message model. save checks the subject and body, fills in
 * the model and hands it, with the sender and body, to MessagesToolkit. The Handler reply from
 * that call ends the progress state and, on success, closes the screen.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.model.Message;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.parse.toolkit.impl.MessagesToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.views.activities.ICreateMessageView;

public class CreateMessagePresenter {

    private ICreateMessageView view;
    private Context context;
    private HouseToolkit houseToolkit;
    private UserToolkit userToolkit;
    private Message model;
    /**
     * Set while a post is in flight, so repeated save calls are ignored; it is cleared by the
     * reply or by a failure to start.
     */
    private boolean isSaving;

    public CreateMessagePresenter(ICreateMessageView view, Context context) {
        this.view = view;
        this.context = context;
        houseToolkit = new HouseToolkit();
        userToolkit = new UserToolkit();
        model = new Message();
        try {
            // If loading fails, the error is only printed and no house is set on the model.
            model.setHouse(House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first empty field raises an alert, because the subject is checked before the
     * message body.
     */
    private boolean isValid() {
        boolean valid = false;
        if (view.getSubject().length() == 0) {
            view.showAlert("Please enter a subject");
        } else if (view.getMessage().length() == 0) {
                view.showAlert("Please enter a message");
        } else {
            valid = true;
        }
        return valid;
    }

    public void save() {
        if (!isSaving && isValid()) {
            isSaving = true;
            view.showProgressIndicator();
            model.setSubject(view.getSubject());
            HouseMate fromUser = HouseMate.fromParseUser(ParseUser.getCurrentUser());
            MessagesToolkit messagesToolkit = new MessagesToolkit();
            try {
                // A Handler built with no looper argument is bound to the calling thread's looper,
                // so the reply runs on that thread.
                messagesToolkit.addMessageAsync(model, fromUser, view.getMessage(), new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        view.hideProgressIndicator();
                        isSaving = false;
                        // A what value of 1 means the message was posted, so a toast is shown and
                        // the activity finishes. Any other value only clears the progress state,
                        // leaving the text in place for another try.
                        switch (msg.what) {
                            case 1:
                                Toast.makeText(context, "New Message Posted", Toast.LENGTH_LONG).show();
                                view.getActivity().finish();
                                break;
                            default:
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                view.hideProgressIndicator();
                isSaving = false;
            }
        }
    }
}
