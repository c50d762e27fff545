/*
 * Shows a Code 128 barcode for a stored six-digit code, searches for the Bluetooth LE device with
 * that code as its name, and shows its connection state. The whole view tree is built in code, and
 * the HycoBle callback object updates the screen as BleBIZ reports search and connection events.
 * Call order matters: onCreate creates BleBIZ, onResume hands it the callback, and the service is
 * bound only after permissions are granted. Once binding finishes, single-device mode is set and a
 * search starts for the stored code. State is shared through the code saved under key "single" in
 * YancySP (default "123456"), the bleDevice field and the disconnect button's label.
 */
package com.quavalio.sdk.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavalio.sdk.model.BleBIZ;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.server.HycoBle;
import com.quavalio.sdk.server.model.BleMethod;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.utils.YancyAssets;
import com.quavalio.sdk.utils.YancyDisplayUtil;
import com.quavalio.sdk.utils.YancySP;
import com.quavalio.sdk.utils.YancyScreen;
import com.quavalio.sdk.view.BarCodeImageView;
import com.quavalio.sdk.view.YancyClearEditText;
import com.quavalio.sdk.view.YancyDialog;
import com.quavalio.sdk.view.YancyProgressDialog;
import com.quavalio.sdk.view.YancyView;

import java.util.List;

public class SingleBleActivity extends PermissionActivity {

    private static final String TAG = "yancy";
    private LinearLayout root;
    private Button disconnect;
    private ImageView update;
    private LinearLayout barCodeLL;
    private BarCodeImageView barCodeImageView;
    private TextView serialTV, stateTV;

