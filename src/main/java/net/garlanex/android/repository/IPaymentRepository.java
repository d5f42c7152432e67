/*
 * Declares payment operations for bills: fetching payment details, applying a referral discount,
 * confirming payment and handling a 3D Secure redirect. Results come back through callbacks. Bill
 * payment details can also be fetched synchronously.
 */
package net.garlanex.android.repository;

import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.model.Secure3DModel;

public interface IPaymentRepository {

    interface OnGetPaymentDetailsCallback {
        void onSuccess(ConfirmPayment payment);

        void onError(String error);
    }

    interface OnRedirectSecure3DCallback {
        void onSuccess();

        void onError(String message);
    }

    interface OnConfirmSecure3DCallback {
        void onSuccess(Secure3DModel secure3DModel);

        void onError(String error);
    }

    interface OnConfirmPaymentCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * Neither method carries data, and onError gets no message.
     */
    interface OnGetAllPaymentsCallback {
        void onSuccess();

        void onError();
    }

    ConfirmPayment getPaymentDetailsForBill(String billID);

    void getPaymentDetailsForBill(String billID, OnGetPaymentDetailsCallback callback);

    /**
     * The discount call reports through the same callback type as the details fetch, so success
     * yields a ConfirmPayment.
     */
    void setDiscountDetailsForBill(String referralCode, String billID, OnGetPaymentDetailsCallback callback);

    /**
     * This overload takes both a plain confirmation callback and a 3D Secure callback. The next
     * one takes a ConfirmPayment and only the 3D Secure callback.
     */
    void confirmPayment(final String billItemId, final OnConfirmPaymentCallback callback, final OnConfirmSecure3DCallback secure3DCallback);

    void confirmPayment(final String billObjectId, final ConfirmPayment confirmPayment, final OnConfirmSecure3DCallback callback);

    /**
     * Redirects to the given URL, and success carries no data.
     */
    void redirectSecure3D(String url, OnRedirectSecure3DCallback callback);

    void getListPayments(OnGetAllPaymentsCallback callback);
}
