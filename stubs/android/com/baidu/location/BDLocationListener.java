/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no package registry serves.
 * Receives the fixes of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
