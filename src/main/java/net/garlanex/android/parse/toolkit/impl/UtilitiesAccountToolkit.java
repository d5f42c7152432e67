/*
 * Lists and updates the user's utility bank accounts through Parse Cloud functions. Replies are
 * converted with UtilitiesAccountParser and reported to repository callbacks, which may be null.
 * listMangoBanks returns the accounts. setMangoBankWireRef receives the caller's map, and the
 * second addUtilitiesAccount overload reads its reply as the account list. The two overloads
 * differ in their callbacks: one reports bare success, and the other picks the added account out
 * of the reply by the objectId sent in the request.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.parse.parsers.IUtilitiesAccountParser;
import net.garlanex.android.parse.parsers.impl.UtilitiesAccountParser;
import net.garlanex.android.parse.toolkit.IUtilitiesAccountToolkit;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;

public class UtilitiesAccountToolkit implements IUtilitiesAccountToolkit {

	/**
	 * Package-private; set once in the constructor.
	 */
	IUtilitiesAccountParser parser;

	public UtilitiesAccountToolkit() {
		super();

		this.parser = new UtilitiesAccountParser();
	}


	@Override
	public void getAllUtilitiesAccount(final IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback callback) {

		// Sends an empty parameter map. RentPaymentToolkit.getRentAccount calls the same function
		// and keeps only the rent account.
		ParseCloud.callFunctionInBackground("listMangoBanks", new HashMap<String, Object>(), new FunctionCallback<List<HashMap<String, Object>>>() {
			@Override
			public void done(List<HashMap<String, Object>> parseObjects, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess(parser.fromListParseObjects(parseObjects));
					} else {
						callback.onError( e.getMessage() );
					}
				}
			}
		});

	}

	@Override
	public void addUtilitiesAccount(HashMap<String, Object> map, final IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback callback) {
		ParseCloud.callFunctionInBackground("setMangoBankWireRef", map, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess();
					} else {
						callback.onError( e.getMessage() );
					}
				}
			}
		});
	}

	/**
	 * The map must hold a "MangoBank" HashMap with an "objectId" entry; otherwise the cast or the
	 * lookup throws before the cloud call is made.
	 */
	@Override
	public void addUtilitiesAccount(HashMap<String, Object> map, final IUtilitiesAccountsRepository.OnAddAndGetUtilitiesAccountCallback callback) {
		// The function returns the user's accounts; the added one is the MangoBank the call names.
		final Object addedObjectId = ((HashMap) map.get("MangoBank")).get("objectId");
		ParseCloud.callFunctionInBackground("setMangoBankWireRef", map, new FunctionCallback<List<HashMap<String, Object>>>() {
			@Override
			public void done(List<HashMap<String, Object>> parseObjects, ParseException e) {
				if (callback != null) {
					if (e == null) {
						// onSuccess runs once for each parsed account whose id equals
						// addedObjectId. For example, a reply of three accounts with one match
						// calls it once. If none match, neither callback runs.
						for (UtilitiesAccount account : parser.fromListParseObjects(parseObjects)) {
							if (account.getObjectId().equals(addedObjectId)) {
								callback.onSuccess(account);
							}
						}
					} else {
						callback.onError( e.getMessage() );
					}
				}
			}
		});

	}
}
