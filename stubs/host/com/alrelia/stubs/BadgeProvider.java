package com.alrelia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the launcher's badge provider (a host part), content://com.sec.badge/apps:
 * its rows (_id, package, class, icon, badgecount) live in an in-memory SQLite table.
 * Tests register it with Robolectric.setupContentProvider for com.sec.badge.
 */
public class BadgeProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table apps (_id integer primary key autoincrement, package text, "
				+ "class text, icon blob, badgecount integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("apps", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("apps", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("apps", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("apps", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
