package net.garlanex.android.parse.parsers.impl;

import java.util.HashMap;

import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.parse.parsers.IPaymentDetailsParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsParser implements IPaymentDetailsParser {

    /**
     * Expects nested maps under "billMangoBank", "defaultMangoCard" and "bill". If any of them is
     * absent, the lookup throws NullPointerException. The number fields must be Integers, and they
     * are copied as given with no unit conversion.
     */
    @Override
    public ConfirmPayment fromHashMap(HashMap<String, Object> mapObject) {

        // payment
        String ownerName = (String) ((HashMap) mapObject.get("billMangoBank")).get("OwnerName");
        String cardNumber = (String) ((HashMap)mapObject.get("defaultMangoCard")).get("cardNumber");
        String refNumber = (String) ((HashMap)mapObject.get("bill")).get("BankWireRef");
        Integer amount = (Integer) mapObject.get("amount");
        Integer fees = (Integer) mapObject.get("fees");
        Integer discount = (Integer) mapObject.get("discount");
        Integer total = (Integer) mapObject.get("total");

        ConfirmPayment confirmPayment = new ConfirmPayment();
        confirmPayment.setProviderName(ownerName);
        confirmPayment.setCardNumber(cardNumber);
        confirmPayment.setRefNumber(refNumber);
        confirmPayment.setAmount(amount);
        confirmPayment.setDiscount(discount);
        // The map's "fees" value goes into the processing-fee field.
        confirmPayment.setProcessingFee(fees);
        confirmPayment.setTotal(total);

        return confirmPayment;
    }

    /**
     * Parses the JSON that starts at the first "{" and returns its "ResultMessage". For example,
     * 'Error: {"ResultMessage":"Card expired"}' gives "Card expired". Bad JSON or a missing key
     * returns "". A message without "{", such as a network failure, is returned as it is.
     */
    @Override
    public String getError(String errorMessage) {
        String error = "";
        try {
            int bracketsPoint = errorMessage.indexOf("{");
            if (bracketsPoint < 0) {
                return errorMessage;
            }
            String s = errorMessage.substring(bracketsPoint, errorMessage.length());
            JSONObject json = new JSONObject(s);
            error = json.getString("ResultMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return error;
    }
}
