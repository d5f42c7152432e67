/*
 * Converts UtilitiesAccount objects to and from JSON with the shared Gson instance;
 * RentAccountCache uses it for storage, so field renames change what previously saved text maps
 * to.
 */
package net.garlanex.android.cache.serializer.impl;

import net.garlanex.android.cache.serializer.Serializer;
import net.garlanex.android.model.UtilitiesAccount;

public class RentAccountSerializer implements Serializer<UtilitiesAccount> {

    @Override
    public String serialize(UtilitiesAccount mangoAccount) {
        return gson.toJson(mangoAccount);
    }

    @Override
    public UtilitiesAccount deserialize(String serializedRentAccount) {
        return gson.fromJson(serializedRentAccount, UtilitiesAccount.class);
    }

}
