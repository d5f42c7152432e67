/*
 * Wraps bill payment calls for PaymentToolkit. Each method turns a bill object id into a Parse
 * pointer map with __type "Pointer" and className "Bills", stored under the "Bill" key, and adds a
 * "code" entry when a discount is applied. Payment details come back through a callback or, in the
 * overload without one, as a returned ConfirmPayment. Confirming has two routes: one hands both
 * the plain and the 3-D Secure callback to confirmPayment, the other calls
 * confirmPaymentWithSecure3D with the 3-D Secure callback only. 3-D Secure redirects go through a
 * new Secure3DApi, not the toolkit.
 */
package net.garlanex.android.repository.impl;

import java.util.HashMap;

import net.garlanex.android.api.ISecure3DApi;
import net.garlanex.android.api.impl.Secure3DApi;
import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.parse.toolkit.IPaymentToolkit;
import net.garlanex.android.parse.toolkit.impl.PaymentToolkit;
import net.garlanex.android.repository.IPaymentRepository;

public class PaymentRepository implements IPaymentRepository {

    private IPaymentToolkit paymentToolkit;

    public PaymentRepository() {
        paymentToolkit = new PaymentToolkit();
    }


    @Override
    public void getListPayments(OnGetAllPaymentsCallback callback) {
    }

    @Override
    public void getPaymentDetailsForBill(String billObjectId, OnGetPaymentDetailsCallback onGetBillDetailsCallback) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        HashMap<String, Object> bill = new HashMap<String, Object>();

        // This pointer lets the backend resolve the bill by id without the client sending the bill
        // object itself.
        bill.put("__type", "Pointer");
        bill.put("className", "Bills");
        bill.put("objectId", billObjectId);

        parameters.put("Bill", bill);

        paymentToolkit.getPaymentDetailsForBill(parameters, onGetBillDetailsCallback);
    }

    @Override
    public ConfirmPayment getPaymentDetailsForBill(String billObjectId) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        HashMap<String, Object> bill = new HashMap<String, Object>();

        bill.put("__type", "Pointer");
        bill.put("className", "Bills");
        bill.put("objectId", billObjectId);

        parameters.put("Bill", bill);

        return paymentToolkit.getPaymentDetailsForBill(parameters);
    }

    @Override
    public void setDiscountDetailsForBill(String discountCode, String billObjectId, OnGetPaymentDetailsCallback callback) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        HashMap<String, Object> bill = new HashMap<String, Object>();

        bill.put("__type", "Pointer");
        bill.put("className", "Bills");
        bill.put("objectId", billObjectId);

        // The discount code and the bill pointer travel in one map. The answer arrives on the same
        // payment-details callback type as getPaymentDetailsForBill.
        parameters.put("code", discountCode);
        parameters.put("Bill", bill);

        paymentToolkit.setDiscountDetailsForBill(parameters, callback);
    }

    @Override
    public void confirmPayment(String billObjectId,OnConfirmPaymentCallback onConfirmPaymentCallback,
                               OnConfirmSecure3DCallback onConfirmSecure3DCallback) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        HashMap<String, Object> bill = new HashMap<String, Object>();

        bill.put("__type", "Pointer");
        bill.put("className", "Bills");
        bill.put("objectId", billObjectId);

        parameters.put("Bill", bill);

        // Which of the two callbacks fires is decided inside the toolkit's confirmPayment.
        paymentToolkit.confirmPayment(parameters, onConfirmPaymentCallback, onConfirmSecure3DCallback);
    }

    @Override
    public void confirmPayment(String billObjectId, ConfirmPayment confirmPayment, OnConfirmSecure3DCallback onSecure3DCallback) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        HashMap<String, Object> bill = new HashMap<String, Object>();

        bill.put("__type", "Pointer");
        bill.put("className", "Bills");
        bill.put("objectId", billObjectId);

        parameters.put("Bill", bill);

        // Only the bill pointer is sent, and results arrive only on onSecure3DCallback through
        // confirmPaymentWithSecure3D.
        paymentToolkit.confirmPaymentWithSecure3D(parameters, onSecure3DCallback);
    }

    @Override
    public void redirectSecure3D(String redirectUrl, OnRedirectSecure3DCallback callback) {
        // A new Secure3DApi is created per call, so no state carries over from one redirect to the
        // next.
        ISecure3DApi secure3DApi = new Secure3DApi();
        secure3DApi.redirectSecure3D(redirectUrl, callback);
    }


}
