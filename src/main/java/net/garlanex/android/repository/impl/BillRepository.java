/*
 * Builds Parse "Bills" objects from Bill models, passes them to BillsToolkit to save, update and
 * look up, and keeps a bill in a BillCache bound to the application instance. Both create methods
 * fill the same fields from the Bill. They differ only in billType and, for direct bills, an
 * optional attached image. Each create seeds a payments map keyed by every housemate's user object
 * id. makeBillPaid later rewrites that map from the Bill model's numeric payments, so the keys
 * written at creation are the ones it updates.
 */
package net.garlanex.android.repository.impl;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;

import net.garlanex.android.app.Garlanex;
import net.garlanex.android.cache.provider.impl.BillCache;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.repository.IBillRepository;
import net.garlanex.android.repository.IUserRepository;

public class BillRepository implements IBillRepository {

    private BillsToolkit billsToolkit;
    private IUserRepository userRepository;
    private BillCache billCache;

    /**
     * All three collaborators are built here, so each repository instance has its own toolkit,
     * user repository and cache. The cache is bound to the instance returned by
     * Garlanex.getInstance().
     */
    public BillRepository() {
        billsToolkit = new BillsToolkit();
        userRepository = new UserRepository();
        billCache = new BillCache(Garlanex.getInstance());
    }

    @Override
    public void getBillByObjectId(String objectId, OnGetBillCallback callback) {
        billsToolkit.getBillByObjectId(objectId, callback);
    }

    @Override
    public Bill getBillByObjectId(String objectId) {
        return billsToolkit.getBillByObjectId(objectId);
    }

    @Override
    public void createRentBill(Bill bill,OnCreateBillCallback createBillCallback) {

        // This user is read only for its "testing" flag, which is copied onto the bill at the end.
        // createdBy below is taken from ParseUser.getCurrentUser() directly.
        ParseUser currentUser = userRepository.getUser();

        ParseObject bill_to_create = new ParseObject("Bills");

        bill_to_create.put("amount",bill.getAmount());
        bill_to_create.put("billPayee",bill.getPayee().getParseUser());
        bill_to_create.put("companyName",bill.getMangoBank().getOwnerName());
        bill_to_create.put("createdBy", ParseUser.getCurrentUser());
        bill_to_create.put("dueDate", bill.getDueDate());
        bill_to_create.put("house",bill.getHouse().getParseObject());
        bill_to_create.put("billType", "Rent");
        bill_to_create.put("BankWireRef", bill.getBankWireRef());
        // MangoBank is stored as a pointer built from the account's object id alone, so this
        // method does not fetch that object.
        bill_to_create.put("MangoBank",  ParseObject.createWithoutData("MangoBank", bill.getMangoBank().getObjectId()));
        bill_to_create.put("recurrence", "once");
        bill_to_create.put("splits",bill.getSplits());
        bill_to_create.put("status", "Active");

        // Each housemate starts with "XX", the same value makeBillPaid writes for any entry
        // without a positive amount. A housemate listed twice just overwrites the same key.
        HashMap<String, String> payments = new HashMap<String, String>();
        for (HouseMate housemate: bill.getHouseMates()){
            payments.put(housemate.getParseUser().getObjectId(), "XX");
        }

        bill_to_create.put("payments", payments);
        bill_to_create.put("testing",currentUser.getBoolean("testing"));

        // The toolkit saves the object and reports the result to createBillCallback.
        billsToolkit.createRentBill(bill_to_create,createBillCallback);


    }

    @Override
    public void createDirectBill(Bill bill, final OnCreateBillCallback createBillCallback) {

        ParseUser currentUser = userRepository.getUser();

        final ParseObject bill_to_create = new ParseObject("Bills");
        bill_to_create.put("amount",bill.getAmount());
        bill_to_create.put("billPayee",bill.getPayee().getParseUser());
        bill_to_create.put("companyName",bill.getMangoBank().getOwnerName());
        bill_to_create.put("createdBy", ParseUser.getCurrentUser());
        bill_to_create.put("dueDate", bill.getDueDate());
        bill_to_create.put("house",bill.getHouse().getParseObject());
        bill_to_create.put("billType","Direct");

        // The image is attached as a ParseFile only when the bytes are non-null and non-empty, so
        // a bill without a picture has no billImage field at all.
        if (bill.getImageBytes() != null && bill.getImageBytes().length > 0) {
            bill_to_create.put("billImage", new ParseFile(bill.getImageBytes()));
        }
        bill_to_create.put("BankWireRef", bill.getBankWireRef());
        bill_to_create.put("MangoBank",  ParseObject.createWithoutData("MangoBank", bill.getMangoBank().getObjectId()));
        bill_to_create.put("recurrence", "once");
        bill_to_create.put("splits",bill.getSplits());
        bill_to_create.put("status", "Active");

        HashMap<String, String> payments = new HashMap<String, String>();
        for (HouseMate housemate: bill.getHouseMates()){
            payments.put(housemate.getParseUser().getObjectId(), "XX");
        }

        bill_to_create.put("payments", payments);
        bill_to_create.put("testing",currentUser.getBoolean("testing"));
        billsToolkit.createDirectBill(bill_to_create,createBillCallback);

    }

    @Override
    public void makeBillPaid(Bill bill, OnMakeBillPaidCallback callback) {
        // Records the current user's payment as exactly their split. For example, splits {u1: 40,
        // u2: 60} with u1 paying sets u1's payment to 40 in the model before the map is rebuilt.
        String userId = ParseUser.getCurrentUser().getObjectId();
        bill.getPayments().put(userId, bill.getSplits().get(userId));

        ParseObject parseObject = bill.getParseObject();
        // The map sent to Parse is rebuilt as strings. Positive amounts become their toString
        // form, and zero or negative amounts become "XX", so u2 above, still unpaid, goes back as
        // "XX".
        HashMap<String, String> payments = new HashMap<String, String>();
        for (String key: bill.getPayments().keySet()) {
            if (bill.getPayments().get(key) > 0) {
                payments.put(key, bill.getPayments().get(key).toString());
            } else {
                payments.put(key, "XX");
            }
        }
        // isBillPaid gets the Bill model after this user's payment was put into it, so the check
        // already includes the payment being made now.
        if (billsToolkit.isBillPaid(bill)) {
            parseObject.put("status", "Complete");
        }
        parseObject.put("payments", payments);
        billsToolkit.makeBillPaid(parseObject, callback);
    }

    @Override
    public void saveBillInCache(Bill bill,OnSaveBillCallback saveBillCallback) {
        // The overload with a callback reads the cache back after the put and reports success only
        // if a bill is returned. A null callback skips that check.
        billCache.put(bill);

        if (saveBillCallback != null) {
            if(billCache.get() != null) {
                saveBillCallback.onSuccess();
            }
            else {
                saveBillCallback.onError("Error");
            }
        }
    }

    @Override
    public void saveBillInCache(Bill bill) {
        billCache.put(bill);
    }

    @Override
    public String getBillObjectIdFromCache() {
        // Returns the object id of whatever bill the cache holds, as put by either saveBillInCache
        // overload.
        return billCache.getObjectId();
    }


}
