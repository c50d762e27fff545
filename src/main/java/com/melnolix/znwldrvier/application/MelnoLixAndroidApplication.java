/*
 * Application that installs the face-verification SDK at launch and gives the rest of the app
 * entry points to run LocationOpenApi authentication, real-person verification, and background
 * location tracking. starLocationService launches LocationUpService with the given settings, then
 * schedules alarm checks, registers a screen-state receiver, adds a screen listener that starts or
 * finishes an activity through ScreenManager, and starts a music service. stopLocationService
 * releases the receiver, listener, alarm and music service and clears the location notification.
 * The fields mAppCheckLocationReceiver and mListener hold what must be unregistered later.
 */
package com.melnolix.znwldrvier.application;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.aliyun.aliyunface.api.ZIMCallback;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.melnolix.locationlib.constant.MelnolixLBSConstant;
import com.melnolix.locationlib.sevice.LocationUpService;
import com.melnolix.znwldrvier.R;
import com.melnolix.znwldrvier.hbuilder.MyPandoraEntryActivity;
import com.melnolix.znwldrvier.keeplive.checktask.CheckServiceTask;
import com.melnolix.znwldrvier.keeplive.receiver.AppCheckLoactionServiceReceiver;
import com.melnolix.znwldrvier.keeplive.service.PlayerMusicService;
import com.melnolix.znwldrvier.keeplive.singlepixel.ScreenBroadcastListener;
import com.melnolix.znwldrvier.keeplive.singlepixel.ScreenManager;
import com.melnolix.znwldrvier.utils.AppBackgroundGuide;

import io.dcloud.application.DCloudApplication;
import io.dcloud.common.DHInterface.IWebview;

import java.util.List;

import net.security.device.api.LogUtil;

public class MelnoLixAndroidApplication extends DCloudApplication {

