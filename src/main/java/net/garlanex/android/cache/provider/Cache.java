/*
 * Generic contract for holding one value of type T: read, store, clear and check presence.
 */
package net.garlanex.android.cache.provider;

public interface Cache<T> {
    public T get();
    public void put(T t);
    public void clear();
    public boolean isCached();
}
