/*
 * Checks the settings screen reached from Content. Save validates the typed cycle and asks s7
 * before storing. It then writes magicDisplayYN, cycleType and cycleDays and redraws the calendar,
 * while close stores nothing. The computed choice fills in the gap between the two latest start
 * memos.
 */
package com.calretix.DairyMagicV2;

import static com.calretix.DairyMagicV2.RecordingWebView.calls;
import static com.calretix.DairyMagicV2.TestApp.get;
import static com.calretix.DairyMagicV2.TestApp.memo;
import static com.calretix.DairyMagicV2.TestApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static Setting open() {
		Content content = TestApp.content();
		content.settingButton.performClick();
		return Robolectric.buildActivity(Setting.class, TestApp.started(content, Setting.class)).setup().get();
	}

	static String saveWith(Setting setting, String days) {
		setting.cycleDaysEdit.setText(days);
		setting.saveButton.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void saveRefusesEachBadCycleThenStoresAndRedraws() {
		Setting setting = open();
		// The defaults match the seed: the display is on and the typed cycle is chosen.
		assertTrue(setting.magicCheckBox.isChecked() && setting.cycleDaysRadio.isChecked());
		// Empty, 19 and 101 each get their own message, and none of them is stored.
		assertEquals(setting.getString(R.string.s3), saveWith(setting, ""));
		assertEquals(setting.getString(R.string.s4), saveWith(setting, "19"));
		assertEquals(setting.getString(R.string.s5), saveWith(setting, "101"));
		// With no start memos there is no gap to compute, so s6 shows and the typed choice stays
		// selected.
		setting.calDaysRadio.performClick();
		assertEquals(setting.getString(R.string.s6), ShadowToast.getTextOfLatestToast());
		assertTrue(setting.cycleDaysRadio.isChecked());
		assertEquals("", get("cycleDays"));

		// 30 passes and leads to the s7 confirmation. OK then stores Y, cycleType 1 and 30, shows
		// s8, redraws once and closes.
		saveWith(setting, "30");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setting.getString(R.string.s7), shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(setting.getString(R.string.s8), ShadowToast.getTextOfLatestToast());
		assertEquals("Y 1 30", get("magicDisplayYN") + " " + get("cycleType") + " " + get("cycleDays"));
		assertEquals(1, calls("setDDClick").size());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void computedCycleShowsTheGapOfTheTwoLatestStartsAndCloseStoresNothing() {
		memo(2024, 2, 10, 1, "older start");
		memo(2024, 3, 10, 1, "latest start");
		Setting setting = open();
		setting.calDaysRadio.performClick();
		// February 10 to March 10, 2024 spans 29 days, since February has 29 days that year.
		assertEquals("29", setting.calDaysEdit.getText().toString());
		setting.magicCheckBox.setChecked(false);
		// Close discards both the unchecked box and the computed choice, leaving Y and 1.
		setting.closeButton.performClick();
		assertTrue(setting.isFinishing());
		assertEquals("Y 1", get("magicDisplayYN") + " " + get("cycleType"));

		setting = open();
		setting.calDaysRadio.performClick();
		// Saving the computed choice needs no typed days and stores cycleType 2.
		setting.saveButton.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Y 2", get("magicDisplayYN") + " " + get("cycleType"));
	}
}
