package com.parse;

/** Lets the tests drop Parse's static state, so the next test's Application can initialise it again. */
public final class ParseTestReset {
    public static void destroy() {
        ParseEventuallyQueue queue = Parse.eventuallyQueue;
        Parse.eventuallyQueue = null;
        try {
            if (queue != null) {
                queue.pause();
                queue.onDestroy();
            }
        } catch (NullPointerException e) {
            // the queue never started listening for connectivity
        }
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
