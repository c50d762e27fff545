/*
 * Reads and writes strings in one private SharedPreferences file; putString uses commit, so the
 * write finishes before it returns.
 */
package com.quavalio.sdk.utils;

import android.content.Context;

public class YancySP {

    public static void putString(final Context context,final String key, final String value) {
        context.getSharedPreferences("HYCO_SDK", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * The third argument is the default returned when the key is absent.
     */
    public static String getString(final Context context,final String key, final String value) {
       return context.getSharedPreferences("HYCO_SDK", Context.MODE_PRIVATE)
                .getString(key, value);
    }
}
