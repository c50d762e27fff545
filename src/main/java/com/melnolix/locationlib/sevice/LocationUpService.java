/*
 * Foreground service that repeatedly requests a location fix and periodically posts stored fixes
 * to a server. onStartCommand reads its settings, saving them from the intent or reloading them
 * after a sticky restart, and shows a foreground notification. It then schedules two
 * self-rescheduling runnables on the main looper: one asks the location object for a fix, the
 * other uploads. Timed uploads and broadcast-triggered repair uploads run on one background
 * thread, one after another. A 200 reply deletes the sent rows, and a stop broadcast cancels both
 * loops, closes location and stops the service.
 */
package com.melnolix.locationlib.sevice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melnolix.locationlib.constant.MelnolixLBSConstant;
import com.melnolix.locationlib.gps.BaiduGPSLocation;
import com.melnolix.locationlib.gps.LBSPositionDB;
import com.melnolix.locationlib.logic.LocationInfoLogic;
import com.melnolix.locationlib.utils.GsonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：定位上传服务，定时定位并存入本地库，定时上传未上传成功的位置
 */
public class LocationUpService extends Service {

    /** tag标记 */
    private static final String TAG = "LocationUpService";
    /** 上次启动参数的存储文件 */
    private static final String SP_NAME = "Melnolix_LBS_Service_SP";
    /** 通知渠道 */
    private static final String CHANNEL_ID = "melnolix_lbs_location";

    /**
     * Filled by readSettings from SharedPreferences; if mDeviceId or mUploadUrl is empty the
     * service stops itself.
     */
    private String mDeviceId;
    private String mUploadUrl;
    private String mRepairUrl;
    private String mMainActivityName;
    /** 上传间隔（秒） */
    private String mPositionInterval;
    /** 定位间隔（秒） */
    private String mLocationInterval;
    /**
     * 0 means no icon was saved, and buildNotification then falls back to a platform icon.
     */
    private int mNotifyIcon;

    /**
     * Created on the first start that has valid settings and reused by later starts; stopLocation
     * sets it back to null.
     */
    private BaiduGPSLocation mGpsLocation;
    /**
     * Both timer runnables run on the main thread through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 网络请求在此线程执行 */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Runnable mLocationTask = new Runnable() {
        @Override
        public void run() {
            // Each run posts the next one, with the interval in seconds times 1000, e.g. "30"
            // gives 30000 ms; an empty interval uses the default constant.
            mGpsLocation.getLocation();
            mHandler.postDelayed(this, seconds(mLocationInterval, MelnolixLBSConstant.LBS_LOCATION_TIME) * 1000L);
        }
    };

