package com.quavalio.sdk.server.model;

/**
 * ble名字或mac地址连接的枚举类
 */
public enum BleMethod {

   /**
    *    ble名字连接
    */
   NAME,

   /**
    *    ble物理地址连接
    */
   MAC;
}
