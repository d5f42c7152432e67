/*
 * Reads and writes rows of the Parse "Bills" class and converts them to and from Bill models.
 * Queries are scoped to the current user's "house" pointer and a status string. The blocking
 * methods have *Async twins that run them on a new thread and report to a Handler as what 1
 * (success) or what -1 (any exception). The lookup and save methods lower down use Parse
 * background calls and callbacks instead. Payments are stored as a map of user objectId to string,
 * with "XX" for unpaid, and updateBill marks a bill Complete once no payment is zero.
 */
package net.garlanex.android.parse.toolkit.impl;

import android.os.Handler;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.Bill;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.IBillsToolkit;
import net.garlanex.android.repository.IBillRepository;

/**
 * Toolkit for retrieving and creating bills
 */
public class BillsToolkit implements IBillsToolkit  {

    /**
     * Runs the query off the main thread and posts what 1 with the Bill to the handler. A failed
     * fetch or conversion posts what -1 instead.
     */
    public void getBill(String objectId, ParseQuery.CachePolicy cachePolicy, final Handler handler)
    {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Bills");
        query.setCachePolicy(cachePolicy);
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    // Object was successfully retrieved
                    try {
                        // Conversion runs inside the callback, so a throwing Bill.fromParseObject
                        // is reported as what -1 instead of escaping into Parse. The handler is
                        // used without a null check, so it must be non-null.
                        handler.obtainMessage(1, Bill.fromParseObject(object)).sendToTarget();
                    }
                    catch(Exception ex) {
                        handler.obtainMessage(-1).sendToTarget();
                        ex.printStackTrace();
                    }
                } else {
                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
    }

    /**
     * Blocking query, meant for a background thread such as the one getBillsAsync starts. It needs
     * a logged-in user whose "house" pointer scopes the results. ParseException from find()
     * propagates to the caller.
     */
    public List<Bill> getBills(ParseQuery.CachePolicy cachePolicy, Bill.BillStatus billstatus) throws Exception {
        List<Bill> output = new ArrayList<>();

        // Bill query
        ParseQuery query = ParseQuery.getQuery("Bills");
        query.whereEqualTo("house", ParseUser.getCurrentUser().getParseObject("house"));
        // billStatusAsString gives "" for any status other than Active or Complete, so such a call
        // only matches rows whose status is the empty string.
        query.whereEqualTo("status", billStatusAsString(billstatus));

        // Order bills
        if(billstatus == Bill.BillStatus.Active)
        {
            // Active bills list soonest due first with no limit. Every other status lists the
            // latest due date first and is capped at 50 rows.
            query.orderByAscending("dueDate");
        }
        else
        {
            query.orderByDescending("dueDate");
            query.setLimit(50);
        }

        query.setCachePolicy(cachePolicy);
        // The same map is passed to every conversion in this call, so whatever
        // Bill.fromParseObject stores in it is reused across all bills of one query and dropped
        // when the method returns.
        HashMap<String, HouseMate> houseMateCache = new HashMap<String, HouseMate>();
        List<ParseObject> items = query.find();
        for(ParseObject item : items)
        {
            Bill bill = Bill.fromParseObject(item, houseMateCache);
            output.add(bill);
        }

        return output;
    }

