/*
 * Accepts broadcasts but does nothing with them, since onReceive has an empty body.
 */
package com.alrelia.userreceiverend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SmsReceiver extends BroadcastReceiver {
	
	
	SharedPreferences.Editor editor;
	SharedPreferences mPref;

	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
