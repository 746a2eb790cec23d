/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * Makes map icons from drawable resources.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
