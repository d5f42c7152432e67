/*
 * Converts server transaction maps into Transaction objects. Each debited amount in pennies
 * becomes pounds, and the bank owner's name is copied when present. The "createdAt" value is
 * parsed as UTC and then turned back into a string by DateUtility. fromListHashMap sends each map
 * through getTransactionFromHashMap in input order.
 */
package net.garlanex.android.parse.parsers.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.garlanex.android.model.Bill;
import net.garlanex.android.model.Transaction;
import net.garlanex.android.parse.parsers.ITransactionsParser;
import net.garlanex.android.tools.helpers.DateUtility;

public class TransactionParser implements ITransactionsParser {

    /**
     * The pattern has no zone or milliseconds and is read in UTC, as the server writes it. Parsing
     * stops after the seconds, so "2016-03-01T14:05:09.000Z" reads as 14:05:09 UTC.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    public List<Transaction> fromListHashMap(List<HashMap<String, Object>> hashMapList) {
        List<Transaction> transactions = new ArrayList<>();
        for (HashMap<String, Object> transactionMap : hashMapList) {
            transactions.add(getTransactionFromHashMap(transactionMap));
        }
        return transactions;
    }


    @Override
    public Transaction getTransactionFromHashMap(HashMap<String, Object> map) {
        Transaction transaction = new Transaction();
        transaction.setTransactionId((String) map.get("objectId"));
        // "DebitedAmount" must be present as an Integer; if it is missing, doubleValue throws
        // NullPointerException. Converting to double before dividing by Bill.PENNIES_IN_ONE_POUND
        // keeps the fraction of a pound.
        Integer amountInt = (Integer) map.get("DebitedAmount");
        transaction.setAmount(amountInt.doubleValue() / Bill.PENNIES_IN_ONE_POUND);
        Map<String, Object> mangoBank = (HashMap<String, Object>) map.get("MangoBank");
        // If "MangoBank" is absent or has no "OwnerName", the owner name is left unset.
        if (mangoBank != null) {
            if (mangoBank.get("OwnerName") != null) {
                transaction.setOwnerName((String) mangoBank.get("OwnerName"));
            }
        }

        transaction.setReference((String) map.get("BankWireRef"));
        String dateStr = (String) map.get("createdAt");

        transaction.setDate(parseDate(dateStr));

        return transaction;
    }

    @Override
    public String parseDate(String date) {
        // If parsing fails, the exception is printed and null is passed to DateUtility, so
        // DateUtility decides the result.
        Date parseDate = null;

        try {
            // Making a new formatter on each call means no SimpleDateFormat, which is not
            // thread-safe, is shared between threads.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
            // Without this the time would be read in the device's zone. On a UTC+1 device,
            // "14:05:09" would become 13:05:09 UTC.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            parseDate = formatter.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtility.convertDateInString(parseDate);
    }
}
