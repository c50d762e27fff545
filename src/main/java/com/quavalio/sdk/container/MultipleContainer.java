/*
 * Adapter for rows that show a device's name and MAC, an edit icon for renaming and, when
 * connected, a battery icon and color chip. Every row is tagged with its BleDevice, and listeners
 * shared by all rows read that tag to report clicks, long presses, color taps and rename taps to
 * ContainerCallback; the touch listener only tints the row while pressed.
 */
package com.quavalio.sdk.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.sdk.config.HycoConfig;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.view.YancyImage;
import com.quavalio.sdk.view.YancyView;

import java.util.List;

public class MultipleContainer extends Container<HycoHolder> {

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BleDevice bleDevice = (BleDevice) v.getTag();
            if (callback != null) {
                callback.onItemViewClickListener(v, bleDevice);
            }
        }
    };
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            BleDevice bleDevice = (BleDevice) v.getTag();
            if (callback != null) {
                // A true result from the callback consumes the long press, so no click follows it.
                return callback.onItemViewLongClickListener(v, bleDevice);
            }
            return false;
        }
    };
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //模拟被点击颜色
                    v.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //将颜色恢复
                    v.setBackgroundColor(Color.WHITE);
                    break;
            }
            // False keeps the click and long-click listeners working; the row ends WHITE after
            // release or cancel.
            return false;
        }
    };

    public MultipleContainer(Context context, List<BleDevice> list, ContainerCallback callback) {
        super(context, list, callback);
        this.context = context;
    }


    @Override
    public View getLayoutView() {
        // Called per new holder by Container.onCreateViewHolder, so each row gets its own view.
        return YancyView.getLinearLayoutMultiple(context);
    }

    @Override
    public void onBindViewHolder(final HycoHolder holder, int position) {

        BleDevice bleDevice = bleDevices.get(position);

        boolean conn = bleDevice.isConn();
        // Visibility follows the connection state before anything else is bound, so a recycled row
        // from a connected device hides its chip and battery icon for a disconnected one.
        TextView color = holder.show(conn, 7355);
        holder.show(conn, 547);

        String name = bleDevice.getName();
        String mac = bleDevice.getMac();

        ImageView powerimageView = holder.findViewById(547);
        powerimageView = holder.show(conn, powerimageView);

        if (conn) {
            Drawable powerdrawable = YancyImage.setPowerLevel(context, bleDevice.getPower());
            powerimageView.setImageDrawable(powerdrawable);

            String colorName = bleDevice.getColor();
            color.setText(colorName);
            color.setTag(bleDevice);
            color.setOnClickListener(chooseListener);
            // Background is cleared, then set from HycoConfig.colors at the index where colors
            // matches the name; e.g. a match at index 1 uses HycoConfig.colors[1]. A null or
            // unmatched name leaves it clear, and the last match wins since the loop never breaks.
            color.setBackground(null);
            if (colorName != null) {
                for (int i = 0; i < colors.length; i++) {
                    if (colorName.equals(colors[i])) {
                        color.setBackgroundColor(HycoConfig.colors[i]);
                    }
                }
            }
        }

        holder.setText(911, name);
        holder.setText(690, mac);


        // Row and edit icon both carry the device as their tag, reset on every bind because
        // holders move between positions.
        holder.itemView.setTag(bleDevice);
        holder.itemView.setOnClickListener(this.onClickListener);
        // 设置长按事件
        holder.itemView.setOnLongClickListener(this.onLongClickListener);
        // 设置触摸事件()，模拟点击事件时颜色
        holder.itemView.setOnTouchListener(this.onTouchListener);

        ImageView img_update = holder.findViewById(171);
        img_update.setTag(bleDevice);
        img_update.setOnClickListener(updateNameListener);

    }

    public View.OnClickListener updateNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BleDevice bleDevice = (BleDevice) v.getTag();
            // Scales the tapped icon from 1.0 to 1.5 on both axes over 100 ms, pivoting on its
            // top-left corner, and it snaps back afterwards as no fill is set; the callback runs
            // at once, not after the animation.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
            scaleAnimation.setDuration(100);
            v.startAnimation(scaleAnimation);
            if (callback != null) {
                callback.onUpdateNameClickListener(v, bleDevice);
            }
        }
    };

    public View.OnClickListener chooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BleDevice bleDevice = (BleDevice) v.getTag();
            if (callback != null) {
                callback.onChooseColorClickListener(v, bleDevice);
            }
        }
    };
}
