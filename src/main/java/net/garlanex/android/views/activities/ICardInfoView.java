/*
 * View contract that switches between the card details and card editing displays, with toasts.
 */
package net.garlanex.android.views.activities;

public interface ICardInfoView {

    void showCardDetails();

    void showEditCardDetails();

    void showToast(String message);
}
