package net.garlanex.android.app;

import android.app.Application;

import com.parse.Parse;

import net.garlanex.android.R;

/**
 * The application: keeps its instance for the caches and toolkits, and connects Parse to the
 * server named in the settings (res/values/settings.xml).
 */
public class Garlanex extends Application {
    private static Garlanex instance;

    public static Garlanex getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
