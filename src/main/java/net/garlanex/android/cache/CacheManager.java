package net.garlanex.android.cache;

import android.content.Context;

import java.io.IOException;

import net.garlanex.android.cache.provider.impl.BillCache;
import net.garlanex.android.cache.provider.impl.MangoCardCache;
import net.garlanex.android.cache.provider.impl.RentAccountCache;
import net.garlanex.android.cache.provider.impl.TransactionCache;

import org.apache.commons.io.FileUtils;

public class CacheManager {

    /**
     * Called at logout: empties the app's cache directory (Parse keeps its query cache there) and
     * the four one-slot caches, so the next user starts with none of the previous user's data.
     */
    public static void trimCache(Context context) {
        try {
            FileUtils.cleanDirectory(context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
        new BillCache(context).clear();
        new MangoCardCache(context).clear();
        new RentAccountCache(context).clear();
        new TransactionCache(context).clear();
    }
}
