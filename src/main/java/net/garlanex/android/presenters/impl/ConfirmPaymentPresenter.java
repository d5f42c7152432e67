/*
 * Runs payment confirmation for the bill whose object id the bill repository keeps in its cache.
 * The steps are fetching payment details, applying a promo code, confirming payment and completing
 * a 3-D Secure redirect. Every request passes callbacks built by subscribeCallbacks, so
 * subscribing must come first. A successful confirmation or redirect marks the bill paid, and that
 * success shows a toast and finishes the view with a result. Each request checks connectivity
 * first and does nothing without a connection.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.model.Secure3DModel;
import net.garlanex.android.presenters.IConfirmPaymentPresenter;
import net.garlanex.android.repository.IBillRepository;
import net.garlanex.android.repository.IPaymentRepository;
import net.garlanex.android.repository.impl.BillRepository;
import net.garlanex.android.repository.impl.PaymentRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IConfirmPaymentView;
import net.garlanex.android.views.activities.impl.Secure3DWebViewActivity;
import net.garlanex.android.views.dialogs.EnterPromoCodeDialogFragment;

public class ConfirmPaymentPresenter implements IConfirmPaymentPresenter {

    private Context context;
    private IConfirmPaymentView view;

    private IPaymentRepository paymentDetailsRepository = new PaymentRepository();
    private IBillRepository billRepository = new BillRepository();

    private IPaymentRepository.OnGetPaymentDetailsCallback getPaymentDetailsCallback;
    private IPaymentRepository.OnConfirmPaymentCallback confirmPaymentCallback;
    private IPaymentRepository.OnConfirmSecure3DCallback confirmSecureCallback;
    private IBillRepository.OnMakeBillPaidCallback makeBillPaidCallback;
    private IPaymentRepository.OnRedirectSecure3DCallback redirectSecure3DCallback;

    public ConfirmPaymentPresenter(Context context, IConfirmPaymentView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void getPaymentDetailsForBill() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            String billObjectId = billRepository.getBillObjectIdFromCache();
            paymentDetailsRepository.getPaymentDetailsForBill(billObjectId, getPaymentDetailsCallback);
        }
    }

    @Override
    public void confirmPayment() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            String billObjectId = billRepository.getBillObjectIdFromCache();
            view.showProgressDialog(context.getString(R.string.making_payment));
            // If confirmPaymentCallback succeeds, the flow goes straight to marking the bill paid.
            // If confirmSecureCallback succeeds, Secure3DWebViewActivity opens for a result with
            // the returned Secure3DModel.
            paymentDetailsRepository.confirmPayment(billObjectId, confirmPaymentCallback, confirmSecureCallback);
        }
    }

    @Override
    public void redirectSecure3D(String url) {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            view.showProgressDialog(context.getString(R.string.making_payment));
            paymentDetailsRepository.redirectSecure3D(url, redirectSecure3DCallback);
        }
    }

    @Override
    public void enterPromoCode() {
        final EnterPromoCodeDialogFragment dialog = new EnterPromoCodeDialogFragment();
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), EnterPromoCodeDialogFragment.class.getSimpleName());
        dialog.setListener(new EnterPromoCodeDialogFragment.OnPromoCodeEnteredListener() {
            @Override
            public void onPromoCodeEntered(String promoCode) {
                if (InternetConnectionService.isInternetConnectionAvailable()) {
                    String billObjectId = billRepository.getBillObjectIdFromCache();
                    paymentDetailsRepository.setDiscountDetailsForBill(promoCode, billObjectId, getPaymentDetailsCallback);
                    view.showProgressDialog(context.getString(R.string.applying_a_discount_code));
                }
            }
        });
    }

    @Override
    public void subscribeCallbacks() {
        getPaymentDetailsCallback = new IPaymentRepository.OnGetPaymentDetailsCallback() {
            @Override
            public void onSuccess(ConfirmPayment payment) {
                view.fillPaymentInfo(payment);
                view.hideProgressDialog();
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
                view.hideProgressDialog();
            }
        };

        confirmPaymentCallback = new IPaymentRepository.OnConfirmPaymentCallback() {
            @Override
            public void onSuccess() {
                // Looks up the Bill by the cached id and asks to mark it paid. The progress dialog
                // from confirmPayment stays up until makeBillPaidCallback answers.
                String billObjectId = billRepository.getBillObjectIdFromCache();
                Bill bill = billRepository.getBillByObjectId(billObjectId);
                billRepository.makeBillPaid(bill, makeBillPaidCallback);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
                view.hideProgressDialog();
            }
        };

        confirmSecureCallback = new IPaymentRepository.OnConfirmSecure3DCallback() {

            @Override
            public void onSuccess(Secure3DModel secure3DModel) {
                // Leaves the progress dialog showing while the 3-D Secure activity runs.
                view.showActivityForResult(Secure3DWebViewActivity.class, secure3DModel);

            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
                view.hideProgressDialog();
            }
        };

        redirectSecure3DCallback = new IPaymentRepository.OnRedirectSecure3DCallback() {

            @Override
            public void onSuccess() {
                String billObjectId = billRepository.getBillObjectIdFromCache();
                Bill bill = billRepository.getBillByObjectId(billObjectId);
                billRepository.makeBillPaid(bill, makeBillPaidCallback);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
                view.hideProgressDialog();
            }
        };

        // The earlier callbacks read this field when they succeed, not when they are created, so
        // it is already set by then. A success that arrives after unSubscribeCallbacks passes null
        // to makeBillPaid.
        makeBillPaidCallback = new IBillRepository.OnMakeBillPaidCallback() {
            @Override
            public void onSuccess() {
                view.showToast(context.getString(R.string.bill_paid));
                view.finishWithResult();
                view.hideProgressDialog();
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
                view.hideProgressDialog();
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        getPaymentDetailsCallback = null;
        confirmPaymentCallback = null;
        confirmSecureCallback = null;
        makeBillPaidCallback = null;
        redirectSecure3DCallback = null;
    }
}
