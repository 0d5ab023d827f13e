/*
 * Builds the two AMap configuration objects the map screens use: options for a continuous,
 * high-accuracy, address-resolving location client, and a style for the my-location marker.
 */
package com.garleno.garleno.utils;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.model.MyLocationStyle;

public class MapUtils {

    public static AMapLocationClientOption getAMapLocationClientOption() {
        // Fixes arrive every 1 * 1000 = 1000 ms and keep coming, because once-location is off;
        // cached and mock locations are refused, and lookups time out after 5000 ms.
        return new AMapLocationClientOption().setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setInterval(1 * 1000)
                .setNeedAddress(true)
                .setHttpTimeOut(5000)
                .setLocationCacheEnable(false)
                .setOnceLocation(false)
                .setWifiActiveScan(true)
                .setMockEnable(false);
    }

    public static MyLocationStyle getMyLocationStyle() {
        return new MyLocationStyle().myLocationType(1)
                .interval(2000)
                .showMyLocation(true)
                .radiusFillColor(android.graphics.Color.TRANSPARENT)
                .strokeColor(android.graphics.Color.TRANSPARENT);
    }


}
