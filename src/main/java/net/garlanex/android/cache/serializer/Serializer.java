/*
 * Contract for converting a T to and from a string; the interface field is implicitly static, so
 * all implementations share one Gson instance.
 */
package net.garlanex.android.cache.serializer;

import com.google.gson.Gson;

public interface Serializer<T> {
    public static final Gson gson = new Gson();
    public String serialize(T t);
    public T deserialize(String serializedT);
}
