package com.quavalio.sdk.server.model;

/**
 * hyco模式枚举类
 */
public enum  HycoModel {

    /**
     * 列表，信号足够强的设备都返回
     */
    HYCO_LIST_MODEL,

    /**
     * 单个，名字与指定名字相同的设备
     */
    HYCO_SINGLE_MODEL,

    /**
     * 多个，名字以任一指定名字结尾的设备
     */
    HYCO_MULTIPLE_MODEL;
}
