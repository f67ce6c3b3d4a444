/*
 * Drives the incoming-call path under Robolectric. Each test sets the network, changes the
 * shadowed call state and sends the phone-state broadcast. It then checks what the receiver and
 * IncomingService left behind: the started service, stored call records, the count in shared
 * preferences, badge rows and the dialog. A loopback MessageServer starts once per class and its
 * address is set as the alrelia.server property. setUp clears the receiver's static listener and
 * makes Wi-Fi active, so each test begins on Wi-Fi.
 */
package com.alrelia.userreceiverend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrelia.stubs.BadgeProvider;
import com.alrelia.stubs.MessageServer;
import com.example.DataModel.MissedCallInfo;
import com.example.DataModel.UserCallInfo;
import com.example.Database.AlreLia_Database;
import com.example.Utilities.Badge;
import com.example.Utilities.ConnectionToServer;
import com.example.Utilities.Constant;
import com.example.Utilities.Utility;
import com.ralneza.alrelia.AlreLiaApplication;
import com.ralneza.alrelia.R;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	static MessageServer server;
	AlreLiaApplication app;
	TelephonyManager telephony;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; server.port() reports the one actually bound.
		server = new MessageServer(0);
		System.setProperty("alrelia.server", "http://127.0.0.1:" + server.port());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		app = (AlreLiaApplication) RuntimeEnvironment.getApplication();
		telephony = app.getSystemService(TelephonyManager.class);
		// the receiver keeps its listener in a static field, which outlives each test's application
		IncomingcallBroadcastReceiver.phoneStateListener = null;
		// Wi-Fi is the default because the service is only started on Wi-Fi or 3G.
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
	}

	/** The given network is the active one and the other kind is down; a null type, no network. */
	private void setNetwork(Integer type, int subType) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Both kinds get an entry: the one matching type is connected and the other disconnected.
		// The null check comes first because comparing a null Integer with an int would throw on
		// unboxing.
		for (int kind : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean on = type != null && type == kind;
			shadowOf(cm).setNetworkInfo(kind, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, kind, subType, true, on));
		}
		// The active network is the entry just set for that kind, or none at all when type is
		// null.
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : cm.getNetworkInfo(type));
	}

	/** The phone's call state changes and the PHONE_STATE broadcast goes out. */
	private void phoneState(int state, String number) {
		shadowOf(telephony).setCallState(state, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Idling the main looper delivers the queued broadcast, so the receiver has run before
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private IncomingService startService(String number) {
		phoneState(TelephonyManager.CALL_STATE_RINGING, number);
		// Takes the intent the receiver started, then builds the service from it and runs onCreate
		// and onStartCommand with flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(IncomingService.class, started).create().startCommand(0, 1).get();
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
		// posted results run. The final assert fails the test on timeout.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private ArrayList<MissedCallInfo> records() {
		// A fresh database object each call reads whatever the code under test has stored so far.
		return new AlreLia_Database(app).getCallRecord();
	}

	private int count() {
		// Reads "count" from the alreLia_pref file, giving 0 when it was never written.
		return app.getSharedPreferences("alreLia_pref", Context.MODE_PRIVATE).getInt("count", 0);
	}

	private List<Integer> badges() {
		List<Integer> counts = new ArrayList<>();
		// Returns one badgecount per row for this package, so an empty list means no row. Only
		// tests that register BadgeProvider call it; the cursor closes through try-with-resources.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.sec.badge/apps"),
				new String[] { "badgecount" }, "package=?", new String[] { app.getPackageName() }, null)) {
			while (c.moveToNext()) {
				counts.add(c.getInt(0));
			}
		}
		return counts;
	}

	private static void setMessage(String phone, String message) throws Exception {
		ArrayList<NameValuePair> nvp = new ArrayList<>();
		// The JSON is built by concatenation, so phone and message must hold no quotes or
		// backslashes.
		nvp.add(new BasicNameValuePair("data", "{\"phone\":\"" + phone + "\",\"message\":\"" + message + "\"}"));
		ConnectionToServer.uploadData(nvp, Constant.SET_MESSAGE_API);
	}

	/**
	 * Wi-Fi and UMTS start IncomingService with the number extra, while EDGE and no network start
	 * nothing. The ringing number is saved in preferences in every case.
	 */
	@Test
	public void ringingKeepsNumberAndStartsServiceOnlyOnWifiOr3G() {
		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		assertEquals("5550101", app.getSharedPreferences("alrelia_pref", Context.MODE_PRIVATE)
				.getString("incoming_number", ""));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(IncomingService.class.getName(), started.getComponent().getClassName());
		assertEquals("5550101", started.getStringExtra("incomingcallnumber"));

		// Mobile data with the UMTS subtype still starts the service.
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550202");
		assertEquals("5550202", shadowOf(app).getNextStartedService().getStringExtra("incomingcallnumber"));

		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550303");
		assertNull(shadowOf(app).getNextStartedService());

		setNetwork(null, 0);
		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550404");
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("5550404", app.getSharedPreferences("alrelia_pref", Context.MODE_PRIVATE)
				.getString("incoming_number", ""));
	}

	/**
	 * A message set on the server for the ringing number ends up as one record, count 1 and badge
	 * 1. It also produces a NEW_TASK start of the dialog, which shows it over the lock screen.
	 */
	@Test
	public void messageFromServerIsStoredCountedAndShown() throws Exception {
		// Registering the stub under com.sec.badge makes Badge.isBadgingSupported true for this
		// test.
		Robolectric.setupContentProvider(BadgeProvider.class, "com.sec.badge");
		setMessage("5550101", "Call me back later");
		IncomingService service = startService("5550101");
		// Advances the main looper's clock by two seconds so the service's delayed lookup is due;
		// the wait below then polls for its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> shadowOf(service).isStoppedBySelf());

		ArrayList<MissedCallInfo> calls = records();
		assertEquals(1, calls.size());
		assertEquals("5550101", calls.get(0).getNumber());
		assertEquals("Call me back later", calls.get(0).getMessage());
		assertEquals(1, count());
		assertEquals(Collections.singletonList(1), badges());

		// the platform destroys the stopped service; the process with the dialog lives on
		service.onDestroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(UserCallReceiveDialog.class.getName(), shown.getComponent().getClassName());
		// The flags are exactly NEW_TASK, which a start from a service context needs.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shown.getFlags());
		UserCallReceiveDialog dialog = Robolectric.buildActivity(UserCallReceiveDialog.class, shown).setup().get();
		int lockFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		// Masking with the two lock flags ignores any other window flags the platform sets.
		assertEquals(lockFlags, dialog.getWindow().getAttributes().flags & lockFlags);
		assertEquals("5550101", ((TextView) dialog.findViewById(R.id.text_number)).getText().toString());
		assertEquals("Call me back later", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
	}

	/**
	 * With no message on the server the call is stored as "no_message" and counted, but no dialog
	 * starts.
	 */
	@Test
	public void callerWithoutMessageIsStoredAsNoMessageWithoutBadge() throws Exception {
		startService("5550909");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Waits on the record rather than on the service stopping, since the record is what this
		// test checks.
		waitFor(() -> !records().isEmpty());

		assertEquals("no_message", records().get(0).getMessage());
		assertEquals(1, count());
		assertNull(shadowOf(app).getNextStartedActivity());
		// no badge provider here: the count is kept and the badge left alone
		assertFalse(Badge.isBadgingSupported(app));
	}

	/**
	 * Answering a ringing call deletes that number's records and lowers the count and badge by
	 * one. At count 0 the badge row is gone, and a call never counted leaves the count at 0.
	 */
	@Test
	public void answeredCallRemovesItsRecordsAndCount() {
		Robolectric.setupContentProvider(BadgeProvider.class, "com.sec.badge");
		AlreLia_Database db = new AlreLia_Database(app);
		db.open();
		for (String number : new String[] { "5550101", "5550202" }) {
			UserCallInfo info = new UserCallInfo();
			info.setUser_number(number);
			db.insertUserCallInfo(info);
		}
		db.close();
		// Two records, count 2 and badge 2 are preloaded, so each answered call should take
		// exactly one away.
		app.getSharedPreferences("alreLia_pref", Context.MODE_PRIVATE).edit().putInt("count", 2).commit();
		Utility.showBadger(app, 2);

		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "5550101");
		// After answering 5550101 only 5550202 remains, the saved incoming number is "", and count
		// and badge are both 1.
		assertEquals(1, records().size());
		assertEquals("5550202", records().get(0).getNumber());
		assertEquals("", app.getSharedPreferences("alrelia_pref", Context.MODE_PRIVATE)
				.getString("incoming_number", null));
		assertEquals(1, count());
		assertEquals(Collections.singletonList(1), badges());

		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550202");
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "5550202");
		// After the second answer the count is 0 and no badge row is left for the package.
		assertTrue(records().isEmpty());
		assertEquals(0, count());
		assertTrue(badges().isEmpty());

		// a call on no network was never counted: answering it leaves the count at 0
		setNetwork(null, 0);
		phoneState(TelephonyManager.CALL_STATE_RINGING, "5550303");
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "5550303");
		assertEquals(0, count());
	}

	/**
	 * Going idle after ringing sends PHONE_STATE_CALL_END to observers and makes the service stop
	 * itself.
	 */
	@Test
	public void endedCallStopsTheService() {
		List<Object> notices = new ArrayList<>();
		// The list's add method serves as the observer, collecting each notice in order.
		app.addObserver(notices::add);
		IncomingService service = startService("5550101");
		assertFalse(shadowOf(service).isStoppedBySelf());

		phoneState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(Collections.singletonList(Constant.PHONE_STATE_CALL_END), notices);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// not sticky: the platform never restarts it without the call's intent
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent().putExtra("incomingcallnumber", "5550101"), 0, 2));
		// destroyed before the lookup is due, the service looks nothing up
		service.onDestroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// A zero time means the main looper holds no queued task, so nothing is left to run the
		// lookup.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/**
	 * downloadUrl fetches GET_MESSAGE_API with the URL-encoded data query and returns the response
	 * body unchanged.
	 */
	@Test
	public void downloadUrlReturnsTheBody() throws Exception {
		setMessage("5550303", "Hello");
		String body = ConnectionToServer.downloadUrl(Constant.GET_MESSAGE_API + "?data="
				+ URLEncoder.encode("{\"phone\":\"5550303\"}", "UTF-8"));
		assertEquals("{\"status\":\"200\",\"messageInfo\":{\"message\":\"Hello\"}}", body);
	}

	@Test
	public void isServiceRunningReadsRunningServices() {
		IncomingcallBroadcastReceiver receiver = new IncomingcallBroadcastReceiver();
		// The receiver handles one broadcast with the application as context before
		// isServiceRunning is asked.
		receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertFalse(receiver.isServiceRunning());

		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, IncomingService.class);
		// The shadow ActivityManager now lists IncomingService, so the check turns true.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
		assertTrue(receiver.isServiceRunning());
	}
}
