/*
 * Wraps the Parse Cloud functions for paying bills. Each method sends the caller's parameter map
 * to a named cloud function and turns the reply into model objects through the two parsers, then
 * hands the result to a repository callback. All methods but one run in the background and report
 * through a Parse callback; the overload of getPaymentDetailsForBill that takes no callback blocks
 * and returns its result. A payment can end either finished or needing a 3D Secure step, and
 * confirmPayment tells these apart by the type of the reply.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.parse.parsers.IPaymentDetailsParser;
import net.garlanex.android.parse.parsers.ISecure3DParser;
import net.garlanex.android.parse.parsers.impl.PaymentDetailsParser;
import net.garlanex.android.parse.parsers.impl.Secure3DParser;
import net.garlanex.android.parse.toolkit.IPaymentToolkit;
import net.garlanex.android.repository.IPaymentRepository;

public class PaymentToolkit implements IPaymentToolkit {

	/**
	 * Parses the payment-details replies of getPaymentDetailsForBill and setDiscountCodeForBill,
	 * and reshapes error messages for confirmPayment.
	 */
	private IPaymentDetailsParser paymentDetailsParser = new PaymentDetailsParser();
	private ISecure3DParser secure3DParser = new Secure3DParser();

	@Override
	public void getPaymentDetailsForBill(Map<String, Object> map,
			final IPaymentRepository.OnGetPaymentDetailsCallback callback) {

		// Runs off the calling thread. With a null callback the reply is dropped, and an error
		// reaches the callback only as its message text.
		ParseCloud.callFunctionInBackground("getPaymentDetailsForBill", map, new FunctionCallback<HashMap<String, Object>>() {
			public void done(HashMap<String, Object> confirmPayment, ParseException parseException) {
				if (callback != null) {
					if (parseException == null) {
						callback.onSuccess(paymentDetailsParser.fromHashMap(confirmPayment));
					} else {
						callback.onError(parseException.getMessage());
					}
				}

			}
		});
	}

	@Override
	public ConfirmPayment getPaymentDetailsForBill(Map<String, Object> map) {
		HashMap<String, Object> confirmPayment = null;
		// If the call throws, the error is printed and null is returned, so callers must check for
		// null.
		try {
			confirmPayment = ParseCloud.callFunction("getPaymentDetailsForBill", map);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		return paymentDetailsParser.fromHashMap(confirmPayment);
	}

	@Override
	public void setDiscountDetailsForBill(Map<String, Object> map,
			final IPaymentRepository.OnGetPaymentDetailsCallback callback) {

		// The reply to setDiscountCodeForBill goes through the same parser and callback type as
		// the payment details.
		ParseCloud.callFunctionInBackground("setDiscountCodeForBill", map, new FunctionCallback<HashMap<String, Object>>() {
			public void done(HashMap<String, Object> confirmPayment, ParseException parseException) {
				if (callback != null) {
					if (parseException == null) {
						callback.onSuccess(paymentDetailsParser.fromHashMap(confirmPayment));
					} else {
						callback.onError(parseException.getMessage());
					}
				}

			}
		});
	}

	@Override
	public void confirmPayment(Map<String, Object> map,
			final IPaymentRepository.OnConfirmPaymentCallback confirmCallback,
			final IPaymentRepository.OnConfirmSecure3DCallback secureCallback) {
		// The reply type picks the outcome. A ParseObject means the payment was created, and a Map
		// means a 3D Secure step follows and is parsed for secureCallback. Any other reply without
		// an error reaches neither callback.
		ParseCloud.callFunctionInBackground("createPaymentForBill", map, new FunctionCallback<Object>() {
			public void done(Object object, ParseException parseException) {
				if (parseException == null) {
					if (object instanceof ParseObject) {
						if (confirmCallback != null)
							confirmCallback.onSuccess();
					} else {
						if (object instanceof Map) {
							if (secureCallback != null)
								secureCallback.onSuccess(secure3DParser.fromHashMap((HashMap<String, Object>) object));
						}
					}
				} else if (confirmCallback != null) {
					// Errors go only to confirmCallback, after paymentDetailsParser reshapes the
					// message; secureCallback gets no failure report.
					confirmCallback.onError(paymentDetailsParser.getError(parseException.getMessage()));
				}

			}
		});
	}

	@Override
	public void confirmPaymentWithSecure3D(Map<String, Object> map,
			final IPaymentRepository.OnConfirmSecure3DCallback callback) {

		// Calls the same createPaymentForBill function as confirmPayment, but always reads the
		// reply as a 3D Secure map and reshapes errors with secure3DParser.
		ParseCloud.callFunctionInBackground("createPaymentForBill", map, new FunctionCallback<HashMap<String, Object>>() {
			public void done(HashMap<String, Object> secureObject, ParseException parseException) {
				if (callback != null) {
					if (parseException == null) {
						callback.onSuccess(secure3DParser.fromHashMap(secureObject));
					} else {
						callback.onError(secure3DParser.getError(parseException.getMessage()));
					}
				}

			}
		});
	}

	@Override
	public void getListPayments(final IPaymentRepository.OnGetAllPaymentsCallback callback) {
		// The returned list is not passed on, so the callback learns only success or failure.
		// TransactionsToolkit calls the same function and parses the list.
		ParseCloud.callFunctionInBackground("listSuccessfulPayments", new HashMap<String, Object>(), new FunctionCallback<List<HashMap<String, Object>>>() {
			@Override
			public void done(List<HashMap<String, Object>> parseObjects, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess();
					} else {
						callback.onError();
					}
				}
			}
		});
	}
}
