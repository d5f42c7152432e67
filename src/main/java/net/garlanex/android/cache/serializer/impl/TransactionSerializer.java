/*
 * Turns a Transaction into JSON and back with the shared Gson; deserialize expects text produced
 * by serialize, as TransactionCache stores it.
 */
package net.garlanex.android.cache.serializer.impl;

import net.garlanex.android.cache.serializer.Serializer;
import net.garlanex.android.model.Transaction;

public class TransactionSerializer implements Serializer<Transaction> {

    @Override
    public String serialize(Transaction transaction) {
        return gson.toJson(transaction);
    }

    @Override
    public Transaction deserialize(String serializedT) {
        return gson.fromJson(serializedT, Transaction.class);
    }
}
