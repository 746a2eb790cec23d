/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * Something added to the map.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
