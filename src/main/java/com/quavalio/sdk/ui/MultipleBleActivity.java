/*
 * Manages a fixed number of ring slots that can be connected at once, showing connected rings
 * first and filling the rest with placeholder rows. After the base class's permission flow, the
 * activity binds BleBIZ with the ble callback. bindServiceFinish selects the multiple model, reads
 * the slot count into max_ring, and only then creates the list and the MultipleContainer adapter.
 * onConnectBLe rebuilds the list in place on each connection change. The click callback either
 * lights a connected ring or opens a rename dialog; a six-character entry there disconnects the
 * slot's device and searches for a ring by that name.
 */
package com.quavalio.sdk.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavalio.sdk.container.ContainerCallback;
import com.quavalio.sdk.container.MultipleContainer;
import com.quavalio.sdk.model.BleBIZ;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.pojo.ScanData;
import com.quavalio.sdk.server.HycoBle;
import com.quavalio.sdk.server.model.BleMethod;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.view.YancyClearEditText;
import com.quavalio.sdk.view.YancyDialog;
import com.quavalio.sdk.view.YancyLayoutManager;
import com.quavalio.sdk.view.YancyProgressDialog;
import com.quavalio.sdk.view.YancyView;

import java.util.ArrayList;
import java.util.List;

//多连环指设备列表
public class MultipleBleActivity extends PermissionActivity {

    private static final String TAG = "yancy";
    private MultipleContainer container;
    private List<BleDevice> bleDevices;
    private int max_ring;
    private RecyclerView mRecyclerView;
    private HycoBle ble = new HycoBle(){
        @Override
        public void onConnectBLe(List<BleDevice> devices) {
            super.onConnectBLe(devices);
            // The list is cleared and refilled rather than replaced because the adapter holds this
            // same object. Example: with max_ring 3 and one connected device, the list becomes
            // that device plus two placeholders; with 3 or more connected devices, no placeholders
            // are added.
            int currentSize=devices.size();
            bleDevices.clear();
            bleDevices.addAll(devices);
            if ( currentSize<max_ring){
                for ( int i=currentSize;i<max_ring;i++){
                    bleDevices.add(newBLeDevice());
                }
            }
            container.notifyDataSetChanged();
        }

        @Override
        public void onScanData(ScanData scanData) {
            super.onScanData(scanData);
            Log.i(TAG, "onScanData:MultipleBleActivity scanData="+scanData);
        }

        @Override
        public void bleConnectCallback(boolean isConnection, BleDevice bleDevice) {
            super.bleConnectCallback(isConnection,bleDevice);
            // A successful connection closes the progress dialog through dismiss(1), anything else
            // through the no-argument dismiss.
            if (isConnection){
                YancyProgressDialog.newInstance().dismiss(1);
            }else {
                YancyProgressDialog.newInstance().dismiss();
            }
        }

        @Override
        public void bindServiceFinish() {
            // The model is set before getMaxConnectionRing is read. container is created only
            // here, so onConnectBLe and updateData depend on this having run first; each rebind
            // builds a fresh list and adapter.
            bleBIZ.setModel(HycoModel.HYCO_MULTIPLE_MODEL);
            max_ring = bleBIZ.getMaxConnectionRing();
            bleDevices = new ArrayList<>(max_ring);
            initView();
        }

        @Override
        public void updateData() {
            super.updateData();
            container.notifyDataSetChanged();
        }
    };
    //业务类
    private BleBIZ bleBIZ;


