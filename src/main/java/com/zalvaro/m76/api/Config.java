/*
 * Holds the server base URLs and decides which one a caller gets. Each accessor returns the
 * m76.server override when it is set and its own constant otherwise. SERVER_WEB adds one further
 * choice: the emulator URL when Build.PRODUCT is google_sdk.
 */
package com.zalvaro.m76.api;

import android.os.Build;
import android.util.Log;

public class Config {
    public static final String SERVER_WEB = "https://app-server.example";
    public static final String SERVER_WEB_EMULATOR = "https://app-server.example";

    public static final String SERVER_NODE = "http://node-server.example";

    public static final String ASF_SERVER_WEB = "https://asfint.com";

    /**
     * The setting m76.server (a JVM system property) points every server at one host; unset, the
     * URLs above stand.
     */
    public static final String SERVER = System.getProperty("m76.server");

    /**
     * Returns url unchanged when the property is unset; when it is set, url is ignored entirely.
     */
    public static String SERVER(String url) {
        return SERVER == null ? url : SERVER;
    }

    public static String SERVER_WEB() {
        if (SERVER != null)
            return SERVER;
        String product = Build.PRODUCT;
        // Logs the product name on every call, including repeated lookups.
        Log.i("API", "PRODUCT: " + product);
        if("google_sdk".equals(product))
            return SERVER_WEB_EMULATOR;

        return SERVER_WEB;
    }

    public static String SERVER_ASF() {
        return SERVER(ASF_SERVER_WEB);
    }

    public static String SERVER_NODE() {
        return SERVER(SERVER_NODE);
    }
}
