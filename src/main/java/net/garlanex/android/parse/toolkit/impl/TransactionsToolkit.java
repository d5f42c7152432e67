/*
 * Loads the user's successful payments by calling the listSuccessfulPayments cloud function with
 * no parameters, then turns the returned maps into transactions with TransactionParser. The parsed
 * list or the error message goes to the repository callback, and a null callback drops the reply.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.parse.parsers.ITransactionsParser;
import net.garlanex.android.parse.parsers.impl.TransactionParser;
import net.garlanex.android.parse.toolkit.ITransactionsToolkit;
import net.garlanex.android.repository.ITransactionRepository;

public class TransactionsToolkit implements ITransactionsToolkit {

	/**
	 * Set once in the constructor and shared by all calls.
	 */
	private ITransactionsParser parser;

	public TransactionsToolkit() {
		super();

		parser = new TransactionParser();
	}

	@Override
	public void getAllTransactions(final ITransactionRepository.OnGetAllTransactionsCallback callback) {
		ParseCloud.callFunctionInBackground("listSuccessfulPayments", new HashMap<String, Object>(), new FunctionCallback<List<HashMap<String, Object>>>() {
			@Override
			public void done(List<HashMap<String, Object>> hashMapList, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess(parser.fromListHashMap(hashMapList));
					} else {
						callback.onError(e.getMessage());
					}
				}
			}
		});
	}


}
