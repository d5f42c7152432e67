/*
 * Handles the Parse user and the data around it: looking users up, profile pictures, saves, house
 * membership, login and sign-up. getUser(String), getUser(), getUser(callback), saveUser and
 * getProfilePicture block the calling thread. The other methods report through repository
 * callbacks or an Android Handler. joinHouse, leaveHouse and clearGeofenceData edit fields on the
 * user and then save through saveUserAsync. Login and sign-up link this device's installation to
 * the user, and PushToolkit queries that link to target pushes.
 */
package net.garlanex.android.parse.toolkit.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.File;
import java.util.HashMap;

import net.garlanex.android.model.HouseMate;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.tools.helpers.ImageHelper;
import net.garlanex.android.tools.imageUtils.ImageUtils;

import org.apache.commons.io.FileUtils;

public class UserToolkit {


    /**
     * Blocking. It counts the matches for the id and then fetches the first, so it returns null
     * when no user has that id. CACHE_ELSE_NETWORK lets cached results answer before the network
     * is tried.
     */
    public ParseUser getUser(String userId) throws Exception {

        ParseUser returnedUser = null;
        ParseQuery mainQuery = ParseQuery.getQuery("_User");
        mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

        mainQuery.whereEqualTo("objectId", userId);
        int count = mainQuery.count();
        if (count > 0) {
            returnedUser = (ParseUser) mainQuery.getFirst();
        }
        return returnedUser;
    }


    /**
     * Blocking. The picture is cached on disk, keyed by the user's object id, and written only when
     * the file is missing. A newer server picture is not used until deleteCachedProfilePicture
     * removes the file.
     */
    public Bitmap getProfilePicture(ParseObject user, Context ctx, int size) throws Exception {

        // deleteCachedProfilePicture builds the same path, so the two must change together.
        File file = new File(ctx.getFilesDir() + "/avatar_" + user.getObjectId() + ".jpg");

        if (!file.exists()) {
            FileUtils.writeByteArrayToFile(new File(ctx.getFilesDir() + "/avatar_" + user.getObjectId() + ".jpg"), user.getBytes("profilePicture"));
        }

        // Decodes the image downsampled toward size by size, then crops it to the centre and
        // rounds the corners; each step replaces the previous bitmap.
        Bitmap profileImage = ImageHelper.decodeSampledBitmapFromPath(file.getAbsolutePath(), size, size);
        profileImage = ImageHelper.cropCentre(profileImage);
        profileImage = ImageHelper.getRoundedCornerBitmap(profileImage);

        return profileImage;

    }

    /**
     * Reads the URL from the "pictureURL" entry of the user's "profile" map and leaves loading and
     * display to the Universal Image Loader singleton with the app's default options. A user
     * without a "profile" map throws NullPointerException here.
     */
    public void loadProfileImage(Context dataContext, HouseMate houseMate, ImageView target) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final ParseObject parseUser = houseMate.getParseUser();
        final HashMap profile = (HashMap<String, Object>) parseUser.get("profile");
        String pictureUrl = (String) profile.get("pictureURL");

