/*
 * Contract for a card details screen: bind its views, fill them from a MangoCard, and report
 * problems by toast or by an error dialog.
 */
package net.garlanex.android.views.fragments;

import android.view.View;

import net.garlanex.android.model.MangoCard;

public interface ICardDetailsFragmentView {
    void initComponents(View view);

    void showCardInfo(MangoCard mangoCard);

    void showToast(String message);

    void showErrorAlertDialog();
}
