/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * What to add to the map: MarkerOptions or TextOptions.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
