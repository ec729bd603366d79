package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult (address to position): only the type is used,
 * since no caller geocodes forward.
 */
public class GeoCodeResult extends SearchResult {
}
