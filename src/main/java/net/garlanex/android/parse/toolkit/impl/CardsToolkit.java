/*
 * Routes card operations to Parse Cloud Code functions by name and to a local card cache. The
 * list, create, delete and set-default calls run in the background, report to an optional callback
 * and pass errors on as message strings. isUserHasCard makes a blocking call to the same listing
 * function. The cache methods read and write one MangoCardCache, built in the constructor;
 * getCardFromCache exists both with a callback and as a plain getter.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garlanex.android.app.Garlanex;
import net.garlanex.android.cache.provider.impl.MangoCardCache;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.parse.parsers.impl.MangoCardParser;
import net.garlanex.android.parse.toolkit.ICardsToolkit;
import net.garlanex.android.repository.ICardRepository;

public class CardsToolkit implements ICardsToolkit {
    /**
     * Converts the raw maps returned by the listing function into MangoCard models.
     */
    private MangoCardParser cardParser;
    private MangoCardCache cache;

    public CardsToolkit() {
        this.cardParser = new MangoCardParser();
        // The cache is created eagerly, so Garlanex.getInstance() must already be available
        // whenever a CardsToolkit is constructed.
        this.cache  = new MangoCardCache(Garlanex.getInstance());
    }

    @Override
    public void getAllCards(final ICardRepository.OnGetAllCardsCallback callback) {
        // The listing function takes no parameters and returns a list of maps, which the parser
        // converts before onSuccess. A null callback drops the result.
        ParseCloud.callFunctionInBackground("listMangoCards", new HashMap<String, Object>(), new FunctionCallback<List<HashMap<String, Object>>>() {
            public void done(List<HashMap<String, Object>> parseObjects, ParseException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess(cardParser.fromListParseObjects(parseObjects));
                    } else {
                        // Got an error.
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void createCard(Map<String, Object> params, final ICardRepository.OnCreateCardCallback callback) {
        // params go to the cloud function unchanged; the returned list is ignored and only success
        // or failure is reported.
        ParseCloud.callFunctionInBackground("createMangoCard", params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (callback != null) {
                    if (e == null) {
                        // Everything went fine
                        callback.onSuccess();
                    } else {
                        // Got an error.
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void createCardAsDefault(Map<String, Object> params, final ICardRepository.OnCreateCardAndGetListCallback callback) {
        // Calls the same creation function as createCard, but hands the returned raw maps to the
        // callback without parsing them.
        ParseCloud.callFunctionInBackground("createMangoCard", params, new FunctionCallback<List<HashMap<String, Object>>>() {
            public void done(List<HashMap<String, Object>> parseObjects, ParseException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess(parseObjects);
                    } else {
                        // Got an error.
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void deleteCard(Map<String, Object> params, final ICardRepository.OnDeleteCardCallback callback) {
        // The function's return value is ignored; only success or the error message reaches the
        // callback.
        ParseCloud.callFunctionInBackground("deleteMangoCard", params, new FunctionCallback<Object>() {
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
    public void setDefaultCard(Map<String, Object> params, final ICardRepository.OnSetDefaultCardCallback callback) {
        // As with deleteCard, the result object is ignored.
        ParseCloud.callFunctionInBackground("setDefaultMangoCard", params, new FunctionCallback<Object>() {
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
    public boolean isUserHasCard() {
        // A blocking call, so it must not run on the main thread. A ParseException is printed and
        // treated like an empty list, so false means either no card or a failed call.
        List<ParseObject> result = null;
        try {
            result = ParseCloud.callFunction("listMangoCards", new HashMap<String, Object>());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result != null && !result.isEmpty();
    }

    @Override
    public void saveCardInCache(MangoCard card, ICardRepository.OnSaveCardInCacheCallback callback) {
        // Success is judged by reading back after the write: any non-null cached card counts, and
        // the failure message is always the literal "Error".
        cache.put(card);
        if (callback != null) {
            if (cache.get() != null) {
                callback.onSuccess();
            } else {
                callback.onError("Error");
            }
        }
    }

    @Override
    public void getCardFromCache(ICardRepository.OnGetCardFromCacheCallback callback) {
        // An empty cache reports onError("Error") instead of passing null to onSuccess.
        MangoCard card = cache.get();
        if (callback != null) {
            if (card != null) {
                callback.onSuccess(card);
            } else {
                callback.onError("Error");
            }
        }
    }

    @Override
    public MangoCard getCardFromCache() {
        // Returns null when nothing is cached.
        return cache.get();
    }
}
