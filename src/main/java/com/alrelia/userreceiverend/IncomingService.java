/*
 * When a call starts ringing, this service waits two seconds and then, on a worker thread, posts
 * the caller's number to a server API. The reply comes back to the main thread through a Handler.
 * A reply with status "200" stores the server's message with the call time in the local database
 * and opens UserCallReceiveDialog to show it; any other status stores the call with "no_message".
 * Each stored call also raises a counter in shared preferences and refreshes the app badge. The
 * service stops when the phone goes idle, either through its own listener or through the
 * application's call-end notification, and onDestroy cancels any lookup that is still waiting.
 */
package com.alrelia.userreceiverend;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.DataModel.UserCallInfo;
import com.example.Database.AlreLia_Database;
import com.example.Interface.Observer;
import com.example.Utilities.ConnectionToServer;
import com.example.Utilities.Constant;
import com.example.Utilities.Utility;
import com.ralneza.alrelia.AlreLiaApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomingService extends Service implements Observer {
	AlreLiaApplication ijApp;
	View receiverView;
	WindowManager.LayoutParams params;
	WindowManager wm;
	Context ctx;
	String incomingnumber;
	private TelephonyManager tManager;
	boolean isViewAdded = false;
	int serviceid;
	String message;
	String myNumber;
	TextView msgInfo;
	TextView mobileNumInfo;
	TextView txtUsername;
	TextView txt;
	String dialedNumber;
	/**
	 * Compared with the call log TYPE column in getMissedCall.
	 */
	int MISSED_CALL_TYPE=CallLog.Calls.MISSED_TYPE;
	/**
	 * Delay in milliseconds between a start command and the server lookup.
	 */
	private static long LOOKUP_DELAY = 2000;

	/**
	 * Holds the delayed lookup, so onDestroy can remove it if the service stops first.
	 */
	private Handler lookupHandler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			IncomingService.this.loadDataFromServer();
		}
	};

	/**
	 * Created on the thread that builds the service (the main thread), so the database write and
	 * activity start run there and not on the worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				String response = (String) msg.obj;
				showOverlayOverWindowManager(response);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("DESTROYED", "Service destroyed");
		// Deregisters from the application so later call-end notifications do not reach this
		// stopped instance.
		ijApp.removeObserver(this);
		lookupHandler.removeCallbacks(runnable);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		ctx = getApplicationContext();
		ijApp = (AlreLiaApplication) getApplication();
		ijApp.addObserver(this);
		tManager = (TelephonyManager) ctx.getSystemService(TELEPHONY_SERVICE);

		// Gives the service its own idle detection, separate from the receiver's notification.
		tManager.listen(new IncomingPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceid = startId;
		// Reads the number that the receiver put into the extras while the phone was ringing.
		incomingnumber = intent.getExtras().getString(Constant.INCOMING_CALL_NUMBER);
		Log.e("NUMBER", "" + incomingnumber);
		dialedNumber = intent.getStringExtra("dialed_number");
		message = intent.getStringExtra("message");
		lookupHandler.postDelayed(runnable, LOOKUP_DELAY);
		// After the system kills the service, it is not recreated unless a new start arrives.
		return START_NOT_STICKY;
	}

	@Override
	public void updateObserver(Object data) {
		String value = (String) data;
		// Any other value is ignored.
		if (value.equals(Constant.PHONE_STATE_CALL_END)) {
			stopSelf();
		}

	}

	public void loadDataFromServer() {
		// The network request runs off the main thread, because Android rejects network calls on
		// the main thread.
		Thread td = new Thread(new Runnable() {
			public void run() {

				String response = getData();

				// posting the response to the main UI thread
				Message msg = Message.obtain();
				msg.arg1 = 0;
				msg.obj = response;
				handler.sendMessage(msg);

			}
		});
		td.start();
	}

	/**
	 * Sends {"phone": incomingnumber} as form field "data". Returns null when the JSON build or
	 * the upload throws.
	 */
	public String getData() {
		String response = null;

		JSONObject ob = new JSONObject();
		try {
			ob.put("phone", incomingnumber);
			ArrayList<NameValuePair> nvp = new ArrayList<>();
			nvp.add(new BasicNameValuePair("data", ob.toString()));
			response = ConnectionToServer.uploadData(nvp,
					Constant.GET_MESSAGE_API);
			Log.e("data", response);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public void showOverlayOverWindowManager(String response) {
		try {
			// A null response (a failed request) stores nothing and leaves the counter unchanged.
			if (response != null) {
				JSONObject obj = new JSONObject(response);
				// Status is compared as a string. For example,
				// {"status":"200","messageInfo":{"message":"Hi"}} stores "Hi" and shows it, while
				// any other status stores "no_message". A missing key throws JSONException, which
				// is caught, and nothing is stored.
				if ((obj.getString("status").equals("200"))) {
					obj = obj.getJSONObject("messageInfo");
					storeCallInfoInDb(ctx, incomingnumber,
							obj.getString("message"));
					Intent i = new Intent(ctx, UserCallReceiveDialog.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra(Constant.INCOMING_CALL_NUMBER, incomingnumber);
					i.putExtra(Constant.INCOMING_CALL_MESSAGE, obj.getString("message"));
					ctx.startActivity(i);
					// Stops only after the dialog is launched; the non-200 branch leaves the
					// service waiting for idle.
					stopSelf();
				}
				else{
					storeCallInfoInDb(ctx, incomingnumber,"no_message");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens a new database connection for each insert and closes it afterwards. Each call raises
	 * the missed-call counter by one.
	 */
	public void storeCallInfoInDb(Context ctx, String incomingnumber,
			String message) {
		UserCallInfo info = new UserCallInfo();
		info.setUser_number(incomingnumber);
		info.setUser_call_time(getCurrentTime());
		info.setMessage(message);
		AlreLia_Database db = new AlreLia_Database(ctx);
		db.open();
		long value = db.insertUserCallInfo(info);
		Log.e("StoredStatus", "" + value);
		db.close();
		addMissedcall();

	}

	private void addMissedcall() {
		SharedPreferences sf;
		SharedPreferences.Editor editor;
		sf = ctx.getSharedPreferences("alreLia_pref",
				Context.MODE_PRIVATE);
		editor = sf.edit();
		// The counter starts at 0 when unset. For example, a stored 2 becomes 3 and the badge
		// shows 3.
		int count = sf.getInt("count", 0);
		editor.putInt("count", count + 1);
		editor.commit();
		Utility.showBadger(ctx, count + 1);
	}
	
	public String getCurrentTime(){
		// Day-first text, precise only to the minute, in the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm",Locale.getDefault());
		Date date = new Date();
		return sdf.format(date);
	}



	/**
	 * Returns "?" when no contact matches or the query returns no cursor.
	 */
	public String getContactDisplayNameByNumber(String number) {
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	            Uri.encode(number));
	    String name = "?";

	    ContentResolver contentResolver = getContentResolver();
	    Cursor contactLookup = contentResolver.query(uri, new String[] { ContactsContract.PhoneLookup._ID,
	            ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

	    try {
	        if (contactLookup != null && contactLookup.getCount() > 0) {
	            // Takes the first matching contact only.
	            contactLookup.moveToNext();
	            name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	        }
	    } finally {
	        if (contactLookup != null) {
	            contactLookup.close();
	        }
	    }

	    return name;
	}


	class IncomingPhoneStateListener extends PhoneStateListener {

		@SuppressLint("InlinedApi")
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// when Idle i.e no call
			case TelephonyManager.CALL_STATE_IDLE:
				stopSelf();

				break;
			}
		}
	}
	/**
	 * Counts call log rows that are missed calls with NEW greater than 0. If any step throws,
	 * including a null cursor or a non-numeric column, the count reached so far is returned.
	 */
	private int getMissedCall(){
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		Cursor cursor = null;
		int count=0;
		try {
			cursor = ctx.getContentResolver()
					.query(CallLog.Calls.CONTENT_URI, projection,
							selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
            while (cursor.moveToNext()) {
            	String callType = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.TYPE));
				
				String isCallNew = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NEW));
				
				
				if (Integer.parseInt(callType) == MISSED_CALL_TYPE
						&& Integer.parseInt(isCallNew) > 0) {
					count++;
				}
            }
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}


}