    /**
     * Set in onCreate; getInstance constructs a new object only when onCreate has not run yet.
     */
    private static MelnoLixAndroidApplication instance = null;
    public static MyPandoraEntryActivity myHomeActivity;
    public static Context mContext;
    private static IWebview mPWebview;
    private static String mCallBackID = "";
    // 用户账户
    private String userDeviceId = "";
    /**
     * These fields are only stored and returned by their setters and getters; starLocationService
     * takes its settings as arguments and does not read them.
     */
    private String lbsUrl = "";
    private String lbsRepairUrl = "";
    private String appPositionInterval = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs at startup, before getAppMetaInfos or getAppverify can be reached through this
        // object.
        ZIMFacade.install(MelnoLixAndroidApplication.this.getApplicationContext());
    }
    public void initLuWang(){
        // init runs before auth, and auth results are only logged; the success branch logs the
        // number of shipping notes returned.
        LocationOpenApi.init(this);
        LocationOpenApi.auth(getApplicationContext(), "", "", "", "debug", new OnResultListener() {
            @Override
            public void onFailure(String errorcode, String msg) {
                LogUtil.d("LocationOpenApi onFailure s==" + errorcode);
                LogUtil.d("LocationOpenApi onFailure s1==" + msg);
            }
            @Override
            public void onSuccess(List<ShippingNoteInfo> s) {
                LogUtil.d("LocationOpenApi onSuccess s==" + s.size());
            }
        });
    }

    public String getUserDeviceId() {
        return userDeviceId;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public String getLbsUrl() {
        return lbsUrl;
    }

    public void setLbsUrl(String lbsUrl) {
        this.lbsUrl = lbsUrl;
    }

    public String getLbsRepairUrl() {
        return lbsRepairUrl;
    }

    public void setLbsRepairUrl(String lbsRepairUrl) {
        this.lbsRepairUrl = lbsRepairUrl;
    }

    public String getAppPositionInterval() {
        return appPositionInterval;
    }

    public void setAppPositionInterval(String appPositionInterval) {
        this.appPositionInterval = appPositionInterval;
    }

    protected AppCheckLoactionServiceReceiver mAppCheckLocationReceiver = null;

    public static MelnoLixAndroidApplication getInstance() {
        if (instance == null) {
            instance = new MelnoLixAndroidApplication();
        }
        return instance;
    }

    /**
     * Builds a new receiver on each call and overwrites the field, so callers unregister first, as
     * starLocationService does, or the older receiver stays registered with no reference left to
     * it.
     */
    protected void registerAppLocationReceiver() {
        // 服务发送广播
        mAppCheckLocationReceiver = new AppCheckLoactionServiceReceiver();
        IntentFilter mAppCheckLocationIntentFilter = new IntentFilter();
        //屏幕灭屏广播
        mAppCheckLocationIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        //屏幕亮屏广播
        mAppCheckLocationIntentFilter.addAction("android.intent.action.SCREEN_ON");
        //屏幕解锁广播
        mAppCheckLocationIntentFilter.addAction("android.intent.action.USER_PRESENT");
        //每分钟的时间广播
        mAppCheckLocationIntentFilter.addAction("android.intent.action.TIME_TICK");
        mAppCheckLocationIntentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        // Registered on the application, so it stays active until unRegisterAppLocationReceiver
        // runs rather than ending with any activity.
        registerReceiver(mAppCheckLocationReceiver, mAppCheckLocationIntentFilter);
    }

    /**
     * Clearing the field makes a second call do nothing instead of unregistering the same receiver
     * twice.
     */
    protected void unRegisterAppLocationReceiver() {
        if (mAppCheckLocationReceiver != null) {
            unregisterReceiver(mAppCheckLocationReceiver);
            mAppCheckLocationReceiver = null;
        }
    }


    public void starLocationService(String userId, String lbsUrl, String lbsRepairUrl, String positionInterval, String getLocationInterval) {
        // Both checks run before anything is started: a missing device id or upload URL shows a
        // toast and returns, while the repair URL and the two intervals are passed on even if
        // empty.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "定位设备ID无法获取!", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(lbsUrl)) {
            Toast.makeText(this, "定位上传地址无法获取!", Toast.LENGTH_LONG).show();
            return;
        }
        // 启动定位后台服务
        Intent intent = new Intent(this, LocationUpService.class);
        // 设备id key
        intent.putExtra("USER_ID_KEY", userId);
        // lbs请求url
        intent.putExtra("USER_LBS_ADDRESSS_URL", lbsUrl);
        intent.putExtra("USER_LBS_REPAIR_ADDRESSS_URL", lbsRepairUrl);
        // 主界面类名
        intent.putExtra("MAIN_ACTIVITY_NAME", "com.melnolix.znwldrvier.hbuilder.SDK_WebApp");
        // 上传时间间隔
        intent.putExtra("USER_LBS_APP_POSITION_INTERVAL", positionInterval);
        // 定位间隔
        intent.putExtra("USER_LBS_APP_GETLOCATION_INTERVAL", getLocationInterval);
        // 设置通知栏小图标
        intent.putExtra("USER_LBS_APP_NOTIFY_ICON_KEY", R.mipmap.notify_location);
        startService(intent);
        AppBackgroundGuide.whiteListMatters(getBaseContext(), "定位服务");
        // Schedules the alarm-based check task; stopLocationService cancels it with
        // cancelJobAlarmSub.
        CheckServiceTask.getInstance(this).startJobAlarmSub();
        // A second call drops the receiver and listener of the first before registering new ones.
        unRegisterAppLocationReceiver();
        registerAppLocationReceiver();
        //屏幕保活：
        ScreenManager screenManager = ScreenManager.getInstance(getApplicationContext());
        // An earlier listener is unregistered before mListener is replaced, so repeated starts
        // leave a single listener.
        if (mListener != null) {
            mListener.unRegisterListener();
        }
        mListener = new ScreenBroadcastListener(this);
        mListener.registerListener(new ScreenBroadcastListener.ScreenStateListener() {

            @Override
            public void onScreenOn() {
                // Screen on or unlock finishes the ScreenManager activity and screen off starts
                // it, so it is shown while the screen is off and closed on wake or unlock.
                screenManager.finishActivity();
            }

            @Override
            public void onScreenOff() {
                screenManager.startActivity();

            }

            @Override
            public void onUserPresent() {
                // 解锁
                screenManager.finishActivity();
            }

        });

        /**
         * 音乐保活
         */
        startService(new Intent(this, PlayerMusicService.class));
        // Announces the start to other receivers; stopLocationService sends the matching STOP
        // action.
        Intent startIntent = new Intent("com.melnolix.wllinked.activity.APP_LOCATIONSERVICE_START_BROADCAST");
        sendBroadcast(startIntent);

    }

    /**
     * Set only by starLocationService and cleared by stopLocationService.
     */
    private ScreenBroadcastListener mListener;

    public void stopLocationService() {
        // Without a running starLocationService there is no receiver or listener to drop.
        CheckServiceTask.getInstance(this).cancelJobAlarmSub();
        unRegisterAppLocationReceiver();
        if (mListener != null) {
            mListener.unRegisterListener();
            mListener = null;
        }
        // Stops the music service started in starLocationService, after the alarm, receiver and
        // listener are released.
        stopService(new Intent(this, PlayerMusicService.class));
        Intent stopIntent = new Intent("com.melnolix.wllinked.activity.APP_LOCATIONSERVICE_STOP_BROADCAST");
        sendBroadcast(stopIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The location service posts its notification under this id.
        manager.cancel(MelnolixLBSConstant.NOTIFY_TAG_KEY);
    }

    /**
     * 获取MetaInfos信息
     *
     * @return 初始化信息
     */
    public String getAppMetaInfos() {
        return ZIMFacade.getMetaInfos(getApplicationContext());
    }

    /**
     * 调用实人认证,获取认证结果
     *
     * @param certifyId
     */
    public void getAppverify(String certifyId) {
        // Verification runs with the given certify id; the callback returns true on every path,
        // including a null response, and code 1000 just leaves the switch.
        ZIMFacadeBuilder.create(getApplicationContext()).verify(certifyId, true, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse response) {
                if (response == null) {
                    return true;
                }
                switch (response.code) {
                    case 1000:
                        // 实人认证成功，用户正常退出流程
                        break;
                }
                return true;
            }

        });
    }

    /**
     * Returns the application context, not this object.
     */
    public Context getAppContext(){
        return getApplicationContext();
    }


}
