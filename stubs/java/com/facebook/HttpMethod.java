// Stand-in for the Facebook Android SDK v3's HttpMethod (no Facebook host here).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
