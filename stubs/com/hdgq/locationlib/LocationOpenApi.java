package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.listener.OnResultListener;

/**
 * Stand-in for the national freight platform's SDK, a sign-in to a government server that can't
 * be had here: auth never succeeds, and onFailure says why.
 */
public class LocationOpenApi {

    public static final String CODE_MISSING_CREDENTIALS = "100001";
    public static final String CODE_UNREACHABLE = "100002";

    /** The SDK sets itself up here; the stand-in has nothing to set up. */
    public static void init(Context context) {
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity) || TextUtils.isEmpty(enterpriseSenderCode)) {
            listener.onFailure(CODE_MISSING_CREDENTIALS, "missing credentials: appId, appSecurity and enterpriseSenderCode are required");
            return;
        }
        listener.onFailure(CODE_UNREACHABLE, "the platform's server (" + environment + ") can't be reached from this build");
    }
}
