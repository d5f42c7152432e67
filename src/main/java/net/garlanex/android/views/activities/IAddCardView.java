/*
 * View contract for adding a card: prepareMangoCard supplies the MangoCard, with toast, progress,
 * error-alert feedback and finish.
 */
package net.garlanex.android.views.activities;

import net.garlanex.android.model.MangoCard;

public interface IAddCardView {

    MangoCard prepareMangoCard();

    void showToast(String message);

    void showProgressDialog();

    void hideProgressDialog();

    void showErrorAlertDialog();

    void finish();
}
