package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK: hears each fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
