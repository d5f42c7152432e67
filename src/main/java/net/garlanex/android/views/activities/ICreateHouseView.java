/*
 * View contract for creating a house: it supplies the house name and post code, shows progress,
 * toasts and alerts, and closes with or without launching home.
 */
package net.garlanex.android.views.activities;

public interface ICreateHouseView {


    void showToast(String message);

    String getHouseName();

    String getPostCode();

    void launchHomeActivity();

    void showProgressDialog(String message);

    void hideProgressDialog();

    void showAlert(String message);

    void close(boolean launchHomeScreen);
}
