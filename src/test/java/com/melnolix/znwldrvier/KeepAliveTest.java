/*
 * Covers the keep-alive measures MelnoLixAndroidApplication attaches to the location service.
 * starLocationService starts LocationUpService and PlayerMusicService, schedules a
 * JobSchedulerService job and registers a time-tick checker and a screen listener;
 * stopLocationService undoes them. Further cases drive the receivers, the job, CheckServiceTask's
 * timer, the one-pixel activity, the music player, the battery whitelist guide and SDK_WebApp's
 * root view. setUp clears two process-wide singletons and marks the app exempt from battery
 * optimizations, and tearDown removes any RxJava scheduler override, so each case starts from the
 * same state.
 */
package com.melnolix.znwldrvier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.melnolix.locationlib.constant.MelnolixLBSConstant;
import com.melnolix.locationlib.sevice.LocationUpService;
import com.melnolix.znwldrvier.application.MelnoLixAndroidApplication;
import com.melnolix.znwldrvier.hbuilder.SDK_WebApp;
import com.melnolix.znwldrvier.keeplive.checktask.CheckServiceTask;
import com.melnolix.znwldrvier.keeplive.receiver.AppCheckLoactionServiceReceiver;
import com.melnolix.znwldrvier.keeplive.receiver.KeepAliveReceiver;
import com.melnolix.znwldrvier.keeplive.receiver.TimeTaskCheckServiceReceiver;
import com.melnolix.znwldrvier.keeplive.service.JobSchedulerService;
import com.melnolix.znwldrvier.keeplive.service.PlayerMusicService;
import com.melnolix.znwldrvier.keeplive.singlepixel.ScreenManager;
import com.melnolix.znwldrvier.keeplive.singlepixel.SinglePixelActivity;
import com.melnolix.znwldrvier.utils.AppBackgroundGuide;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private MelnoLixAndroidApplication app;
    private ShadowApplication shadowApp;

    private static void clearStatic(Class<?> type, String field) throws Exception {
        // Nulls a static field by reflection, so no instance from a previous test is left in it.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Process-wide singletons keep the first Application they see; each test has a new one.
        clearStatic(CheckServiceTask.class, "instance");
        clearStatic(ScreenManager.class, "sInstance");
        app = (MelnoLixAndroidApplication) RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Marking the app as already exempt keeps AppBackgroundGuide from opening the settings
        // screen, so started-activity checks see only what each case opens. The whitelist case
        // turns the exemption off itself.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @After
    public void tearDown() {
        // Removes the computation scheduler handler that the timer case installs, so its
        // TestScheduler does not carry into later tests.
        RxJavaPlugins.reset();
    }

    private void start() {
        // The URLs only have to be non-empty here. The fourth argument, 120, is passed on as the
        // position interval, as the first case checks.
        app.starLocationService("car-1", "http://127.0.0.1:9/upload", "http://127.0.0.1:9/repair", "120", "60");
    }

    private void assertLocationServiceStarted(boolean started) {
        // getNextStartedService removes the intent it returns, so each call sees only starts made
        // since the previous check.
        Intent next = shadowApp.getNextStartedService();
        if (!started) {
            assertNull(next);
            return;
        }
        assertNotNull(next);
        assertEquals(LocationUpService.class.getName(), next.getComponent().getClassName());
    }

    /** How many of the check receiver (time tick) and the screen listener (screen off) are registered. */
    private int keepAliveReceivers() {
        int count = 0;
        // An AppCheckLoactionServiceReceiver with a tick filter counts once, and any other
        // receiver with a screen-off filter counts once, so 2 means both are registered and 0
        // means neither.
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof AppCheckLoactionServiceReceiver) {
                count += wrapper.intentFilter.hasAction(Intent.ACTION_TIME_TICK) ? 1 : 0;
            } else if (wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startingLocationStartsTheServiceAndEveryKeepAlive() {
        start();
        // Started services come off the queue in order: LocationUpService first, with extras built
        // from the call, then PlayerMusicService.
        Intent service = shadowApp.getNextStartedService();
        assertEquals(LocationUpService.class.getName(), service.getComponent().getClassName());
        assertEquals("car-1", service.getStringExtra(MelnolixLBSConstant.USER_ID_KEY));
        assertEquals("http://127.0.0.1:9/repair", service.getStringExtra(MelnolixLBSConstant.USER_LBS_REPAIR_ADDRESSS_URL));
        assertEquals("120", service.getStringExtra(MelnolixLBSConstant.USER_LBS_APP_POSITION_INTERVAL));
        // The main activity and the notification icon are supplied by the application, not by the
        // caller.
        assertEquals(SDK_WebApp.class.getName(), service.getStringExtra(MelnolixLBSConstant.MAIN_ACTIVITY_NAME));
        assertEquals(R.mipmap.notify_location, service.getIntExtra(MelnolixLBSConstant.USER_LBS_APP_NOTIFY_ICON_KEY, 0));
        assertEquals(PlayerMusicService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // A job for JobSchedulerService is pending, both receivers are registered, and the last
        // broadcast sent is the start broadcast.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertEquals(2, keepAliveReceivers());
        assertEquals(MelnolixLBSConstant.APP_LOCATIONSERVICE_START_BROADCAST,
                shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void startingWithoutDeviceIdOrUrlIsRefused() {
        // The first call leaves only the device id empty and the second only the upload URL, so
        // each toast belongs to one check.
        app.starLocationService("", "http://127.0.0.1:9/upload", "", "", "");
        assertEquals("定位设备ID无法获取!", ShadowToast.getTextOfLatestToast());
        app.starLocationService("car-1", "", "", "", "");
        assertEquals("定位上传地址无法获取!", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a service or registers a receiver, and stopping afterwards, with
        // nothing started, must not throw.
        assertNull(shadowApp.getNextStartedService());
        assertEquals(0, keepAliveReceivers());
        app.stopLocationService();
    }

    @Test
    public void stoppingLocationStopsTheServiceAndItsNotification() {
        start();
        Intent started = shadowApp.getNextStartedService();
        // The service is built from the exact intent the application started, so it receives the
        // same extras.
        ServiceController<LocationUpService> controller = Robolectric.buildService(LocationUpService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The running service shows a notification with id NOTIFY_TAG_KEY.
        assertNotNull(shadowOf(nm).getNotification(MelnolixLBSConstant.NOTIFY_TAG_KEY));

        app.stopLocationService();
        // After idling, the service has stopped itself, the notification is gone, no job is
        // pending and both receivers are unregistered.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(MelnolixLBSConstant.NOTIFY_TAG_KEY));
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
        assertEquals(0, keepAliveReceivers());
        // A second stop, with everything already stopped, must not throw.
        app.stopLocationService();
        controller.destroy();
    }

    @Test
    public void checkTaskSchedulesTheJobAndItsTimerCheckStartsTheService() {
        // Routing the computation scheduler to a TestScheduler makes the CheckServiceTask timer
        // move only when advanceTimeBy is called.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        CheckServiceTask.getInstance(app).startJobAlarmSub();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        // The scheduled job is periodic. No service start happens until DEFAULT_TASK_REMIND_TIME
        // minutes of virtual time have passed.
        assertTrue(job.isPeriodic());
        assertLocationServiceStarted(false);
        clock.advanceTimeBy(CheckServiceTask.DEFAULT_TASK_REMIND_TIME, TimeUnit.MINUTES);
        assertLocationServiceStarted(true);
    }

    @Test
    public void keepAliveReceiversAndJobCheckStartOnlyWithADeviceId() {
        Intent tick = new Intent(TimeTaskCheckServiceReceiver.TIMETASK_CHECK_LOCATION_SERVICE_RECEIVER_KEY);
        // Four receivers, each handed an intent with the action TimeTaskCheckServiceReceiver
        // listens for.
        BroadcastReceiver[] receivers = {new KeepAliveReceiver(), new KeepAliveReceiver.WakeUpAutoStartReceiver(),
                new TimeTaskCheckServiceReceiver(), new AppCheckLoactionServiceReceiver()};
        ServiceController<JobSchedulerService> job = Robolectric.buildService(JobSchedulerService.class).create();
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(app, tick);
        }
        // Null job parameters are passed. With no device id set, neither the receivers nor the job
        // start the service.
        job.get().onStartJob(null);
        assertLocationServiceStarted(false);

        // Once a device id is set, each receiver starts the service; the check sits inside the
        // loop, so every receiver proves it on its own.
        app.setUserDeviceId("car-1");
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(app, tick);
            assertLocationServiceStarted(true);
        }
        // TimeTaskCheckServiceReceiver does nothing for an action other than its own.
        new TimeTaskCheckServiceReceiver().onReceive(app, new Intent("other"));
        assertLocationServiceStarted(false);
        job.get().onStartJob(null);
        assertLocationServiceStarted(true);

        // Reporting LocationUpService as already running keeps KeepAliveReceiver from starting it
        // again; only that first receiver is checked for this.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationUpService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        receivers[0].onReceive(app, tick);
        assertLocationServiceStarted(false);
    }

    @Test
    public void screenOffOpensTheOnePixelActivityAndScreenOnOrUnlockClosesIt() {
        start();
        // The loop runs open and close twice, closing once with screen on and once with unlock, so
        // a second screen-off after a close has to open the activity again.
        for (String close : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            Intent opened = shadowApp.getNextStartedActivity();
            assertEquals(SinglePixelActivity.class.getName(), opened.getComponent().getClassName());
            // An activity started from outside an activity needs FLAG_ACTIVITY_NEW_TASK, and the
            // screen listener sets it.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The started intent is turned into a real activity to check its 1-pixel window width
            // and that it stays open until the close broadcast.
            ActivityController<SinglePixelActivity> pixel = Robolectric.buildActivity(SinglePixelActivity.class, opened).create();
            assertEquals(1, pixel.get().getWindow().getAttributes().width);
            assertFalse(pixel.get().isFinishing());

            app.sendBroadcast(new Intent(close));
            ShadowLooper.idleMainLooper();
            assertTrue(pixel.get().isFinishing());
        }
    }

    @Test
    public void musicServicePlaysWhileRunningAndReleasesWhenStopped() throws Exception {
        // Every data source gets a 1000 ms duration and no preparation delay, so the player the
        // service creates can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<PlayerMusicService> controller = Robolectric.buildService(PlayerMusicService.class).create().startCommand(0, 1);
        // The service's player is read from its private mMediaPlayer field by reflection.
        Field field = PlayerMusicService.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(controller.get());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Destroying the service leaves the player in the END state, which a MediaPlayer reaches
        // through release.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void whitelistGuideAsksTheSystemOnlyWhenNotExempt() {
        // With the exemption set in setUp, the guide opens nothing.
        AppBackgroundGuide.whiteListMatters(app, "定位服务");
        assertNull(shadowApp.getNextStartedActivity());

        // Clearing the exemption makes the guide open the system request screen for this package,
        // with a toast naming the feature passed in.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        AppBackgroundGuide.whiteListMatters(app, "定位服务");
        Intent request = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        assertTrue((request.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("定位服务"));
    }

    @Test
    public void webAppModeShowsTheWebAppInItsRootUntilTheAppStops() {
        // setup runs create, start and resume; idling then runs whatever the activity posted.
        ActivityController<SDK_WebApp> controller = Robolectric.buildActivity(SDK_WebApp.class).setup();
        ShadowLooper.idleMainLooper();
        // The first child of the content frame is the activity's root, which holds one visible
        // main view while the activity lives.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, root.getChildCount());
        View mainView = root.getChildAt(0);
        assertEquals(View.VISIBLE, mainView.getVisibility());
        // After the full teardown, the root has no children left.
        controller.pause().stop().destroy();
        assertEquals(0, root.getChildCount());
    }
}
