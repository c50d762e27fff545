package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/**
 * Stand-in for the national freight platform's SDK: hears the sign-in's answer.
 */
public interface OnResultListener {
    void onFailure(String errorCode, String msg);

    void onSuccess(List<ShippingNoteInfo> list);
}
