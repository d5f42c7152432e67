/*
 * View contract that switches between the login and registration fragments.
 */
package net.garlanex.android.views.activities;

public interface ILoginViaGarlanexView {

    void showLoginViaGarlanexFragment();

    void showRegisterViaGarlanexFragment();
}
