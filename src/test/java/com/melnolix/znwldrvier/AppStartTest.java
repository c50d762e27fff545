/*
 * Checks how the launcher activity MyHomeActivity picks and starts the next activity from its
 * intent extras and the runtime's debug settings, and then finishes. It also covers a few
 * application and runtime calls. start builds MyHomeActivity, returns the intent it started and
 * checks that it finished. The debug case writes static BaseInfo fields, so resetRuntime puts them
 * back after every test.
 */
package com.melnolix.znwldrvier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import com.melnolix.znwldrvier.application.MelnoLixAndroidApplication;
import com.melnolix.znwldrvier.hbuilder.MyHomeActivity;
import com.melnolix.znwldrvier.hbuilder.MyPandoraEntryActivity;
import com.melnolix.znwldrvier.hbuilder.SDK_Runtime;
import com.melnolix.znwldrvier.keeplive.singlepixel.SinglePixelActivity;

import io.dcloud.PandoraEntry;
import io.dcloud.WebAppActivity;
import io.dcloud.common.util.BaseInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void resetRuntime() {
        // Restoring both static fields after every test keeps the debug case from leaving debug
        // mode on for the tests that follow it.
        BaseInfo.SyncDebug = false;
        BaseInfo.sDefaultBootApp = "";
    }

    private Intent start(Intent intent) {
        // Only create is run, so the intent taken from the shadow is the one started during
        // onCreate.
        ActivityController<MyHomeActivity> controller = Robolectric.buildActivity(MyHomeActivity.class, intent).create();
        MyHomeActivity home = controller.get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        // Advancing the main looper by 50 ms before checking isFinishing lets a finish that is
        // posted, not called directly, still count.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(home.isFinishing());
        return next;
    }

    @Test
    public void launcherForwardsToTheRuntimeAndFinishes() {
        // A plain ACTION_MAIN intent goes to MyPandoraEntryActivity, with short_cut_class_name set
        // to PandoraEntry.
        Intent next = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(MyPandoraEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PandoraEntry.class.getName(), next.getStringExtra("short_cut_class_name"));
        assertTrue(RuntimeEnvironment.getApplication() instanceof MelnoLixAndroidApplication);
    }

    @Test
    public void streamAppAndTargetClassExtrasPickTheActivity() {
        // is_stream_app alone opens WebAppActivity, and the flag is passed on.
        Intent stream = start(new Intent().putExtra("is_stream_app", true));
        assertEquals(WebAppActivity.class.getName(), stream.getComponent().getClassName());
        assertTrue(stream.getBooleanExtra("is_stream_app", false));

        // Adding __start_from_to_class__ with SDK_Runtime opens that class directly, and the extra
        // is removed from the forwarded intent.
        Intent target = start(new Intent().putExtra("is_stream_app", true)
                .putExtra("__start_from_to_class__", SDK_Runtime.class.getName()));
        assertEquals(SDK_Runtime.class.getName(), target.getComponent().getClassName());
        assertFalse(target.hasExtra("__start_from_to_class__"));

        // Only the runtime's own activities are opened this way; any other goes the usual way.
        Intent other = start(new Intent().putExtra("__start_from_to_class__", SinglePixelActivity.class.getName()));
        assertEquals(MyPandoraEntryActivity.class.getName(), other.getComponent().getClassName());
        assertFalse(other.hasExtra("__start_from_to_class__"));
    }

    @Test
    public void debugModeCarriesTheBootAppsOrientation() throws Exception {
        BaseInfo.SyncDebug = true;
        BaseInfo.sDefaultBootApp = "__UNI__TEST";
        // The device's path ends in files/Pictures, which MyHomeActivity turns into the boot app's
        // apps/ID/www/manifest.json; Robolectric's ends in Pictures alone, so the manifest stands there.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Rewrites the Pictures path so the manifest sits where MyHomeActivity derives it for boot
        // app __UNI__TEST. delete, then mkdirs, clears any stale file and creates the folders.
        File manifest = new File(pictures.getAbsolutePath().replace("files/Pictures", "apps/__UNI__TEST/www/manifest.json"));
        manifest.delete();
        manifest.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(manifest)) {
            // JSONObject accepts the unquoted keys and toString writes standard JSON, so the file
            // holds a plus.screenOrientation array with landscape-primary.
            writer.write(new JSONObject("{plus:{screenOrientation:['landscape-primary']}}").toString());
        }
        Intent next = start(new Intent());
        // landscape-primary becomes SCREEN_ORIENTATION_LANDSCAPE; the -99 default makes a missing
        // extra fail instead of matching.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getIntExtra("__intetn_orientation__", -99));

        // With debug off, the same manifest still on disk adds no orientation extra.
        BaseInfo.SyncDebug = false;
        assertFalse(start(new Intent()).hasExtra("__intetn_orientation__"));
    }

    @Test
    public void menuKeyAsksForACameraCapture() {
        // setupActivity takes SDK_Runtime through its start lifecycle so it can handle the key.
        SDK_Runtime runtime = Robolectric.setupActivity(SDK_Runtime.class);
        runtime.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult capture = shadowOf(runtime).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture is started for a result, with request code 110.
        assertEquals(110, capture.requestCode);
        // A file:// URI may not leave the app on Android 7 and newer; the camera gets a content URI.
        assertEquals("content", ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void freightPlatformSignInFailsAndIsLogged() {
        MelnoLixAndroidApplication app = (MelnoLixAndroidApplication) RuntimeEnvironment.getApplication();
        // initLuWang is called directly. The failure shows up only as a debug log line, found by
        // scanning everything ShadowLog captured.
        app.initLuWang();
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // |= keeps the flag true once any item matches, whatever order the log items come in.
            failed |= item.type == Log.DEBUG && item.msg.startsWith("LocationOpenApi onFailure");
        }
        assertTrue(failed);
    }

    @Test
    public void faceVerificationMetaInfosAndVerify() throws Exception {
        MelnoLixAndroidApplication app = (MelnoLixAndroidApplication) RuntimeEnvironment.getApplication();
        // getAppMetaInfos returns a JSON string, parsed here to read deviceType and installed.
        JSONObject meta = new JSONObject(app.getAppMetaInfos());
        assertEquals("android", meta.getString("deviceType"));
        assertTrue(meta.getBoolean("installed"));
        // Neither call returns a value to check; a certify id and an empty one both have to run
        // without throwing.
        app.getAppverify("certify-1");
        app.getAppverify("");
    }
}
