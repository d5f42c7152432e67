/*
 * Loads a cached card through the repository from RepositoryFactory and passes it to the card
 * details view. subscribeCallbacks must run before getCard, because getCard hands the repository
 * the callback field, which is null before subscribing and after unSubscribeCallbacks.
 */
package net.garlanex.android.presenters.impl;

import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.ICardDetailsPresenter;
import net.garlanex.android.repository.ICardRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.views.fragments.ICardDetailsFragmentView;

public class CardDetailsPresenter implements ICardDetailsPresenter {

    private ICardRepository cardRepository;
    private ICardDetailsFragmentView view;

    /**
     * On success the card is shown. On any error only a generic alert appears, and the error
     * message is dropped.
     */
    private ICardRepository.OnGetCardFromCacheCallback getCardFromCacheCallback;

    public CardDetailsPresenter(ICardDetailsFragmentView view) {
        cardRepository = RepositoryFactory.getInstance().getCardRepository();
        this.view = view;
    }

    @Override
    public void getCard() {
        cardRepository.getCardFromCache(getCardFromCacheCallback);
    }

    @Override
    public void subscribeCallbacks() {
        getCardFromCacheCallback = new ICardRepository.OnGetCardFromCacheCallback() {
            @Override
            public void onSuccess(MangoCard card) {
                view.showCardInfo(card);
            }

            @Override
            public void onError(String errorMessage) {
                view.showErrorAlertDialog();
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        getCardFromCacheCallback = null;

    }
}
