package io.dcloud.common.util;

import android.content.pm.ActivityInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for DCloud's uni-app runtime: reads settings of a web app's manifest.json.
 */
public class PdrUtil {

    /**
     * The screen orientation that manifest.json's plus.screenOrientation list allows, as an
     * ActivityInfo.SCREEN_ORIENTATION_* value: portrait only, landscape only, both (sensor), or
     * unspecified when the list is missing.
     */
    public static int getConfigOrientation(JSONObject manifest) {
        JSONObject plus = manifest.optJSONObject("plus");
        JSONArray list = plus == null ? null : plus.optJSONArray("screenOrientation");
        boolean portrait = false;
        boolean landscape = false;
        for (int i = 0; list != null && i < list.length(); i++) {
            String value = list.optString(i);
            portrait |= value.startsWith("portrait");
            landscape |= value.startsWith("landscape");
        }
        if (portrait && landscape) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        if (portrait) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (landscape) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