        imageLoader.displayImage(pictureUrl, target,
                ImageUtils.getDefaultImageLoaderOptions());

    }

    public void deleteCachedProfilePicture(ParseUser user, Context ctx)
    {
        File file = new File(ctx.getFilesDir() + "/avatar_" + user.getObjectId() + ".jpg");
        // The result of delete is ignored. The next getProfilePicture call rewrites the file from
        // the user's current "profilePicture" bytes.
        file.delete();
    }

    public void saveUser(ParseUser user) throws Exception {
        user.save();
    }

    /**
     * Saves on a new thread so the caller is not blocked. The handler gets message 1 after a
     * successful save or -1 if the save threw, delivered on the handler's own thread. With a null
     * handler, a failure is only printed.
     */
    public void saveUserAsync(final ParseUser user, final Handler handler) throws Exception {

        Thread saveThread = new Thread(new Runnable(){
            public void run() {

                try {
                    saveUser(user);
                    if(handler != null) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if(handler != null) {
                        handler.obtainMessage(-1).sendToTarget();
                    }
                }

            }
        });

        saveThread.start();

    }

    public void joinHouse(ParseUser user, ParseObject house, final Handler handler) throws Exception {
        // Sets the pointer locally; it persists only once the asynchronous save completes.
        user.put("house", house);
        saveUserAsync(user, handler);
    }

    public void leaveHouse(ParseUser user, Activity activity, final Handler handler) throws Exception {

        // Starts a REMOVE geofence command for the activity before the house and geofence fields
        // are cleared.
        GeofenceToolkit geofenceToolkit = new GeofenceToolkit(GeofenceToolkit.GeofenceCommand.REMOVE,activity, activity);
        geofenceToolkit.handleOnStart();


        // Clears the house together with both geofence presence fields, so the user keeps no
        // presence state for a house they left.
        user.remove("house");
        user.remove("isInsideHouseGeofence");
        user.remove("lastSeenInsideHouseGeofence");

        saveUserAsync(user, handler);
    }

    public void clearGeofenceData(ParseUser user, final Handler handler) throws Exception {
        user.remove("isInsideHouseGeofence");
        user.remove("lastSeenInsideHouseGeofence");

        saveUserAsync(user, handler);
    }

    /**
     * Saves in the background and then refreshes the object with a blocking fetch inside the save
     * callback. onSuccess fires only when both the save and the fetch succeed; if either fails,
     * its message is reported.
     */
    public void updateUser(final ParseObject user, final IUserRepository.Callback callback){
        user.saveInBackground(new SaveCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    try {
                        user.fetch();
                        if ( callback != null)
                            callback.onSuccess();
                    } catch (ParseException fEx) {
                        if (callback != null)
                            callback.onError( fEx.getMessage());
                    }
                } else {
                    if ( callback != null)
                        callback.onError( e.getMessage() );
                }
            }
        });
    }

    /**
     * Blocking: fetches the current user on the calling thread before reporting the result.
     */
    public void getUser(final IUserRepository.OnGetUserCallback callback) {
        ParseUser user = ParseUser.getCurrentUser();
        try {
            user.fetch();
            if (callback != null)
                callback.onSuccess( user );
        } catch (ParseException e) {
            if ( callback != null)
                callback.onError( e.getMessage() );
        }
    }

    public void getUserInBackground(final IUserRepository.OnGetUserCallback callback) {
        ParseUser user = ParseUser.getCurrentUser();
        // Refreshes the user without blocking. The callback is used without a null check, so it
        // must not be null.
        user.fetchInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if( e == null ) {
                    callback.onSuccess(parseUser);
                }else{
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Blocking. If the fetch fails, the error is printed and the current user is returned without
     * the refresh.
     */
    public ParseUser getUser() {
        ParseUser user = ParseUser.getCurrentUser();
        try {
            user.fetch();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return user;
    }

    public void login(String userName, String password, final IUserRepository.LoginUserCallback callback) {
        ParseUser.logInInBackground(userName, password, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if (e == null) {
                    // Links this device to the user, as the Facebook and Twitter logins do, so pushes reach them.
                    ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
                    ParseInstallation.getCurrentInstallation().saveEventually();
                    callback.onSuccess();
                }else{
                    callback.onError( e.getMessage() );
                }
            }
        });
    }

    public void register(ParseUser user, final IUserRepository.RegisterUserCallback callback) {
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (e==null) {
                    // Links the installation to the new user, as in login, so pushes reach a newly
                    // registered user.
                    ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
                    ParseInstallation.getCurrentInstallation().saveEventually();
                    callback.onSuccess();
                }else{
                    callback.onError(e.getMessage());
                }
            }
        });
    }
}
