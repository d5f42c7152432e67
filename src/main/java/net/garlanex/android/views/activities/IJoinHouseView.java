/*
 * View contract for joining a house, shaped like ICreateHouseView: it supplies the house name and
 * post code, gives progress, toast and alert feedback, and uses close(boolean) to choose whether
 * home launches.
 */
package net.garlanex.android.views.activities;

public interface IJoinHouseView {

    void showToast(String message);

    String getHouseName();

    String getPostCode();

    void launchHomeActivity();

    void showProgressDialog(String message);

    void hideProgressDialog();

    void showAlert(String message);

    void close(boolean launchHomeScreen);
}
