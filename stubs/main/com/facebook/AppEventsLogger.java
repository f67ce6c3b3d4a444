package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app-events SDK (an analytics service, not rebuilt here):
 * only the member the app calls. It logs the activation and sends nothing.
 */
public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName() + " " + applicationId);
	}
}
