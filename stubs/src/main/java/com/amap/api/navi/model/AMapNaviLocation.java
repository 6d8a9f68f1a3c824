// Stand-in for the AMap navigation SDK (com.amap.api.navi), a host program: only the members this app calls.
package com.amap.api.navi.model;

/** A position during navigation; this stand-in never reports one. */
public class AMapNaviLocation {
}
