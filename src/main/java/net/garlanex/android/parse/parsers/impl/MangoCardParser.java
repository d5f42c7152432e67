/*
 * Copies card fields from server maps into MangoCard objects. The list method calls
 * fromParseObject once per map and keeps the input order.
 */
package net.garlanex.android.parse.parsers.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.MangoCard;
import net.garlanex.android.parse.parsers.IMangoCardParser;

public class MangoCardParser implements IMangoCardParser {

    @Override
    public List<MangoCard> fromListParseObjects(List<HashMap<String, Object>> maps) {
        List<MangoCard> mangoCards = new ArrayList<>();
        // An empty input list gives an empty result.
        for (HashMap<String, Object>map : maps) {
            mangoCards.add(fromParseObject(map));
        }

        return mangoCards;
    }

    @Override
    public MangoCard fromParseObject(HashMap<String, Object> map) {
        MangoCard mangoCard = new MangoCard();
        // Keys are case-sensitive and their spelling must match the server's, such as
        // "MangoPayCardId", "Currency" and "STATUS". A missing key leaves that field null, and a
        // value that is not a String fails the cast.
        mangoCard.setObjectId((String) map.get("objectId"));
        mangoCard.setCardNumber((String) map.get("cardNumber"));
        mangoCard.setCardExpirationDate((String) map.get("cardExpirationDate"));
        mangoCard.setMangoPayCardId((String) map.get("MangoPayCardId"));
        mangoCard.setMangoPayWalletId((String) map.get("MangoPayWalletId"));
        mangoCard.setCurrency((String) map.get("Currency"));
        mangoCard.setStatus((String) map.get("STATUS"));
        // Only a "defaultCard" of true marks the card as default.
        if(Boolean.TRUE.equals(map.get("defaultCard"))){
            mangoCard.setDefaultCard(true);
        }
        return mangoCard;
    }
}
