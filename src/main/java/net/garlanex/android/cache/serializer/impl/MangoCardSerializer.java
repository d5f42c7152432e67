/*
 * Round-trips a MangoCard through JSON using the shared Gson instance, which maps fields by their
 * declared names, so renaming a field changes the stored format.
 */
package net.garlanex.android.cache.serializer.impl;

import net.garlanex.android.cache.serializer.Serializer;
import net.garlanex.android.model.MangoCard;

public class MangoCardSerializer implements Serializer<MangoCard> {

    @Override
    public String serialize(MangoCard mangoCard) {
        return gson.toJson(mangoCard);
    }

    @Override
    public MangoCard deserialize(String serializedMangoCard) {
        return gson.fromJson(serializedMangoCard, MangoCard.class);
    }
}
