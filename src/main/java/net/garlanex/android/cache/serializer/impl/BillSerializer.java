/*
 * Converts a Bill to and from JSON with the shared Gson; transient fields such as payee, house
 * mates and the Parse object are left out and come back unset.
 */
package net.garlanex.android.cache.serializer.impl;

import net.garlanex.android.cache.serializer.Serializer;
import net.garlanex.android.model.Bill;

public class BillSerializer implements Serializer<Bill> {

    @Override
    public String serialize(Bill bill) {
        return gson.toJson(bill);
    }

    @Override
    public Bill deserialize(String serializedT) {
        return gson.fromJson(serializedT, Bill.class);
    }
}
