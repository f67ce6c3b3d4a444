/*
 * Writes this app's count to the launcher badge provider, keyed by the package and the class of
 * its launch activity. It does nothing when badging is unsupported.
 */
package com.example.Utilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

public class Utility {

	/** Sets this app's count on the launcher's badge, where the launcher has badges. */
	public static void showBadger(Context context, int count) {
		if (!Badge.isBadgingSupported(context)) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		String packageName = context.getPackageName();
		String className = context.getPackageManager().getLaunchIntentForPackage(packageName)
				.getComponent().getClassName();
		ContentValues cv = new ContentValues();
		cv.put(BadgeColumns.BADGE_COUNT, count);
		String where = BadgeColumns.PACKAGE + "=? AND " + BadgeColumns.CLASS + "=?";
		// Update returns the number of rows changed, so 0 means there is no row yet. The package
		// and class are then added to the values and a row is inserted with the count.
		if (resolver.update(Badge.CONTENT_URI, cv, where, new String[] { packageName, className }) == 0) {
			cv.put(BadgeColumns.PACKAGE, packageName);
			cv.put(BadgeColumns.CLASS, className);
			resolver.insert(Badge.CONTENT_URI, cv);
		}
	}
}
