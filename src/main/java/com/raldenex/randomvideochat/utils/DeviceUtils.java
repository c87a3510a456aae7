/*
 * Small device helpers: a connectivity check, a long toast, and a user id derived from device
 * identifiers. getDeviceUuid supplies the userId for both providers' createUser.
 */
package com.raldenex.randomvideochat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.Date;
import java.util.UUID;

public class DeviceUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network reports CONNECTED; a missing manager or an empty
			// or null list gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		}
		return false;
	}

	public static void showToast(Context context, String text) {

		Toast.makeText(context, text, Toast.LENGTH_LONG).show();

	}


	public static String getDeviceUuid(Context context){
		String userId = null;
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// String concatenation turns a null id into the text "null", so the hashCode calls
			// below do not throw.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The Android ID hash forms the most significant 64 bits; the device id hash, shifted
			// up 32 bits and ORed with the SIM serial hash, forms the least significant 64 bits.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			userId = deviceUuid.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// falls back to the current time when the device ids cannot be read
		if(userId == null){
			userId = String.valueOf(new Date().getTime());
		}
		AppLog.logDebug("userId is " + userId);
		return userId;
	}
}
