/*
 * Adapter subclass that binds nothing and overrides no layout hook, so row creation rests entirely
 * on Container's defaults.
 */
package com.quavalio.sdk.container;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quavalio.sdk.pojo.BleDevice;

import java.util.List;

public class SingleContainer extends Container {

    public SingleContainer(Context context, List<BleDevice> list, ContainerCallback callback) {
        super(context, list, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
