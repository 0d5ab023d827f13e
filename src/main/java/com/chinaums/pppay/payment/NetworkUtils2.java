/*
 * Returns the subtype of the device's active network from ConnectivityManager, falling back to
 * TelephonyManager.NETWORK_TYPE_UNKNOWN when either the connectivity service or an active network
 * is missing.
 */
package com.chinaums.pppay.payment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils2 {

	/**
	 * 当前网络的类型，取值同 TelephonyManager.NETWORK_TYPE_*（无网络时为 NETWORK_TYPE_UNKNOWN）
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : networkInfo.getSubtype();
	}

}
