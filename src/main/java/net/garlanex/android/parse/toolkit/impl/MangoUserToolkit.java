/*
 * Handles the current Parse user's Mango account: it creates one through the "createMangoUser"
 * cloud function and offers two blocking checks that refetch the user and test its fields.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Map;

import net.garlanex.android.parse.toolkit.IMangoUserToolkit;
import net.garlanex.android.repository.IUserRepository;

public class MangoUserToolkit implements IMangoUserToolkit {

  @Override
  public void createMangoUser(Map<String, Object> data, final IUserRepository.MangoUserCallback callback) {
    // The function's result value is ignored; success is reported with a fixed message.
    ParseCloud.callFunctionInBackground("createMangoUser", data, new FunctionCallback<Object>() {
      @Override
      public void done(Object o, ParseException e) {
        if (callback != null) {
          if (e == null) {
            callback.onSuccess("Mango User Created");
          } else {
            callback.onError(e.getMessage());
          }
        }
      }
    });
  }

  @Override
  public boolean isUserHasMangoUser() {
    boolean result = false;
    ParseUser user = ParseUser.getCurrentUser();
    try {
      user.fetch();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Object mangoUser = user.get("MangoUser");
    if (mangoUser != null) {
      result = true;
    }
    return result;
  }

  @Override
  public boolean isFullMangoUserInfo() {
    boolean result = false;
    ParseUser user = ParseUser.getCurrentUser();
    try {
      user.fetch();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Object email = user.getString("email");
    Object firstName = user.getString("FirstName");
    Object lastName = user.getString("LastName");
    Object birthDay = user.get("BirthDay");
    Object nationality = user.getString("Nationality");
    // All five fields must be non-null; an empty string still counts as present.
    if (email != null && firstName != null && lastName != null && birthDay != null && nationality != null) {
      result = true;
    }
    return result;
  }
}
