/*
 * View contract that sets four notification toggles (bills, chores, messages, arrivals home) and
 * shows toasts.
 */
package net.garlanex.android.views.activities;

public interface INotificationView {

    void setBillsChecked(boolean isChecked);

    void setChoresChecked(boolean isChecked);

    void setMessagesChecked(boolean isChecked);

    void setArrivalsHomeChecked(boolean isChecked);

    void showToast(String message);
}
