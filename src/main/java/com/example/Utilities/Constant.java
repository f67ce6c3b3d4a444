/*
 * Holds app-wide keys, the message server endpoints and a connectivity check. The server base URL
 * is read from the alrelia.server system property, falling back to a fixed address. The two API
 * paths are appended to it once, when the class loads.
 */
package com.example.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Constant {
	
	// the message server's address, a setting: the system property alrelia.server
	public static final String SERVER_URL = System.getProperty("alrelia.server", "http://203.0.113.10");
	/**
	 * Fixed at class initialisation, so setting the property afterwards does not change either
	 * endpoint.
	 */
	public static final String SET_MESSAGE_API = SERVER_URL + "/call_api/set_message.php";
	public static final String GET_MESSAGE_API = SERVER_URL + "/call_api/get_message.php";
	public static final String KEY_CONFIRMATION = "key_confirmation";
	public static final String KEY_USER_NUMBER = "user_number";
	public static final String KEY_RANDOM_NUMBER = "random_number";

	public static final String KEY_LANGUAGE = "language";

	public static final String APP_URL = "https://play.google.com/store/apps/details?id=com.example.callapp";
	
	public static final String KEY_INVITATION = "invitation";
	public static final String PHONE_STATE_CALL_END = "incomingcallend";
	public static final String INCOMING_CALL_NUMBER = "incomingcallnumber";
	public static final String INCOMING_CALL_NAME = "incomingcallname";
	public static final String INCOMING_CALL_MESSAGE = "incomingcallmessage";
	public static final String SHARED_PREFERENCE = "alrelia_pref";
	/**
	 * Returns true when Wi-Fi is connected, or when mobile data is connected on a subtype outside
	 * the listed 2G types. Returns false when there is no active network or only slower mobile
	 * data. Wi-Fi is checked first and wins when both are up.
	 */
	public static boolean is3G_OR_WIFI_Connected(Context ctx) {

		boolean status = false;

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo mobileData = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null) {
			return status;
		} 


		// The subtype is taken from the active network, not from the mobile entry tested below.
		int netSubType = info.getSubtype();

		if (wifi != null && wifi.isConnected()) {
			status = true;
			showToast("wifi",ctx);
		} else if (mobileData != null && mobileData.isConnected()) {
			// 3G unless the subtype is a 2G one (GPRS, 1xRTT, CDMA, EDGE, iDEN)

			if (netSubType != TelephonyManager.NETWORK_TYPE_GPRS
			&& netSubType != TelephonyManager.NETWORK_TYPE_1xRTT
			&& netSubType != TelephonyManager.NETWORK_TYPE_CDMA
			&& netSubType != TelephonyManager.NETWORK_TYPE_EDGE
			&& netSubType != TelephonyManager.NETWORK_TYPE_IDEN) {
				status = true;
				showToast("3G data",ctx);
			} else {
				status = false;
				showToast("mobile data",ctx);
			}
		}

		return status;
	}
	
public static void showToast(String msg,Context ctx)
{
}
	/**
	 * Mutable static value shared across the whole process, unlike the final keys around it.
	 */
	public static String message;
	public static final String TAB_HOME = "HOME";

}
