/*
 * View contract for the home screen: a ViewPager with sliding tabs, buttons for profile, payment,
 * share, house, notifications, referrals, utilities and logout, and the user's name, email and
 * avatar. It also covers the title, navigation to the login or main screen, and opening menu items
 * as activities, with or without an int code for a result.
 */
package net.garlanex.android.views.activities;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import net.garlanex.android.views.widget.SlidingTabLayout;

public interface IHomeView {

    ViewPager getViewPager();

    SlidingTabLayout getSlidingTabLayout();

    Button getProfileButton();

    Button getPaymentButton();

    Button getShareButton();

    Button getHouseButton();

    Button getNotificationsButton();

    Button getPromotionReferrals();

    Button getUtilitiesAccount();

    Button getLogoutButton();

    void showToast(String message);

    void setName(String name);

    void setEmail(String email);

    void setAvatar(Bitmap bitmap);

    void launchLoginScreen();

    void launchMainActivity();

    void setTitle(String title);

    void showActivityItemMenu(Class activityClass);

    void showActivityItemMenuForResult(Class activityClass, int activityCode);

    void close();
}
