/*
 * Stand-in for the Baidu map SDK (not served by any registry): something drawn over the map.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
