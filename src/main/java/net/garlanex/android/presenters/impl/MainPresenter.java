/*
 * Decides where the app goes at startup and handles social login. initUser checks for a cached
 * current user. appStartUp then sends a user who has a house to the home screen, and any other
 * user to join or create a house. The Twitter and Facebook logins finish in callbacks that record
 * an analytics event, fetch profile info and then run appStartUp. The context must be an Activity,
 * because the geofence setup and the Facebook login cast it to one.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

import net.garlanex.android.fabric.answers.AnswersTool;
import net.garlanex.android.parse.toolkit.impl.GeofenceToolkit;
import net.garlanex.android.parse.toolkit.impl.LocationToolkit;
import net.garlanex.android.presenters.IMainPresenter;
import net.garlanex.android.repository.IFacebookRepository;
import net.garlanex.android.repository.ITwitterRepository;
import net.garlanex.android.repository.impl.FacebookRepository;
import net.garlanex.android.repository.impl.TwitterRepository;
import net.garlanex.android.views.activities.IMainView;

public class MainPresenter implements IMainPresenter
{
    //region Fields
    private IMainView view;
    private Context context;
    private IFacebookRepository facebookRepository = new FacebookRepository();
    private ITwitterRepository twitterRepository = new TwitterRepository();
    //endregion

    //region Constructors
    public MainPresenter(IMainView view, Context context) {
        this.view = view;
        this.context = context;
    }
    //endregion

    //region Methods
    @Override
    public void loginViaGarlanex() {
        view.showLoginViaGarlanexActivity();
    }

    @Override
    public void loginViaFB() {
        this.loginWithFacebookClick();
    }

    @Override
    public void loginViaTW() {
        this.loginTwitter();
    }

    @Override
    public void initUser() {
        // A null user means no one is logged in on this device, so the intro screen is shown
        // instead.
        ParseUser user = ParseUser.getCurrentUser();

        if (user != null) {
            this.appStartUp();
        } else {
            this.view.launchIntroActivity();
        }
    }

    private void versionFirstRun() {
        // The cast throws ClassCastException if the presenter was built with a non-Activity
        // context.
        GeofenceToolkit geofenceToolkit = new GeofenceToolkit(GeofenceToolkit.GeofenceCommand.ADD, this.context, (Activity) this.context);
        geofenceToolkit.handleOnStart();
    }

    public void appStartUp() {
        try {
            // The "house" key on the current user decides the route. Without it the user must join
            // or create a house before reaching home.
            if (ParseUser.getCurrentUser().containsKey("house")) {
                // run the first-start setup once per app version
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // The "garlanex-versions" file keeps one flag per version name. Each new version
                // name therefore runs versionFirstRun again.
                SharedPreferences prefs = context.getSharedPreferences("garlanex-versions", Context.MODE_PRIVATE);
                // For example, the first launch of a version named "2.1" finds no flag and runs
                // the geofence setup. It then stores true under "2.1", so later launches of that
                // version skip the setup.
                if (!prefs.getBoolean(versionName, false)) {
                    this.versionFirstRun();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(versionName, true);
                    editor.apply();
                }

                // Uses the application context for the location update. The location update then
                // runs before the home screen opens.
                LocationToolkit locationToolkit = new LocationToolkit(this.context.getApplicationContext());
                locationToolkit.update();
                view.launchHomeActivity();
            } else {
                view.showJoinOrCreateHouseActivity();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loginTwitter() {
        ParseTwitterUtils.logIn(this.context, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
            // The Parse error e is never read, so any failed login that returns no user is logged
            // as a cancel.
            if (parseUser == null) {
                Log.d("MyApp", "Uh oh. The user cancelled the Twitter login.");
            } else if (parseUser.isNew()) {
                Log.d("MyApp", "User signed up and logged in through Twitter!");
                AnswersTool.registerSignUp();
                twitterRepository.getTwitterUserInfo();
                appStartUp();
            } else {
                Log.d("MyApp", "User logged in through Twitter!");
                AnswersTool.registerSignIn();
                twitterRepository.getTwitterUserInfo();
                appStartUp();
            }
            }
        });
    }

    public void loginWithFacebookClick() {
        // Asks only for the public profile and email permissions.
        List<String> permissions = Arrays.asList("public_profile", "email");
        ParseFacebookUtils.logIn(permissions, (Activity) this.context, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                // A null user, from a cancel or an error, ends the flow silently.
                if (user != null) {
                    if (user.isNew()) {
                        AnswersTool.registerSignUp();
                        facebookRepository.getFacebookUserInfo();
                        appStartUp();
                    } else {
                        AnswersTool.registerSignIn();
                        facebookRepository.getFacebookUserInfo();
                        appStartUp();
                    }
                }
            }
        });
    }
    //endregion
}
