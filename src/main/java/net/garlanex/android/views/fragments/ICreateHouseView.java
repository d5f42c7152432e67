/*
 * Contract for a create-house form: gather its input as a string map, open the post code or home
 * screen, and toggle progress and inputs.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

import java.util.HashMap;

public interface ICreateHouseView {

    void initComponents(View view);

    void showPostCodeActivity();

    void showHomeActivity();

    /**
     * CreateHouseFragment fills this map from its name and post code fields.
     */
    HashMap<String, String> prepareHouseInfo();

    void showProgress();

    void hideProgress();

    void setComponentsEnabled(boolean enabled);

    void showMessage(String message);
}