    // 点击回调
    private ContainerCallback callback=new ContainerCallback() {
        @Override
        public void onItemViewClickListener(View view, BleDevice bleDevice) {
            super.onItemViewClickListener(view,bleDevice);
            // Null rows are ignored, and a disconnected row, including a placeholder, opens the
            // rename dialog instead of connecting.
            if (null!=bleDevice){
                if (bleDevice.isConn()){
                    bleBIZ.onClickLightRing(bleDevice);
                }else{
                    updateName(bleDevice);
                }
            }
        }
        @Override
        public void onChooseColorClickListener(View view, BleDevice bleDevice) {
            super.onChooseColorClickListener(view,bleDevice);
            bleBIZ.onClickChoose(bleDevice);
        }
        @Override
        public void onUpdateNameClickListener(View view, BleDevice bleDevice) {
            super.onUpdateNameClickListener(view,bleDevice);
            updateName(bleDevice);
        }
        private void updateName( BleDevice bleDevice){
            LinearLayout linearLayout = YancyView.getLinearLayoutDialog(MultipleBleActivity.this);
            YancyClearEditText editText = (YancyClearEditText) linearLayout.getTag();
            String deviceName=bleDevice.getName();
            // Only the last six characters are prefilled, with the cursor at their end. Example: a
            // name of length 10 gives start 4, the text from index 4 and cursor 6; the placeholder
            // name HYCO is shorter than six, so it is shown whole with the cursor at 4.
            int length=deviceName.length();
            int start=length;
            if (length >=6 ){
                start=length-6;
                deviceName=deviceName.substring(start);
                start=6;
            }
            editText.setText(deviceName);
            editText.setSelection(start);
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter on key-down closes the dialog and submits the same way as the positive
                    // button; returning false leaves the key event to default handling.
                    if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
                        YancyDialog.newInstance().dismiss();
                        handlerName(editText,bleDevice);
                    }
                    return false;
                }
            });
            YancyDialog.newInstance().buildView(MultipleBleActivity.this,
                    getStringById(-10010), getStringById(-10012), getStringById(-10011), linearLayout,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handlerName(editText,bleDevice);
                        }
                    });
        }
        private void handlerName( YancyClearEditText editText,BleDevice bleDevice){
            String name = editText.getText().toString();
            // Only an entry of exactly six characters is acted on, and nothing happens when the
            // current name already ends with it, so confirming the prefilled suffix unchanged
            // keeps the connection.
            if (!TextUtils.isEmpty(name) && name.length()==6) {
                if(!bleDevice.getName().endsWith(name)){
                    // The slot's current device is disconnected by MAC before the search by the
                    // entered name. The progress dialog appears only when onStartSearchBle returns
                    // 200, and bleConnectCallback closes it later.
                    bleBIZ.onDisConnectBle(bleDevice.getMac(), BleMethod.MAC);
                    if (bleBIZ.onStartSearchBle(name)==200){
                        YancyProgressDialog.newInstance().newProgressDialog(MultipleBleActivity.this,getStringById(-10010),
                                "正在连接指环中...",1);
                    }
                }
            }
        }
        @Override
        public boolean onItemViewLongClickListener(View view, BleDevice bleDevice) {
            // Returning true consumes the long press so the tap handler does not also run.
            bleBIZ.onClickDisconnect(bleDevice);
            return true;
        }
    };










    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());
        // The list and adapter are not built here; they wait for bindServiceFinish, which needs
        // the slot count from the service.
        bleBIZ = new BleBIZ(this,locale);
    }

    @Override
    public void requestPermissionSuccess() {
        super.requestPermissionSuccess();
        bleBIZ.bindService(ble,true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the bind in requestPermissionSuccess, which the base onStart triggers again
        // when the screen returns.
        bleBIZ.unbindService(false);
    }

    /**
     * Placeholder for an empty slot: not connected, with a dash MAC and an RSSI of -100, so the
     * row can render without a real device.
     */
    private BleDevice newBLeDevice(){
        BleDevice device=new BleDevice();
        device.setName("HYCO");
        device.setConn(false);
        device.setMac("  --");
        device.setRssi((short) -100);
        return device;
    }

    private void initView(){
        mRecyclerView.setLayoutManager(new YancyLayoutManager(this));
        container= new MultipleContainer(this,bleDevices,callback);
        mRecyclerView.setAdapter(container);
    }

    public LinearLayout createView(){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.parseColor("#ececec"));
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(mRecyclerView);
        return linearLayout;
    }

}
