/*
 * Loads the current user's cards and user record through repositories and passes the results, or
 * the error text, to the payment view. Every repository call receives one of four callback fields
 * that only subscribeCallbacks assigns, so it must run before getCards, getUserInfo, showCard or
 * setPayPalEmail; unSubscribeCallbacks clears them again. Calls that need the network are skipped
 * without a message when no connection is available. The card list from a successful load is kept
 * so that showCard can pick a card by position.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import com.parse.ParseUser;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.IPaymentPresenter;
import net.garlanex.android.repository.ICardRepository;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.CardRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IPaymentView;
import net.garlanex.android.views.activities.impl.CardInfoActivity;

public class PaymentPresenter implements IPaymentPresenter {

    private IPaymentView view;
    /**
     * Set only by the cards callback, so it stays null until the first load succeeds.
     */
    private List<MangoCard> mangoCards;
    private UserRepository userRepository = new UserRepository();
    private ICardRepository cardRepository = new CardRepository();
    private ICardRepository.OnGetAllCardsCallback getCardsCallback;
    private IUserRepository.OnGetUserCallback getUserCallback;
    private ICardRepository.OnSaveCardInCacheCallback saveCardCallback;
    private IUserRepository.Callback updateUserInfoCallback;
    private Context context;

    public PaymentPresenter(Context context, IPaymentView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getCards() {
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            cardRepository.getAllCards(getCardsCallback);
        }
    }

    @Override
    public void getUserInfo() {
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            userRepository.getUser(getUserCallback);
        }
    }

    @Override
    public void showCard(int position) {
        // Positions are one-based here: position 1 selects mangoCards.get(0). The card goes to the
        // cache first, and the card info screen opens only after that save succeeds.
        cardRepository.saveCardInCache(mangoCards.get(position - 1), saveCardCallback);
    }

    @Override
    public void setPayPalEmail(String payPalEmail) {
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            // The field is put on the user only when online, so offline the local user object is
            // left unchanged.
            ParseUser user = ParseUser.getCurrentUser();
            user.put("payPalEmail", payPalEmail);
            userRepository.updateUser(user, updateUserInfoCallback);
        }
    }

    @Override
    public void subscribeCallbacks() {
        getCardsCallback = new ICardRepository.OnGetAllCardsCallback() {
            @Override
            public void onSuccess(List<MangoCard> mangoCards) {
                view.initCards(mangoCards);
                // Stored right after the view is initialised, so showCard indexes the same list
                // the view was given.
                PaymentPresenter.this.mangoCards = mangoCards;
            }

            @Override
            public void onError(String error) {
                view.showToast(error);
            }
        };

        getUserCallback = new IUserRepository.OnGetUserCallback() {
            @Override
            public void onSuccess(ParseUser user) {
                view.initUserInfo(user);
            }

            @Override
            public void onError(String error) {
                view.showToast(error);
            }
        };

        saveCardCallback = new ICardRepository.OnSaveCardInCacheCallback() {
            @Override
            public void onSuccess() {
                view.showActivity(CardInfoActivity.class);
            }

            @Override
            public void onError(String error) {
                view.showToast(error);
            }
        };

        updateUserInfoCallback = new IUserRepository.Callback() {
            @Override
            public void onSuccess() {
                // The success text comes from resources, while failures show the repository's own
                // error string.
                view.showToast(context.getString(R.string.email_has_been_saved));
            }

            @Override
            public void onError(String error) {
                view.showToast(error);
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        // Until subscribeCallbacks runs again, later repository calls receive null callbacks.
        getCardsCallback = null;
        getUserCallback = null;
        saveCardCallback = null;
        updateUserInfoCallback = null;
    }

}
