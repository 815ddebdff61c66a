/*
 * Walks AddItem through saving, editing and deleting memos. It checks the rows with TestApp.memos
 * and the calendar redraws in the recorded JavaScript calls. Dialogs are answered through press,
 * which idles the main looper so that their listeners run before the checks.
 */
package com.calretix.DairyMagicV2;

import static com.calretix.DairyMagicV2.RecordingWebView.calls;
import static com.calretix.DairyMagicV2.TestApp.memo;
import static com.calretix.DairyMagicV2.TestApp.memos;
import static com.calretix.DairyMagicV2.TestApp.numbers;
import static com.calretix.DairyMagicV2.TestApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 9: AddItem saves, changes and deletes memos. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {
	Content content;

	@Before
	public void start() {
		content = TestApp.content();
	}

	static AddItem open(Intent intent) {
		return Robolectric.buildActivity(AddItem.class, intent).setup().get();
	}

	@Test
	public void newMemoIsSavedWithItsDateTimeKindAndTextAndASecondSaveThatDayUpdatesIt() throws Exception {
		content.newItemButton.performClick();
		AddItem add = open(TestApp.started(content, AddItem.class));
		add.dateButton.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months are zero-based, so 2 is stored as March.
		date.updateDate(2024, 2, 5);
		press(date, DialogInterface.BUTTON_POSITIVE);
		add.timeButton.performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		time.updateTime(21, 15);
		press(time, DialogInterface.BUTTON_POSITIVE);
		add.memo.setText("first");
		add.buttonSave.performClick();
		// No kind is chosen yet, so save shows s1, stores nothing and keeps the screen open.
		assertEquals(add.getString(R.string.s1), ShadowToast.getTextOfLatestToast());
		assertEquals("", memos());
		assertFalse(add.isFinishing());

		// After r1 is chosen, the same save stores kind 1 with the picked date and time. It then
		// finishes and redraws March with the 5th selected.
		add.r1.performClick();
		add.buttonSave.performClick();
		assertEquals("2024-3-5 21:15 1 first;", memos());
		assertTrue(add.isFinishing());
		assertEquals("2024 3", numbers(calls("showCalendar").get(0)));
		assertEquals("2024 3 5", numbers(calls("setSelectDay").get(0)));

		// The page selects that day, and the new-item button then opens the memo already there.
		TestApp.page("getDairyMagicMemo", 2024, 3, 5);
		content.newItemButton.performClick();
		add = open(TestApp.started(content, AddItem.class));
		// The delete button shows only for an opened memo, so its presence proves AddItem received
		// the existing one.
		assertEquals(View.VISIBLE, add.buttonDel.getVisibility());
		add.memo.setText("second");
		add.buttonSave.performClick();
		// Saving updates that row instead of adding a second one.
		assertEquals("2024-3-5 21:15 1 second;", memos());
	}

	@Test
	public void saveUpdatesTheOpenedMemo() {
		memo(2024, 3, 5, 0, "first");
		int id = memo(2024, 3, 6, 0, "second");
		// Only the opened row changes; the other keeps its text, and both keep the 9:30 time that
		// TestApp.memo gives every row.
		AddItem add = open(new Intent().putExtra("pID", id));
		add.memo.setText("changed");
		add.r2.performClick();
		add.buttonSave.performClick();
		assertEquals("2024-3-5 9:30 0 first;2024-3-6 9:30 2 changed;", memos());
	}

	@Test
	public void deleteAsksThenRemovesTheMemoAndRedrawsWhileCancelAndCloseKeepIt() {
		// Without a pID there is nothing to delete, so the button is hidden.
		assertEquals(View.GONE, open(new Intent()).buttonDel.getVisibility());
		int id = memo(2024, 3, 5, 0, "memo");
		AddItem add = open(new Intent().putExtra("pID", id));
		add.buttonDel.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(add.getString(R.string.s2), shadowOf(dialog).getMessage().toString());
		// Cancelling the s2 question and then closing keeps the memo and sends no redraw.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		add.buttonClose.performClick();
		assertTrue(add.isFinishing());
		assertEquals("2024-3-5 9:30 0 memo;", memos());
		assertTrue(calls("setDDClick").isEmpty());

		add = open(new Intent().putExtra("pID", id));
		add.buttonDel.performClick();
		// Confirming removes the row, redraws the calendar with one setDDClick and closes the
		// screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("", memos());
		assertEquals(1, calls("setDDClick").size());
		assertTrue(add.isFinishing());
	}
}
