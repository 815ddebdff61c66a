/*
 * Opens the app's database through a fresh MyDBHelper and checks its seed rows and how putKeyData
 * treats known and new keys.
 */
package com.calretix.DairyMagicV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: MyDBHelper creates and seeds its tables, and putKeyData updates or inserts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void createsBothTablesWithTheSeedsAndPutKeyDataUpdatesOrInserts() {
		MyDBHelper helper = TestApp.helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, MyDBHelper.tbNm1));
		// The config table starts with 33 rows. magicDisplayYN is Y and cycleType is 1, while
		// cycleDays, etc_0 and etc_29 are empty, which shows as two spaces after the 1.
		assertEquals(33, DatabaseUtils.queryNumEntries(db, MyDBHelper.tbNm2));
		assertEquals("Y 1  ", helper.getKeyData(db, "magicDisplayYN") + " " + helper.getKeyData(db, "cycleType") + " "
				+ helper.getKeyData(db, "cycleDays") + helper.getKeyData(db, "etc_0") + " " + helper.getKeyData(db, "etc_29"));
		// etc_30 has no row, and getKeyData returns null for it.
		assertNull(helper.getKeyData(db, "etc_30"));

		helper.putKeyData(db, "cycleDays", "28");
		assertEquals("28", helper.getKeyData(db, "cycleDays"));
		// An existing key is updated in place, so the count stays at 33.
		assertEquals(33, DatabaseUtils.queryNumEntries(db, MyDBHelper.tbNm2));
		helper.putKeyData(db, "agreePermissions", "Y");
		assertEquals("Y", helper.getKeyData(db, "agreePermissions"));
		// A key not yet present is inserted, which brings the count to 34.
		assertEquals(34, DatabaseUtils.queryNumEntries(db, MyDBHelper.tbNm2));
		db.close();
	}
}
