/*
 * View contract for the payment screen: header and footer Views, a ParseUser's details, the
 * MangoCard list, opening activities, toasts and keyboard hiding.
 */
package net.garlanex.android.views.activities;

import android.view.View;

import com.parse.ParseUser;

import java.util.List;

import net.garlanex.android.model.MangoCard;

public interface IPaymentView {

    View initHeader();

    View initFooter();

    void initUserInfo(ParseUser user);

    void initCards(List<MangoCard> mangoCards);

    void showActivity(Class activityClass);

    void showToast(String message);

    void hideKeyboard();
}
