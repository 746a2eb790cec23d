/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no package registry serves.
 * A position fix: latitude, longitude and accuracy radius in metres, as Android's location service gave them.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final Location fix;

    BDLocation(Location fix) {
        this.fix = fix;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }
}
