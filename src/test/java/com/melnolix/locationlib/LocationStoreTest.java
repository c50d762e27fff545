/*
 * Exercises the location store through LocationInfoLogic on a Robolectric database. Rows are
 * written with insertOrUpdateLBSLocationInfo, read back as pending or repair lists, and counted up
 * or deleted in batches. The schema upgrade is checked on a hand-built version-1 file. setUp gives
 * every test a new logic singleton through freshLogic, and position builds the rows;
 * LocationUpServiceTest reuses both static helpers.
 */
package com.melnolix.locationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnolix.locationlib.database.DatabaseHelper;
import com.melnolix.locationlib.database.mapping.URIField;
import com.melnolix.locationlib.gps.LBSPositionDB;
import com.melnolix.locationlib.logic.LocationInfoLogic;
import com.melnolix.locationlib.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {

    private LocationInfoLogic logic;

    /** LocationInfoLogic keeps the first context's resolver for the process; each test has a new one. */
    static LocationInfoLogic freshLogic(Context context) throws Exception {
        // Writing null into the static sInstance field by reflection empties the singleton slot,
        // so the getInstance call below is made with this test's application instead of reusing an
        // earlier one.
        Field instance = LocationInfoLogic.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LocationInfoLogic.getInstance(context);
    }

    /**
     * Builds a row in which only device, time and upCount vary. Coordinates are fixed at 30.5 and
     * 114.25, type is GPS, and the start time and address fields are empty strings rather than
     * null.
     */
    static LBSPositionDB position(String deviceId, String time, String upCount) {
        LBSPositionDB bean = new LBSPositionDB();
        bean.setDeviceId(deviceId);
        bean.setLocationTime(time);
        bean.setStartPositionTime("");
        bean.setLatitude(30.5);
        bean.setLongitude(114.25);
        bean.setType("GPS");
        bean.setUpCount(upCount);
        bean.setAddress("");
        bean.setCountry("");
        bean.setProvince("");
        bean.setCity("");
        bean.setDistrict("");
        bean.setStreet("");
        return bean;
    }

    @Before
    public void setUp() throws Exception {
        logic = freshLogic(RuntimeEnvironment.getApplication());
    }

    /**
     * Trace: the two 08:00 rows for car-1 share a time, so the second write replaces the first and
     * leaves latitude 31.0. Of the car-1 counts 1, 3 and 4, the first two are pending and the 4 is
     * in the repair list, so the split lies between 3 and 4. The car-2 row appears in neither
     * list. The pending list is expected with the 08:02 row ahead of the 08:00 one.
     */
    @Test
    public void replaceKeepsOneRowPerTimeAndListsSplitAtTheRetryLimit() {
        logic.insertOrUpdateLBSLocationInfo(position("car-1", "2026-01-01 08:00:00", "1"));
        LBSPositionDB again = position("car-1", "2026-01-01 08:00:00", "1");
        again.setLatitude(31.0);
        logic.insertOrUpdateLBSLocationInfo(again);
        logic.insertOrUpdateLBSLocationInfo(position("car-1", "2026-01-01 08:02:00", "3"));
        logic.insertOrUpdateLBSLocationInfo(position("car-1", "2026-01-01 08:04:00", "4"));
        logic.insertOrUpdateLBSLocationInfo(position("car-2", "2026-01-01 08:06:00", "1"));

        List<LBSPositionDB> pending = logic.getLBSLocations("car-1");
        assertEquals(2, pending.size());
        assertEquals("2026-01-01 08:02:00", pending.get(0).getLocationTime());
        assertEquals(31.0, pending.get(1).getLatitude(), 0);
        List<LBSPositionDB> repair = logic.getRepairLBSLocations("car-1");
        assertEquals(1, repair.size());
        assertEquals("4", repair.get(0).getUpCount());
    }

    /**
     * Trace: pending counts 1 and 3 each go up by one, and 2 rows are reported. The former 1 is
     * now 2 and stays pending, while the former 3 is now 4 and moves to the repair list. Deleting
     * both rows returns 2, and an empty list returns -1 rather than 0.
     */
    @Test
    public void batchUpdateCountsATryAndBatchDeleteRemovesTheRows() {
        logic.insertOrUpdateLBSLocationInfo(position("car-1", "2026-01-01 08:00:00", "1"));
        logic.insertOrUpdateLBSLocationInfo(position("car-1", "2026-01-01 08:02:00", "3"));
        List<LBSPositionDB> pending = logic.getLBSLocations("car-1");

        assertEquals(2, logic.applyUpdateLocationInfo(pending));
        List<LBSPositionDB> after = logic.getLBSLocations("car-1");
        assertEquals(1, after.size());
        assertEquals("2", after.get(0).getUpCount());
        assertEquals(1, logic.getRepairLBSLocations("car-1").size());

        List<LBSPositionDB> all = new ArrayList<>(after);
        all.addAll(logic.getRepairLBSLocations("car-1"));
        assertEquals(2, logic.applyDeleteLBSPositionInfo(all));
        assertTrue(logic.getLBSLocations("car-1").isEmpty());
        assertTrue(logic.getRepairLBSLocations("car-1").isEmpty());
        assertEquals(-1, logic.applyDeleteLBSPositionInfo(new ArrayList<LBSPositionDB>()));
    }

    @Test
    public void executeUriRunsAStatementThatTakesNoArguments() {
        logic.insertOrUpdateLBSLocationInfo(position("car-1", "2026-01-01 08:00:00", "1"));
        // The SQL statement travels in the selection argument of a query on EXECUTE_SQL_URI, with
        // no selection arguments; the row inserted above is gone afterwards.
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(URIField.EXECUTE_SQL_URI, null, "delete from lbs_location_info", null, null);
        assertTrue(logic.getLBSLocations("car-1").isEmpty());
    }

    @Test
    public void aJsonListOfPositionsParsesIntoPositions() {
        // Round trip: a one-item list is written as JSON and read back as LBSPositionDB objects by
        // passing the element class.
        String json = GsonUtils.createJsonStrByObject(Arrays.asList(position("car-1", "2026-01-01 08:00:00", "2")));
        List<LBSPositionDB> parsed = GsonUtils.createListByJsonStr(json, LBSPositionDB.class);
        assertEquals("2026-01-01 08:00:00", parsed.get(0).getLocationTime());
    }

    @Test
    public void upgradeFromVersionOneAddsTheAddressColumns() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "Melnolix_Android_LBS_APP_DB.db";
        // Deleting first drops any file a previous test opened at the current version, so the
        // helper below has to upgrade.
        context.deleteDatabase(name);
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        // The old table as it stood at version 1, with column names kept exactly, including
        // deivceId and starPositionTime, and none of the address columns.
        v1.execSQL("CREATE TABLE lbs_location_info (locationTime TEXT PRIMARY KEY,deivceId TEXT NOT NULL,starPositionTime TEXT NOT NULL,latitude TEXT NOT NULL,longitude TEXT NOT NULL,type TEXT NOT NULL,upCount TEXT NOT NULL);");
        v1.setVersion(1);
        // The handle is closed before DatabaseHelper opens the same file, so no other connection
        // holds it during the upgrade.
        v1.close();

        // Opening through DatabaseHelper has to lift the file from version 1 to 2; the assertions
        // below read the result.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        List<String> columns = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(lbs_location_info)", null);
        while (c.moveToNext()) {
            columns.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        assertEquals(2, db.getVersion());
        assertTrue(columns.containsAll(Arrays.asList("address", "country", "province", "city", "district", "street")));
    }
}
