/*
 * App-wide checks for backend answers and URLs.
 */
package com.welmelor.app.utils;

import java.util.List;

public class Utils {

    /** The shop backend's address: the one setting of the app. */
    public static final String HOST = "http://127.0.0.1:18765";

    public static boolean isState(String resultCode) {
        // Only the exact string "200" counts; null gives false.
        return "200".equals(resultCode);
    }

    public static boolean isListNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static String getH5Url(String path) {
        // Joins without adding a slash, so paths must start with "/".
        return HOST + path;
    }
}
