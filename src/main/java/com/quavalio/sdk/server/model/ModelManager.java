package com.quavalio.sdk.server.model;

import android.bluetooth.BluetoothDevice;

import com.quavalio.sdk.pojo.BleDevice;

/**
 * 模式管理
 */
public class ModelManager {

    private IModel iModel;

    /**
     * 模式初始化构造
     * @param model 模式
     */
    public ModelManager(HycoModel model){
        switch (model){
            case HYCO_LIST_MODEL:
                iModel  = new ListModel();
                break;
            case HYCO_SINGLE_MODEL:
                iModel = new SingleModel();
                break;
            case HYCO_MULTIPLE_MODEL:
                iModel = new MultipleModel();
                break;
            default:break;
        }
    }

    /**
     * 匹配ble的名字，返回BleDevice
     * @param name ble的名字
     * @param bluetoothDevice ble对象
     * @param rssi ble的信号
     * @param bleNames 指定的ble名字
     * @return 匹配到的ble，不匹配时为null
     */
    public BleDevice handlerSearchBle(String name,BluetoothDevice bluetoothDevice,short rssi,String [] bleNames){
        return iModel.handlerSearchBle(name,bluetoothDevice,rssi,bleNames);
    }
}
