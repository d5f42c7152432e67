/*
 * Contract for a join-house form with the same members as ICreateHouseView: gather house info as a
 * string map, navigate, and toggle progress and inputs.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

import java.util.HashMap;

public interface IJoinHouseView {
    void initComponents(View view);

    void showPostCodeActivity();

    void showHomeActivity();

    HashMap<String, String> prepareHouseInfo();

    void showProgress();

    void hideProgress();

    void setComponentsEnabled(boolean enabled);

    void showMessage(String message);
}
