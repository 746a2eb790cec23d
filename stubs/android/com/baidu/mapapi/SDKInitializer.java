/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * The stand-in map needs no set-up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
