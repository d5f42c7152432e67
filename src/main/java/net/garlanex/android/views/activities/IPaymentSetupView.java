/*
 * View contract that fills payment-setup fields (names, nationality, date of birth, email),
 * enables confirm, and opens an activity or finishes.
 */
package net.garlanex.android.views.activities;

public interface IPaymentSetupView {

    void setFirstName(String firstName);

    void setSecondName(String secondName);

    void setNationality(String nationality);

    void setDateOfBirth(String dateOfBirth);

    void setEmail(String email);

    void setConfirmActive();

    void showActivity(Class activityClass);

    void finish();

    void showToast(String message);
}