    private final Runnable mUploadTask = new Runnable() {
        @Override
        public void run() {
            // upload only queues work on the executor, so it returns at once and the next run is
            // timed from now, not from when the POST ends.
            upload(mUploadUrl, false);
            mHandler.postDelayed(this, seconds(mPositionInterval, MelnolixLBSConstant.LBS_UPLOAD_TIME) * 1000L);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MelnolixLBSConstant.REPAIR_UP_LOCATION_BROADCAST.equals(intent.getAction())) {
                // The repair broadcast sends the repair list to the repair URL; failures there
                // leave the rows unchanged.
                upload(mRepairUrl, true);
            } else if (MelnolixLBSConstant.APP_LOCATIONSERVICE_STOP_BROADCAST.equals(intent.getAction())) {
                stopLocation();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MelnolixLBSConstant.REPAIR_UP_LOCATION_BROADCAST);
        filter.addAction(MelnolixLBSConstant.APP_LOCATIONSERVICE_STOP_BROADCAST);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // service object.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run first, because everything below reads the fields it fills.
        readSettings(intent);
        if (TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mUploadUrl)) {
            // 从未启动过定位，无参数可用
            stopSelf();
            // START_NOT_STICKY so the system does not restart a service that has no settings to
            // run with.
            return START_NOT_STICKY;
        }
        Notification notification = buildNotification();
        // The same notification object is then handed to the location object created below.
        startForeground(MelnolixLBSConstant.NOTIFY_TAG_KEY, notification);
        if (mGpsLocation == null) {
            // The interval is passed in milliseconds as a string, e.g. interval "10" becomes
            // "10000".
            mGpsLocation = BaiduGPSLocation.instance(this, notification, mDeviceId,
                    String.valueOf(seconds(mLocationInterval, MelnolixLBSConstant.LBS_LOCATION_TIME) * 1000));
        }
        // Removing pending runs first keeps a repeated start command from running each loop twice.
        mHandler.removeCallbacks(mLocationTask);
        mHandler.removeCallbacks(mUploadTask);
        // A fix is requested at once, while the first upload waits one full upload interval.
        mHandler.post(mLocationTask);
        mHandler.postDelayed(mUploadTask, seconds(mPositionInterval, MelnolixLBSConstant.LBS_UPLOAD_TIME) * 1000L);
        // START_STICKY: a restart by the system may bring a null intent, which readSettings
        // answers with the saved values.
        return START_STICKY;
    }

    /** 启动参数：有则保存，无（保活重启）则取上次保存的 */
    private void readSettings(Intent intent) {
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Only an intent carrying the device id key overwrites the saved settings, and all seven
        // are replaced together. An absent string extra is written as null, which removes that
        // key, so the read below yields the empty default.
        if (intent != null && intent.hasExtra(MelnolixLBSConstant.USER_ID_KEY)) {
            sp.edit().putString(MelnolixLBSConstant.USER_ID_KEY, intent.getStringExtra(MelnolixLBSConstant.USER_ID_KEY))
                    .putString(MelnolixLBSConstant.USER_LBS_ADDRESSS_URL, intent.getStringExtra(MelnolixLBSConstant.USER_LBS_ADDRESSS_URL))
                    .putString(MelnolixLBSConstant.USER_LBS_REPAIR_ADDRESSS_URL, intent.getStringExtra(MelnolixLBSConstant.USER_LBS_REPAIR_ADDRESSS_URL))
                    .putString(MelnolixLBSConstant.MAIN_ACTIVITY_NAME, intent.getStringExtra(MelnolixLBSConstant.MAIN_ACTIVITY_NAME))
                    .putString(MelnolixLBSConstant.USER_LBS_APP_POSITION_INTERVAL, intent.getStringExtra(MelnolixLBSConstant.USER_LBS_APP_POSITION_INTERVAL))
                    .putString(MelnolixLBSConstant.USER_LBS_APP_GETLOCATION_INTERVAL, intent.getStringExtra(MelnolixLBSConstant.USER_LBS_APP_GETLOCATION_INTERVAL))
                    .putInt(MelnolixLBSConstant.USER_LBS_APP_NOTIFY_ICON_KEY, intent.getIntExtra(MelnolixLBSConstant.USER_LBS_APP_NOTIFY_ICON_KEY, 0))
                    .commit();
        }
        // Always read back, so the fields hold the saved values whether or not this intent carried
        // new ones.
        mDeviceId = sp.getString(MelnolixLBSConstant.USER_ID_KEY, "");
        mUploadUrl = sp.getString(MelnolixLBSConstant.USER_LBS_ADDRESSS_URL, "");
        mRepairUrl = sp.getString(MelnolixLBSConstant.USER_LBS_REPAIR_ADDRESSS_URL, "");
        mMainActivityName = sp.getString(MelnolixLBSConstant.MAIN_ACTIVITY_NAME, "");
        mPositionInterval = sp.getString(MelnolixLBSConstant.USER_LBS_APP_POSITION_INTERVAL, "");
        mLocationInterval = sp.getString(MelnolixLBSConstant.USER_LBS_APP_GETLOCATION_INTERVAL, "");
        mNotifyIcon = sp.getInt(MelnolixLBSConstant.USER_LBS_APP_NOTIFY_ICON_KEY, 0);
    }

    /** 间隔秒数，为空取默认值 */
    private static int seconds(String value, String defaultValue) {
        // An empty value falls back to the default string, so "" with default "60" returns 60, and
        // "15" returns 15.
        return Integer.parseInt(TextUtils.isEmpty(value) ? defaultValue : value);
    }

    /** 前台通知，点击打开主界面 */
    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating a channel with an existing id does not add a second channel, so this can
            // run on every start.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent main = new Intent();
        // The tap target is the activity class name saved from the launch intent.
        main.setClassName(this, mMainActivityName);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds and
        // updates its intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
        return builder.setContentTitle("定位服务")
                .setContentText("定位服务正在运行")
                .setSmallIcon(mNotifyIcon != 0 ? mNotifyIcon : android.R.drawable.ic_menu_mylocation)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * 上传位置：正常列表上传到上传地址，失败则上传次数加一；补传列表上传到补传地址；成功则删除
     */
    private void upload(final String url, final boolean repair) {
        // Copied on the calling thread so the queued task uses the device id as it was when
        // queued, even if a later start changes mDeviceId.
        final String deviceId = mDeviceId;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LocationInfoLogic logic = LocationInfoLogic.getInstance(LocationUpService.this);
                // The stored rows are read on the worker thread, not on the main thread.
                List<LBSPositionDB> positions = repair ? logic.getRepairLBSLocations(deviceId) : logic.getLBSLocations(deviceId);
                // Nothing is sent when there are no rows or no URL, e.g. when no repair URL was
                // saved.
                if (positions.isEmpty() || TextUtils.isEmpty(url)) {
                    return;
                }
                Map<String, Object> body = new HashMap<String, Object>();
                body.put("orgId", MelnolixLBSConstant.LBS_ORG_ID);
                body.put("authKey", MelnolixLBSConstant.LBS_AUTH_KEY);
                body.put("bizType", MelnolixLBSConstant.LBS_BIZ_TYPE);
                body.put("positions", positions);
                // Only exactly 200 counts as success; any other code, or -1 from post, takes the
                // other branches.
                if (post(url, GsonUtils.createJsonStrByObject(body)) == HttpURLConnection.HTTP_OK) {
                    // Deletes exactly the rows that were sent; rows stored after the query stay
                    // for the next round.
                    logic.applyDeleteLBSPositionInfo(positions);
                } else if (!repair) {
                    logic.applyUpdateLocationInfo(positions);
                }
            }
        });
    }

    /** POST json, 返回HTTP状态码，网络异常返回-1 */
    private static int post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            // With 30 s connect and read timeouts, one stalled request can hold the single upload
            // thread for about 60 s while later uploads wait behind it.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The body is UTF-8, matching the charset in the Content-Type header.
            out.write(json.getBytes("UTF-8"));
            out.close();
            // An error status such as 500 is returned as a number, not thrown, so only I/O and URL
            // failures reach the catch.
            return connection.getResponseCode();
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + url, e);
            return -1;
        } finally {
            if (connection != null) {
                // Runs on both the success and the failure path.
                connection.disconnect();
            }
        }
    }

    /** 停止定位：停止定时、关闭定位、退出前台并停止服务 */
    private void stopLocation() {
        // Both loops are cancelled on the main thread before mGpsLocation is nulled, so a pending
        // location run cannot reach a null reference.
        mHandler.removeCallbacks(mLocationTask);
        mHandler.removeCallbacks(mUploadTask);
        if (mGpsLocation != null) {
            mGpsLocation.closeLocation();
            mGpsLocation.clearInstance();
            mGpsLocation = null;
        }
        // true also removes the ongoing notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled again here for the case where the service is destroyed without stopLocation.
        mHandler.removeCallbacks(mLocationTask);
        mHandler.removeCallbacks(mUploadTask);
        unregisterReceiver(mReceiver);
        // shutdown lets already queued uploads finish but accepts no new ones.
        mExecutor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
