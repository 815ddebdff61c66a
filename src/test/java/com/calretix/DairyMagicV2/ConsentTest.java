package com.calretix.DairyMagicV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2 and 16: the launcher and the consent gate. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	static String agreement() {
		MyDBHelper helper = new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = helper.getWritableDatabase();
		String value = helper.getKeyData(db, "agreePermissions");
		db.close();
		return value;
	}

	/** Starts the app the way the launcher does: the MAIN/LAUNCHER activity of the manifest. */
	@Test
	public void launcherOpensConsentFirst() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calretix.DairyMagicV2");
		assertEquals(Content.class.getName(), launch.getComponent().getClassName());
		Activity content = Robolectric.buildActivity(Content.class, launch).setup().get();
		assertEquals(Alert0.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}

	@Test
	public void okStoresConsentAndOpensTheCalendar() {
		Alert0 alert = Robolectric.buildActivity(Alert0.class).setup().get();
		alert.ButtonOK.performClick();
		assertEquals("Y", agreement());
		assertTrue(alert.isFinishing());
		Intent next = shadowOf(alert).getNextStartedActivity();
		assertEquals(Content.class.getName(), next.getComponent().getClassName());
		Content content = Robolectric.buildActivity(Content.class, next).setup().get();
		assertEquals("file:///android_asset/a.html", shadowOf(Content.webView).getLastLoadedUrl());
		assertTrue(!content.isFinishing());
	}

	@Test
	public void rejectClosesAndStoresNothing() {
		Alert0 alert = Robolectric.buildActivity(Alert0.class).setup().get();
		alert.ButtonReject.performClick();
		assertTrue(alert.isFinishing());
		assertNull(agreement());
		assertNull(shadowOf(alert).getNextStartedActivity());
	}

	@Test
	public void checkAgreePassesOnlyAfterConsent() {
		MyDBHelper helper = new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		Activity before = Robolectric.buildActivity(Activity.class).setup().get();
		CPermission.checkAgree(before, helper);
		assertEquals(Alert0.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
		assertTrue(before.isFinishing());

		SQLiteDatabase db = helper.getWritableDatabase();
		helper.putKeyData(db, "agreePermissions", "Y");
		db.close();
		Activity after = Robolectric.buildActivity(Activity.class).setup().get();
		CPermission.checkAgree(after, helper);
		assertNull(shadowOf(after).getNextStartedActivity());
		assertTrue(!after.isFinishing());
	}
}
