/*
 * View contract that lists Transaction objects, opens another activity by class, and shows toasts.
 */
package net.garlanex.android.views.activities;

import java.util.List;

import net.garlanex.android.model.Transaction;

public interface ITransactionView {

    void initTransactions(List<Transaction> transactionsFromCreators);

    void showToast(String message);

    void showActivity(Class activityClass);
}
