/*
 * Declares card operations that take card details as string-keyed maps and report through
 * ICardRepository callbacks, plus a card cache that saveCardInCache fills and getCardFromCache
 * reads.
 */
package net.garlanex.android.parse.toolkit;

import java.util.Map;

import net.garlanex.android.model.MangoCard;
import net.garlanex.android.repository.ICardRepository;

public interface ICardsToolkit {

    void createCard(Map<String, Object> cardDetails, ICardRepository.OnCreateCardCallback callback);

    void getAllCards(ICardRepository.OnGetAllCardsCallback callback);

    void deleteCard(Map<String, Object> cardDetails, ICardRepository.OnDeleteCardCallback callback);

    void setDefaultCard(Map<String, Object> cardDetails, ICardRepository.OnSetDefaultCardCallback callback);

    void saveCardInCache(MangoCard card, ICardRepository.OnSaveCardInCacheCallback callback);

    void getCardFromCache(ICardRepository.OnGetCardFromCacheCallback callback);

    /**
     * Returns the cached card directly rather than through a callback, so the caller has it when
     * the call returns.
     */
    MangoCard getCardFromCache();

    boolean isUserHasCard();

    void createCardAsDefault(Map<String, Object> cardParams, ICardRepository.OnCreateCardAndGetListCallback callback);
}
