// Stand-in for Crashlytics Answers (Fabric analytics, not served). Analytics only: the stand-in writes
// each event to the log and records it nowhere else. It needs no Fabric.with(...) at start-up.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logSignUp(SignUpEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
