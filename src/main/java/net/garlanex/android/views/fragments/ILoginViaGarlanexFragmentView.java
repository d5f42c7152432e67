/*
 * Contract for a login form: gather user info as a string map, show progress and messages, toggle
 * its inputs, and open the main activity.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

import java.util.HashMap;

public interface ILoginViaGarlanexFragmentView {
    void showMainActivity();

    HashMap<String, String> prepareUserInfo();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void initComponents(View view);

    void setComponentsEnabled(boolean isEnabled);
}
