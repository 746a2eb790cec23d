/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * An icon for the map, given by a drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
