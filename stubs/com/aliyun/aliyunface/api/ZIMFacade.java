package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Alibaba Cloud's face verification, an identity service that can't be had here. The
 * meta infos are the device's facts; verify can check no face, so it never answers 1000.
 */
public class ZIMFacade {

    private static boolean installed;

    ZIMFacade() {
    }

    public static void install(Context context) {
        installed = true;
    }

    /** The device's facts as JSON, for the server that issues a certify id. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("deviceBrand", Build.BRAND);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("appName", context.getPackageName());
            meta.put("installed", installed);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    /**
     * Answers at once and never with 1000; the real SDK first captures a face.
     */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = TextUtils.isEmpty(certifyId) ? ZIMResponse.CODE_INVALID_ARGUMENT : ZIMResponse.CODE_NOT_VERIFIED;
        callback.response(response);
    }
}
