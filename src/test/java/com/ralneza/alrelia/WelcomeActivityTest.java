/*
 * Checks that the package's launch intent opens WelcomeActivity, and that its Contacts button
 * starts ActivityContacts and finishes the welcome screen.
 */
package com.ralneza.alrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherOpensWelcomeAndContactsButtonOpensContacts() {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest's launcher entry, so this checks which
		// activity the launcher opens.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		Button button = activity.findViewById(R.id.button_contacts);
		assertEquals("Contacts", button.getText().toString());

		// performClick runs the click listener at once, and the shadow records the activity it
		// starts.
		button.performClick();
		assertEquals(ActivityContacts.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After the click the welcome screen is finishing, so back does not return to it.
		assertTrue(activity.isFinishing());
	}
}
