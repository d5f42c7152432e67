/*
 * Declares payment calls that take string-keyed parameter maps and mostly report through
 * IPaymentRepository callbacks.
 */
package net.garlanex.android.parse.toolkit;

import java.util.Map;

import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.repository.IPaymentRepository;

public interface IPaymentToolkit {

    void getPaymentDetailsForBill(Map<String, Object> params, IPaymentRepository.OnGetPaymentDetailsCallback callback);
    /**
     * Returns ConfirmPayment directly instead of through the callback used by the overload above.
     */
    ConfirmPayment getPaymentDetailsForBill(Map<String, Object> params);

    /**
     * Reports through the same callback type as getPaymentDetailsForBill, so discount results
     * arrive in that shape.
     */
    void setDiscountDetailsForBill(Map<String, Object> params, IPaymentRepository.OnGetPaymentDetailsCallback callback);

    /**
     * Takes two callbacks, one for a plain confirmation and one for the 3-D Secure path, while
     * confirmPaymentWithSecure3D takes only the latter.
     */
    void confirmPayment(Map<String, Object> params, IPaymentRepository.OnConfirmPaymentCallback paymentCallback, IPaymentRepository.OnConfirmSecure3DCallback secure3DCallback);
    void confirmPaymentWithSecure3D(Map<String, Object> params, IPaymentRepository.OnConfirmSecure3DCallback callback);

    void getListPayments(IPaymentRepository.OnGetAllPaymentsCallback callback);
}
