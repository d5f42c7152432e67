package net.garlanex.android.tools.imageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtils {

    /**
     * Images are kept in memory and on disk, so a picture is downloaded once.
     */
    public static DisplayImageOptions getDefaultImageLoaderOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
