/*
 * Turns MangoCard models into the parameter maps that CardsToolkit sends for creating, deleting
 * and choosing the default card, and passes listing and cache calls straight to the toolkit.
 * Existing cards are referred to by pointer maps carrying __type "Pointer", className "MangoCard"
 * and the card's objectId, wrapped under the "MangoCard" key. createCardAsDefault chains two
 * toolkit calls: create the card, then find the new card in the returned list and set it as
 * default. Both create paths tag the card with currency "GBP".
 */
package net.garlanex.android.repository.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garlanex.android.model.MangoCard;
import net.garlanex.android.parse.toolkit.impl.CardsToolkit;
import net.garlanex.android.repository.ICardRepository;

public class CardRepository implements ICardRepository {


    private CardsToolkit cardsToolkit;

    public CardRepository() {
        cardsToolkit = new CardsToolkit();
    }

    @Override
    public void getAllCards(OnGetAllCardsCallback callback) {
        cardsToolkit.getAllCards(callback);
    }

    @Override
    public void createCard(MangoCard creditCard, OnCreateCardCallback callback) {
        // These key names are what the toolkit sends. Note that the CVV from getCvv goes under
        // "cardCvx".
        Map<String, Object> creditCardToAdd = new HashMap<String, Object>();
        creditCardToAdd.put("Currency", "GBP");
        creditCardToAdd.put("cardNumber", creditCard.getCardNumber());
        creditCardToAdd.put("cardExpirationDate", creditCard.getCardExpirationDate());
        creditCardToAdd.put("cardCvx", creditCard.getCvv());
        creditCardToAdd.put("tag", creditCard.getTag());
       cardsToolkit.createCard(creditCardToAdd, callback);
    }

    /**
     * Creates the card first. On success it finds the new card in the returned list and makes it
     * the default with a second call. The caller's callback gets that call's result, or the
     * create's error.
     */
    @Override
    public void createCardAsDefault(MangoCard creditCard, final OnSetDefaultCardCallback callback) {
        Map<String, Object> creditCardToAdd = new HashMap<String, Object>();
        creditCardToAdd.put("Currency", "GBP");
        creditCardToAdd.put("cardNumber", creditCard.getCardNumber());
        creditCardToAdd.put("cardExpirationDate", creditCard.getCardExpirationDate());
        creditCardToAdd.put("cardCvx", creditCard.getCvv());
        creditCardToAdd.put("tag", creditCard.getTag());
        // The entered number is captured for the inner callback, which needs only its last four
        // digits.
        final String cardNumber = creditCard.getCardNumber();

        OnCreateCardAndGetListCallback innerCallback = new OnCreateCardAndGetListCallback() {

            @Override
            public void onSuccess(List<HashMap<String, Object>> allCards) {
                HashMap<String, Object> currentCard = null;
                // find the newly created card by its last four digits
                for (int i = 0; i < allCards.size(); i++) {
                    HashMap<String, Object> card = allCards.get(i);


                    // The loop does not stop at the first hit, so when several cards share the
                    // last four digits the last one in list order wins. For example, cards ending
                    // 1234, 5678 and 1234 resolve to the third.
                    String cardNumberEnd = (String) card.get("cardNumber");
                    // Both substrings take the final four characters, for example
                    // "4970101122334455" gives "4455", and the comparison is on those strings
                    // only.
                    cardNumberEnd = cardNumberEnd.substring(cardNumberEnd.length() - 4, cardNumberEnd.length());
                    String creditCardNumberEnd = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());

                    if (cardNumberEnd.equals(creditCardNumberEnd)) {
                        currentCard = card;
                    }
                }

                // This pointer map mirrors the one setDefaultCard(MangoCard, ...) builds, but it
                // uses the objectId taken from the server's list instead of one from a MangoCard
                // model.
                HashMap<String, Object> setCardAsDefaultMap = new HashMap<String, Object>();
                HashMap<String, Object> cardToSet = new HashMap<String, Object>();
                cardToSet.put("objectId", currentCard.get("objectId"));
                cardToSet.put("__type", "Pointer");
                cardToSet.put("className", "MangoCard");
                setCardAsDefaultMap.put("MangoCard", cardToSet);

                cardsToolkit.setDefaultCard(setCardAsDefaultMap, callback);
            }

            @Override
            public void onError(String errorMessage) {
                // An error from the create step ends the chain here, so the default-setting call
                // never runs.
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        };

        cardsToolkit.createCardAsDefault(creditCardToAdd, innerCallback);
    }

    @Override
    public void deleteCard(MangoCard creditCard, final OnDeleteCardCallback callback) {
        // The card is sent only as a pointer built from the model's objectId, so the model must
        // carry the id of a saved card.
        Map<String, Object> parameters = new HashMap<String, Object>();
        Map<String, String> cardToDelete = new HashMap<String, String>();
        cardToDelete.put("objectId", creditCard.getObjectId());
        cardToDelete.put("__type", "Pointer");
        cardToDelete.put("className", "MangoCard");
        parameters.put("MangoCard", cardToDelete);

        cardsToolkit.deleteCard(parameters, callback);
    }

    @Override
    public void setDefaultCard(MangoCard creditCard, OnSetDefaultCardCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        Map<String, String> cardToUpdate = new HashMap<String, String>();

        // This builds the same pointer shape as deleteCard, and the toolkit reports the result on
        // the caller's callback.
        cardToUpdate.put("objectId", creditCard.getObjectId());
        cardToUpdate.put("__type", "Pointer");
        cardToUpdate.put("className", "MangoCard");

        parameters.put("MangoCard", cardToUpdate);

        cardsToolkit.setDefaultCard(parameters, callback);
    }

    @Override
    public boolean isUserHasCard() {
       return cardsToolkit.isUserHasCard();
    }



    @Override
    public void saveCardInCache(MangoCard card,OnSaveCardInCacheCallback saveCardCallback) {
        cardsToolkit.saveCardInCache(card,saveCardCallback);
    }

    @Override
    public void getCardFromCache(final OnGetCardFromCacheCallback callback) {
        cardsToolkit.getCardFromCache(callback);
    }

    @Override
    public MangoCard getCardFromCache() {
        return cardsToolkit.getCardFromCache();
    }
}
