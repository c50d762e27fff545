/*
 * Drives a started HycoService through a simulated ring under Robolectric and checks what reaches
 * its callbacks, its broadcasts and the ring. setUp switches Bluetooth on and gives the service a
 * HycoBle and a CallBackListener, which both append to events. It then reports one ring found,
 * connects it by MAC and clears events. Each test pushes notification frames, drops or failed
 * connection states through that ring's GATT, or asks the service to write. It then compares
 * events, the newest broadcast intent or the ring's last written bytes.
 */
package com.quavalio.sdk.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.pojo.ScanData;
import com.quavalio.sdk.server.model.BleMethod;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.utils.CallBackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HycoServiceTest {

    private Application app;
    private HycoService service;
    private RingDevice ring;
    /**
     * Every callback appends one line here in call order, so a test can compare the whole list at
     * once, as in [power 3].
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        service = Robolectric.setupService(HycoService.class);
        ((HycoService.HycoBind) service.onBind(null)).getHycoService(new HycoBle() {
            @Override
            public void bindServiceFinish() {
            }

            @Override
            public void connectFinish(BleDevice device) {
                events.add("connected " + device.getName() + " " + device.getColor());
            }

            @Override
            public void updatePower(BleDevice device) {
                events.add("power " + device.getPower());
            }

            @Override
            public void onScanData(String tag) {
                events.add("scan " + tag);
            }

            @Override
            public void onScanData(ScanData data) {
                events.add("data " + data);
            }
        });
        service.setHycoModel(HycoModel.HYCO_LIST_MODEL);
        service.setCallBackListener(new CallBackListener() {
            @Override
            public void scanCode(ScanData dataBean) {
                events.add("listener data");
            }

            @Override
            public void scanCode(String failStr) {
                events.add("listener " + failStr);
            }
        });
        ring = new RingDevice(app, "00:11:22:33:44:55", "HYCO-A1B2C3");
        // The ring is reported found, at RSSI -60, before connectBle is asked for its MAC.
        ring.found(app, (short) -60);
        // 200 is the result these tests expect from connectBle when it takes the request.
        assertEquals(200, service.connectBle(ring.mac, BleMethod.MAC));
        ring.acceptConnection();
        // The connection callbacks from setUp are cleared, so each test sees only the events its
        // own steps cause.
        events.clear();
    }

    /**
     * Gives the newest broadcast the app has sent, and throws if none has been sent yet.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void powerFrameUpdatesTheRingsPower() {
        // Traced: frame(0x0d, 3) is 40 03 53 0D 03 66 2A. Its checksum 0x66 is
        // 0x03+0x53+0x0D+0x03.
        ring.send(RingDevice.frame(0x0d, (byte) 3));
        assertEquals("[power 3]", events.toString());
        assertEquals("HYCO_ACTION_OBJECT_POWER", lastBroadcast().getAction());
        // The power arrives as a String extra, not as an int.
        assertEquals("3", lastBroadcast().getStringExtra("HYCO_VALUE_POWER"));
    }

    @Test
    public void scanDataFrameReachesTheCallbacksAndTheBroadcast() {
        ring.send(RingDevice.frame(0x01, "6900001".getBytes(StandardCharsets.US_ASCII)));
        assertTrue(events.contains("scan 6900001"));
        assertTrue(events.contains("data ScanData{name='HYCO-A1B2C3', mac='00:11:22:33:44:55', color='green', data='6900001'}"));
        assertTrue(events.contains("listener 6900001"));
        assertTrue(events.contains("listener data"));
        Intent broadcast = lastBroadcast();
        assertEquals("HYCO_ACTION_OBJECT_DATA_BLE", broadcast.getAction());
        // substring(5) strips the "data " prefix from the event right after the scan event. The
        // broadcast's ScanData must therefore print the same as the one passed to onScanData.
        assertEquals(events.get(events.indexOf("scan 6900001") + 1).substring(5), broadcast.getParcelableExtra("HYCO_VALUE_OBJECT").toString());
    }

    @Test
    public void aBadChecksumIsDroppedAndASplitFrameIsJoined() {
        byte[] bad = RingDevice.frame(0x0d, (byte) 4);
        // Raising the checksum byte by one makes it differ from the byte sum, and the whole frame
        // is expected to be dropped with no callback.
        bad[bad.length - 2]++;
        ring.send(bad);
        assertTrue(events.isEmpty());

        byte[] frame = RingDevice.frame(0x01, "ABC".getBytes(StandardCharsets.US_ASCII));
        // "ABC" gives a 9-byte frame. The head 40 05 53 01 arrives alone and must report nothing,
        // and only the 5-byte tail completes the frame, so the service has to keep partial bytes
        // between notifications.
        byte[] head = new byte[4];
        byte[] tail = new byte[frame.length - 4];
        System.arraycopy(frame, 0, head, 0, 4);
        System.arraycopy(frame, 4, tail, 0, tail.length);
        ring.send(head);
        assertTrue(events.isEmpty());
        ring.send(tail);
        assertTrue(events.contains("scan ABC"));
    }

    @Test
    public void connectingARingListedBeforeAnotherConnectsOnlyThatRing() {
        RingDevice first = new RingDevice(app, "00:11:22:33:44:01", "HYCO-D4E5F6");
        first.found(app, (short) -60);
        RingDevice second = new RingDevice(app, "00:11:22:33:44:02", "HYCO-000002");
        second.found(app, (short) -70);
        assertEquals(200, service.connectBle(first.mac, BleMethod.MAC));
        first.acceptConnection();
        // The ring from setUp already holds green, so this one is expected to get red.
        assertEquals("[connected HYCO-D4E5F6 red]", events.toString());
        // No GATT at all may be opened for the second ring.
        assertTrue(shadowOf(second.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void aRingThatDropsOutGivesBackItsColourAndAFailedAttemptClosesItsGatt() {
        // Six colours: without each dropped ring's colour back, the sixth connection finds none.
        ring.drop();
        // Together with setUp's ring these are six rings in turn, each connected and then dropped
        // before the next one.
        for (int i = 0; i < 5; i++) {
            RingDevice next = new RingDevice(app, "00:11:22:33:44:0" + i, "HYCO-00000" + i);
            next.found(app, (short) -60);
            assertEquals(200, service.connectBle(next.mac, BleMethod.MAC));
            next.acceptConnection();
            next.drop();
        }
        RingDevice failing = new RingDevice(app, "00:11:22:33:44:66", "HYCO-FAILED");
        failing.found(app, (short) -60);
        assertEquals(200, service.connectBle(failing.mac, BleMethod.MAC));
        // acceptConnection is not called here, so the callback fetched below is the service's own,
        // unwrapped, and the failure reaches it at once.
        BluetoothGatt gatt = shadowOf(failing.device).getBluetoothGatts().get(0);
        // A failed attempt is reported as a non-zero status together with STATE_DISCONNECTED.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        // Runs whatever the service posted to the main looper before the close is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void aPlainSearchSoonAfterANamedRingDropsOutStaysPlain() {
        // A search narrowed by a name suffix is started, and then the named ring drops.
        service.startSearchBle("A1B2C3");
        ring.drop();
        assertEquals(200, service.startSearchBle());
        // Moves the main looper's clock on by three seconds so delayed posts run; the plain search
        // is then expected to have discovery on.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isDiscovering());
    }

    @Test
    public void powerQueryAndLightCommandsCarryTheirData() throws Exception {
        // getPower writes the bare power query, 40 02 53 0D 62 2A. This write also makes
        // lastWritten non-null before the polling loop below.
        service.getPower(ring.mac);
        assertArrayEquals(RingDevice.frame(0x0d), ring.lastWritten());

        BleDevice connected = new BleDevice();
        connected.setMac(ring.mac);
        connected.setConn(true);
        connected.setColor("blue");
        connected.setBluetoothGatt(ring.gatt);
        // The first characteristic of the ring service is the write characteristic that
        // acceptConnection added.
        connected.setWritecharacteristic(ring.gatt.getService(ring.notify.getService().getUuid()).getCharacteristics().get(0));
        RingOrderUtils.newInstance(app).notifyOk(connected.getWritecharacteristic(), ring.gatt, connected.getColor());
        // The light command is not yet written when notifyOk returns. The loop therefore polls
        // real time, for up to five seconds, until byte 3, the type, reads 0x04.
        long end = System.currentTimeMillis() + 5000;
        while (ring.lastWritten()[3] != 0x04 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // For blue the expected frame is 40 03 53 04 02 5C 2A: type 0x04 with data 2.
        assertArrayEquals(RingDevice.frame(0x04, (byte) 2), ring.lastWritten());
    }
}
