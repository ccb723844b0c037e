// Stand-in for com.cml.cmlib.util.SPUtils (library not served by any reachable registry):
// the members the app calls, on the app's own SharedPreferences.
package com.cml.cmlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Stores the value as its text. */
    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /** The stored value, or the given default itself when the key is absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        return sp.contains(key) ? sp.getAll().get(key) : defaultValue;
    }
}
