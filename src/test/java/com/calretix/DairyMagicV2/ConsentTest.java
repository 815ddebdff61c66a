/*
 * Checks the consent gate from the launcher onward. Content, opened without a stored agreement,
 * hands over to Alert0 and finishes. Alert0's OK stores agreePermissions as Y and opens Content,
 * while reject stores nothing. CPermission.checkAgree applies the same check to any activity.
 */
package com.calretix.DairyMagicV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2 and 16: the launcher and the consent gate. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	/** Starts the app the way the launcher does: the MAIN/LAUNCHER activity of the manifest. */
	@Test
	public void launcherOpensConsentFirst() {
		// The launch intent comes from the manifest, so this also checks that Content is the
		// launcher activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calretix.DairyMagicV2");
		assertEquals(Content.class.getName(), launch.getComponent().getClassName());
		Activity content = Robolectric.buildActivity(Content.class, launch).setup().get();
		// With no agreement stored, Content starts Alert0 and closes itself.
		TestApp.started(content, Alert0.class);
		assertTrue(content.isFinishing());
	}

	@Test
	public void okStoresConsentAndOpensTheCalendar() {
		Alert0 alert = Robolectric.buildActivity(Alert0.class).setup().get();
		alert.ButtonOK.performClick();
		assertEquals("Y", TestApp.get("agreePermissions"));
		assertTrue(alert.isFinishing());
		// The Content that OK starts now passes the gate: it loads the calendar page and stays
		// open.
		Content content = Robolectric.buildActivity(Content.class, TestApp.started(alert, Content.class)).setup().get();
		assertEquals("file:///android_asset/a.html", shadowOf(Content.webView).getLastLoadedUrl());
		assertFalse(content.isFinishing());
	}

	@Test
	public void rejectClosesAndStoresNothing() {
		Alert0 alert = Robolectric.buildActivity(Alert0.class).setup().get();
		alert.ButtonReject.performClick();
		assertTrue(alert.isFinishing());
		// A rejected consent leaves no row at all for the key.
		assertNull(TestApp.get("agreePermissions"));
		assertNull(shadowOf(alert).getNextStartedActivity());
	}

	@Test
	public void checkAgreePassesOnlyAfterConsent() {
		MyDBHelper helper = TestApp.helper();
		Activity before = Robolectric.buildActivity(Activity.class).setup().get();
		// Without consent, checkAgree sends the given activity to Alert0 and finishes it.
		CPermission.checkAgree(before, helper);
		TestApp.started(before, Alert0.class);
		assertTrue(before.isFinishing());

		TestApp.put("agreePermissions", "Y");
		Activity after = Robolectric.buildActivity(Activity.class).setup().get();
		// Once agreePermissions is Y, checkAgree neither starts anything nor finishes the
		// activity.
		CPermission.checkAgree(after, helper);
		assertNull(shadowOf(after).getNextStartedActivity());
		assertFalse(after.isFinishing());
	}
}
