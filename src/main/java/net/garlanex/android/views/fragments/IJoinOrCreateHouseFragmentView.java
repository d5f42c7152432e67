/*
 * Contract for a screen that switches between a join-house fragment and a create-house fragment.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

public interface IJoinOrCreateHouseFragmentView {
    void showJoinHouseFragment();

    void showCreateHouseFragment();

    void initComponents(View view);
}
