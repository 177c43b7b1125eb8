/*
 * Stand-in for the AdsMogo ad SDK's device information: what the phone tells without
 * special permissions, and "" where it tells nothing.
 */
package com.adsmogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class GetUserInfo {

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getImei(Context context) {
		return getDeviceID(context);
	}

	public static String getImsi(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony == null || telephony.getSimOperator() == null ? "" : telephony.getSimOperator();
	}

	public static String getIDByMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getAduuNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info == null || info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
	}
}
