package com.quavalio.sdk.model;

import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.server.HycoBle;
import com.quavalio.sdk.server.model.BleMethod;
import com.quavalio.sdk.server.model.HycoModel;

/**
 * Service-facing operations; the int results are -1 when the service is not bound, and otherwise
 * whatever the service returns.
 */
public interface IBleBIZ {


    /**
     * 绑定 服务
     *
     * @param isStartService true 是否 开启 服务
     */
    void bindService(HycoBle ble, boolean isStartService);

    /**
     * 解绑 服务
     */
    void unbindService(boolean isStopService);

    /**
     * 开始 指定 name 扫描设备
     */
    int onStartSearchBle(String... name);

    /**
     * 开始 扫描设备
     */
    int onStartSearchBle();


    /**
     * 停止 扫描
     */
    int onStopSearchBle();

    /**
     * 连接
     */
    int onConnectBle(String bleDevice, BleMethod bleMethod);

    /**
     * 断开
     */
    int onDisConnectBle(String bleDevice, BleMethod bleMethod);

    /**
     * 更改灯环颜色
     */
    void updateColor(BleDevice bleDevice, String oldColor);

    void setModel(HycoModel hycoModel);

    int getMaxConnectionRing();

    void setMaxConnectionRing(int maxConnectionRing);
    void getPower(String mac);

}
