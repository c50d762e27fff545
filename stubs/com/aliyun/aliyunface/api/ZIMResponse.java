package com.aliyun.aliyunface.api;

/**
 * Stand-in for Alibaba Cloud's face verification: a verification's answer. Code 1000 means the
 * face was verified.
 */
public class ZIMResponse {
    /** The certify id is missing. */
    public static final int CODE_INVALID_ARGUMENT = 1001;
    /** No face could be verified. */
    public static final int CODE_NOT_VERIFIED = 2006;

    public int code;
}
