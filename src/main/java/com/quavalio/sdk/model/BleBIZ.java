/*
 * Binds to HycoService and forwards scanning, connecting, color, power and ring-limit calls to it,
 * and adds dialog-driven helpers for disconnecting, lighting, connecting and picking a color. The
 * service reference is set only in HycoServiceConnection.onServiceConnected, which then calls
 * HycoBle.bindServiceFinish; until then forwarding methods return -1 or do nothing, so callers
 * bind first and wait for that signal. Dialog texts come from HycoString for the stored locale.
 */
package com.quavalio.sdk.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quavalio.sdk.config.HycoConfig;
import com.quavalio.sdk.config.HycoString;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.server.HycoBle;
import com.quavalio.sdk.server.HycoService;
import com.quavalio.sdk.server.RingOrderUtils;
import com.quavalio.sdk.server.model.BleMethod;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.view.SingleView;
import com.quavalio.sdk.view.YancyDialog;
import com.quavalio.sdk.view.YancyProgressDialog;

public class BleBIZ implements IBleBIZ {

    private static final String TAG = "yancy";
    private Context mContext;
    private HycoService mService;
    private HycoServiceConnection connection;
    /**
     * Defaults to CN; only the (Context, String) constructor replaces it.
     */
    private String locale = "CN";
    private SingleView singleView;

    public BleBIZ(Context context, SingleView singleView) {
        this.mContext = context;
        this.singleView = singleView;
    }

    public BleBIZ(Context context, String locale) {
        this.mContext = context;
        this.locale = locale;
    }

    /**
     * Kept from bindService so unbindService can stop the same service.
     */
    Intent intent;

    @Override
    public void bindService(HycoBle ble, boolean isStartService) {
        // Each call replaces both the intent and the connection with new objects.
        intent = new Intent(mContext, HycoService.class);
        connection = new HycoServiceConnection(ble);
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Starting as well as binding keeps the service running after unbinding until it is
        // stopped.
        if (isStartService) {
            mContext.startService(intent);
        }
    }

    @Override
    public void unbindService(boolean stopService) {
        // A bind still waiting for its connection is released as well; without a bind there is
        // nothing to release.
        if (connection == null) {
            return;
        }
        Log.e(TAG, "unbindService: ====connection=" + connection);
        if (connection != null) {
            // Only the connection is cleared here; mService keeps the last service reference after
            // unbinding.
            mContext.unbindService(connection);
            connection = null;
            // Stopping needs the saved intent; if onServiceDisconnected had already cleared the
            // connection, the early return above skips this too.
            if (intent != null && stopService) {
                mContext.stopService(intent);
            }
        }
    }

    @Override
    public int onStartSearchBle(String... name) {
        // -1 here means no service is bound yet; any other value comes from HycoService.
        if (mService == null) {
            return -1;
        }

        return mService.startSearchBle(name);

    }

    @Override
    public int onStartSearchBle() {
        if (mService == null) {
            return -1;
        }

        return mService.startSearchBle();

    }

    @Override
    public int onStopSearchBle() {
        if (mService == null) {
            return -1;
        }

        return mService.stopSearchBle();

    }

    @Override
    public int onConnectBle(String mac, BleMethod method) {
        if (mService == null) {
            return -1;
        }
        return mService.connectBle(mac, method);

    }

    @Override
    public int onDisConnectBle(String mac, BleMethod method) {
        if (mService == null) {
            return -1;
        }
        return mService.resetBleName(mac, method);

    }

    @Override
    public void updateColor(BleDevice bleDevice, String color) {
        if (mService == null) {
            return;
        }
        mService.setColor(bleDevice, color);
    }

    @Override
    public void setModel(HycoModel hycoModel) {
        if (mService == null) {
            return;
        }
        mService.setHycoModel(hycoModel);
    }

    @Override
    public int getMaxConnectionRing() {
        if (mService == null) {
            return -1;
        }
        return mService.getMAX_CONNECTION_RING();
    }

    @Override
    public void setMaxConnectionRing(int maxConnectionRing) {
        if (mService == null) {
            return;
        }
        mService.setMAX_CONNECTION_RING(maxConnectionRing);
    }

