/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * Where the camera looks; the stand-in draws no tiles, so it only carries the calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public static class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
