package net.garlanex.android.tools.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Holds the one pending bill photo in a fixed file in the app's external files directory. The
 * camera writes it through getPhotoFile, and the bill presenters attach and delete it.
 */
public class PhotoBillHelper {

    private static final String PHOTO_FILE_NAME = "bill_photo.jpg";
    // The photo is scaled down to about this size before it is attached to a bill.
    private static final int MAX_SIZE = 1024;

    public static File getPhotoFile(Context context) {
        return new File(context.getExternalFilesDir(null), PHOTO_FILE_NAME);
    }

    public static boolean isPhotoExists(Context context) {
        return getPhotoFile(context).exists();
    }

    /**
     * Returns the photo as JPEG bytes at quality 80, decoded at a reduced sample size. A file that
     * does not decode throws NullPointerException.
     */
    public static byte[] getExternalPhoto(Context context) {
        Bitmap bitmap = ImageHelper.decodeSampledBitmapFromPath(getPhotoFile(context).getAbsolutePath(), MAX_SIZE, MAX_SIZE);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return bos.toByteArray();
    }

    public static void deleteBillPhoto(Context context) {
        getPhotoFile(context).delete();
    }
}
