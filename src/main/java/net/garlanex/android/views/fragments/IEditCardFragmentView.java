/*
 * Contract for a card editing screen: show a MangoCard, report errors by toast or alert, show and
 * hide a progress dialog with a message, and finish.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

import net.garlanex.android.model.MangoCard;

public interface IEditCardFragmentView {
    void initComponents(View view);

    void showCardInfo(MangoCard mangoCard);

    void showToast(String message);

    void showErrorAlertDialog();

    void showProgressDialog(String message);

    void hideProgressDialog();

    void finish();
}
