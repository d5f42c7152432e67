/*
 * Keeps at most one MangoCard in its own private SharedPreferences file, as JSON produced by
 * MangoCardSerializer. put overwrites any earlier card, clear removes it, and get returns null
 * whenever isCached finds the key absent.
 */
package net.garlanex.android.cache.provider.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.garlanex.android.cache.provider.Cache;
import net.garlanex.android.cache.serializer.impl.MangoCardSerializer;
import net.garlanex.android.model.MangoCard;

public class MangoCardCache implements Cache<MangoCard> {

    private static final String MANGO_CARD_CACHE_PREFS_KEY = "net.garlanex.android.cache.provider.impl.MangoCard";
    private static final String MANGO_CARD_PREFS_KEY = "mangoCard";

    private final SharedPreferences preferences;
    private final MangoCardSerializer serializer;

    public MangoCardCache(Context context) {
        this.serializer = new MangoCardSerializer();
        this.preferences = context.getSharedPreferences(MANGO_CARD_CACHE_PREFS_KEY, Context.MODE_PRIVATE);
    }

    @Override
    public MangoCard get() {
        // Checking presence first keeps a missing key from ever reaching the serializer.
        return isCached() ? serializer.deserialize(preferences.getString(MANGO_CARD_PREFS_KEY, null)) : null;
    }

    @Override
    public void put(MangoCard mangoCard) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MANGO_CARD_PREFS_KEY, serializer.serialize(mangoCard));
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an immediate get already sees the new card.
        editor.apply();
    }

    @Override
    public void clear() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(MANGO_CARD_PREFS_KEY);
        editor.apply();
    }

    @Override
    public boolean isCached() {
        return preferences.getString(MANGO_CARD_PREFS_KEY, null) != null;
    }

}
