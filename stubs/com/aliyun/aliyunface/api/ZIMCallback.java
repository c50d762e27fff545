package com.aliyun.aliyunface.api;

/**
 * Stand-in for Alibaba Cloud's face verification: hears a verification's answer.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
