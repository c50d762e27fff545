/*
 * Runs as an Android service that finds Bluetooth LE devices, connects to them over GATT, and
 * passes their state and incoming data to a HycoBle callback and to broadcast Intents. A client
 * binds, hands its HycoBle over through HycoBind, sets a HycoModel, and then starts either an open
 * or a name-targeted search. Discovery results arrive in the broadcast receiver, which filters
 * them through ModelManager and may connect them. GATT callbacks post back to the Handler, which
 * forwards each event to the HycoBle and, for most events, also broadcasts it. Found devices are
 * kept in bleDeviceList and connected ones in bleDeviceMap keyed by MAC; each connection takes a
 * colour from the shared colorList pool, and incoming notifications are reassembled into framed
 * packets by getData.
 */
package com.quavalio.sdk.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavalio.sdk.config.HycoConfig;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.pojo.ScanData;
import com.quavalio.sdk.server.model.BleMethod;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.server.model.ModelManager;
import com.quavalio.sdk.utils.CallBackListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class HycoService extends Service {
    private static final String TAG = "ring_server";

    private HycoBle ble;
    private BluetoothAdapter adapter;
    /**
     * Caps the retry rounds of a targeted search: count starts at 0 and reaches 5 after the fifth
     * round, so the sixth round ends by sending message 18 instead of scheduling another.
     */
    public static final int MAX_COUNT = 5;
    /**
     * Upper bound on connected devices: connectBle refuses once bleDeviceMap holds this many, and
     * both search runnables stop the loop when the map size equals it. Starts at 6; setHycoModel
     * sets it to 3 or 1, and setMAX_CONNECTION_RING clamps new values.
     */
    private int MAX_CONNECTION_RING = 6;
    /**
     * Every device accepted during discovery, connected or not; putConnectedData sorts it after
     * each connection and initBle drops entries that are no longer connected.
     */
    private List<BleDevice> bleDeviceList;


    /**
     * Holds only devices whose service setup finished, keyed by MAC address; its size is what the
     * connection cap is checked against, and getMac searches only these entries.
     */
    private Map<String, BleDevice> bleDeviceMap;
    /**
     * Pool of free colours: putConnectedData takes the first entry for each new connection outside
     * the single model, and resetBleName, disconnected and setColor put colours back.
     */
    private List<String> colorList;
    private HycoModel model;
    private static Thread uploadGpsThread;
    /**
     * Built with the no-argument constructor on the thread that creates the service, so every
     * message and posted Runnable runs on the main thread. The what values are events: 1 and 2
     * discovery start and end, 3 adapter state in arg1, 4 and 5 pass bleDeviceList to onConnectBLe
     * and onBleList, 6 and 7 scanned data as text and as ScanData, 8 and 9 connect and disconnect,
     * 16 power, 17 colour change, 18 end of search retries, 19 connecting, 20 re-enable the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            switch (msg.what) {
                case 1:
                    intent.setAction("HYCO_ACTION_START_SEARCH_BLE");
                    if (ble != null) {
                        Log.e(TAG, "handleMessage: onStartDiscovery");
                        ble.onStartDiscovery();
                    }
                    break;
                case 2:
                    if (ble != null) {
                        ble.onEndDiscovery();
                    }
                    intent.setAction("HYCO_ACTION_STOP_SEARCH_BLE");
                    break;
                case 3:
                    int state = msg.arg1;
                    if (ble != null) {
                        ble.onBleStateChanged(state);
                    }
                    intent.setAction("HYCO_ACTION_STATE_CHANGE_BLE");
                    intent.putExtra("HYCO_VALUE_STATE", state);
                    break;
                case 4:
                    if (bleDeviceList == null) {
                        return;
                    }
                    if (ble != null) {
                        ble.onConnectBLe(bleDeviceList);
                    }
                    return;
                case 5:
                    if (bleDeviceList == null) {
                        return;
                    }
                    if (ble != null) {
                        ble.onBleList(bleDeviceList);
                    }
                    return;
                case 6:
                    String code = (String) msg.obj;
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    if (ble != null) {
                        ble.onScanData(code);
                    }
                    Log.e("pxtaaa", "*******************code =  " + code);
                    intent.setAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
                    intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", code);
                    break;
                case 7:
                    ScanData scanData = (ScanData) msg.obj;
                    if (scanData == null) {
                        return;
                    }
                    if (ble != null) {
                        ble.onScanData(scanData);
                    }
                    intent.setAction("HYCO_ACTION_OBJECT_DATA_BLE");
                    intent.putExtra("HYCO_VALUE_OBJECT", scanData);
                    break;
                case 8:
                    BleDevice bleDevice = (BleDevice) msg.obj;
                    if (bleDevice == null) {
                        return;
                    }
                    if (ble != null) {
                        ble.connectFinish(bleDevice);
                        Log.e(TAG, "handleMessage: connectFinish");
                        // The whole list is sent again after connectFinish so the client sees the
                        // changed connection state; case 9 does the same after a disconnect.
                        ble.onConnectBLe(bleDeviceList);
                    }
                    intent.setAction("HYCO_ACTION_CONNECT_BLE");
                    intent.putExtra("HYCO_BLE_NAME", bleDevice.getName());
                    intent.putExtra("HYCO_BLE_MAC", bleDevice.getMac());
                    break;
                case 9:
                    BleDevice disBleDevice = (BleDevice) msg.obj;
                    if (disBleDevice == null) {
                        return;
                    }
                    if (ble != null) {
                        ble.disConnectFinish(disBleDevice);
                        ble.onConnectBLe(bleDeviceList);
                    }
                    intent.setAction("HYCO_ACTION_DIS_CONNECT_BLE");
                    intent.putExtra("HYCO_BLE_NAME", disBleDevice.getName());
                    intent.putExtra("HYCO_BLE_MAC", disBleDevice.getMac());
                    break;
                case 16:
                    BleDevice power = (BleDevice) msg.obj;
                    if (power == null) {
                        return;
                    }
                    if (ble != null) {
                        ble.updatePower(power);
                    }
                    intent.setAction("HYCO_ACTION_OBJECT_POWER");
                    // The stored power is turned into text by string concatenation, so a value of
                    // 80 is sent as "80".
                    intent.putExtra("HYCO_VALUE_POWER", power.getPower() + "");
                    sendBroadcast(intent);
                    return;
                case 17:
                    if (ble != null) {
                        ble.updateColor();
                    }
                    return;
                case 18:
                    if (ble != null) {
                        ble.theEndSearch();
                        Log.e(TAG, "handleMessage: theEndSearch");
                    }
                    return;
                case 19:
                    if (ble != null) {
                        ble.connecting();
                        Log.e(TAG, "handleMessage: connecting");
                    }
                    return;
                case 20:
                    if (ble != null) {
                        ble.enable(adapter);
                        Log.e(TAG, "handleMessage: enable");
                    }
                    return;
            }
            // Cases 1, 2, 3, 6, 7, 8 and 9 end in break and reach this broadcast; the others
            // return first, and case 16 sends its own broadcast before returning.
            sendBroadcast(intent);
        }
    };

    /**
     * The binder is created once, so every onBind call hands out the same instance.
     */
    public HycoService() {
        Log.i(TAG, "HycoService: ==");
        hycoBind = new HycoBind();
    }

    /**
     * Replaces the callback target; a null argument throws NullPointerException, whereas onUnbind
     * is what clears it.
     */
    public void setHycoBle(HycoBle ble) {
        Objects.requireNonNull(ble, "HycoBle is Null");
        this.ble = ble;
    }

    private CallBackListener listener;

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the adapter fetched in onCreate; enable() only requests that Bluetooth be switched on.
     * Unconnected devices are then pruned from the list and message 4 reports what remains.
     */
    private void initBle() {
        Objects.requireNonNull(adapter, "The device does not support Bluetooth");
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        removeDisconnect();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: ==");
        // After unbinding, the handler still broadcasts events but no longer calls the client,
        // since each case checks ble for null.
        ble = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        // The adapter, the empty list and map, the colour pool and the receiver are all set up
        // here, before any binder call can reach initBle or a search.
        super.onCreate();
        Log.i(TAG, "onCreate: ==");
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        bleDeviceList = new ArrayList<>();
        bleDeviceMap = new HashMap<>();
        putColor();
        // Discovery and adapter-state broadcasts are handled from here until onDestroy unregisters
        // the receiver.
        registerReceiver();

        nm = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds an ongoing notification for startForeground; on Android O and later it needs a
     * channel, created here with minimal importance under NOTICE_ID, and stopForeground(true) in
     * onDestroy removes the notification again.
     */
    private void setForeground() {
        mBuilder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTICE_ID, "指环连接", NotificationManager.IMPORTANCE_MIN);
            nm.createNotificationChannel(channel);
            mBuilder.setChannelId(NOTICE_ID);
        }
        mBuilder.setContentTitle("指环连接");//设置标题
        mBuilder.setContentText("指环连接正在运行");
        mBuilder.setSmallIcon(android.R.drawable.ic_menu_mylocation);//设置图标
        mBuilder.setOngoing(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        startForeground(123, mBuilder.build());

    }

    /**
     * Copies the configured colours into a mutable list, because entries are removed and added as
     * devices connect and disconnect.
     */
    private void putColor() {
        colorList = new ArrayList<>();
        String[] spinner_data = HycoConfig.spinner_data;
        for (int i = 0; i < spinner_data.length; i++) {
            colorList.add(spinner_data[i]);
        }
    }


    Notification.Builder mBuilder;
    NotificationManager nm;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command; START_STICKY asks the system to recreate the service if it
        // is killed.
        setForeground();

        return START_STICKY;
    }


    private HycoBind hycoBind;

    public static final String NOTICE_ID = "100";

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: ==");
        return hycoBind;
    }

    @Override
    public void onDestroy() {
        // bleNames is cleared first, so a disconnected call that still runs schedules no new
        // targeted search; searching is stopped and the receiver unregistered before the remaining
        // connections are reset and closed.
        Log.i(TAG, "onDestroy: ==");
        super.onDestroy();
        bleNames = null;
        stopSearchBle();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        disconnectAll();
        stopForeground(true);
    }

    /**
     * For each connected device, resetBleName sends the reset command and returns the colour, then
     * the GATT link is disconnected and closed and the map entry removed. resetBleName reads the
     * map without changing its keys, so the iterator stays valid; bleDeviceList is left as it is.
     */
    private void disconnectAll() {
        Iterator<String> iterator = bleDeviceMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            resetBleName(next);
            BleDevice bleDevice = bleDeviceMap.get(next);
            if (bleDevice != null) {
                bleDevice.getBluetoothGatt().disconnect();
                bleDevice.getBluetoothGatt().close();
                bleDevice.setBluetoothGatt(null);
            }
            iterator.remove();
        }
    }

    /**
     * The binder handed to clients; getHycoService must be given a non-null HycoBle, which it
     * stores before running initBle.
     */
    public class HycoBind extends Binder {
        public HycoService getHycoService(HycoBle ble) {
            Log.i(TAG, "getHycoService: ==");
            Objects.requireNonNull(ble, "HycoBle is NULL");
            HycoService.this.ble = ble;
            HycoService.this.initBle();
            return HycoService.this;
        }
    }

    /**
     * The multiple and list models allow 3 connections and the single model 1; the model must also
     * be set before either startSearchBle overload, and the receiver's STATE_ON branch resumes
     * searching only once it is set.
     */
    public void setHycoModel(HycoModel model) {
        Objects.requireNonNull(model, "HycoModel is NULL");
        this.model = model;
        switch (HycoService.this.model) {
            case HYCO_MULTIPLE_MODEL:
            case HYCO_LIST_MODEL:
                MAX_CONNECTION_RING = 3;
                break;
            case HYCO_SINGLE_MODEL:
                MAX_CONNECTION_RING = 1;
                break;
        }
    }

    /**
     * Names from the last targeted search, or null for an open search; while set, found matches
     * are connected automatically, and disconnected and STATE_ON restart the targeted search.
     */
    private String[] bleNames;

    /**
     * Examples: 0 or -2 gives 3, 8 gives 6, 4 stays 4. Lowering the cap below the current map size
     * disconnects nothing; connectBle simply refuses further connections.
     */
    public void setMAX_CONNECTION_RING(int MAX_CONNECTION_RING) {
        if (MAX_CONNECTION_RING <= 0) {
            this.MAX_CONNECTION_RING = 3;
        } else if (MAX_CONNECTION_RING >= 6) {
            this.MAX_CONNECTION_RING = 6;
        } else {
            this.MAX_CONNECTION_RING = MAX_CONNECTION_RING;
        }
    }

    public int getMAX_CONNECTION_RING() {
        return MAX_CONNECTION_RING;
    }

    /**
     * Open search: clears bleNames, returns 201 when the adapter is off, and otherwise starts one
     * discovery pass at once with no retry loop; found devices are listed but not connected,
     * because the receiver connects only while bleNames is set.
     */
    public int startSearchBle() {
        Objects.requireNonNull(model, "HycoModel is NULL");
        bleNames = null;
        if (!adapter.isEnabled()) {
            return 201;
        }
        int state = cancelSearchBle();
        if (state == 200) {
            adapter.startDiscovery();
        }
        return state;
    }

    /**
     * Throws IndexOutOfBoundsException when more names are given than the cap allows, for example
     * four names with a cap of 3; it resets the retry counter and starts the timed loop through
     * searchBLe.
     */
    public int startSearchBle(String... bleNames) {
        Objects.requireNonNull(model, "HycoModel is NULL");
        Objects.requireNonNull(bleNames, "bleName is NULL");
        if (bleNames.length > MAX_CONNECTION_RING) {
            throw new IndexOutOfBoundsException("Invalid index " + MAX_CONNECTION_RING + ", size is " + bleNames.length);
        }
        this.bleNames = bleNames;
        count = 0;
        return searchBLe();
    }

    /**
     * The first round starts 500 ms after any running discovery is cancelled; removing a pending
     * searchRunnable first means repeated calls leave a single loop running.
     */
    private int searchBLe() {
        if (!adapter.isEnabled()) {
            return 201;
        }
        int state = cancelSearchBle();
        if (state == 200) {
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 500);
        }
        return state;
    }

    /**
     * Returns 200 on every path, so the state == 200 checks in the callers always pass.
     */
    private int cancelSearchBle() {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        return 200;
    }

    /**
     * 停止搜索
     */
    public int stopSearchBle() {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // Both loop runnables are removed as well, so a pending timer cannot start discovery
        // again.
        handler.removeCallbacks(searchRunnable);
        handler.removeCallbacks(unSearchRunnable);
        return 200;
    }

    /**
     * iterator.remove is used because removing from the list inside a for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeDisconnect() {
        Iterator<BleDevice> iterator = bleDeviceList.iterator();
        while (iterator.hasNext()) {
            BleDevice device = iterator.next();
            if (!device.isConn()) {
                iterator.remove();
            }
        }
        handler.sendEmptyMessage(4);
    }


    /**
     * One discovery round: when the map already holds MAX_CONNECTION_RING devices the loop ends
     * and count is reset; otherwise unSearchRunnable is scheduled to end the round after 8 s. With
     * the adapter off it does nothing, and the receiver's STATE_ON branch restarts the search.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter.isEnabled()) {
                if (bleDeviceMap.size() == MAX_CONNECTION_RING) {
                    count = 0;
                    handler.removeCallbacks(unSearchRunnable);
                    return;
                }
                adapter.startDiscovery();
                handler.removeCallbacks(unSearchRunnable);
                handler.postDelayed(unSearchRunnable, 8000);
            }
        }
    };
    /**
     * Ends a round and either stops or schedules the next one after a 3 s pause; connectBle
     * removes both runnables, so a connection attempt also ends the loop.
     */
    private Runnable unSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter.isEnabled()) {
                adapter.cancelDiscovery();
                if (bleDeviceMap.size() == MAX_CONNECTION_RING) {
                    count = 0;
                    handler.removeCallbacks(searchRunnable);
                    return;
                }
                Log.e(TAG, "run: count=" + count);
                // Trace of a search that never fills the cap: 0.5 s delay, then six 8 s rounds
                // with five 3 s pauses between them, 63.5 s in all before message 18 is sent.
                if (count == MAX_COUNT) {
                    handler.sendEmptyMessage(18);
                } else {
                    count++;
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 3000);
                }
            }
        }
    };
    /**
     * Rounds finished in the current targeted search; reset by startSearchBle(String...) and
     * whenever the cap is reached.
     */
    protected int count = 0;

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        //发现设备
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        //开始搜索
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        //结束监听
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread like the handler's
     * messages.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(TAG, "onReceive:base action=" + action);
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    handler.sendEmptyMessage(1);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    handler.sendEmptyMessage(2);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Falls back to 0 when the extra is missing.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    final Message obtain = Message.obtain();
                    obtain.what = 3;
                    obtain.arg1 = state;
                    handler.sendMessage(obtain);
                    // On STATE_OFF, message 20 is sent after 1 s so the HycoBle can enable the
                    // adapter again; on STATE_ON the search resumes in the mode last used.
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(20);
                                }
                            }, 1000);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.i(TAG, "onReceive:STATE_ON bleNames=" + Arrays.toString(bleNames));
                            if (model == null) {
                                return;
                            }

                            if (bleNames == null) {
                                startSearchBle();
                            } else {
                                searchBLe();
                            }
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                    // Devices without a name are skipped, then any whose type is not LE-only, so
                    // dual-mode devices are skipped too.
                    if (name == null) {
                        break;
                    }
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                        break;
                    }
                    // Throws NullPointerException if the Intent carries no extras.
                    short rssi = Objects.requireNonNull(intent.getExtras()).getShort(BluetoothDevice.EXTRA_RSSI);
                    synchronized (receiver) {
                        // A ModelManager is built per found device with the current model; a null
                        // result means the device does not match and handling ends.
                        ModelManager manager = new ModelManager(model);
                        Log.v(TAG, "onReceive: bleNames=" + Arrays.toString(bleNames));
                        BleDevice bleDevice = manager.handlerSearchBle(name, device, rssi, bleNames);
                        if (bleDevice == null) {
                            return;
                        }
                        // Matching uses BleDevice.equals; an equal entry already in the list has
                        // its GATT link disconnected and closed and is replaced by the new object,
                        // so the list keeps one entry per device.
                        if (bleDeviceList.contains(bleDevice)) {
                            BleDevice dev = bleDeviceList.get(bleDeviceList.indexOf(bleDevice));
                            BluetoothGatt bluetoothGatt = dev.getBluetoothGatt();
                            if (bluetoothGatt != null) {
                                bluetoothGatt.disconnect();
                                bluetoothGatt.close();
                            }
                            bleDeviceList.remove(bleDevice);
                        }
                        bleDeviceList.add(bleDevice);
                        handler.sendEmptyMessage(5);
                        // Auto-connect happens only in a targeted search and while the list size
                        // is within the cap: with a cap of 3, a fourth distinct device is listed
                        // but not connected. Message 19 is sent whatever connectBle returns,
                        // including -1 while another attempt is pending.
                        if (bleNames != null && bleDeviceList.size() <= MAX_CONNECTION_RING) {
                            connectBle(bleDevice.getMac());
                            handler.sendEmptyMessage(19);
                        }
                        Log.v("thread", "onReceive: bleNames=" + Thread.currentThread().getId());
                    }
                    break;
            }
        }
    };

    /**
     * NAME is resolved through getMac, which searches only connected devices in bleDeviceMap; MAC
     * is used directly. An unresolved name returns 201, and a null method throws
     * NullPointerException from the enum switch.
     */
    public int connectBle(String key, BleMethod method) {
        Objects.requireNonNull(key, "连接ble时，传入的参数有误！");
        switch (method) {
            case NAME:
                String mac = getMac(key);
                if (!TextUtils.isEmpty(mac)) {
                    return connectBle(mac);
                }
                break;
            case MAC:
                return connectBle(key);
        }
        return 201;
    }

    public void disable() {
        // Turning the adapter off leads to a STATE_OFF broadcast, and the receiver then schedules
        // message 20.
        if (adapter.isEnabled()) {
            adapter.disable();
        }
    }

    /**
     * Stops the search loop and discovery before connecting. Returns -1 while an attempt is
     * pending, 1004 when the colour pool is empty, the cap is reached or no device is returned,
     * and 200 once connectGatt is issued; getRemoteDevice throws IllegalArgumentException for a
     * malformed address.
     */
    private int connectBle(String mac) {
        Objects.requireNonNull(mac, "连接ble时，传入的参数有误！");
        handler.removeCallbacks(searchRunnable);
        handler.removeCallbacks(unSearchRunnable);
        cancelSearchBle();
        if (isConning) {
            return -1;
        }

        if (colorList == null || colorList.isEmpty()) {
            return 1004;
        }
        if (bleDeviceMap.size() >= MAX_CONNECTION_RING) {
            return 1004;
        }
        BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);
        if (remoteDevice == null) {
            return 1004;
        }
        // Set before connectGatt and cleared by the next connection-state change, so only one
        // attempt is in flight at a time.
        isConning = true;
        Log.d("=====connectBle====", this + "*******" + remoteDevice);
        // autoConnect is false, so this is a direct connection attempt; results arrive in callback
        // on a Binder thread.
        remoteDevice.connectGatt(this, false, callback);
        return 200;
    }

    /**
     * Returns the MAC of the first connected device with this exact name, or null when none
     * matches.
     */
    private String getMac(String name) {
        Collection<BleDevice> values = bleDeviceMap.values();
        for (BleDevice value : values) {
            if (value.getName().equals(name)) {
                return value.getMac();
            }
        }
        return null;
    }

    /**
     * Ends the search loop and discovery before the reset command is sent, just as connectBle
     * does.
     */
    public int resetBleName(String key, BleMethod method) {
        Objects.requireNonNull(key, "断开ble时，传入的参数有误！");
        handler.removeCallbacks(searchRunnable);
        handler.removeCallbacks(unSearchRunnable);
        cancelSearchBle();
        switch (method) {
            case NAME:
                String mac = getMac(key);
                if (!TextUtils.isEmpty(mac)) {
                    return resetBleName(mac);
                }
                break;
            case MAC:
                return resetBleName(key);
        }
        return 201;
    }

    private boolean isDis;

    /**
     * Gives the colour back at once and sends the reset command over the stored write
     * characteristic; the link is not closed here, and when the disconnect arrives the contains
     * check in disconnected keeps the colour from being added twice. Returns 201 for a MAC that is
     * not connected.
     */
    private int resetBleName(String mac) {
        Objects.requireNonNull(mac, "断开ble时，传入的参数有误！");
        BleDevice device = bleDeviceMap.get(mac);
        if (device != null) {
            String color = device.getColor();
            if (!TextUtils.isEmpty(color)) {
                colorList.add(color);
            }
            isDis = true;
            RingOrderUtils.newInstance(this).resetName(device.getWritecharacteristic(),
                    device.getBluetoothGatt());
            device.setAuto(true);
            return 200;
        }
        return 201;
    }


    /**
     * Removes one occurrence of the device's current colour from the pool; the first other
     * connected device sharing that colour receives newColor, and if none does, newColor goes into
     * the pool. The passed device's own colour is not changed here, and message 17 asks the client
     * to refresh colours.
     */
    public void setColor(BleDevice device, String newColor) {

        String oldColor = device.getColor();
        String mac = device.getMac();
        colorList.remove(oldColor);
        boolean isN = false;
        for (BleDevice bleDevice : bleDeviceList) {
            if (bleDevice.isConn() && bleDevice.getColor().equals(oldColor) && !bleDevice.getMac().equals(mac)) {
                bleDevice.setColor(newColor);
                isN = true;
                break;
            }
        }
        if (!isN) {
            colorList.add(newColor);
        }
        handler.sendEmptyMessage(17);
    }

    /**
     * ble 连接
     */

    private BluetoothGattCallback callback = new BluetoothGattCallback() {
        // isConning is cleared on every state change so the next connectBle is allowed. A
        // connection continues with service discovery; a disconnect is handled on the main thread.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            isConning = false;
            Log.d("==newState==", "newState:" + newState + "status:" + status);
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // The ring lists and map belong to the main thread, as do the receiver and handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        disconnected(gatt);
                    }
                });
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only successful discovery goes on; on failure the device stays connected but never
            // enters bleDeviceMap.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        discovered(gatt);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            characteristic(gatt, characteristic);
            Log.e("pxtaaa", "*******************gatt =  " + gatt);
            Log.e("pxtaaa", "*******************this =  " + this);
        }
    };

    /**
     * Without the expected service nothing is recorded. Notifications are turned on for the read
     * characteristic only if it has the NOTIFY property, and the write characteristic is stored as
     * found, null included.
     */
    private void discovered(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString(KEY_UUID_SERVER));
        if (service != null) {
            BluetoothGattCharacteristic readCharacteristic = service.getCharacteristic(UUID.fromString(KEY_UUID_READ));
            BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(UUID.fromString(KEY_UUID_WRITE));
            if (readCharacteristic != null && (readCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                gatt.setCharacteristicNotification(readCharacteristic, true);
            }
            putConnectedData(gatt, writeCharacteristic);
        }
    }


    /**
     * Fixed UUIDs for the service and its write and read characteristics, compared exactly in
     * discovered.
     */
    private static final String KEY_UUID_SERVER = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String KEY_UUID_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String KEY_UUID_READ = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * Records a finished connection on the list entry with the same address; with no such entry
     * the connection is not recorded. The single model always uses "green"; other models take the
     * first pool colour, and connectBle refuses to connect when the pool is empty. The entry is
     * marked connected with an RSSI of 100, the list is sorted, the device enters the map, a
     * cancelLight command is sent and message 8 reports it.
     */
    private void putConnectedData(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic) {
        BluetoothDevice device = gatt.getDevice();
        String address = device.getAddress();
        String name = device.getName();

        Log.i(TAG, "putConnectedData: address=" + address);
        for (BleDevice b : bleDeviceList) {
            if (b.getMac().equals(address)) {
                String color;
                if (model == HycoModel.HYCO_SINGLE_MODEL) {
                    color = "green";
                } else {
                    color = colorList.get(0);
                }
                b.setColor(color);
                colorList.remove(color);
                b.setConn(true);
                b.setRssi((short) 100);
                b.setBluetoothGatt(gatt);
                b.setName(name);
                b.setWritecharacteristic(writeCharacteristic);
                // Sorts by BleDevice's natural order, which the call requires BleDevice to define.
                Collections.sort(bleDeviceList);
                bleDeviceMap.put(address, b);
                RingOrderUtils.newInstance(this).
                        cancelLight(writeCharacteristic, gatt);
                Message obtain = Message.obtain();
                obtain.what = 8;
                obtain.obj = b;
                handler.sendMessage(obtain);
                break;
            }
        }
    }

    /**
     * Sends a power query and immediately sends message 16 with the power already stored; when the
     * reply arrives, getData parses it as command 0x0d, stores the new value and sends message 16
     * again. Empty or unconnected MACs are ignored.
     */
    public void getPower(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        BleDevice bleDevice = bleDeviceMap.get(mac);
        if (bleDevice != null) {
            RingOrderUtils.newInstance(this).getPower(bleDevice);
            Message obtain = Message.obtain();
            obtain.what = 16;
            obtain.obj = bleDevice;
            handler.sendMessage(obtain);
        }
    }

    private boolean isConning = false;

    /**
     * Runs on the main thread. For a device that never finished setup, bleDevice is null: the link
     * is still closed and a targeted search still restarts, but message 9 carries null and the
     * handler drops it.
     */
    private void disconnected(BluetoothGatt gatt) {
        Log.i(TAG, "disconnected: =========");
        String address = gatt.getDevice().getAddress();
        BleDevice bleDevice = bleDeviceMap.get(address);
        if (bleDevice != null) {
            // A ring that dropped out by itself gives its colour back here; resetBleName gave it already.
            String color = bleDevice.getColor();
            if (!TextUtils.isEmpty(color) && !colorList.contains(color)) {
                colorList.add(color);
            }
            gatt.disconnect();
        }
        gatt.close();
        bleDeviceMap.remove(address);
        bleDeviceList.remove(bleDevice);

        Message obtain = Message.obtain();
        obtain.what = 9;
        obtain.obj = bleDevice;
        handler.sendMessage(obtain);

        Log.e(TAG, "disconnected: bleNames=" + bleNames);
        // The targeted search restarts after 2 s; bleNames is checked again when the Runnable runs
        // because onDestroy or an open search may have cleared it, and startSearchBle resets the
        // retry count.
        if (bleNames != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bleNames != null) {
                        startSearchBle(bleNames);
                    }
                }
            }, 2000);
        }
        isDis = false;

    }

    /**
     * Null or empty notification values stop here before any parsing.
     */
    private void characteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data != null) {
            Log.e("pxtaaa", "*******************data: =  " + Arrays.toString(data));
        } else {
            Log.e("pxtaaa", "*******************data: =  " + data);
        }
        if (data == null || data.length <= 0) {
            return;
        }
        getData(data, gatt);
    }

    /**
     * Holds up to 1024 bytes, always starting at index 0; consumed bytes are shifted down rather
     * than wrapped, and indexAppend is the count of bytes held.
     */
    private byte[] circleBuffer = new byte[1024];
    private int indexAppend = 0;
    private int length = 0;//字符串长度
    private byte cmdType = 0;//类型
    private byte checkByte = 0;//校验值

    /**
     * Frame layout as parsed: byte 0 is 0x40 or 0x55, byte 1 is a length L of at least 2, byte 3
     * the command, bytes 4 to L+1 the payload of L-2 bytes, byte L+2 the low byte of the sum of
     * bytes 1 to L+1, and byte L+3 equal to 0x2a, for L+4 bytes in all. Example: 55 03 00 0d 50 60
     * 2a has L = 3, checksum 3+0+13+80 = 96 = 0x60, and a one-byte payload 0x50. It is
     * synchronized because callbacks for several devices share this buffer.
     */
    synchronized String getData(byte[] socketByte, BluetoothGatt gatt) {
        if (socketByte == null)
            return null;
        // When the new chunk does not fit, all buffered bytes are dropped: with 1000 bytes held
        // and 30 arriving, the buffer resets and the 30 bytes are stored at index 0. A chunk
        // larger than 1024 bytes is refused outright.
        if (socketByte.length > circleBuffer.length - indexAppend) {
            //队列已无足够空间，丢弃未处理的数据
            indexAppend = 0;
            if (socketByte.length > circleBuffer.length) {
                return null;
            }
        }
        //将新读取的socketByte数据追加到循环队列中
        System.arraycopy(socketByte, 0, circleBuffer, indexAppend, socketByte.length);
        indexAppend = indexAppend + socketByte.length;
        // Parsing waits for at least 7 bytes, so a 6-byte frame with L = 2 stays buffered until
        // more data arrives.
        while (indexAppend >= 7) { //只有当队列中的个数大于最短(6)时才进行处理
            // The length byte is signed, so values of 0x80 and above read as negative and the byte
            // is treated as noise.
            if ((circleBuffer[0] == 0x40 || circleBuffer[0] == 0x55) && circleBuffer[1] >= 2) { //有可能是有效数据
                length = circleBuffer[1];//数据长度
                cmdType = circleBuffer[3];
                // Example: L = 5 needs 9 bytes; with 8 held the loop stops and waits for the next
                // notification.
                if (length + 4 > indexAppend) { //如果队列中没有一个完整的包，就退出处理
                    break;
                } else {
                    checkByte = circleBuffer[length + 2];
                    byte realCheck = 0;
                    // byte addition wraps, so the running sum keeps only its low 8 bits, matching
                    // a one-byte checksum.
                    for (int i = 1; i <= length + 1; i++) {
                        realCheck += circleBuffer[i];
                    }
                    if (realCheck == checkByte && circleBuffer[length + 3] == 0x2a) {  //校验通过，说明该数据可以判定是一组有效数据
                        // Example: L = 3 gives a one-byte payload copied from index 4.
                        int realLen = length - 2;
                        byte[] dataStr = new byte[realLen];  //有效数据
                        System.arraycopy(circleBuffer, 4, dataStr, 0, realLen);
                        //对 0xcd 转义
                        for (int i = 0; i < realLen; i++) {
                            // Each 0xcd byte in the payload becomes 0x1d; the checksum was already
                            // computed over the raw bytes.
                            if (dataStr[i] == (byte) 0xcd) {
                                dataStr[i] = (byte) 0x1d;
                            }
                        }
                        // Command values other than 0x0d and 0x01 are consumed without any effect.
                        switch (cmdType) {
                            case 0x0d:
                                Log.i(TAG, "getData: power");
                                // An empty payload or a zero first byte is ignored; the power is
                                // the first payload byte taken as a signed byte.
                                if (realLen == 0 || dataStr[0] == 0) {
                                    break;
                                }
                                String address = gatt.getDevice().getAddress();
                                BleDevice bleDevice = bleDeviceMap.get(address);
                                if (bleDevice != null) {
                                    bleDevice.setPower(dataStr[0]);
                                    Message obtain = Message.obtain();
                                    obtain.what = 16;
                                    obtain.obj = bleDevice;
                                    handler.sendMessage(obtain);
                                }
                                break;
                            case 0x01:
                                if (realLen == 0 || dataStr[0] == 0) {
                                    break;
                                }
                                String scanAddress = gatt.getDevice().getAddress();
                                BleDevice scanDevice = bleDeviceMap.get(scanAddress);
                                if (scanDevice != null && scanAddress.equals(scanDevice.getMac())) {
                                    // The payload is decoded with the platform default charset,
                                    // then reported three ways: message 6 with the text, message 7
                                    // with a ScanData built from the connected device, and the
                                    // listener called directly on this callback thread.
                                    String dataString = new String(dataStr);
                                    if (!TextUtils.isEmpty(dataString)) {
                                        Message obtain = Message.obtain();
                                        obtain.obj = dataString;
                                        obtain.what = 6;
                                        handler.sendMessage(obtain);

                                        ScanData scanData = new ScanData();
                                        scanData.setColor(scanDevice.getColor());
                                        scanData.setData(dataString);
                                        scanData.setMac(scanAddress);
                                        scanData.setName(scanDevice.getName());

                                        Message scanDataMessage = Message.obtain();
                                        scanDataMessage.obj = scanData;
                                        scanDataMessage.what = 7;
                                        handler.sendMessage(scanDataMessage);
                                        if (listener != null) {
                                            listener.scanCode(dataString);
                                            listener.scanCode(scanData);
                                        }

                                    }
                                }
                                break;
                        }
                    }
                    //从队列中删除已处理(或已舍弃)的数据
                    System.arraycopy(circleBuffer, length + 4, circleBuffer, 0, indexAppend - length - 4);
                    indexAppend = indexAppend - length - 4;
                }
            } else {
                //从队列中删除第一个元素
                System.arraycopy(circleBuffer, 1, circleBuffer, 0, indexAppend - 1);
                circleBuffer[indexAppend - 1] = 0;
                indexAppend = indexAppend - 1;
            }
        }//end of while
        return null;
    }

}
