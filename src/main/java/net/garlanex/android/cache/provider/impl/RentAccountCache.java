/*
 * Stores one UtilitiesAccount as JSON in a private SharedPreferences file, converting it with
 * RentAccountSerializer. Reads go through isCached first, so get yields null when nothing has been
 * put or after clear.
 */
package net.garlanex.android.cache.provider.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.garlanex.android.cache.provider.Cache;
import net.garlanex.android.cache.serializer.impl.RentAccountSerializer;
import net.garlanex.android.model.UtilitiesAccount;

public class RentAccountCache implements Cache<UtilitiesAccount> {

    private static final String RENT_BANK_CACHE_PREFS_KEY = "net.garlanex.android.cache.provider.impl.RentAccount";
    private static final String RENT_BANK_PREFS_KEY = "rentAccount";

    private final RentAccountSerializer serializer;
    private final SharedPreferences preferences;

    public RentAccountCache(Context context) {
        this.serializer = new RentAccountSerializer();
        this.preferences = context.getSharedPreferences(RENT_BANK_CACHE_PREFS_KEY, Context.MODE_PRIVATE);
    }

    @Override
    public UtilitiesAccount get() {
        // The stored string is only parsed when present; otherwise null is returned without
        // touching the serializer.
        return isCached() ? serializer.deserialize(preferences.getString(RENT_BANK_PREFS_KEY, null)) : null;
    }

    @Override
    public void put(UtilitiesAccount utilitiesAccount) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Replaces any account already stored, since only this single key is used; apply makes the
        // new value visible to get at once.
        editor.putString(RENT_BANK_PREFS_KEY, serializer.serialize(utilitiesAccount));
        editor.apply();
    }

    @Override
    public void clear() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(RENT_BANK_PREFS_KEY);
        editor.apply();
    }

    @Override
    public boolean isCached() {
        return preferences.getString(RENT_BANK_PREFS_KEY, null) != null;
    }

}
