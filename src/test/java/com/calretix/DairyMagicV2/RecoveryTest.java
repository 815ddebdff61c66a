/*
 * Runs backup and restore on the Recovery screen against the app's real database file. Each action
 * first requests write access to external storage, and answer plays the system's reply back
 * through the activity result. Backup then copies the database to DairyMagicV2/eonDairyMagic.db on
 * external storage. Restore, after a confirm dialog, copies it back. The tests check the toasts,
 * the restored memos and settings, and the redraw on close.
 */
package com.calretix.DairyMagicV2;

import static com.calretix.DairyMagicV2.RecordingWebView.calls;
import static com.calretix.DairyMagicV2.TestApp.memo;
import static com.calretix.DairyMagicV2.TestApp.press;
import static com.calretix.DairyMagicV2.TestApp.memos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Jobs 13 and 14: backup and restore on the Recovery screen. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
	/**
	 * Used both to check the request and to build the reply, so both name the same permission.
	 */
	static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	Recovery recovery;

	/** Recovery reads the database from the device's place for it under the data directory. */
	@Before
	public void start() throws Exception {
		TestApp.content();
		recovery = Robolectric.buildActivity(Recovery.class).setup().get();
		// The link points the expected place under the data directory at the app's actual data
		// folder, so both paths reach one database file.
		Path link = Paths.get(Environment.getDataDirectory().getPath(), "data", "com.calretix.DairyMagicV2");
		Files.createDirectories(link.getParent());
		// Creating a link fails when the path already exists, so an old link is removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, Paths.get(recovery.getApplicationInfo().dataDir));
	}

	/** Answers the storage request the way the system does: as the result of its own screen. */
	void answer(int result) {
		Intent request = shadowOf(recovery).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
		assertEquals(STORAGE[0], request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
		// The reply carries the permission names and one result per name, here a single granted or
		// denied value.
		shadowOf(recovery).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
	}

	/** Where the backup goes: a folder named after the app on external storage. */
	static File backupFile() {
		return new File(Environment.getExternalStorageDirectory(), "DairyMagicV2/eonDairyMagic.db");
	}

	void backup() {
		recovery.backupButton.performClick();
		answer(PackageManager.PERMISSION_GRANTED);
	}

	String restore() {
		recovery.recoveryButton.performClick();
		answer(PackageManager.PERMISSION_GRANTED);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Restore asks sRecoveryQ before it replaces anything.
		assertEquals(recovery.getString(R.string.sRecoveryQ), shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void backupCopiesTheDatabaseOnceStorageIsGranted() {
		memo(2024, 3, 5, 0, "kept");
		backup();
		// A non-empty file shows that the copy was written.
		assertTrue(backupFile().length() > 0);
		// The screen shows the backup path as sBasicPath followed by the folder and file name.
		assertEquals(recovery.getString(R.string.sBasicPath) + "/DairyMagicV2/eonDairyMagic.db", recovery.textViewPath.getText().toString());
		assertEquals(recovery.getString(R.string.sEndBackup), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedStorageOffersTheAppSettings() {
		recovery.backupButton.performClick();
		// A denied request writes nothing and shows a dialog whose OK opens this app's details
		// page in system settings.
		answer(PackageManager.PERMISSION_DENIED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.sNoAgree), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(recovery).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.calretix.DairyMagicV2", intent.getDataString());
		assertTrue(!backupFile().exists());
	}

	@Test
	public void restoreBringsTheBackupBackAndCloseRedraws() {
		memo(2024, 3, 5, 0, "kept");
		TestApp.put("cycleDays", "30");
		backup();
		memo(2024, 3, 6, 0, "after the backup");
		TestApp.put("cycleDays", "45");
		// Both tables come back as they were backed up: the later memo is gone and cycleDays is 30
		// again, not 45.
		assertEquals(recovery.getString(R.string.sEndRecovery), restore());
		assertEquals("2024-3-5 9:30 0 kept;", memos());
		assertEquals("30", TestApp.get("cycleDays"));
		recovery.closeButton.performClick();
		// Closing redraws the calendar once and finishes.
		assertEquals(1, calls("setDDClick").size());
		assertTrue(recovery.isFinishing());
	}

	@Test
	public void restoreThatFailsPartWayKeepsTheMemosAndSettings() {
		memo(2024, 3, 5, 0, "in the backup");
		backup();
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(backupFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Dropping the config table leaves a backup whose memos can be read but whose settings
		// cannot.
		copy.execSQL("drop table DairyMagicConfig");
		copy.close();
		memo(2024, 3, 6, 0, "after the backup");
		TestApp.put("cycleDays", "45");
		// The restore reports something other than sEndRecovery. The current memo table and
		// settings both stay as they were, including the memo added after the backup.
		assertNotEquals(recovery.getString(R.string.sEndRecovery), restore());
		assertEquals("2024-3-5 9:30 0 in the backup;2024-3-6 9:30 0 after the backup;", memos());
		assertEquals("45", TestApp.get("cycleDays"));
	}

	@Test
	public void restoreWithoutABackupOrFromAnEmptyOneSaysNoData() {
		memo(2024, 3, 5, 0, "kept");
		// With no backup file there is nothing to restore, so sNodata shows and the current memo
		// stays.
		assertEquals(recovery.getString(R.string.sNodata), restore());
		// Emptying the memo table before backing up gives a backup with no memos, which restore
		// also refuses with sNodata.
		TestApp.helper().getWritableDatabase().execSQL("delete from DairyMagicMemo");
		backup();
		memo(2024, 3, 6, 0, "after the backup");
		assertEquals(recovery.getString(R.string.sNodata), restore());
		assertEquals("2024-3-6 9:30 0 after the backup;", memos());
	}
}