    public void getBillsAsync(final ParseQuery.CachePolicy cachePolicy, final Bill.BillStatus status, final Handler handler) throws Exception {
        // Each call starts a fresh thread. On success obj is the List<Bill> under what 1. A null
        // handler simply drops the result or the error.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    List<Bill> output = getBills(cachePolicy, status);
                    if(handler != null) {
                        handler.obtainMessage(1, output).sendToTarget();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if(handler != null) {
                        handler.obtainMessage(-1).sendToTarget();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a brand-new Bills row from the model and saves it synchronously, so a save failure
     * throws to the caller.
     */
    public  void createBill(final Bill bill) throws Exception {
        ParseObject billParse = new ParseObject("Bills");
        billParse.put("amount", bill.getAmount());
        billParse.put("billPayee", bill.getPayee().getParseUser());
        billParse.put("companyName", bill.getName());
        billParse.put("createdBy", ParseUser.getCurrentUser());
        billParse.put("dueDate", bill.getDueDate());
        billParse.put("house", bill.getHouse().getParseObject());
        if(bill.getBillType() != null) {
            billParse.put("billType", bill.getBillType());
        }
        // Every house mate on the bill starts with the "XX" marker, which is also what updateBill
        // writes for a zero or negative payment. Keys are the mates' Parse user objectIds.
        HashMap<String, String> payments = new HashMap<>();
        for(HouseMate h : bill.getHouseMates())
        {
            payments.put(h.getParseUser().getObjectId(), "XX");
        }
        // A billImage is attached only when bytes exist and the array is non-empty; a zero-length
        // array adds no field.
        if (bill.getImageBytes() != null && bill.getImageBytes().length > 0) {
            billParse.put("billImage", new ParseFile(bill.getImageBytes()) );
        }
        if (bill.getBankWireRef() != null) {
            billParse.put("BankWireRef", bill.getBankWireRef());
        }
        if (bill.getMangoBank() != null) {
            // Only the bank's objectId is used, stored as a pointer without fetching the bank
            // object.
            billParse.put("MangoBank", ParseObject.createWithoutData("MangoBank",bill.getMangoBank().getObjectId()));
        }
        billParse.put("testing", bill.isTesting());
        billParse.put("payments", payments);
        // New bills are always saved as one-off and Active, whatever else the model holds.
        billParse.put("recurrence", "once");
        billParse.put("splits", bill.getSplits());
        billParse.put("status", "Active");

        billParse.save();
    }

    public void createBillAsync(final Bill bill, final Handler handler) throws Exception {
        // Unlike getBillsAsync, the handler is used without a null check here and must be
        // non-null. what 1 means the save completed.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    createBill(bill);

                    handler.obtainMessage(1).sendToTarget();
                } catch(Exception ex) {
                    ex.printStackTrace();

                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
        thread.start();
    }

    /**
     * Writes to the bill's existing ParseObject, so the bill must come from a fetched row. Only
     * payments, and possibly status, are changed before the synchronous save.
     */
    public void updateBill(final Bill bill) throws Exception {
        ParseObject billParse = bill.getParseObject();


        // convert double to string
        HashMap<String, String> payments = new HashMap<>();
        // Doubles are converted to strings for storage: a positive amount keeps its Double text,
        // and zero or below becomes "XX". Example: {a=12.5, b=0.0} is saved as {a="12.5", b="XX"}.
        for(String s : bill.getPayments().keySet())
        {
            if(bill.getPayments().get(s) > 0)
            {
                payments.put(s, bill.getPayments().get(s).toString());
            }
            else
            {
                payments.put(s, "XX");
            }
        }

        // Find if made complete
        if(isBillPaid(bill))
                {
                    // The paid check reads the Double map, not the converted one. This branch only
                    // ever sets Complete and never puts a bill back to Active.
                    billParse.put("status", "Complete");
                }


        billParse.put("payments", payments);
        billParse.save();
    }

    public void updateBillAsync(final Bill bill, final Handler handler) throws Exception {
        // Same thread-and-handler pattern as createBillAsync; the handler must be non-null.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    updateBill(bill);

                    handler.obtainMessage(1).sendToTarget();
                } catch(Exception ex) {
                    ex.printStackTrace();

                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
        thread.start();
    }

    public void deleteBill(final Bill bill) throws Exception {
        // Deletes the row synchronously through the model's ParseObject, and failures throw.
        ParseObject billParse = bill.getParseObject();

        billParse.delete();
    }

    public void deleteBillAsync(final Bill bill, final Handler handler) throws Exception {
        // The handler must be non-null; what 1 means the delete completed.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    deleteBill(bill);
                    handler.obtainMessage(1).sendToTarget();
                } catch(Exception ex) {
                    ex.printStackTrace();

                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
        thread.start();
    }

    /**
     * Reads only the local query cache, so it sees what an earlier cached getBills query stored. A
     * cache miss or other failure is printed and the count reached so far is returned, 0 if the
     * query itself failed.
     */
    public int getOutstandingBillsCount(HouseMate mate)
    {
        int output = 0;
        try {
            for (Bill bill : getBills(ParseQuery.CachePolicy.CACHE_ONLY, Bill.BillStatus.Active)) {
                // A bill counts when this mate's split is positive and hasHouseMatePaid reports
                // false for their objectId.
                if(bill.getSplit(mate.getParseUser().getObjectId()) > 0 && !bill.hasHouseMatePaid(mate.getParseUser().getObjectId())) {
                    output++;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return output;
    }

    /**
     * Same cache-only source, but tallied for every user in each bill's splits. Example: two
     * active bills that both give user u a positive split and no payment produce {u=2}. Users with
     * only zero splits get no entry at all, rather than 0.
     */
    public HashMap<String, Integer> getOutstandingBillsCounts()
    {
        HashMap<String, Integer> output = new HashMap<>();
        try {
            for (Bill bill : getBills(ParseQuery.CachePolicy.CACHE_ONLY, Bill.BillStatus.Active)) {
                for(String userObjectId : bill.getSplits().keySet()) {
                    if(bill.getSplit(userObjectId) > 0 && !bill.hasHouseMatePaid(userObjectId)) {
                        if(output.containsKey(userObjectId))
                        {
                            output.put(userObjectId, output.get(userObjectId) + 1);
                        }
                        else
                        {
                            output.put(userObjectId, 1);
                        }
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return output;
    }

    public void setCurrentUserPaid(Bill item, Handler handler) throws Exception {
        String userId = ParseUser.getCurrentUser().getObjectId();
        // Records the current user's payment as exactly their split amount. The item's payments
        // map is changed in place before the save starts on another thread.
        item.getPayments().put(userId, item.getSplits().get(userId));

        updateBillAsync(item, handler);
    }

    /**
     * Returns false as soon as any payment equals 0, otherwise true. An empty payments map
     * therefore counts as paid.
     */
    public boolean isBillPaid(Bill bill) {
        for(String s : bill.getPayments().keySet())
        {
            if(bill.getPayments().get(s) == 0) {
                return false;
            }
        }

        return true;
    }

    public boolean hasUserPaid(ParseUser user, Bill item) {
        HashMap<String, Double> payments = item.getPayments();
        // A missing entry or a non-positive amount means not paid.
        return payments.containsKey(user.getObjectId()) && payments.get(user.getObjectId()) > 0;
    }

    private String billStatusAsString(Bill.BillStatus status) {
        // Active maps to "Active", Complete to "Complete", and any other status to the empty
        // string.
        return status == Bill.BillStatus.Active ? "Active" : (status == Bill.BillStatus.Complete ? "Complete" : "");
    }

    /**
     * Finds the first row whose objectId matches. If conversion throws, onSuccess is still called
     * with null, so callers must handle a null bill; only query errors reach onError.
     */
    @Override
    public void getBillByObjectId(final String objectId, final IBillRepository.OnGetBillCallback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Bills");
        query.whereEqualTo("objectId", objectId);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (e == null) {
                    Bill bill = null;
                    try {
                        bill = Bill.fromParseObject(parseObject);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onSuccess(bill);
                } else {
                    // Something went wrong.
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Orders the current user's bills by createdAt descending and takes the first, giving the
     * newest one they created. A conversion failure again yields onSuccess(null).
     */
    public void getLastCreatedBillByCurrentUser(final IBillRepository.OnGetBillCallback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Bills");
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser());
        query.addDescendingOrder("createdAt");
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseBill, ParseException e) {
                if (e == null) {
                    Bill bill = null;
                    try {
                        bill = Bill.fromParseObject(parseBill);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onSuccess(bill);
                } else {
                    // Something went wrong.
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Blocking variant: query and conversion errors are only printed, and the method returns null
     * instead of throwing.
     */
    @Override
    public Bill getBillByObjectId(String objectId) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Bills");
        query.whereEqualTo("objectId", objectId);
        ParseObject parseObject = null;
        try {
            parseObject = query.getFirst();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Bill bill = null;
        try {
            bill = Bill.fromParseObject(parseObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bill;
    }

    /**
     * The caller prepares the ParseObject's fields. This method only saves it in the background
     * and reports to the callback, which may be null.
     */
    @Override
    public void makeBillPaid(ParseObject parseObject, final IBillRepository.OnMakeBillPaidCallback callback) {
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same save-and-report flow as makeBillPaid. What makes it a direct bill is whatever the
     * caller set on the object.
     */
    @Override
    public void createDirectBill(ParseObject parseObject, final IBillRepository.OnCreateBillCallback callback) {
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same save-and-report flow as createDirectBill, with the rent details coming from the
     * caller's object.
     */
    @Override
    public void createRentBill(ParseObject parseObject, final IBillRepository.OnCreateBillCallback callback) {
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
