/*
 * View contract that swaps among the join-or-create, join and create house fragments.
 */
package net.garlanex.android.views.activities;

public interface IJoinOrCreateHouseView {

    void showJoinOrCreateHouseFragment();

    void showJoinHouseFragment();

    void showCreateHouseFragment();
}
