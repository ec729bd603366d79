package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi (a point of interest tapped on the map): only the type is
 * used, and since nothing is drawn no POI is ever tapped.
 */
public final class MapPoi {
}
