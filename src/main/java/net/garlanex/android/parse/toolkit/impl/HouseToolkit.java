/*
 * Reads and writes "HouseName" records on the Parse backend and links the current user to one.
 * Most operations come in pairs. A blocking method runs the query or save on the calling thread.
 * An Async wrapper runs it on a new thread and reports to an Android Handler, with what 1 for
 * success, what -1 for failure, and any result in obj. Creation first geocodes a post code into
 * coordinates. Joining uses either the newly saved house or one returned by the "getHouseName"
 * cloud function, then saves the current user through the user repository.
 */
package net.garlanex.android.parse.toolkit.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.app.Garlanex;
import net.garlanex.android.repository.IHouseRepository;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.UserRepository;

import org.json.JSONObject;

public class HouseToolkit {

  /**
   * Looks up the house that the current user's "house" pointer refers to, by objectId. It requires
   * a logged-in user whose "house" field is set; otherwise the chained calls throw.
   */
  public ParseObject getHouse(final ParseQuery.CachePolicy cachePolicy) throws Exception {
    ParseQuery query = ParseQuery.getQuery("HouseName");
    query.whereEqualTo("objectId", ParseUser.getCurrentUser().getParseObject("house").getObjectId());
    query.setCachePolicy(cachePolicy);
    // Counting first makes a missing house return null instead of reaching getFirst, which throws
    // when nothing matches. This costs two round trips.
    if (query.count() > 0) {
      return query.getFirst();
    } else {
      return null;
    }
  }

