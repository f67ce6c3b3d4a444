/*
 * Registers the stub contacts provider with two contacts before each test. It then checks that
 * ActivityContacts lists each name over its number, and that IncomingService finds a caller's
 * display name by number, or "?" for an unknown one.
 */
package com.ralneza.alrelia;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.alrelia.stubs.ContactsProvider;
import com.alrelia.userreceiverend.IncomingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactsTest {

	@Before
	public void setUp() {
		// The provider is registered before any insert, and setUp runs again for each test, giving
		// each test its own two contacts.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		addContact("Ana", "5550101");
		addContact("Ben", "5550202");
	}

	private void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	@Test
	public void listsEachContactNameWithNumber() {
		// setup runs create through resume, so the adapter is already set when the list is read.
		ActivityContacts activity = Robolectric.buildActivity(ActivityContacts.class).setup().get();
		ListView list = activity.findViewById(R.id.list_contacts);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// Row 1 is Ben, the second insert, because the stub returns contacts in insert order.
		View row = adapter.getView(1, null, list);
		assertEquals("Ben", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("5550202", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void callerNameIsLookedUpByNumber() {
		// The service is only built, not created, so the name lookup works without onCreate having
		// run.
		IncomingService service = Robolectric.buildService(IncomingService.class).get();
		assertEquals("Ana", service.getContactDisplayNameByNumber("5550101"));
		// A number with no matching contact gives "?".
		assertEquals("?", service.getContactDisplayNameByNumber("5559999"));
	}
}
