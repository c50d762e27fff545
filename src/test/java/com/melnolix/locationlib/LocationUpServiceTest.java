/*
 * Runs LocationUpService under Robolectric against a local LbsServer that records the positions it
 * receives. start builds the service from an intent carrying the device id, the upload and repair
 * URLs, the main activity name, the intervals and the notification icon. Each test then drives the
 * main looper and polls the store through LocationInfoLogic until background uploads settle. The
 * cases cover a device location that is stored, uploaded and deleted; a failed upload raising a
 * row's upCount; and over-limit rows sent to the repair URL on broadcast.
 */
package com.melnolix.locationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.melnolix.locationlib.constant.MelnolixLBSConstant;
import com.melnolix.locationlib.gps.BaiduGPSLocation;
import com.melnolix.locationlib.gps.LBSPositionDB;
import com.melnolix.locationlib.logic.LocationInfoLogic;
import com.melnolix.locationlib.sevice.LocationUpService;

import lbsserver.LbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationUpServiceTest {

    private Application app;
    private LocationInfoLogic logic;
    private LbsServer server;
    private ServiceController<LocationUpService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        logic = LocationStoreTest.freshLogic(app);
        // The static last-store time in BaiduGPSLocation lives for the whole process; resetting it
        // to 0 starts every test from the same value.
        Field stored = BaiduGPSLocation.class.getDeclaredField("mBeforeStoreLocationTime");
        stored.setAccessible(true);
        stored.set(null, 0L);
        // Port 0 is passed here, and the real port is read back with getPort wherever a URL is
        // built.
        server = new LbsServer(0);
    }

    @After
    public void tearDown() {
        // The stop broadcast goes out first, and the main looper is idled so its receiver runs
        // while the service still exists. Only after that are the controller destroyed and the
        // server stopped. controller is set by start, which every test calls.
        app.sendBroadcast(new Intent(MelnolixLBSConstant.APP_LOCATIONSERVICE_STOP_BROADCAST));
        ShadowLooper.idleMainLooper();
        controller.destroy();
        server.stop();
    }

    private LocationUpService start(String uploadUrl) {
        Intent intent = new Intent(app, LocationUpService.class)
                .putExtra(MelnolixLBSConstant.USER_ID_KEY, "car-1")
                .putExtra(MelnolixLBSConstant.USER_LBS_ADDRESSS_URL, uploadUrl)
                .putExtra(MelnolixLBSConstant.USER_LBS_REPAIR_ADDRESSS_URL, "http://127.0.0.1:" + server.getPort() + "/repair")
                .putExtra(MelnolixLBSConstant.MAIN_ACTIVITY_NAME, "com.melnolix.znwldrvier.hbuilder.SDK_WebApp")
                .putExtra(MelnolixLBSConstant.USER_LBS_APP_POSITION_INTERVAL, "5")
                .putExtra(MelnolixLBSConstant.USER_LBS_APP_GETLOCATION_INTERVAL, "1")
                .putExtra(MelnolixLBSConstant.USER_LBS_APP_NOTIFY_ICON_KEY, android.R.drawable.ic_menu_mylocation);
        // create, then startCommand with flags 0 and start id 1, runs the service's start path as
        // the system would after startService.
        controller = Robolectric.buildService(LocationUpService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls the condition every 20 ms for up to 10 seconds of wall time and fails with "timed
        // out". The conditions here change only after network work, which idling the looper does
        // not wait for.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void aDeviceFixIsStoredUploadedAndDeleted() throws Exception {
        // Fine location permission and a last known GPS location of 30.5, 114.25 give the service
        // a device location to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationUpService service = start("http://127.0.0.1:" + server.getPort() + "/upload");
        // The service runs in the foreground under NOTIFY_TAG_KEY, and tapping its notification
        // opens the activity named in MAIN_ACTIVITY_NAME.
        assertEquals(MelnolixLBSConstant.NOTIFY_TAG_KEY, shadowOf(service).getLastForegroundNotificationId());
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("com.melnolix.znwldrvier.hbuilder.SDK_WebApp", tap.getComponent().getClassName());
        // Idling runs the work the service posted at start, which stores one row typed GPS with
        // the device location's longitude.
        ShadowLooper.idleMainLooper();
        List<LBSPositionDB> stored = logic.getLBSLocations("car-1");
        assertEquals(1, stored.size());
        assertEquals("GPS", stored.get(0).getType());
        assertEquals(114.25, stored.get(0).getLongitude(), 0);

        // Advancing the main looper by 5 seconds matches the position interval passed in start,
        // which leads to the upload; the row disappears only after the server has taken it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return logic.getLBSLocations("car-1").isEmpty();
            }
        });
        // Exactly one position arrived, with the device id from the intent and the device
        // location's latitude.
        List<JsonObject> received = server.getPositions();
        assertEquals(1, received.size());
        assertEquals("car-1", received.get(0).get("deviceId").getAsString());
        assertEquals(30.5, received.get(0).get("latitude").getAsDouble(), 0);
    }

    @Test
    public void aFailedUploadCountsATry() throws Exception {
        // A server started and then stopped leaves a port on which nothing listens, so uploads to
        // it fail.
        LbsServer closed = new LbsServer(0);
        closed.stop();
        // The seeded row starts at upCount 1; after one failed upload it should read 2.
        logic.insertOrUpdateLBSLocationInfo(LocationStoreTest.position("car-1", "2026-01-01 08:00:00", "1"));
        start("http://127.0.0.1:" + closed.getPort() + "/upload");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Beside it stands the stand-in's failed fix (no device location), stored as well.
                for (LBSPositionDB row : logic.getLBSLocations("car-1")) {
                    // Matching on the seeded time prefix and a count of 2 ignores the other row
                    // and ends the wait once the failed try has been counted.
                    if (row.getLocationTime().startsWith("2026-01-01") && "2".equals(row.getUpCount())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The recording server got nothing, since the upload URL pointed at the closed one.
        assertTrue(server.getPositions().isEmpty());
    }

    @Test
    public void rowsPastTheRetryLimitGoToTheRepairUrlOnTheBroadcast() throws Exception {
        // upCount 4 puts the row in the repair list, not the pending one, so only the repair path
        // can send it.
        logic.insertOrUpdateLBSLocationInfo(LocationStoreTest.position("car-1", "2026-01-01 08:00:00", "4"));
        start("http://127.0.0.1:" + server.getPort() + "/upload");
        // The repair broadcast sends repair rows to the repair URL, which start points at the same
        // recording server.
        app.sendBroadcast(new Intent(MelnolixLBSConstant.REPAIR_UP_LOCATION_BROADCAST));
        ShadowLooper.idleMainLooper();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return logic.getRepairLBSLocations("car-1").isEmpty();
            }
        });
        // The row arrives with its upCount unchanged at 4.
        assertEquals(1, server.getPositions().size());
        assertEquals("4", server.getPositions().get(0).get("upCount").getAsString());
    }
}
