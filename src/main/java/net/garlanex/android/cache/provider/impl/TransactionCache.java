/*
 * Holds one Transaction as JSON in a private SharedPreferences file through TransactionSerializer.
 * put replaces the stored value, clear removes it, and get returns null unless isCached finds the
 * key.
 */
package net.garlanex.android.cache.provider.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.garlanex.android.cache.provider.Cache;
import net.garlanex.android.cache.serializer.impl.TransactionSerializer;
import net.garlanex.android.model.Transaction;

public class TransactionCache implements Cache<Transaction> {

    private static final String TRANSACTION_CACHE_PREFS_KEY = "net.garlanex.android.cache.provider.impl.Transaction";
    /**
     * The key must stay exactly as written; changing it would leave transactions saved under the
     * old key unreadable by this class.
     */
    private static final String TRANSACTION_PREFS_KEY = "tansaction";

    private final SharedPreferences preferences;
    private final TransactionSerializer serializer;

    public TransactionCache(Context context) {
        this.preferences = context.getSharedPreferences(TRANSACTION_CACHE_PREFS_KEY, Context.MODE_PRIVATE);
        this.serializer = new TransactionSerializer();
    }

    @Override
    public Transaction get() {
        return isCached() ? serializer.deserialize(preferences.getString(TRANSACTION_PREFS_KEY, null)) : null;
    }

    @Override
    public void put(Transaction transaction) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TRANSACTION_PREFS_KEY, serializer.serialize(transaction));
        // apply updates the in-memory copy immediately and persists asynchronously, so isCached is
        // true right after this call.
        editor.apply();
    }

    @Override
    public void clear() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(TRANSACTION_PREFS_KEY);
        editor.apply();
    }

    @Override
    public boolean isCached() {
        return preferences.getString(TRANSACTION_PREFS_KEY, null) != null;
    }

}
