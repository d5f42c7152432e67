/*
 * Persists a single Bill in its own private SharedPreferences file as Gson JSON built by
 * BillSerializer, and stores the bill's Parse object id under a separate key. Presence is judged
 * only by the JSON key, so get returns null until put has run and again after clear.
 */
package net.garlanex.android.cache.provider.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.garlanex.android.cache.provider.Cache;
import net.garlanex.android.cache.serializer.impl.BillSerializer;
import net.garlanex.android.model.Bill;

public class BillCache implements Cache<Bill> {

    private static final String BILL_CACHE_PREFS_KEY = "net.garlanex.android.cache.provider.impl.BillCache";
    private static final String BILL_PREFS_KEY = "bill";
    private static final String BILL_OBJECT_ID_PREFS_KEY = "objectId";

    private final BillSerializer serializer;
    private final SharedPreferences preferences;

    public BillCache(Context context) {
        this.serializer = new BillSerializer();
        this.preferences = context.getSharedPreferences(BILL_CACHE_PREFS_KEY, Context.MODE_PRIVATE);
    }

    @Override
    public Bill get() {
        return isCached() ? serializer.deserialize(preferences.getString(BILL_PREFS_KEY, null)) : null;
    }

    @Override
    public void put(Bill bill) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BILL_PREFS_KEY, serializer.serialize(bill));
        // Requires the bill to carry its Parse object; a bill read back from this cache has none,
        // because that field is transient and Gson skips it.
        editor.putString(BILL_OBJECT_ID_PREFS_KEY, bill.getParseObject().getObjectId());
        editor.apply();
    }

    public String getObjectId() {
        // Empty string when no id was ever stored; clear leaves this key in place, so the last
        // stored id is still returned after a clear.
        return preferences.getString(BILL_OBJECT_ID_PREFS_KEY, "");
    }

    @Override
    public void clear() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(BILL_PREFS_KEY);
        editor.apply();
    }

    @Override
    public boolean isCached() {
        return preferences.getString(BILL_PREFS_KEY, null) != null;
    }
}
