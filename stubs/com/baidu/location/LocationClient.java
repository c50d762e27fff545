package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for Baidu's location SDK (its native code and servers can't be had here). Fixes come
 * from the device: LocationManager's last known location, GPS before network, reverse-geocoded
 * with Geocoder when an address is wanted; with none the fix has a failure type. They reach the
 * listeners on the main thread: one for each requestLocation(), and one every scan span while
 * started.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The SDK locates from a foreground service of its own under this notification; the stand-in
     * has no service of its own, so the caller's foreground service carries it.
     */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.scanSpan > 0) {
            handler.postDelayed(scan, option.scanSpan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        if (listener != null) {
            listener.onReceiveLocation(locate());
        }
    }

    private BDLocation locate() {
        BDLocation fix = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            fix.setLocType(BDLocation.TypeGpsLocation);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                fix.setLocType(BDLocation.TypeNetWorkLocation);
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            fix.setLocType(BDLocation.TypeCriteriaException);
            return fix;
        }
        // These are the device's own coordinates, never converted; Baidu's SDK gives them in the
        // coordinate type set with setCoorType.
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    BDLocation.Address address = fix.getAddress();
                    address.address = orEmpty(a.getAddressLine(0));
                    address.country = orEmpty(a.getCountryName());
                    address.province = orEmpty(a.getAdminArea());
                    address.city = orEmpty(a.getLocality());
                    address.district = orEmpty(a.getSubLocality());
                    address.street = orEmpty(a.getThoroughfare());
                }
            } catch (Exception e) {
                // No address is to be had: the fix keeps empty address parts.
            }
        }
        return fix;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
