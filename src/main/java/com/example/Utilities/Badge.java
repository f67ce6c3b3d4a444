/*
 * Probes the launcher's badge provider and deletes this app's rows from it; Utility writes counts
 * to the same URI.
 */
package com.example.Utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** The launcher's badge provider, whose columns BadgeColumns names. */
public class Badge {

	static final Uri CONTENT_URI = Uri.parse("content://com.sec.badge/apps");

	/**
	 * Support means the resolver returned a cursor for the URI, which is closed at once; a null
	 * cursor means no provider answered.
	 */
	public static boolean isBadgingSupported(Context context) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
		if (cursor == null) {
			return false;
		}
		cursor.close();
		return true;
	}

	public static void deleteAllBadges(Context context) {
		context.getContentResolver().delete(CONTENT_URI, BadgeColumns.PACKAGE + "=?",
				new String[] { context.getPackageName() });
	}
}
