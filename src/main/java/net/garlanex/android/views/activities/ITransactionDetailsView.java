/*
 * View contract that shows one Transaction's details and toast messages.
 */
package net.garlanex.android.views.activities;

import net.garlanex.android.model.Transaction;

public interface ITransactionDetailsView {

    void showTransactionDetails(Transaction transaction);

    void showToast(String message);
}
