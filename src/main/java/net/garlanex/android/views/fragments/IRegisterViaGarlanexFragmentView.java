/*
 * Contract for a registration form: gather user info as a string map, check email and password
 * confirmation as booleans, toggle the register button apart from the other inputs, show progress
 * and messages, and open the join-or-create activity.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

import java.util.HashMap;

public interface IRegisterViaGarlanexFragmentView {
    void showJoinOrCreateActivity();

    HashMap<String, String> prepareUserInfo();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void initComponents(View view);

    void setComponentsEnabled(boolean enabled);

    void showRegisterButtonEnabled(boolean enabled);

    boolean isEmailValid();

    boolean isPasswordConfirmationValid();
}
