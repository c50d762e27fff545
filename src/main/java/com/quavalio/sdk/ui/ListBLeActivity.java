/*
 * Shows nearby ring devices in a pull-to-refresh list and lets the user connect, light, recolor or
 * disconnect each one. Once the base class reports that location permission is available, the
 * activity binds the BleBIZ service with a ListBLe callback. When binding finishes, the callback
 * selects the list model and starts a scan. Scan results arrive in onBleList, which hands the new
 * list to the ListContainer adapter. Row taps come back through ListCallBack and are forwarded to
 * bleBIZ, and the binding is dropped in onStop, so each return to the screen binds and scans
 * again.
 */
package com.quavalio.sdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavalio.sdk.container.ContainerCallback;
import com.quavalio.sdk.container.ListContainer;
import com.quavalio.sdk.model.BleBIZ;
import com.quavalio.sdk.pojo.BleDevice;
import com.quavalio.sdk.pojo.ScanData;
import com.quavalio.sdk.server.HycoBle;
import com.quavalio.sdk.server.model.HycoModel;
import com.quavalio.sdk.view.YancyLayoutManager;
import com.quavalio.sdk.view.YancyProgressDialog;
import com.quavalio.sdk.view.YancySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ListBLeActivity extends PermissionActivity {
    private static final String TAG = "yancy";
    private List<BleDevice> bleDevices;
    private ListContainer container;
    private BleBIZ bleBIZ;

    private RecyclerView mRecyclerView;
    private YancySwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * The spinner is hidden at once rather than kept until results arrive; the fresh device list
     * reaches the screen later through ListBLe.onBleList.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(false);
            bleBIZ.onStartSearchBle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());
        initView();
        // Built after super.onCreate, so the inherited locale already holds the device's country
        // code.
        bleBIZ = new BleBIZ(this,locale);
        bleDevices = new ArrayList<>();
    }

    private void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        container = new ListContainer(this, bleDevices,new ListCallBack());
        mRecyclerView.setLayoutManager(new YancyLayoutManager(this));
        mRecyclerView.setAdapter(container);
    }

    @Override
    public void requestPermissionSuccess() {
        super.requestPermissionSuccess();
        // A new ListBLe is passed on each bind; its bindServiceFinish then sets the list model and
        // starts the first scan.
        bleBIZ.bindService(new ListBLe(),true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the bind in requestPermissionSuccess: the base onStart runs the permission
        // flow again, so leaving and returning unbinds and then rebinds.
        bleBIZ.unbindService(false);
    }

    private YancySwipeRefreshLayout createView() {
        mSwipeRefreshLayout = new YancySwipeRefreshLayout(this);
        mSwipeRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setBackgroundColor(Color.parseColor("#ececec"));
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.addView(mRecyclerView);
        return mSwipeRefreshLayout;
    }
    //蓝牙状态回调：按模式列表
    private class ListBLe extends HycoBle {
        @Override
        public void onBleList(List<BleDevice> Devices) {
            super.onBleList(Devices);
            // The field is replaced by the service's list and the adapter is given that same list,
            // so both refer to one object.
            bleDevices = Devices;
            container.setBleDevices(bleDevices);
        }

        @Override
        public void bindServiceFinish() {
            bleBIZ.setModel(HycoModel.HYCO_LIST_MODEL);
            bleBIZ.onStartSearchBle();
        }

        @Override
        public void onScanData(ScanData scanData) {
            super.onScanData(scanData);
            Log.i(TAG, "onScanData:ListBleActivity scanData="+scanData.toString());
        }

        @Override
        public void bleConnectCallback(boolean isConnection, BleDevice bleDevice) {
            super.bleConnectCallback(isConnection,bleDevice);
            Log.i(TAG, "bleConnectCallback: device="+bleDevice.toString());
            container.notifyDataSetChanged();
            // The message starts as the wording for isConnection false and is swapped for the
            // connected wording only when isConnection is true; the progress dialog is closed
            // either way.
            String text= getStringById(-1002)+ bleDevice.getName()+getStringById(-10111);
            YancyProgressDialog.newInstance().dismiss();
            if (isConnection){
                text=getStringById(-1002)+bleDevice.getName()+getStringById(-10102);
            }
            Toast.makeText(ListBLeActivity.this,text , Toast.LENGTH_SHORT).show();
        }

        @Override
        public void updateData() {
            super.updateData();
            container.notifyDataSetChanged();
        }
    }


    //指环列表监听事件
    public class ListCallBack extends ContainerCallback {
        @Override
        public void onItemViewClickListener(View view, BleDevice bleDevice) {
            super.onItemViewClickListener(view,bleDevice);
            // A connected device is lit on tap and any other device gets a connection attempt, so
            // the same tap changes meaning with connection state.
            if (bleDevice.isConn()){
                bleBIZ.onClickLightRing(bleDevice);
            }else {
                bleBIZ.onClickConnect(bleDevice);
            }
        }

        @Override
        public void onChooseColorClickListener(View view, BleDevice bleDevice) {
            super.onChooseColorClickListener(view,bleDevice);
            bleBIZ.onClickChoose(bleDevice);
        }

        @Override
        public boolean onItemViewLongClickListener(View view, BleDevice bleDevice) {
            // Returning true consumes the long press, so a disconnect does not also fire the tap
            // handler.
            bleBIZ.onClickDisconnect(bleDevice);
            return true;
        }
    }
}
