/*
 * Schedules a periodic check that restarts the location upload service when needed.
 * startJobAlarmSub first cancels any earlier schedule. It then registers a system job on API 21+,
 * or a repeating wake-up alarm that fires TimeTaskCheckServiceReceiver on older versions. In both
 * cases it also starts an in-process RxJava timer that runs the check directly. cancelJobAlarmSub
 * stops all of these. A single shared instance holds the context and the broadcast PendingIntent.
 */
package com.melnolix.znwldrvier.keeplive.checktask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melnolix.locationlib.sevice.LocationUpService;
import com.melnolix.znwldrvier.keeplive.receiver.TimeTaskCheckServiceReceiver;
import com.melnolix.znwldrvier.keeplive.service.JobSchedulerService;
import com.melnolix.znwldrvier.keeplive.utils.LocationServiceUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 定位服务定时检测
 */
public class CheckServiceTask {
    /**
     * 每五分钟检测一次定位服务
     */
    public static final Integer DEFAULT_TASK_REMIND_TIME = 5;

    /**
     * This is a process-wide singleton, so the context passed on first use is kept for its
     * lifetime.
     */
    private static CheckServiceTask instance = null;
    private Context context;

    /**
     * a、采用AlarmManager闹铃定时执行 小于5.0
     */
    private AlarmManager alarmManager;
    /**
     * Its action is the key TimeTaskCheckServiceReceiver filters on. FLAG_CANCEL_CURRENT replaces
     * any earlier PendingIntent built from the same request code and intent.
     */
    private PendingIntent senderReceiverPendingInt;

    /**
     * b、采用Rxjava定时执行
     */
    protected static Disposable mDisposable;

    /**
     * c、采用JobService定时执行 适用于5.0
     */
    private static final int JOB_ID = 1;

    /**
     * 初始化相关数据（PendingIntent 实例化）
     *
     * @param context
     */
    public CheckServiceTask(Context context) {
        this.context = context;
        Intent intent = new Intent(TimeTaskCheckServiceReceiver.TIMETASK_CHECK_LOCATION_SERVICE_RECEIVER_KEY);
        senderReceiverPendingInt = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 获取定时任务类单例，关键在于context
     *
     * @param context
     * @return
     */
    public static CheckServiceTask getInstance(Context context) {
        // Once an instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new CheckServiceTask(context);
        }
        return instance;
    }

    /**
     * 开启检测任务，时间为分钟，1分钟转换成毫秒数1*60*1000（如：5分钟 * 1*60*1000）
     */
    public void startJobAlarmSub() {
        // time is 5 * 1 * 60 * 1000 = 300000 ms. An exception here is only printed, and whatever
        // cancelJobAlarmSub stopped stays unscheduled.
        try {
            //处理时间的毫秒数
            final int time = DEFAULT_TASK_REMIND_TIME * 1 * 60 * 1000;
            /**
             * 先取消，再绑定
             */
            cancelJobAlarmSub();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reusing JOB_ID makes schedule replace any existing job with that ID.
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
                        new ComponentName(context, JobSchedulerService.class));

                // 设置间隔时间
                builder.setPeriodic(time);

                // android7.0 及以上使用系统允许的最小间隔时间
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24+ this replaces the five-minute period set just above with the
                    // platform's minimum period and flex window.
                    builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                }

                // 设置设备重启时 是否执行
                builder.setPersisted(true);
                // 开启定时执行
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Persisting a job across reboots needs the RECEIVE_BOOT_COMPLETED permission in
                // the manifest.
                jobScheduler.schedule(builder.build());
            } else {
                // The manager is obtained lazily. Before this runs, cancelJobAlarmSub cannot
                // cancel an alarm on older versions.
                if (alarmManager == null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }
                //如果不存在，生成一个新的PendingIntent
                if (senderReceiverPendingInt == null) {
                    Intent intent = new Intent(TimeTaskCheckServiceReceiver.TIMETASK_CHECK_LOCATION_SERVICE_RECEIVER_KEY);
                    senderReceiverPendingInt = PendingIntent
                            .getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                //给与闹钟管理绑定相应的pendingIntent 与 执行触发时间
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time, senderReceiverPendingInt);
            }

            // This timer runs alongside the system schedule on every API level and only while the
            // process lives. It first ticks after 300000 ms and then every 300000 ms.
            mDisposable = Observable.interval(time, TimeUnit.MILLISECONDS).subscribe(
                    new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            System.out.println("devtrace=================CheckServiceTask checkStartService");
                            LocationServiceUtils.checkStartService(context, "com.melnolix.locationlib.sevice.LocationUpService", LocationUpService.class);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // After an error RxJava ends the subscription, so the timer stops
                            // ticking.
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消掉intent
     */
    public void cancelJobAlarmSub() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(JOB_ID);
        } else {
            if (senderReceiverPendingInt != null && alarmManager != null) {
                alarmManager.cancel(senderReceiverPendingInt);
            }
        }
        // mDisposable is static, so a timer started by any instance is disposed here.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

}