  /**
   * Sends what 1 even when the house is null, unlike the name and post code variant below.
   */
  public void getHouseAsync(final ParseQuery.CachePolicy cachePolicy, final Handler handler) throws Exception {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          ParseObject output = getHouse(cachePolicy);
          if (handler != null) {
            handler.obtainMessage(1, output).sendToTarget();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          if (handler != null) {
            handler.obtainMessage(-1).sendToTarget();
          }
        }
      }
    });
    thread.start();
  }

  /**
   * Both name and postCode must match exactly; if several houses match, only the first returned is
   * used.
   */
  public ParseObject getHouse(final String name, final String postCode, final ParseQuery.CachePolicy cachePolicy) throws Exception {
    ParseQuery query = ParseQuery.getQuery("HouseName");
    query.whereEqualTo("name", name);
    query.whereEqualTo("postCode", postCode);
    query.setCachePolicy(cachePolicy);
    if (query.count() > 0) {
      return query.getFirst();
    } else {
      return null;
    }
  }

  public void getHouseAsync(final String name, final String postCode, final ParseQuery.CachePolicy cachePolicy, final Handler handler) throws Exception {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          ParseObject output = getHouse(name, postCode, cachePolicy);
          if (handler != null) {
            if (output != null) {
              handler.obtainMessage(1, output).sendToTarget();
            } else {
              // "Not found" sends what -1 with a null obj, which looks the same as the failure
              // message in the catch block.
              handler.obtainMessage(-1, output).sendToTarget();
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          if (handler != null) {
            handler.obtainMessage(-1).sendToTarget();
          }
        }
      }
    });
    thread.start();
  }

  /**
   * Returns the users whose "house" is the given house, sorted by name, or null rather than an
   * empty list when there are none.
   */
  public List<ParseUser> getHouseMates(final ParseObject house, final ParseQuery.CachePolicy cachePolicy) throws Exception {
    ParseQuery query = ParseQuery.getQuery("_User");
    query.whereEqualTo("house", house);
    query.orderByAscending("name");
    query.setCachePolicy(cachePolicy);
    if (query.count() > 0) {
      return query.find();
    } else {
      return null;
    }
  }

  public void getHouseMatesAsync(final ParseObject house, final ParseQuery.CachePolicy cachePolicy, final Handler handler) throws Exception {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          List<ParseUser> output = getHouseMates(house, cachePolicy);
          if (handler != null) {
            if (output != null) {
              handler.obtainMessage(1, output).sendToTarget();
            } else {
              handler.obtainMessage(-1).sendToTarget();
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          if (handler != null) {
            handler.obtainMessage(-1).sendToTarget();
          }
        }
      }
    });
    thread.start();
  }

  public void saveHouse(ParseObject house) throws Exception {
    house.save();
  }

  /**
   * There is no null check on handler here, unlike the getters, so the caller must supply one.
   */
  public void saveHouseAsync(final ParseObject house, final Handler handler) throws Exception {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          saveHouse(house);
          handler.obtainMessage(1).sendToTarget();
        } catch (Exception ex) {
          ex.printStackTrace();
          handler.obtainMessage(-1).sendToTarget();
        }
      }
    });
    thread.start();
  }

  /**
   * Coordinates are stored as given and saved with a blocking call.
   */
  public ParseObject createHouse(String houseName, String postCode, Double latitude, Double longitude) throws Exception {
    ParseObject house = new ParseObject("HouseName");
    house.put("name", houseName);
    house.put("postCode", postCode);
    house.put("latitude", latitude);
    house.put("longitude", longitude);
    house.save();
    return house;
  }

  public void createHouseAsync(final String houseName, final String postCode, final Context context, final Handler handler) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // geocodePostCode returns null when nothing matches. Indexing null then throws, the
          // catch sends what -1, and no house is created.
          Double[] latLong = geocodePostCode(postCode, context);
          ParseObject house = createHouse(houseName, postCode, latLong[0], latLong[1]);
          handler.obtainMessage(1, house).sendToTarget();
        } catch (Exception ex) {
          ex.printStackTrace();
          handler.obtainMessage(-1).sendToTarget();
        }
      }
    });
    thread.start();
  }

  /**
   * Asks the Geocoder for at most one match and returns {latitude, longitude} from it. An
   * IOException is printed and treated like no match, so the method returns null.
   */
  public Double[] geocodePostCode(String postCode, Context context) {
    Geocoder coder = new Geocoder(context);
    List<Address> address = null;
    try {
      address = coder.getFromLocationName(postCode, 1);

    } catch (IOException e) {
      e.printStackTrace();
    }
    if (address == null || address.size() == 0) {
      return null;
    } else {
      return new Double[]{address.get(0).getLatitude(), address.get(0).getLongitude()};
    }
  }

  /**
   * Geocoding here blocks the calling thread. Unlike createHouseAsync, a failed lookup still
   * creates the house, with null coordinates. The flow is: save in the background, then on success
   * join the current user to the house, or on error pass the message to the callback.
   */
  public void createAndJoinToHouse(String houseName, String postCode, final IHouseRepository.OnCreateAndJoinToHouseCallback callback) {
    Double[] latLong = null;
    try {
      latLong = geocodePostCode(postCode, Garlanex.getInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // JSONObject.NULL makes both keys get written even when geocoding gives no result.
    Object latitude = JSONObject.NULL;
    Object longitude = JSONObject.NULL;
    if (latLong != null) {
      latitude = latLong[0];
      longitude = latLong[1];
    }
    final ParseObject house = new ParseObject("HouseName");
    house.put("name", houseName);
    house.put("postCode", postCode);
    house.put("latitude", latitude);
    house.put("longitude", longitude);
    house.saveInBackground(new SaveCallback() {
      @Override
      public void done(ParseException e) {
        // The join step runs only inside this null check, so with a null callback the house is
        // saved but the user is never joined to it.
        if (callback != null) {
          if (e == null) {
            joinToHouseAfterCreate(house, callback);
          } else {
            callback.onError(e.getMessage());
          }
        }
      }
    });
  }

  /**
   * Sets the house pointer on the local current user first, then saves the user through updateUser
   * and passes the result to the callback if one is given.
   */
  public void joinToHouseAfterCreate(ParseObject house, final IHouseRepository.OnCreateAndJoinToHouseCallback callback) {
    //Join the current user
    ParseUser.getCurrentUser().put("house", house);
    IUserRepository userRepository = new UserRepository();
    userRepository.updateUser(ParseUser.getCurrentUser(), new IUserRepository.Callback() {
      @Override
      public void onSuccess() {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onError(String message) {
        if (callback != null) {
          callback.onError(message);
        }
      }
    });
  }

  /**
   * data is sent as the cloud function's parameters, and the function's result is taken as the
   * house to join. The callback is used with no null check, so it must be non-null.
   */
  public void joinToHouse(HashMap<String, String> data, final IHouseRepository.OnJoinHouseCallback callback) {
    ParseCloud.callFunctionInBackground("getHouseName", data, new FunctionCallback<ParseObject>() {
      @Override
      public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
          // The local user points to the new house before the save, and still does if updateUser
          // then reports an error.
          ParseUser.getCurrentUser().put("house", parseObject);
          IUserRepository userRepository = new UserRepository();
          userRepository.updateUser(ParseUser.getCurrentUser(), new IUserRepository.Callback() {
            @Override
            public void onSuccess() {
              callback.onSuccess();
            }

            @Override
            public void onError(String message) {
              callback.onError(message);
            }
          });
        } else {
          callback.onError(e.getMessage());
        }
      }
    });
  }
}
