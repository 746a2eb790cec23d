/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * A camera change for BaiduMap.setMapStatus, which the stand-in ignores.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
