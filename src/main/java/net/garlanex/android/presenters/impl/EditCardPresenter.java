/*
 * Shows the card held in the card repository's cache, deletes it, or makes it the default. The
 * repositories come from the shared RepositoryFactory. subscribeCallbacks builds the three
 * callbacks and unSubscribeCallbacks clears them. getCard, deleteCard and setCardDefault pass
 * whatever the fields hold when called, so subscribing must come first. Delete and set-default
 * both need a connection and show a progress dialog while they run. On success they close the
 * screen with a toast, and on failure they show a general error alert.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.IEditCardPresenter;
import net.garlanex.android.repository.ICardRepository;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.fragments.IEditCardFragmentView;
import net.garlanex.android.views.helpers.AlertDialogHelper;

public class EditCardPresenter implements IEditCardPresenter {

    private IEditCardFragmentView view;
    private Context context;
    private ICardRepository cardRepository = RepositoryFactory.getInstance().getCardRepository();
    private IUserRepository userRepository = RepositoryFactory.getInstance().getUserRepository();

    private ICardRepository.OnGetCardFromCacheCallback getCardFromCacheCallback;
    private ICardRepository.OnDeleteCardCallback onDeleteCardCallback;
    private ICardRepository.OnSetDefaultCardCallback onSetDefaultCardCallback;

    public EditCardPresenter(Context context, IEditCardFragmentView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void getCard() {
        // Uses the callback form of the cache read, so the result reaches the view through
        // getCardFromCacheCallback.
        cardRepository.getCardFromCache(getCardFromCacheCallback);
    }

    @Override
    public void deleteCard() {
        // Deletion waits for the user to confirm. The connection is checked only then, and offline
        // the confirmation does nothing.
        AlertDialogHelper.OnPositiveClickListener listener = new AlertDialogHelper.OnPositiveClickListener() {
            @Override
            public void onPositive() {
                if (InternetConnectionService.isInternetConnectionAvailable()) {
                    // The synchronous cache read supplies the card to delete.
                    MangoCard card = cardRepository.getCardFromCache();
                    cardRepository.deleteCard(card, onDeleteCardCallback);
                    view.showProgressDialog(context.getString(R.string.deleting_a_card));
                }
            }
        };
        AlertDialogHelper.createAlertDialogPositiveAndNegative(context,
                context.getString(R.string.deleting_a_card), context.getString(R.string.would_you_like_to_delete_a_card), listener).show();
    }

    @Override
    public void setCardDefault() {
        // Offline, the call does nothing and shows no message.
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            MangoCard card = cardRepository.getCardFromCache();
            // Copies the user's testing flag onto the card before the request is sent.
            card.setTesting((Boolean) userRepository.getUser().get("testing"));
            cardRepository.setDefaultCard(card, onSetDefaultCardCallback);
            view.showProgressDialog(context.getString(R.string.setting_card_as_default));
        }
    }

    @Override
    public void subscribeCallbacks() {
        getCardFromCacheCallback = new ICardRepository.OnGetCardFromCacheCallback() {
            @Override
            public void onSuccess(MangoCard card) {
                view.showCardInfo(card);
            }

            // Here and in the other error paths, the message text is dropped and the view's
            // generic error alert is shown instead.
            @Override
            public void onError(String message) {
                view.showErrorAlertDialog();
            }
        };

        onDeleteCardCallback = new ICardRepository.OnDeleteCardCallback() {
            @Override
            public void onSuccess() {
                view.hideProgressDialog();
                view.finish();
                view.showToast(context.getString(R.string.card_has_been_deleted));
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showErrorAlertDialog();
            }
        };

        onSetDefaultCardCallback = new ICardRepository.OnSetDefaultCardCallback() {
            @Override
            public void onSuccess() {
                view.hideProgressDialog();
                view.finish();
                view.showToast(context.getString(R.string.card_changed_to_default));
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showErrorAlertDialog();
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        getCardFromCacheCallback = null;
        onDeleteCardCallback = null;
        onSetDefaultCardCallback = null;
    }
}
