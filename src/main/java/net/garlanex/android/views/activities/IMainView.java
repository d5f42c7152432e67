/*
 * View contract for the entry screen, which sets up its components and routes to the intro, home,
 * house setup or login activities.
 */
package net.garlanex.android.views.activities;

public interface IMainView {

    void initComponents();

    void launchIntroActivity();

    void launchHomeActivity();

    void showToast(String toast);

    void showJoinOrCreateHouseActivity();

    void showLoginViaGarlanexActivity();
}
