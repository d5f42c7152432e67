/*
 * Declares card operations on MangoCard. Most of them report asynchronously through a success and
 * error callback pair with a String error. The cached card and the has-card check can also be read
 * synchronously.
 */
package net.garlanex.android.repository;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.MangoCard;

public interface ICardRepository {

    interface OnCreateCardCallback {
        void onSuccess();

        void onError(String error);
    }

    interface OnDeleteCardCallback {
        void onSuccess();

        void onError(String error);
    }

    interface OnGetCardFromCacheCallback {
        void onSuccess(MangoCard mangoCard);

        void onError(String error);
    }

    interface OnGetAllCardsCallback {
        void onSuccess(List<MangoCard> cardList);

        void onError(String error);
    }

    interface OnSetDefaultCardCallback {
        void onSuccess();

        void onError(String error);
    }

    interface OnSaveCardInCacheCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * Success delivers a list of raw key-value maps rather than MangoCard objects.
     */
    interface OnCreateCardAndGetListCallback {
        void onSuccess(List<HashMap<String, Object>> mapList);

        void onError(String error);
    }

    void createCard(MangoCard card, OnCreateCardCallback callback);

    void deleteCard(MangoCard card, OnDeleteCardCallback callback);

    /**
     * This overload returns the cached card directly. The next one reports it through a callback.
     */
    MangoCard getCardFromCache();

    void getCardFromCache(OnGetCardFromCacheCallback callback);

    void getAllCards(OnGetAllCardsCallback callback);

    void setDefaultCard(MangoCard card, OnSetDefaultCardCallback callback);

    void saveCardInCache(MangoCard card, OnSaveCardInCacheCallback callback);

    /**
     * This reuses the set-default callback type, so callers cannot tell it apart from
     * setDefaultCard by its callback.
     */
    void createCardAsDefault(MangoCard mangoCard, OnSetDefaultCardCallback callback);
    
    /**
     * This is a synchronous check that returns a plain boolean.
     */
    boolean isUserHasCard();
}
