/*
 * Base RecyclerView adapter for lists of scanned BLE devices: it holds the device list, a
 * ContainerCallback and the color names from HycoConfig.spinner_data, and creates each row view
 * from whichever layout hook a subclass overrides. Subclasses supply onBindViewHolder and read
 * bleDevices, callback and colors directly.
 */
package com.quavalio.sdk.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavalio.sdk.config.HycoConfig;
import com.quavalio.sdk.pojo.BleDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Container<T> extends RecyclerView.Adapter<HycoHolder> {

    public Context context;
    /**
     * 扫描到的模块设备
     */
    public List<BleDevice> bleDevices;
    public ContainerCallback callback;
    /**
     * Color names that subclasses match against a device's color, using the matching index to pick
     * a value from HycoConfig.colors.
     */
    public String[] colors;

    public Container(Context context, List<BleDevice> list, ContainerCallback callback) {
        this.context = context;
        if (list == null)
            this.bleDevices = new ArrayList<BleDevice>();
        else
            this.bleDevices = list;
        this.callback = callback;
        this.colors = HycoConfig.spinner_data;
    }

    /**
     * Keeps the caller's list object itself and sorts it in place, so the caller sees the new
     * order; the constructor, by contrast, stores its list unsorted.
     */
    public void setBleDevices(List<BleDevice> list) {
        this.bleDevices = list;
        Collections.sort(bleDevices);
        notifyDataSetChanged();
    }

    public List<BleDevice> getBleDevices() {
        return bleDevices;
    }

    @Override
    public HycoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (getLayoutView() != null) {
            view = getLayoutView();
        } else if (getLayoutId() != -1) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        } else {
            view = null;
        }
        return HycoHolder.get(view);
    }



    @Override
    public int getItemCount() {
        return bleDevices.size();
    }

    public int getLayoutId() {
        return -1;
    }

    public View getLayoutView() {
        return null;
    }

}
