/*
 * Base for the payment tests, built on AppTest's signed-up user in me. payer signs up and creates
 * a MangoPay user with fixed details through the createMangoUser cloud function. card creates a
 * card with expiry 1230 and, if asked, marks it default by passing a Parse pointer to
 * setDefaultMangoCard. house creates a house for me. Tests call payer before card or house.
 */
package net.garlanex.android.payments;

import com.parse.ParseCloud;

import net.garlanex.android.AppTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Payments tests: a signed-up payer with a MangoPay user, cards made through the backend's functions. */
public abstract class PaymentsTest extends AppTest {
    protected void payer() throws Exception {
        me = signUp("payer");
        Map<String, Object> p = new HashMap<>();
        p.put("Email", me.getEmail());
        p.put("FirstName", "Ann");
        p.put("LastName", "Lee");
        p.put("Birthday", new java.util.Date(632361600000L));
        p.put("Nationality", "GB");
        p.put("CountryOfResidence", "GB");
        ParseCloud.callFunction("createMangoUser", p);
    }

    /** Adds a card (expiry 12/30) and returns the id of the newest card. */
    protected String card(String number, boolean asDefault) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("cardNumber", number);
        p.put("cardExpirationDate", "1230");
        p.put("cardCvx", "123");
        // createMangoCard returns the user's card list. The last entry is taken as the card just
        // added, which relies on the backend returning the newest card last.
        List<Map<String, Object>> cards = ParseCloud.callFunction("createMangoCard", p);
        String id = (String) cards.get(cards.size() - 1).get("objectId");
        if (asDefault) {
            p.clear();
            Map<String, Object> pointer = new HashMap<>();
            // This is the JSON form of a Parse pointer that cloud function parameters accept for a
            // related object.
            pointer.put("__type", "Pointer");
            pointer.put("className", "MangoCard");
            pointer.put("objectId", id);
            p.put("MangoCard", pointer);
            ParseCloud.callFunction("setDefaultMangoCard", p);
        }
        return id;
    }

    protected void house() throws Exception {
        newHouse(me);
    }
}
