/*
 * Models a shared bill with its amount, due date, payee and per-housemate splits and payments,
 * built from a Parse object. Both factories copy the scalar fields, resolve the payee and each
 * split key to a HouseMate through UserToolkit lookups, and fill the splits and payments maps
 * keyed by user object id; the second overload reuses a caller-owned map of already resolved
 * housemates. The Parse object is kept so getImageBytes can read the attached image.
 */
package net.garlanex.android.model;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.garlanex.android.parse.toolkit.impl.UserToolkit;

public class Bill {

    /**
     * Conversion factor between pounds and pennies, e.g. 12.50 × 100 = 1250.
     */
    public static int PENNIES_IN_ONE_POUND = 100;

    private String objectId;
    private String name;
    // The Parse-backed fields are transient: BillCache keeps the bill as Gson JSON, and Gson cannot
    // walk the Parse SDK's objects.
    private transient House house;
    private String billType;
    private double amount;
    private Date dueDate;
    private Date createdDate;
    /**
     * Split amount per housemate, keyed by the same user object id used as the key in the Parse
     * splits map.
     */
    private HashMap<String, Double> splits = new HashMap<>();
    /**
     * Amount recorded per housemate object id; an entry of 0.0 counts as unpaid in
     * hasHouseMatePaid.
     */
    private HashMap<String, Double> payments = new HashMap<>();
    private transient Set<HouseMate> houseMates = new HashSet<>();
    private transient HouseMate payee;
    private transient ParseObject parseObject;
    /**
     * Local image data, returned by getImageBytes only when the Parse image cannot be used.
     */
    private byte[] imageBytes;
    private String bankWireRef;
    private UtilitiesAccount mangoBank;
    private boolean testing;

    public enum BillStatus { Active, Complete }

    /**
     * Performs one user lookup for the payee and one per split entry, even for repeated users.
     * Expects a billPayee pointer; lookup failures propagate as exceptions.
     */
    public static Bill fromParseObject(ParseObject object) throws Exception {

        UserToolkit userToolkit = new UserToolkit();

        Map<String, Object> tempSplits = object.getMap("splits");
        Map<String, Object> tempPayments = object.getMap("payments");
        Bill bill = new Bill();

        bill.setObjectId(object.getObjectId());
        bill.setName(object.getString("companyName"));
        bill.setAmount(object.getDouble("amount"));
        bill.setDueDate(object.getDate("dueDate"));
        bill.setCreatedDate(object.getCreatedAt());
        bill.setBillType(object.getString("billType"));

        // Only the pointer's object id is needed, because the full user comes from the toolkit
        // lookup.
        ParseUser user = userToolkit.getUser(object.getParseObject("billPayee").getObjectId());
        HouseMate billPayee = HouseMate.fromParseUser(user);
        bill.setPayee(billPayee);

        // A missing splits map leaves the bill with no splits and no housemates.
        if(tempSplits != null) {
            for (String key : tempSplits.keySet()) {
                ParseUser splitUser = userToolkit.getUser(key);
                HouseMate houseMate = HouseMate.fromParseUser(splitUser);
                // Housemates come only from split keys, so the payee is in this set only if it
                // also has a split.
                bill.addHouseMate(houseMate);
                // Parsed through toString so any boxed number works, e.g. Integer 10 becomes 10.0
                // and Double 12.5 stays 12.5.
                bill.addSplit(key, Double.valueOf(tempSplits.get(key).toString()));
            }
        }
        if(tempPayments != null) {
            for (String key : tempPayments.keySet()) {
                // An entry equal to the string XX is stored as 0.0, which hasHouseMatePaid treats
                // as unpaid; any other value is parsed as a number.
                if(!tempPayments.get(key).equals("XX")) {
                    bill.addPayment(key, Double.valueOf(tempPayments.get(key).toString()));
                } else {
                    bill.addPayment(key, 0.0);
                }
            }
        }
        // Needed by getImageBytes and by BillCache.put, which reads its object id.
        bill.setParseObject(object);
        return bill;
    }

