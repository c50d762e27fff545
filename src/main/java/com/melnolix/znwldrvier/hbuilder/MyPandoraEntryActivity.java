/*
 * Registers each new instance as the application's current home activity. On destruction it clears
 * that reference only if it still points to this instance, so a newer instance stays registered.
 */
package com.melnolix.znwldrvier.hbuilder;

import com.melnolix.znwldrvier.application.MelnoLixAndroidApplication;

import io.dcloud.WebAppActivity;

public class MyPandoraEntryActivity extends WebAppActivity {

    public MyPandoraEntryActivity() {
        MelnoLixAndroidApplication.getInstance().myHomeActivity = MyPandoraEntryActivity.this;
    }

    public boolean isStreamAppMode() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MelnoLixAndroidApplication.myHomeActivity == this) {
            MelnoLixAndroidApplication.myHomeActivity = null;
        }
    }
}
