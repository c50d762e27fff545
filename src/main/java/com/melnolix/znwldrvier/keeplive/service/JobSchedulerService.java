/*
 * Job that runs the same check as the keep-alive receiver: when the application holds a non-empty
 * device id, it starts the location upload service unless it is already running.
 */
package com.melnolix.znwldrvier.keeplive.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import com.melnolix.locationlib.sevice.LocationUpService;
import com.melnolix.znwldrvier.application.MelnoLixAndroidApplication;
import com.melnolix.znwldrvier.keeplive.utils.LocationServiceUtils;

/**
 * 定时任务（JobScheduler）检测定位服务
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!TextUtils.isEmpty(MelnoLixAndroidApplication.getInstance().getUserDeviceId())) {
            System.out.println("devtrace=================JobSchedulerService checkStartService");
            LocationServiceUtils.checkStartService(this, "com.melnolix.locationlib.sevice.LocationUpService", LocationUpService.class);
        }
        // false: the work is done synchronously, so the job is finished when this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: no reschedule is asked for when the system stops the job.
        return false;
    }
}
