package com.quavalio.sdk.server;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.pojo.ScanData;

import java.util.List;

public abstract class HycoBle {

    private static final String TAG = "yancy";

    public HycoBle() {
    }

    /**
     * 开始搜索
     */
    public void onStartDiscovery(){
        Log.i(TAG, "onStartDiscovery: 开始搜索ble" );
    }

    /**
     * 停止搜索
     */
    public void onEndDiscovery(){
        Log.i(TAG, "onEndDiscovery: 结束搜索ble" );
    }

    /**
     * 蓝牙状态变化
     * @param BlueToothStatus 蓝牙状态
     */
    public void onBleStateChanged(int BlueToothStatus){
        Log.i(TAG, "" );
    }

    /**
     * 连接成功的ble
     * @param RingList 连接成功的Ring列表
     */
    public void onConnectBLe(List<BleDevice> RingList){
        Log.i(TAG, "onConnectBLe:连接的Ring" );
    }

    /**
     * 搜索到的ble
     * @param RingList 搜索到的Ring列表
     */
    public void onBleList(List<BleDevice> RingList){
        Log.i(TAG, "onBleList:搜索的Ring" );
    }

    /**
     * 扫描数据回调
     * @param tag 标签
     */
    public void onScanData(String tag){
        Log.i(TAG, "" );
    }

    /**
     * 扫描数据回调
     * @param data 结果
     */
    public void onScanData(ScanData data){
        Log.i(TAG, "" );
    }

    /**
     * 服务连接完成回调
     */
    public abstract void bindServiceFinish();

    /**
     * 连接完成回调
     * @param ring 完成连接的戒指
     */
    public void connectFinish(BleDevice ring){
        Log.i(TAG, "connectFinish:Ring连接成功 " );
        bleConnectCallback(true,ring);
    }

    /**
     * 断开完成回调
     * @param ring 完成断开的戒指
     */
    public void disConnectFinish(BleDevice ring){
        Log.i(TAG, "disConnectFinish:Ring断开成功" );
        bleConnectCallback(false,ring);
    }

    /**
     * 连接或断开的回调
     * @param isSuccess true为连接，false为断开
     * @param ring 回调的ring
     */
    public void bleConnectCallback(boolean isSuccess, BleDevice ring){
        Log.i(TAG, "bleConnectCallback:ring连接成功或者断开成功" );
    }

    /**
     * 正在连接
     */
    public void connecting(){}

    /**
     * 更新电量
     * @param m 电量更新的设备
     */
    public void updatePower(BleDevice m){
        Log.i(TAG, "" );
        updateData();
    }

    /**
     * 更新颜色值
     */
    public void updateColor(){
        Log.i(TAG, "" );
        updateData();
    }

    /**
     * 更新数据
     */
    public void updateData(){
        Log.i(TAG, "" );
    }

    /**
     * 结束搜索
     */
    public void theEndSearch(){}

    /**
     * 蓝牙打开
     */
    public void enable(BluetoothAdapter bluetoothAdapter){}
}
