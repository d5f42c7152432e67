/*
 * View contract for confirming a payment: fillPaymentInfo shows a ConfirmPayment, and
 * showActivityForResult opens a screen with a Secure3DModel. The screen closes through finish or
 * finishWithResult, and progress dialogs and toasts give feedback.
 */
package net.garlanex.android.views.activities;

import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.model.Secure3DModel;

public interface IConfirmPaymentView {

    void showProgressDialog(String message);

    void showActivity(Class activityClass);

    void showActivityForResult(Class activityClass, Secure3DModel secure3DModel);

    void showToast(String message);

    void fillPaymentInfo(ConfirmPayment confirmPayment);

    void hideProgressDialog();

    void finish();

    void finishWithResult();
}