    @Override
    public void getPower(String mac) {
        if (mService == null) {
            return;
        }

        // A null or empty MAC is ignored.
        if (!TextUtils.isEmpty(mac)) {
            mService.getPower(mac);
        }
    }

    /**
     * 确认后断开灯环连接
     */
    public void onClickDisconnect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // Only a connected device gets the confirmation dialog.
        if (!bleDevice.isConn()) {
            return;
        }

        String mess = HycoString.newInstance().getSting(locale, -10115) + bleDevice.getName()
                + "\n" + HycoString.newInstance().getSting(locale, -10114) + bleDevice.getMac() + "\n"
                + HycoString.newInstance().getSting(locale, -10113) + bleDevice.getColor()
                + "\n";

        YancyDialog.newInstance().buildView(mContext,
                HycoString.newInstance().getSting(locale, -10010),
                mess, HycoString.newInstance().getSting(locale, -10111),
                HycoString.newInstance().getSting(locale, -10011),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs from the dialog's listener; the progress dialog appears only when
                        // the service answers 200, so a -1 from a missing service shows nothing.
                        int code = onDisConnectBle(bleDevice.getMac(), BleMethod.MAC);
                        if (code == 200) {
                            YancyProgressDialog.newInstance()
                                    .newProgressDialog(mContext, HycoString.newInstance().getSting(locale, -10010),
                                            HycoString.newInstance().getSting(locale, -1002) + bleDevice.getName()
                                                    + HycoString.newInstance().getSting(locale, -10112));
                        }
                    }
                });
    }

    /**
     * 跟灯环点亮
     */
    public void onClickLightRing(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        if (!bleDevice.isConn()) {
            return;
        }
        RingOrderUtils ringOrderUtils = RingOrderUtils.newInstance(mContext);
        // Uses the device's own write characteristic, GATT handle and color, which is why the
        // connected check above comes first.
        ringOrderUtils.notifyOk(bleDevice.getWritecharacteristic(),
                bleDevice.getBluetoothGatt(), bleDevice.getColor());
    }

    /**
     * 灯环配对
     * 点击手机灯环连接
     */
    public void onClickConnect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }

        // Unlike the disconnect and light helpers, no connected check is made; the progress dialog
        // shows only for a 200 result.
        int code = onConnectBle(bleDevice.getMac(), BleMethod.MAC);
        if (code == 200) {
            YancyProgressDialog.newInstance()
                    .newProgressDialog(mContext, HycoString.newInstance().getSting(locale, -10010),
                            HycoString.newInstance().getSting(locale, -1002) + bleDevice.getName()
                                    + HycoString.newInstance().getSting(locale, -10106));

        }
    }

    public void onClickChoose(final BleDevice bleDevice) {

        if (bleDevice == null) {
            return;
        }
        final String oldColor = bleDevice.getColor();

        YancyDialog.newInstance().buildViewItems(mContext,
                HycoConfig.spinner_data,
                HycoString.newInstance().getSting(locale, -10010),
                HycoString.newInstance().getSting(locale, -10011),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes spinner_data, the list shown in the dialog. The device
                        // takes the new name first, and the service is called only on a change,
                        // with the previous name; e.g. old spinner_data[0], pick 3: device holds
                        // spinner_data[3], updateColor gets spinner_data[0]. Picking the same name
                        // sends nothing.
                        String colorName = HycoConfig.spinner_data[which];
                        bleDevice.setColor(colorName);
                        if (!colorName.equals(oldColor)) {
                            updateColor(bleDevice, oldColor);
                        }
                    }
                }
        );
    }


    public void setHycoBle(HycoBle hycoBle) {
        // Ignored until the service is connected.
        if (mService != null) {
            mService.setHycoBle(hycoBle);
        }

    }


    private class HycoServiceConnection implements ServiceConnection {

        private HycoBle ble;

        public HycoServiceConnection(HycoBle ble) {
            this.ble = ble;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to HycoService.HycoBind, so this works only with the in-process
            // binder HycoService returns; ble is handed to the service before bindServiceFinish
            // tells the caller this object is ready.
            mService = ((HycoService.HycoBind) service).getHycoService(ble);
            ble.bindServiceFinish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the connection makes a later unbindService return early; mService is left
            // as it was.
            connection = null;
        }
    }



    public void disable(){
        if (mService != null){
            mService.disable();
        }
    }



}
