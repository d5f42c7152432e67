/*
 * View contract that shows profile fields (avatar Bitmap, name, date of birth, nationality, email)
 * with toast and alert feedback.
 */
package net.garlanex.android.views.activities;

import android.graphics.Bitmap;

public interface IProfileView {

    void setAvatar(Bitmap bitmap);

    void setName(String name);


    void setDateOfBirth(String dateForView);

    void setNationality(String nationality);

    void showToast(String message);

    void showAlert(String message);

    void setEmail(String email);
}
