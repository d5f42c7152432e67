/*
 * Manages the user's rent bank account through three Parse Cloud functions. Create sends the
 * caller's map, while delete and list send empty maps. Results go to repository callbacks and
 * errors go as the exception message; a null callback drops the reply. Listing shares
 * listMangoBanks with UtilitiesAccountToolkit and narrows that list to the rent account through
 * UtilitiesAccountParser.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.parse.parsers.impl.UtilitiesAccountParser;
import net.garlanex.android.parse.toolkit.IRentPaymentToolkit;
import net.garlanex.android.repository.IRentPaymentRepository;

public class RentPaymentToolkit implements IRentPaymentToolkit {

	/**
	 * Built in the constructor and used only to pick the rent account out of the listMangoBanks
	 * reply.
	 */
	private UtilitiesAccountParser parser;

	public RentPaymentToolkit() {
		super();

		parser = new UtilitiesAccountParser();
	}

	@Override
	public void createRentAccount(HashMap<String, Object> map, final IRentPaymentRepository.OnRentAccountCreatedCallback callback) {
		ParseCloud.callFunctionInBackground("createRentMangoBank", map, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess();
					} else {
						callback.onError(e.getMessage());
					}
				}
			}
		});
	}

	@Override
	public void deleteRentAccount(final IRentPaymentRepository.OnRentAccountDeletedCallback callback) {
		// Sends an empty parameter map and passes on only success or failure.
		ParseCloud.callFunctionInBackground("deleteRentMangoBank", new HashMap<String, Object>(), new FunctionCallback<Object>() {
			@Override
			public void done(Object o, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess();
					} else {
						callback.onError(e.getMessage());
					}
				}
			}
		});
	}

	@Override
	public void getRentAccount(final IRentPaymentRepository.OnGetRentAccountCallback callback) {
		ParseCloud.callFunctionInBackground("listMangoBanks", new HashMap<String, Object>(), new FunctionCallback<List<HashMap<String, Object>>>() {
			@Override
			public void done(List<HashMap<String, Object>> parseObjects, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess(parser.getRentAccountFromList(parseObjects));
					} else {
						callback.onError(e.getMessage());
					}
				}
			}
		});
	}
}
