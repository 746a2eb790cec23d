/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * A marker on the map, with the extra info its caller keeps on it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker extends Overlay {

    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
