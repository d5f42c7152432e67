// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base),
// which needs the Play services app on the device. The stand-in client always connects.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
