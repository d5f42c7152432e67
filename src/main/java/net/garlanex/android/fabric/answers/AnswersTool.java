/*
 * Reports sign-up, login and log-out events to the Answers analytics service through static calls.
 * Both account events are tagged with the method Digits and always marked successful, so they
 * belong after the action has succeeded; log-out is a custom event carrying no attributes.
 */
package net.garlanex.android.fabric.answers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;

public class AnswersTool implements IAnswersTool {

    public static void registerSignUp(){
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("Digits")
                .putSuccess(true));
    }

    public static void registerSignIn(){
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("Digits")
                .putSuccess(true));
    }

    public static void registerLogOut(){
        Answers.getInstance().logCustom(new CustomEvent("Log Out"));
    }

}
