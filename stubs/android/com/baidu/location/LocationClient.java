/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no package registry serves.
 * After start(), posts one fix to its listener on the main thread: the last known location of Android's own
 * location service (LocationManager) for the provider its option names. Without a fix or without the fine location
 * permission nothing is delivered.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private final Context context;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            if (started && fix != null && listener != null) {
                listener.onReceiveLocation(new BDLocation(fix));
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
