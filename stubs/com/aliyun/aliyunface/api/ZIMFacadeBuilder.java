package com.aliyun.aliyunface.api;

import android.content.Context;

/**
 * Stand-in for Alibaba Cloud's face verification: makes a ZIMFacade.
 */
public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
