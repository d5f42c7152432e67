/*
 * Declares bill operations whose create and mark-paid calls take a ParseObject the caller has
 * already filled in, and which report through IBillRepository callbacks.
 */
package net.garlanex.android.parse.toolkit;

import com.parse.ParseObject;

import net.garlanex.android.model.Bill;
import net.garlanex.android.repository.IBillRepository;

public interface IBillsToolkit {

    /**
     * Returns the Bill directly, so the caller waits for it; the overload below delivers it
     * through a callback instead.
     */
    Bill getBillByObjectId(String objectId);

    void getBillByObjectId(String objectId, IBillRepository.OnGetBillCallback callback);

    void createDirectBill(ParseObject directBill, IBillRepository.OnCreateBillCallback callback);

    void createRentBill(ParseObject rentBill, IBillRepository.OnCreateBillCallback callback);

    void makeBillPaid(ParseObject bill, IBillRepository.OnMakeBillPaidCallback callback);
}
