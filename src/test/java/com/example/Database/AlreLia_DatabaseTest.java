/*
 * Checks AlreLia_Database's call table against four stored calls. It covers reading them back in
 * insert order, deleting every record of one number, and removing records by id.
 */
package com.example.Database;

import static org.junit.Assert.assertEquals;

import com.example.DataModel.MissedCallInfo;
import com.example.DataModel.UserCallInfo;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlreLia_DatabaseTest {

	AlreLia_Database db;

	@Before
	public void setUp() {
		// setUp opens the database and stores four calls, two of them for 5550101, so a delete by
		// that number hits two rows.
		db = new AlreLia_Database(RuntimeEnvironment.getApplication());
		db.open();
		store("5550101", "first", "01-02-2026 10:00");
		store("5550202", "second", "01-02-2026 10:05");
		store("5550101", "third", "01-02-2026 10:10");
		store("5550303", "fourth", "01-02-2026 10:15");
	}

	private void store(String number, String message, String time) {
		UserCallInfo info = new UserCallInfo();
		info.setUser_number(number);
		info.setMessage(message);
		info.setUser_call_time(time);
		db.insertUserCallInfo(info);
	}

	@Test
	public void storedCallsAreReadBack() {
		ArrayList<MissedCallInfo> calls = db.getCallRecord();
		assertEquals(4, calls.size());
		MissedCallInfo second = calls.get(1);
		// Ids start at 1 and follow insert order, so the second call has id 2.
		assertEquals(2, second.getId());
		assertEquals("5550202", second.getNumber());
		assertEquals("second", second.getMessage());
		assertEquals("01-02-2026 10:05", second.getTime());
	}

	@Test
	public void deleteCallrecordRemovesOnlyThatNumber() {
		db.deleteCallrecord("5550101");
		ArrayList<MissedCallInfo> calls = db.getCallRecord();
		// Of four calls, the two for 5550101 are gone, leaving 5550202 and 5550303 in order.
		assertEquals(2, calls.size());
		assertEquals("5550202", calls.get(0).getNumber());
		assertEquals("5550303", calls.get(1).getNumber());
	}

	@Test
	public void removeCallRemovesExactlyThoseIds() {
		// Ids are passed as strings; removing 1 and 4 leaves ids 2 and 3.
		db.removeCall(new String[] { "1", "4" });
		ArrayList<MissedCallInfo> calls = db.getCallRecord();
		assertEquals(2, calls.size());
		assertEquals(2, calls.get(0).getId());
		assertEquals(3, calls.get(1).getId());
	}
}
