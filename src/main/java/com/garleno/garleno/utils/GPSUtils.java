/*
 * Reports whether the GPS location provider is enabled.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtils {

    /**
     * GPS定位是否打开
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService can return null, and that case counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
