/*
 * Forms the user data layer by forwarding each call to one of two toolkits made in the
 * constructor: a UserToolkit for account, login and lookup work, and an IMangoUserToolkit for the
 * Mango user record. Most methods pass their arguments straight through, and results come back
 * through the supplied callbacks. createMangoUser, login and register first reshape their input.
 * createMangoUser copies fields from a Parse user into a map keyed by the Mango field names before
 * handing it on.
 */
package net.garlanex.android.repository.impl;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

import net.garlanex.android.parse.toolkit.IMangoUserToolkit;
import net.garlanex.android.parse.toolkit.impl.MangoUserToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.tools.helpers.DateUtility;

/**
 * Repository(In MVP implemented as model) that provides interface for model
 */

public class UserRepository implements IUserRepository {
    /**
     * Both toolkits are created once per repository in the constructor and reused by every call;
     * neither is reassigned afterwards.
     */
    private UserToolkit userToolkit;
    private IMangoUserToolkit mangoUserToolkit;


    public UserRepository() {
        userToolkit = new UserToolkit();
        mangoUserToolkit = new MangoUserToolkit();
    }


    @Override
    public void updateUser(ParseObject user, Callback callback) {
        userToolkit.updateUser(user, callback);
    }


    @Override
    public void createMangoUser(ParseObject user, MangoUserCallback callback) {
        // Reads "email" in lowercase but the other fields by their capitalised Parse keys, then
        // stores them under the Mango names. BirthDay is a millisecond number that DateUtility
        // turns into a date.
        Map<String, Object> hashMapUser = new HashMap<String, Object>();

        hashMapUser.put("Email", user.getString("email"));
        hashMapUser.put("FirstName", user.getString("FirstName"));
        hashMapUser.put("LastName", user.getString("LastName"));
        hashMapUser.put("Birthday", DateUtility.convertMillisToDate((Long) user.getNumber("BirthDay")));
        // Country of residence is fixed to "GB" rather than read from the user.
        hashMapUser.put("CountryOfResidence", "GB");
        // This keeps only the first two characters, the ISO code that starts each picker entry, so
        // "AT - Austrian" becomes "AT". A null or one-character nationality throws here.
        hashMapUser.put("Nationality", user.getString("Nationality").substring(0,2));

        mangoUserToolkit.createMangoUser(hashMapUser, callback);
    }


    @Override
    public ParseUser getUserByObjectId(String userObjectId) {
        // Any exception from the lookup is printed and swallowed, so a failed or unknown id
        // returns null and callers must check for it.
        ParseUser user = null;

        try {
            user = userToolkit.getUser(userObjectId);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return user;
    }


    @Override
    public void getUser(OnGetUserCallback callback) {
        userToolkit.getUser(callback);
    }


    @Override
    public void getUserInBackground(OnGetUserCallback callback) {
        userToolkit.getUserInBackground(callback);
    }


    @Override
    public ParseUser getUser() {
        return userToolkit.getUser();
    }


    @Override
    public boolean isUserHasMangoUser() {
        return mangoUserToolkit.isUserHasMangoUser();
    }


    @Override
    public boolean isFullMangoUserInfo() {
        return mangoUserToolkit.isFullMangoUserInfo();
    }


    @Override
    public void login(HashMap<String, String> credentials, LoginUserCallback callback) {
        // Credentials come in as a map keyed "username" and "password"; a missing key passes null
        // on to the toolkit.
        String username = credentials.get("username");
        String password = credentials.get("password");

        userToolkit.login(username, password, callback);
    }


    @Override
    public void register(HashMap<String, String> credentials, RegisterUserCallback callback) {
        // A fresh, unsaved ParseUser is filled from the "email", "username" and "password" keys.
        // The toolkit then performs the sign-up and reports through the callback.
        ParseUser parseUser = new ParseUser();

        parseUser.setEmail(credentials.get("email"));
        parseUser.setUsername(credentials.get("username"));
        parseUser.setPassword(credentials.get("password"));

        userToolkit.register(parseUser, callback);
    }
}
