/*
 * View contract for writing a message: subject and message text, the post button, a progress
 * indicator, and toast or alert feedback.
 */
package net.garlanex.android.views.activities;

import android.app.Activity;
import android.widget.Button;

public interface ICreateMessageView {

    Activity getActivity();

    Button getPostButton();

    String getSubject();

    String getMessage();

    void showProgressIndicator();

    void hideProgressIndicator();

    void showToast(String message);

    void showAlert(String message);
}