    /**
     * Created in onCreate after init(), so listeners may only touch it when they fire, never while
     * being wired.
     */
    private BleBIZ bleBIZ;
    /**
     * Holds the connected device and is null while disconnected; testLightListener checks it
     * before flashing the light ring.
     */
    private BleDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildView());
        // The listener fields used by init() are instance initializers, so they already exist
        // before onCreate runs.
        init();
        Log.d("===onCreate===", "====onCreate====");
        bleBIZ = new BleBIZ(this, locale);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed again on every resume so BleBIZ reports to this activity's callback object.
        bleBIZ.setHycoBle(ble);
        Log.d("===onCreate===", "====onResume====");
    }

    private void init() {
        disconnect.setOnClickListener(disconnectListener);
        update.setOnClickListener(updateCodeListener);
        barCodeLL.setOnClickListener(testLightListener);
        barCodeLL.setOnTouchListener(testTouchListener);
        // The long-press dialog's confirm action calls bleBIZ.disable(). Returning false leaves
        // the press unconsumed, so a click can still follow.
        barCodeLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                YancyDialog.newInstance().buildMsg(SingleBleActivity.this
                        , getStringById(-10010), getStringById(-10107), getStringById(-10013), getStringById(-10011), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bleBIZ.disable();
                    }
                });
                return false;
            }
        });
        // Tapping the code text opens the same code-change dialog as the update icon.
        serialTV.setOnClickListener(updateCodeListener);
    }

    @Override
    public void requestPermissionSuccess() {
        super.requestPermissionSuccess();
        // Binding starts only after permissions are granted; when it completes, bindServiceFinish
        // starts the first search.
        bleBIZ.bindService(this.ble,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the service that requestPermissionSuccess bound, so the callback object is no
        // longer used after this screen goes.
        bleBIZ.unbindService(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the state line from two localized strings, with the connected text in green and the
     * disconnected text in red. It resets the button label to the disconnect action and stores or
     * clears bleDevice. The button shows only while connected.
     */
    private void updateView(BleDevice bleDevice, boolean isConnect) {
        Spanned spanned = Html.fromHtml(getStringById(-1001) + (isConnect ? "<font color='green'>" + getStringById(-10102) + "</font>" : "<font color='red'>" + getStringById(-10101) + "</font>"));
        stateTV.setText(spanned);
        disconnect.setText(getStringById(-10111));
        if (isConnect) {
            this.bleDevice = bleDevice;
            if (disconnect.getVisibility() == View.GONE) disconnect.setVisibility(View.VISIBLE);
        } else {
            this.bleDevice = null;
            if (disconnect.getVisibility() == View.VISIBLE) disconnect.setVisibility(View.GONE);
        }
    }

    private HycoBle ble = new HycoBle() {
        @Override
        public void bleConnectCallback(boolean state, BleDevice bleDevice) {
            // Connection changes are mirrored straight into the state line, the button and
            // bleDevice.
            super.bleConnectCallback(state, bleDevice);
            updateView(bleDevice, state);
        }

        @Override
        public void onConnectBLe(List<BleDevice> list) {
            super.onConnectBLe(list);
            // Only the first device in the list is used; an empty list leaves the screen
            // unchanged.
            if (!list.isEmpty()) {
                updateView(list.get(0), true);
                // updateView has just set bleDevice to list.get(0), so its name can be read right
                // away.
                String oldBarcode = YancySP.getString(SingleBleActivity.this, "single", "123456");
                String barcode = SingleBleActivity.this.bleDevice.getName();
                // The stored code is replaced only by a different six-character name. For example,
                // with "123456" stored, a device named "654321" is saved and redrawn, but a name
                // like "12345" is ignored.
                if (!oldBarcode.equals(barcode) && barcode.length() == 6) {
                    YancySP.putString(SingleBleActivity.this, "single", barcode);
                    barCodeImageView.drawCode128(barcode, new String[]{"FNC3"}, 0);
                    serialTV.setText(barcode);
                }
                // Searching stops once a device is connected.
                bleBIZ.onStopSearchBle();
            }
        }

        @Override
        public void disConnectFinish(BleDevice bleDevice) {
            super.disConnectFinish(bleDevice);
        }

        @Override
        public void bindServiceFinish() {
            Log.e(TAG, "SS bindServiceFinish: ");
            // Falls back to "123456" when no code has been saved yet, and draws that same code
            // while the search runs.
            String barcode = YancySP.getString(SingleBleActivity.this, "single", "123456");
            // The model must be set before the search so BleBIZ searches in single-device mode.
            bleBIZ.setModel(HycoModel.HYCO_SINGLE_MODEL);
            bleBIZ.onStartSearchBle(barcode);
            barCodeImageView.drawCode128(barcode, new String[]{"FNC3"}, 0);
            serialTV.setText(barcode);
        }

        @Override
        public void onScanData(String barcode) {
            super.onScanData(barcode);
            Log.e(TAG, "onScanData:SingleBleActivity barcode=" + barcode);
        }

        @Override
        public void onStartDiscovery() {
            super.onStartDiscovery();
            Spanned spanned = Html.fromHtml(getStringById(-1001) + getStringById(-10105));
            stateTV.setText(spanned);
            // The button stays hidden while a search is running, so it cannot disconnect or
            // restart mid-search.
            if (disconnect.getVisibility() == View.VISIBLE) disconnect.setVisibility(View.GONE);
        }

        @Override
        public void theEndSearch() {
            super.theEndSearch();
            Spanned spanned = Html.fromHtml(getStringById(-1001) + getStringById(-10104));
            stateTV.setText(spanned);
            // When a search ends without a connection, the button comes back relabelled with the
            // search-again action. disconnectListener reads this label.
            if (disconnect.getVisibility() == View.GONE) disconnect.setVisibility(View.VISIBLE);
            disconnect.setText(getStringById(-10103));
        }

        @Override
        public void enable(BluetoothAdapter bluetoothAdapter) {
            super.enable(bluetoothAdapter);
            // Turns the adapter on only if it is off.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
        }

        @Override
        public void connecting() {
            super.connecting();
            Spanned spanned = Html.fromHtml(getStringById(-1001) + getStringById(-10106));
            stateTV.setText(spanned);
            // The button is also hidden during connecting, so its action cannot fire before the
            // outcome is known.
            if (disconnect.getVisibility() == View.VISIBLE) disconnect.setVisibility(View.GONE);
        }

        @Override
        public void updatePower(BleDevice bleDevice) {
            super.updatePower(bleDevice);
            // Only logs the power value; nothing on screen changes.
            Log.e(TAG, "===获取电量===" + bleDevice.getPower());
        }
    };

    /**
     * Gives the barcode panel press feedback. Returning false lets click and long-click handling
     * still run.
     */
    View.OnTouchListener testTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.WHITE);
                    break;
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.LTGRAY);
                    break;
            }
            return false;
        }
    };
    View.OnClickListener testLightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before a connection, or after a disconnect, do nothing.
            if (bleDevice != null) {
                bleBIZ.onClickLightRing(bleDevice);
            }
        }
    };
    View.OnClickListener disconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's label decides its action. With the disconnect label set by updateView,
            // it disconnects by name. With the label set in theEndSearch, it searches again. The
            // shown code is used as the device name in both cases.
            if (disconnect.getText().equals(getStringById(-10111))) {
                bleBIZ.onDisConnectBle(serialTV.getText().toString(), BleMethod.NAME);
            } else if (disconnect.getText().equals(getStringById(-10103))) {
                bleBIZ.onStartSearchBle(serialTV.getText().toString());
            }
        }
    };
    View.OnClickListener updateCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Scales the tapped view up to 1.5 times for 100 ms as touch feedback before opening
            // the dialog.
            ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
            sa.setDuration(100L);
            v.startAnimation(sa);
            LinearLayout dialogLl = YancyView.getLinearLayoutDialog(SingleBleActivity.this);
            // The layout from YancyView carries its edit field as its tag, which is where the text
            // is read back from.
            final YancyClearEditText editText = (YancyClearEditText) dialogLl.getTag();
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits input to six digits, matching the length handlerOnClick requires.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter dismisses the dialog and applies the code, as the confirm button does.
                    // Returning false still passes the key on to the field.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        YancyDialog.newInstance().dismiss();
                        String newBarcode = editText.getText().toString().trim();
                        handlerOnClick(newBarcode);
                    }
                    return false;
                }
            });

            YancyDialog.newInstance().buildView(SingleBleActivity.this, getStringById(-10010), getStringById(-10012), getStringById(-10011), dialogLl, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String newBarcode = editText.getText().toString().trim();
                    handlerOnClick(newBarcode);
                }
            });
        }
    };

    /**
     * Ignores empty input, any length other than six, and the code already stored. For example,
     * with "123456" stored, entering "654321" saves it, then disconnects "123456" and searches for
     * "654321", while entering "123456" again does nothing.
     */
    public void handlerOnClick(final String newBarcode) {
        if (!TextUtils.isEmpty(newBarcode)) {
            final String oldBarcode = YancySP.getString(SingleBleActivity.this, "single", "123456");
            Log.e(TAG, "handlerOnClick: oldBarcode="+oldBarcode);
            if (newBarcode.length() != 6 || oldBarcode.equals(newBarcode)) return;
            YancyProgressDialog.newInstance().newProgressDialog(SingleBleActivity.this
                    , getStringById(-10010)
                    , getStringById(-10110));
            // After a 500 ms delay behind a progress dialog, the new code is saved and redrawn.
            // The screen is set to disconnected before the old device is disconnected by name.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YancySP.putString(SingleBleActivity.this, "single", newBarcode);
                    serialTV.setText(newBarcode);
                    barCodeImageView.drawCode128(newBarcode, new String[]{"FNC3"}, 0);
                    updateView(null, false);
                    YancyProgressDialog.newInstance().dismiss();
                    int errCode = bleBIZ.onDisConnectBle(oldBarcode, BleMethod.NAME);
                    Log.e(TAG, "run: 1 errCode=" + errCode);
                    // The new search starts only after the old code's device is told to
                    // disconnect. The return codes are only logged.
                    errCode = bleBIZ.onStartSearchBle(newBarcode);
                    Log.e(TAG, "run: 2 errCode=" + errCode);
                }
            }, 500);
        }
    }

    /**
     * Creates the screen's view hierarchy in code and assigns the view fields that init() and the
     * callbacks use, so it must run before init().
     */
    private LinearLayout buildView() {
        final int screenH = YancyScreen.getScreenHeight(this);
        final int screenW = YancyScreen.getScreenWidth(this);
        final int padding = YancyDisplayUtil.dip2px(this, 10);
        final int s_padding = YancyDisplayUtil.dip2px(this, 5);
        final int serial_height = YancyDisplayUtil.dip2px(this, 25);
        final int root_padding = YancyDisplayUtil.dip2px(this, 15);
        final int top_item_height = YancyDisplayUtil.dip2px(this, 40);
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setPadding(padding, root_padding, padding, root_padding);
        root.setBackgroundColor(Color.parseColor("#ececec"));

        barCodeLL = new LinearLayout(this);
        barCodeLL.setBackgroundColor(Color.WHITE);
        // The barcode panel takes 40% of screen height in portrait and 60% in landscape. For
        // example, a 1920 px tall portrait screen gives 768 px, and a landscape screen 1080 px
        // tall gives 648 px.
        barCodeLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenH > screenW ? screenH * 0.4 : screenH * 0.6)));
        barCodeLL.setPadding(s_padding, s_padding, s_padding, s_padding);
        barCodeLL.setOrientation(LinearLayout.VERTICAL);

        LinearLayout connectLL = new LinearLayout(this);
        LinearLayout.LayoutParams connectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top_item_height);
        connectLL.setLayoutParams(new LinearLayout.LayoutParams(connectParams));
        connectLL.setOrientation(LinearLayout.HORIZONTAL);
        stateTV = new TextView(this);
        LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(matchParentParams);
        // Weight 1 lets the state text fill whatever width the wrap-content button leaves.
        stateParams.weight = 1;
        stateTV.setGravity(Gravity.CENTER_VERTICAL);
        stateTV.setLayoutParams(stateParams);
        stateTV.setPadding(padding, 0, 0, 0);
        stateTV.setText(Html.fromHtml(getStringById(-1001) + "<font color='red'>" + getStringById(-10101) + "</font>"));
        stateTV.setTextColor(Color.BLACK);
        stateTV.setId(10010);
        connectLL.addView(stateTV);
        disconnect = new Button(this);
        LinearLayout.LayoutParams disconnectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        disconnectParams.setMargins(0, 0, padding, 0);
        disconnect.setLayoutParams(disconnectParams);
        disconnect.setText(getStringById(-10111));
        disconnect.setTextColor(Color.BLACK);
        // Hidden until a connection or the end of a search makes an action available.
        disconnect.setVisibility(View.GONE);
        connectLL.addView(disconnect);
        barCodeLL.addView(connectLL);

        barCodeImageView = new BarCodeImageView(this);
        LinearLayout.LayoutParams barCodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        barCodeParams.bottomMargin = s_padding;
        // Weight 1 lets the barcode fill the panel height left after the 40 dp state row and the
        // 25 dp code row.
        barCodeParams.weight = 1;
        barCodeImageView.setLayoutParams(barCodeParams);
        barCodeLL.addView(barCodeImageView);

        RelativeLayout serialRL = new RelativeLayout(this);
        serialRL.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, serial_height));
        serialTV = new TextView(this);
        RelativeLayout.LayoutParams serialParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serialParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        serialTV.setLayoutParams(serialParams);
        serialTV.setTextColor(Color.BLACK);
        serialTV.setId(10010);
        serialRL.addView(serialTV);

        Drawable drawable = YancyAssets.getAssetsDrawable(this, "hyco_update.png");
        update = new ImageView(this);
        update.setImageDrawable(drawable);
        int w = YancyDisplayUtil.dip2px(this, 70);
        RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        update.setLayoutParams(updateParams);
        // A left padding of 40 dp inside the 70 dp width pushes the icon to the right, next to the
        // centred code text.
        update.setPadding(top_item_height, 0, 0, 0);
        updateParams.rightMargin = s_padding;
        // Places the update icon to the left of the centred code text, at the id given to serialTV
        // above.
        updateParams.addRule(RelativeLayout.LEFT_OF, serialTV.getId());
        serialRL.addView(update);
        barCodeLL.addView(serialRL);

        root.addView(barCodeLL);
        return root;
    }


}
