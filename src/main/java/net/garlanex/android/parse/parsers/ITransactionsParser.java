/*
 * Contract for turning server maps into Transaction objects, one at a time or as a list, and for
 * reformatting the server's date strings.
 */
package net.garlanex.android.parse.parsers;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.Transaction;

public interface ITransactionsParser {

    List<Transaction> fromListHashMap(List<HashMap<String, Object>> transactions);
    Transaction getTransactionFromHashMap(HashMap<String, Object> transactionMap);
    String parseDate(String date);
}