    /**
     * Same mapping as the one-argument factory, but checks houseMateCache before each lookup and
     * adds every newly resolved user to it, so the caller's map is mutated. Sharing one map across
     * bills avoids repeats: three bills with payee A and splits for A and B need nine lookups with
     * the other overload, but only two here.
     */
    public static Bill fromParseObject(ParseObject object, HashMap<String, HouseMate> houseMateCache) throws Exception {

        UserToolkit userToolkit = new UserToolkit();

        Map<String, Object> tempSplits = object.getMap("splits");
        Map<String, Object> tempPayments = object.getMap("payments");
        Bill bill = new Bill();

        bill.setObjectId(object.getObjectId());
        bill.setName(object.getString("companyName"));
        bill.setAmount(object.getDouble("amount"));
        bill.setDueDate(object.getDate("dueDate"));
        bill.setCreatedDate(object.getCreatedAt());
        bill.setBillType(object.getString("billType"));

        HouseMate billPayee;
        String billPayeeObjectId = object.getParseObject("billPayee").getObjectId();
        if(houseMateCache.containsKey(billPayeeObjectId)) {
            billPayee = houseMateCache.get(billPayeeObjectId);
        } else {
            billPayee = HouseMate.fromParseUser(userToolkit.getUser(billPayeeObjectId));
            // Stored so later split keys and later bills naming the same user skip the lookup.
            houseMateCache.put(billPayeeObjectId, billPayee);
        }
        bill.setPayee(billPayee);

        if(tempSplits != null) {
            for (String key : tempSplits.keySet()) {
                HouseMate houseMate;
                if(houseMateCache.containsKey(key)) {
                    houseMate = houseMateCache.get(key);
                } else {
                    houseMate = HouseMate.fromParseUser(userToolkit.getUser(key));
                    houseMateCache.put(key, houseMate);
                }
                bill.addHouseMate(houseMate);
                bill.addSplit(key, Double.valueOf(tempSplits.get(key).toString()));
            }
        }
        if(tempPayments != null) {
            for (String key : tempPayments.keySet()) {
                if(!tempPayments.get(key).equals("XX")) {
                    bill.addPayment(key, Double.valueOf(tempPayments.get(key).toString()));
                } else {
                    bill.addPayment(key, 0.0);
                }
            }
        }
        bill.setParseObject(object);
        return bill;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public House getHouse() {
        return house;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    /**
     * Returns the live map, so changes made through it alter this bill and what gets cached.
     */
    public HashMap<String, Double> getSplits() {
        return splits;
    }

    public void setSplits(HashMap<String, Double> splits) {
        this.splits = splits;
    }

    public Set<HouseMate> getHouseMates() {
        return houseMates;
    }

    /**
     * Prefers the billImage file on the Parse object when one is attached.
     */
    public byte[] getImageBytes() {
        try {
            if (parseObject != null && parseObject.containsKey("billImage")) {
                return parseObject.getParseFile("billImage").getData();
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        // Reached when there is no billImage, no Parse object (as after a cache round-trip), or
        // reading the file threw; the failure is printed, not rethrown.
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public HouseMate getPayee() {
        return payee;
    }

    public void setPayee(HouseMate payee) {
        this.payee = payee;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Set semantics drop a housemate equal, by HouseMate.equals, to one already added.
     */
    public void addHouseMate(HouseMate houseMate) {
        this.houseMates.add(houseMate);
    }

    /**
     * Replaces any earlier split for the same id.
     */
    public void addSplit(String houseMateObjectId, Double amount) {
        this.splits.put(houseMateObjectId, amount);
    }

    public String getBankWireRef() {
        return bankWireRef;
    }

    public void setBankWireRef(String bankWireRef) {
        this.bankWireRef = bankWireRef;
    }

    public UtilitiesAccount getMangoBank() {
        return mangoBank;
    }

    public void setMangoBank(UtilitiesAccount mangoBank) {
        this.mangoBank = mangoBank;
    }

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    /**
     * Overwrites any earlier payment for the same id rather than adding to it.
     */
    public void addPayment(String houseMateObjectId, Double amount) {
        this.payments.put(houseMateObjectId, amount);
    }

    public HashMap<String, Double> getPayments() {
        return payments;
    }

    public void setPayments(HashMap<String, Double> payments) {
        this.payments = payments;
    }

    public ParseObject getParseObject() {
        return parseObject;
    }

    public void setParseObject(ParseObject parseObject) {
        this.parseObject = parseObject;
    }

    /**
     * Unknown ids yield 0.0 instead of null.
     */
    public Double getSplit(String houseMateObjectId) {
        return (this.splits.containsKey(houseMateObjectId)) ? this.splits.get(houseMateObjectId) : Double.valueOf(0.00);
    }

    /**
     * True only for a recorded amount above zero; e.g. 15.0 is paid, while 0.0, including the XX
     * case, or no entry at all is not.
     */
    public boolean hasHouseMatePaid(String houseMateObjectId) {
        return this.payments.containsKey(houseMateObjectId) && this.payments.get(houseMateObjectId) > 0;
    }

    /**
     * False when no payee is set; otherwise defers to HouseMate.equals.
     */
    public boolean isPayee(HouseMate houseMate) {
        return (payee != null) ? payee.equals(houseMate) : false;
    }
}
