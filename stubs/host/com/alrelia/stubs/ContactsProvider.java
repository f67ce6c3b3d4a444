package com.alrelia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;

/**
 * Stand-in for the phone's contacts provider (a host part), for ContactsContract.AUTHORITY.
 * It keeps the contacts inserted into it (display_name and number) and answers a query for
 * the phones and for PhoneLookup's filter URI from them, with the columns asked.
 * Tests register it with Robolectric.setupContentProvider.
 */
public class ContactsProvider extends ContentProvider {

	private final ArrayList<String[]> contacts = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String number = values.containsKey(Phone.NUMBER) ? values.getAsString(Phone.NUMBER)
				: values.getAsString(PhoneLookup.NUMBER);
		contacts.add(new String[] { String.valueOf(contacts.size() + 1),
				values.getAsString(Phone.DISPLAY_NAME), number });
		return ContentUris.withAppendedId(uri, contacts.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (projection == null) {
			projection = new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		}
		boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] contact : contacts) {
			if (lookup && !contact[2].equals(uri.getLastPathSegment())) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				row[i] = column.equals(Phone._ID) ? contact[0]
						: column.equals(Phone.DISPLAY_NAME) ? contact[1]
						: column.equals(Phone.NUMBER) || column.equals(PhoneLookup.NUMBER) ? contact[2] : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
