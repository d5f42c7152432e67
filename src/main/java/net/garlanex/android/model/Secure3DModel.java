/*
 * Serializable holder for the one redirect URL that Secure3DParser reads from the
 * "SecureModeRedirectURL" key.
 */
package net.garlanex.android.model;

import java.io.Serializable;

public class Secure3DModel implements Serializable {

    private String SecureModeRedirectURL;

    public String getSecureModeRedirectURL() {
        return SecureModeRedirectURL;
    }

    public void setSecureModeRedirectURL(String secureModeRedirectURL) {
        SecureModeRedirectURL = secureModeRedirectURL;
    }
}
