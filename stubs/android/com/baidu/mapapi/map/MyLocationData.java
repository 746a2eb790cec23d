/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * The device's position for the my-location dot, which the stand-in does not draw.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    public static class Builder {

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
