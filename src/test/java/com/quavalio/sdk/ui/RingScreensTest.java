/*
 * Opens the ring screens under Robolectric against a real HycoService and simulated rings, and
 * checks what the screens show and do. setUp clears the shared dialog singletons, switches
 * Bluetooth on, creates the service and registers its binder, so any bindService from a screen
 * gets it. tearDown destroys the service. Most tests open a screen with location granted, report
 * rings found, complete connections and read the outcome. They check forced-layout rows, dialogs,
 * toasts, the stored code or the adapter's discovery state. Two tests use the list containers and
 * BleBIZ directly, without a screen.
 */
package com.quavalio.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.Code128Reader;
import com.quavalio.sdk.container.Container;
import com.quavalio.sdk.container.HycoHolder;
import com.quavalio.sdk.container.ListContainer;
import com.quavalio.sdk.container.MultipleContainer;
import com.quavalio.sdk.model.BleBIZ;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.server.HycoBle;
import com.quavalio.sdk.server.HycoService;
import com.quavalio.sdk.server.RingDevice;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.utils.YancySP;
import com.quavalio.sdk.view.BarCodeImageView;
import com.quavalio.sdk.view.YancyClearEditText;
import com.quavalio.sdk.view.YancyDialog;
import com.quavalio.sdk.view.YancyProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RingScreensTest {

    private Application app;
    private BluetoothAdapter adapter;
    private ServiceController<HycoService> service;

    @Before
    public void setUp() throws Exception {
        // The dialog holders are process-wide and would keep the last test's dialog as showing.
        for (Class<?> holder : new Class<?>[]{YancyDialog.class, YancyProgressDialog.class}) {
            // Only fields whose type is the holder class itself are reset. set with a null target
            // reaches static fields only, so each such field is taken to be static.
            for (Field field : holder.getDeclaredFields()) {
                if (field.getType() == holder) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The service is built and created but not bound by Robolectric. The next line is what
        // lets screens bind to this instance.
        service = Robolectric.buildService(HycoService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HycoService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private <T extends PermissionActivity> T open(Class<T> screen) {
        // Location is granted before the build, so the screen passes its permission gate while it
        // is being created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Runs work the screen posted while starting, before the test looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View rowOf(RecyclerView list, int position) {
        // A RecyclerView lays out no rows until it is measured and laid out, and
        // findViewByPosition gives null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is on a view that is not a TextView, and
        // NullPointerException if the row has no such id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void permissionGateAsksForNotificationsThenLocationThenBinds() {
        // With notifications off, the screen is expected to show a dialog first and to bind
        // nothing.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Robolectric.buildActivity(ListBLeActivity.class).setup();
        Dialog notifications = ShadowDialog.getLatestDialog();
        assertTrue(notifications.isShowing());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        ListBLeActivity denied = Robolectric.buildActivity(ListBLeActivity.class).setup().get();
        // With notifications on, the first permission asked for is fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand, with the request code the screen is expected to use.
        denied.onRequestPermissionsResult(PermissionActivity.REQUEST_ENABLE_BT,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Searching for rings needs the location permission", shadowOf(retry).getMessage().toString());
        assertEquals("Retry", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Choosing Exit must finish the screen without ever binding the service.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(denied.isFinishing());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // Only once location is granted does a screen bind, exactly once, and start discovery.
        open(ListBLeActivity.class);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void listScreenListsAFoundRingAndConnectsItOnATap() {
        ListBLeActivity screen = open(ListBLeActivity.class);
        RingDevice weak = new RingDevice(app, "00:11:22:33:44:00", "HYCO-WEAK01");
        // The ring at -80 is expected to stay off the list while the one at -60 appears, which
        // leaves one row.
        weak.found(app, (short) -80);
        RingDevice ring = new RingDevice(app, "00:11:22:33:44:55", "HYCO-A1B2C3");
        ring.found(app, (short) -60);
        RecyclerView list = findList(screen.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = rowOf(list, 0);
        // In the row, view 911 shows the name and view 690 the MAC; view 7355 stays hidden until
        // the ring connects.
        assertEquals("HYCO-A1B2C3", text(row, 911));
        assertEquals("00:11:22:33:44:55", text(row, 690));
        assertEquals(View.GONE, row.findViewById(7355).getVisibility());

        // The tap asks for the connection and acceptConnection completes it. The row is then laid
        // out again to pick up the rebound chip.
        row.performClick();
        ring.acceptConnection();
        row = rowOf(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(7355).getVisibility());
        assertEquals("green", text(row, 7355));
        assertEquals("Ring HYCO-A1B2C3 connected", ShadowToast.getTextOfLatestToast());

        row.performLongClick();
        AlertDialog disconnect = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(disconnect).getMessage().toString().contains("MAC: 00:11:22:33:44:55"));
        assertEquals(" disconnect", disconnect.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aReusedRowShowsTheColourChipOfItsOwnRing() {
        BleDevice red = new BleDevice();
        red.setConn(true);
        red.setColor("red");
        BleDevice none = new BleDevice();
        none.setConn(true);
        for (Container<HycoHolder> rows : Arrays.<Container<HycoHolder>>asList(
                new ListContainer(app, Arrays.asList(red, none), null), new MultipleContainer(app, Arrays.asList(red, none), null))) {
            // A null parent is passed. The same holder is then bound to row 0 and then row 1, as a
            // RecyclerView does when it reuses a row.
            HycoHolder holder = rows.onCreateViewHolder(null, 0);
            rows.onBindViewHolder(holder, 0);
            rows.onBindViewHolder(holder, 1);
            // After the rebind to the colourless ring, the chip must lose the earlier row's red
            // text and background and carry the new ring as its tag.
            TextView chip = holder.itemView.findViewById(7355);
            assertEquals("", chip.getText().toString());
            assertSame(none, chip.getTag());
            assertNull(chip.getBackground());
        }
    }

    @Test
    public void theSharedDialogsCloseWithTheirScreenAndANewProgressReplacesATaggedOne() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ListBLeActivity> first = Robolectric.buildActivity(ListBLeActivity.class).setup();
        // This dialog's screen is destroyed on the next line. The second screen's dialog must
        // still show, and must be the latest one, titled second.
        YancyDialog.newInstance().buildView(first.get(), "first", "", "OK", "Cancel", null);
        first.pause().stop().destroy();
        ListBLeActivity second = open(ListBLeActivity.class);
        YancyDialog.newInstance().buildView(second, "second", "", "OK", "Cancel", null);
        assertTrue(YancyDialog.newInstance().isShow());
        assertEquals("second", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A progress dialog tagged 1 is left for five seconds of looper time. Asking for a plain
        // one must hide it at once, and the plain one must still show six seconds later.
        ProgressDialog tagged = YancyProgressDialog.newInstance().newProgressDialog(second, "", "", 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ProgressDialog plain = YancyProgressDialog.newInstance().newProgressDialog(second, "", "");
        assertFalse(tagged.isShowing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(plain.isShowing());
    }

    @Test
    public void aModelSetBeforeTheServiceConnectsIsNoCrash() {
        // Nothing idles the main looper after bindService, so the model is set while the service
        // connection is pending. The search is then expected to return -1 rather than throw.
        BleBIZ biz = new BleBIZ(app, "US");
        biz.bindService(new HycoBle() {
            @Override
            public void bindServiceFinish() {
            }
        }, false);
        biz.setModel(HycoModel.HYCO_LIST_MODEL);
        assertEquals(-1, biz.onStartSearchBle());
    }

    private static RecyclerView findList(View view) {
        // Searches depth-first in child order and returns the first RecyclerView it meets, or null
        // if the tree has none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void multipleScreenFillsItsSlotsAndANameSuffixConnectsThatRing() {
        MultipleBleActivity screen = open(MultipleBleActivity.class);
        RecyclerView list = findList(screen.getWindow().getDecorView());
        // Three empty slots, each labelled HYCO until a ring fills it.
        assertEquals(3, list.getAdapter().getItemCount());
        View slot = rowOf(list, 0);
        assertEquals("HYCO", text(slot, 911));

        slot.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view carries its code field as its tag.
        YancyClearEditText code = (YancyClearEditText) shadowOf(dialog).getView().getTag();
        code.setText("A1B2C3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives one second of looper time to the search that the confirmed suffix starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(adapter.isDiscovering());

        // A stronger ring whose name lacks the suffix is found first and must be passed over.
        new RingDevice(app, "00:11:22:33:44:00", "HYCO-000000").found(app, (short) -50);
        RingDevice ring = new RingDevice(app, "00:11:22:33:44:55", "HYCO-A1B2C3");
        ring.found(app, (short) -70);
        // acceptConnection takes the ring's first GATT. This step works only if the screen opened
        // a connection to the ring itself when it was found, with no tap.
        ring.acceptConnection();
        assertEquals(3, list.getAdapter().getItemCount());
        slot = rowOf(list, 0);
        assertEquals("HYCO-A1B2C3", text(slot, 911));
        assertEquals("green", text(slot, 7355));
        // The found ring takes slot 0, the count stays three and slot 1 stays empty.
        assertEquals("HYCO", text(rowOf(list, 1), 911));
    }

    private static String decode(BarCodeImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads only the middle pixel row. Exactly black pixels become set bits and any other
        // colour counts as a space; Code128Reader throws if the row holds no readable code.
        int y = bitmap.getHeight() / 2;
        BitArray row = new BitArray(bitmap.getWidth());
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, y) == Color.BLACK) {
                row.set(x);
            }
        }
        return new Code128Reader().decodeRow(y, row, null).getText();
    }

    private static BarCodeImageView barcodeOf(SingleBleActivity screen) {
        // Walks a fixed layout: the first child of the content root, then that view's first child,
        // then the second child of that. A change of layout breaks these casts.
        LinearLayout root = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (BarCodeImageView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void singleScreenDrawsTheStoredCodeConnectsThatRingAndTakesANewCode() throws Exception {
        SingleBleActivity screen = open(SingleBleActivity.class);
        // Before any code is entered, the screen draws 123456.
        assertEquals("123456", decode(barcodeOf(screen)));

        RingDevice ring = new RingDevice(app, "00:11:22:33:44:55", "123456");
        // The ring's name equals the code, and even at -90 it is expected to connect and stop
        // discovery.
        ring.found(app, (short) -90);
        ring.acceptConnection();
        TextView state = screen.findViewById(10010);
        assertTrue(state.getText().toString().endsWith(" connected"));
        assertFalse(adapter.isDiscovering());

        // A five-digit code is expected to be refused: the stored code stays 123456 and no search
        // starts.
        screen.handlerOnClick("12345");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("123456", YancySP.getString(screen, "single", "123456"));
        assertFalse(adapter.isDiscovering());

        // A six-digit code is stored and redrawn, and a command of type 0x06 is written to the
        // connected ring.
        screen.handlerOnClick("654321");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("654321", YancySP.getString(screen, "single", "123456"));
        assertEquals("654321", decode(barcodeOf(screen)));
        assertEquals(0x06, ring.lastWritten()[3]);
        // After the ring drops, three seconds of looper time are enough for discovery to start
        // again.
        ring.drop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(adapter.isDiscovering());
    }
}
