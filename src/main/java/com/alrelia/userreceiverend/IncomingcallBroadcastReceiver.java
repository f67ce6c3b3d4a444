/*
 * This receiver turns phone call states into missed-call bookkeeping. On its first broadcast it
 * registers a single static PhoneStateListener. Ringing saves the caller's number and, when 3G or
 * Wi-Fi is connected, starts IncomingService with that number. Going off-hook means the call was
 * answered: the saved number's stored record is deleted, the saved number is cleared and the
 * missed-call counter goes down. Going idle notifies the application's observers that the call
 * ended, which makes IncomingService stop itself.
 */
package com.alrelia.userreceiverend;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.Database.AlreLia_Database;
import com.example.Utilities.Badge;
import com.example.Utilities.Constant;
import com.example.Utilities.Utility;
import com.ralneza.alrelia.AlreLiaApplication;

public class IncomingcallBroadcastReceiver extends BroadcastReceiver{
	
	private AlreLiaApplication ijApp;
	private TelephonyManager tManager;
	Context ctx;
    /**
     * Static, so it survives across receiver instances and only the first broadcast registers a
     * listener. That listener, as an inner class, keeps using the ctx and ijApp fields of the
     * instance that created it.
     */
    static PhoneStateListener phoneStateListener;
	WindowManager wm;
	AlreLia_Database db;
	LinearLayout ly;

	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		this.ctx=ctx;
		ijApp = (AlreLiaApplication)ctx.getApplicationContext();
			tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(phoneStateListener==null){
				 phoneStateListener = new IncomingPhoneStateListener();
				tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}

	}

	/**
	 * Scans the running services for the IncomingService class name.
	 */
	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean status = false;
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (IncomingService.class.getName().equals(
					service.service.getClassName())) {
				status = true;
				break;
			} else {
				status = false;
			}
		}
		return status;
	}

	class IncomingPhoneStateListener extends PhoneStateListener {
		
		
		@SuppressLint({ "InlinedApi", "ShowToast" })
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
	
			switch (state) {

			// when device is ringing
			case TelephonyManager.CALL_STATE_RINGING:
				SharedPreferences sf1;
				SharedPreferences.Editor editor;
				sf1 = ctx.getSharedPreferences(Constant.SHARED_PREFERENCE, Context.MODE_PRIVATE);
				editor = sf1.edit();
				// Saved so that the off-hook state can tell that this ringing call was answered.
				editor.putString("incoming_number", incomingNumber);
				editor.commit();

				// The number is saved even without a connection; only the lookup service depends
				// on it.
				if (Constant.is3G_OR_WIFI_Connected(ctx)) {
					Intent is = new Intent(ctx, IncomingService.class);
					is.putExtra(Constant.INCOMING_CALL_NUMBER, incomingNumber);
					ctx.startService(is);

				} 
	
				

				Log.e("RECIEVED", "RECIEVED");

				break;
			// when the call is picked up
			case TelephonyManager.CALL_STATE_OFFHOOK:
			
				SharedPreferences sf;
				SharedPreferences.Editor editor2;
				sf = ctx.getSharedPreferences(Constant.SHARED_PREFERENCE, Context.MODE_PRIVATE);

				String number = sf.getString("incoming_number", "");
				
				// An empty value means no ringing call is pending, for example during an outgoing
				// call, so nothing changes.
				if (number == null || number.equals("")) {

				} else {
					db = new AlreLia_Database(ctx);
					db.open();
					db.deleteCallrecord(number);
					db.close();
					// Clearing the number means a later off-hook cannot delete and decrement again
					// for the same call.
					sf.edit().putString("incoming_number", "").commit();

					sf = ctx.getSharedPreferences("alreLia_pref",
							Context.MODE_PRIVATE);
					editor2 = sf.edit();
					int count = sf.getInt("count", 0);
					// For example, a count of 3 becomes 2 and the badge shows 2, while a count of
					// 1 or 0 becomes 0 and all badges are removed.
					if (count > 1) {
						editor2.putInt("count", count - 1);
						editor2.commit();
						Utility.showBadger(ctx, count - 1);

					} else {
						editor2.putInt("count", 0);
						editor2.commit();
						if (Badge.isBadgingSupported(ctx)) {
							Badge.deleteAllBadges(ctx);
						}
					}
				}

				break;
			// when the call has ended
			case TelephonyManager.CALL_STATE_IDLE:
				// IncomingService receives this through updateObserver and stops.
				ijApp.notifyObservers(Constant.PHONE_STATE_CALL_END);
				break;

			}
		}
	}

}
