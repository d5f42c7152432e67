package net.garlanex.android.tools.helpers;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {

    /**
     * An empty address is rejected before Android's built-in EMAIL_ADDRESS pattern is applied.
     */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
