package com.quavalio.sdk.server;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

/**
 * A ring as the device shows it through Robolectric's Bluetooth shadows: found by discovery, and
 * once its GATT connects, offering the ring service with its write and notify characteristics.
 */
public class RingDevice {

    /**
     * gatt and notify stay null until acceptConnection; send, drop and lastWritten need that call
     * first.
     */
    public final BluetoothDevice device;
    public final String mac;
    public final String name;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic notify;

    public RingDevice(Context context, String mac, String name) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.device = adapter.getRemoteDevice(mac);
        this.mac = mac;
        this.name = name;
        // Name and LE type are set on the shadow so that scans and the service see the ring as the
        // device would.
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
    }

    /** The discovery broadcast that reports this ring. */
    public void found(Context context, short rssi) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, name)
                .putExtra(BluetoothDevice.EXTRA_RSSI, rssi));
        // Idling delivers the broadcast to the receivers that are registered.
        ShadowLooper.idleMainLooper();
    }

    /** Completes the GATT connection the app asked for: connected, then its services found. */
    public void acceptConnection() {
        // The first GATT the app opened for this device; this throws if the app never called
        // connectGatt.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The write characteristic must be added before the notify one; HycoServiceTest takes it
        // as characteristic 0.
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        // A device reports connection changes later, not inside the call that caused them.
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                // Only connection changes are posted to the main looper; discovery and
                // notifications pass through at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        app.onConnectionStateChange(g, status, newState);
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                app.onCharacteristicChanged(g, characteristic);
            }
        });
        shadowOf(gatt).notifyConnection(mac);
        // Runs the posted connection change and whatever the app starts from it.
        ShadowLooper.idleMainLooper();
    }

    /** The ring drops its connection, as it does after the reset-name command. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(mac);
        ShadowLooper.idleMainLooper();
    }

    /** One notification from the ring. */
    public void send(byte... bytes) {
        notify.setValue(bytes);
        // Goes through the wrapping callback, so the app handles it at once; idling then runs what
        // it posts.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        ShadowLooper.idleMainLooper();
    }

    public byte[] lastWritten() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** A frame as the ring protocol lays it out: start, length, command, type, data, checksum, end. */
    public static byte[] frame(int type, byte... data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = 0x40;
        frame[1] = (byte) (data.length + 2);
        frame[2] = 0x53;
        frame[3] = (byte) type;
        System.arraycopy(data, 0, frame, 4, data.length);
        byte check = 0;
        for (int i = 1; i < frame.length - 2; i++) {
            check += frame[i];
        }
        frame[frame.length - 2] = check;
        frame[frame.length - 1] = 0x2a;
        return frame;
    }
}
