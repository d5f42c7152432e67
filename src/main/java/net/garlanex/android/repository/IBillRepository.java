/*
 * Declares the bill operations, each reporting through its own success and error callback pair
 * carrying a String error. Some operations come in two forms: one returns directly and one reports
 * through a callback.
 */
package net.garlanex.android.repository;

import java.util.List;

import net.garlanex.android.model.Bill;

public interface IBillRepository {

    interface OnGetBillCallback {
        void onSuccess(Bill bill);
        void onError(String error);
    }

    interface OnGetAllBillsCallback {
        void onSuccess(List<Bill> billList);
        void onError(String error);
    }

    interface OnCreateBillCallback {
        void onSuccess();
        void onError(String error);
    }

    interface OnMakeBillPaidCallback {
        void onSuccess();
        void onError(String error);
    }

    interface OnSaveBillCallback {
        void onSuccess();
        void onError(String error);
    }
    /**
     * This overload returns the Bill directly. The overload below reports it through
     * OnGetBillCallback.
     */
    Bill getBillByObjectId(String id);

    void getBillByObjectId(String objectId, OnGetBillCallback callback);

    void createRentBill(Bill bill, OnCreateBillCallback callback);

    void createDirectBill(Bill bill, OnCreateBillCallback callback);

    void makeBillPaid(Bill bill, OnMakeBillPaidCallback callback);

    /**
     * This overload takes no callback, so the caller gets no outcome. The overload below reports
     * one.
     */
    void saveBillInCache(Bill bill);

    void saveBillInCache(Bill bill, OnSaveBillCallback callback);

    /**
     * Only the cached bill's object id is exposed, not the Bill itself.
     */
    String getBillObjectIdFromCache();
}
