// Stand-in for the AMap location SDK (com.amap.api.location), a device: only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Hands on the Android LocationManager's last known location (GPS, else network) on the main thread,
 * at once on startLocation and then every option interval until stopLocation. The address comes
 * from android.location.Geocoder when it answers, else it is the "lat,lng" text.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (started && listener != null) {
                listener.onLocationChanged(locate());
            }
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // Only the platform's cached last fix is read, so the same stale position can come
                // back on every tick; the AMap SDK instead works out a new position itself while
                // started.
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return failure(ERROR_NO_PERMISSION, "缺少定位权限");
        } catch (IllegalArgumentException e) {
            last = null;
        }
        if (last == null) return failure(ERROR_NO_LOCATION, "没有已知位置");
        AMapLocation result = new AMapLocation(last);
        result.setAddress(address(last));
        return result;
    }

    private String address(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder answer: fall back to the coordinates
        }
        return location.getLatitude() + "," + location.getLongitude();
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation(LocationManager.GPS_PROVIDER);
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }
}
