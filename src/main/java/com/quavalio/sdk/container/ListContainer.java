/*
 * Adapter for the device list: each row shows name, MAC and a signal icon from RSSI, and connected
 * devices also show a battery icon and a color chip. Rows are tagged with their BleDevice so the
 * click, long-click, touch and color listeners, one instance each shared by all rows, can recover
 * the device and pass it to ContainerCallback.
 */
package com.quavalio.sdk.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.sdk.config.HycoConfig;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.view.YancyImage;
import com.quavalio.sdk.view.YancyView;

import java.util.List;

public class ListContainer extends Container<HycoHolder> {

    private Context mContext;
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
                // Returning the callback's result lets a true value consume the press, so no
                // normal click fires after it.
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
            // Returning false leaves the event to the click and long-click listeners; the
            // background is overwritten with LTGRAY or WHITE regardless of what it was before.
            return false;
        }
    };

    public ListContainer(Context context, List<BleDevice> list, ContainerCallback callback) {
        super(context, list, callback);
        this.mContext = context;
    }

        @Override
        public View getLayoutView() {
            return YancyView.getLinearLayoutList(mContext);
        }

    @Override
    public void onBindViewHolder(final HycoHolder holder, int position) {
        final BleDevice bleDevice = bleDevices.get(position);
        String name = bleDevice.getName();
        String mac = bleDevice.getMac();
        // Fixed child ids of the row view; each is looked up once and then served from the
        // holder's cache.
        holder.setText(911, name);
        holder.setText(690, mac);
        ImageView imageView = holder.findViewById(189);
        Drawable drawable = YancyImage.setSignalLevel(mContext, bleDevice.getRssi());
        imageView.setImageDrawable(drawable);

        // The tag is how the shared listeners find the device, so it must be set on every bind
        // because the holder is reused for other positions.
        holder.itemView.setTag(bleDevice);
        holder.itemView.setOnClickListener(onClickListener);
        // 设置长按事件
        holder.itemView.setOnLongClickListener(this.onLongClickListener);
        // 设置触摸事件()，模拟点击事件时颜色
        holder.itemView.setOnTouchListener(onTouchListener);

        boolean conn = bleDevice.isConn();
        ImageView powerimageView = holder.findViewById(547);
        // show hides or reveals the view by connection state and returns the same view for use in
        // the branch below.
        powerimageView = holder.show(conn, powerimageView);
        TextView item_text_color;
        item_text_color = holder.findViewById(7355);
        item_text_color = holder.show(conn, item_text_color);
        // Views are recycled: a disconnected row only hides the chip, and a connected one sets its
        // text, tag and background afresh.
        if (conn) {
            Drawable powerdrawable = YancyImage.setPowerLevel(mContext, bleDevice.getPower());
            powerimageView.setImageDrawable(powerdrawable);
            String colorName = bleDevice.getColor();
            item_text_color.setText(colorName);
            item_text_color.setTag(bleDevice);
            item_text_color.setOnClickListener(chooseListener);
            // Clearing first means a null or unmatched color name leaves no color behind. The name
            // is looked up in colors and the same index used in HycoConfig.colors, which must be
            // at least as long; e.g. a name equal to colors[2] gets HycoConfig.colors[2], and with
            // no break the last matching index wins.
            item_text_color.setBackground(null);
            if (colorName != null) {
                for (int i = 0; i < colors.length; i++) {
                    if (colorName.equals(colors[i])) {
                        item_text_color.setBackgroundColor(HycoConfig.colors[i]);
                    }
                }
            }
        }
    }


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
