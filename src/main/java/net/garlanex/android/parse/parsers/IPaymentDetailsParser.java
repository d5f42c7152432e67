/*
 * Builds a ConfirmPayment from a server map and extracts readable error text.
 */
package net.garlanex.android.parse.parsers;

import java.util.HashMap;

import net.garlanex.android.model.ConfirmPayment;

public interface IPaymentDetailsParser {

    ConfirmPayment fromHashMap(HashMap<String, Object> mapObject);
    String getError(String message);
}
