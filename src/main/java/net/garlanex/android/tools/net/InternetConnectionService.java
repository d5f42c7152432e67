/*
 * Reports whether the device has an active network by reading ConnectivityManager through the
 * Garlanex application instance. When there is none, it also shows a long Toast, so callers get
 * the user warning as a side effect.
 */
package net.garlanex.android.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.app.Garlanex;

public class InternetConnectionService {

    /**
     * Check if there is internet connection well
     * show alert if there is no connection
     *
     * @return  Mobile/WIFI network state
     */
    public static boolean isInternetConnectionAvailable() {

        boolean isInternetConnection = false;

        ConnectivityManager cm = (ConnectivityManager) Garlanex.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network; a network that is still connecting
        // already counts as available.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            isInternetConnection = true;
        }

        // Toast.makeText needs a thread with a Looper, so this method should run on the main
        // thread.
        if (!isInternetConnection) {
            Toast.makeText(Garlanex.getInstance(), Garlanex.getInstance().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
        }

        return isInternetConnection;
    }
}
