// Stand-in for the AMap navigation SDK (com.amap.api.navi), a host program: only the members this app calls.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

public class AmapNaviParams {
    private final Poi end;

    /** end may be null: the route page then has no destination. */
    public AmapNaviParams(Poi end) {
        this.end = end;
    }

    public Poi getEnd() {
        return end;
    }
}
