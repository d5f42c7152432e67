/*
 * View contract that shows a bill photo Bitmap and toast messages.
 */
package net.garlanex.android.views.activities;

import android.graphics.Bitmap;

public interface IBillPhotoView {

    void setBillPhoto(Bitmap bitmap);

    void showToast(String message);
}
