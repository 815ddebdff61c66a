/*
 * Opens each menu entry, both from the page's goSetting call and from Content's setting button,
 * and checks the about screen that the third entry opens. Each pass asks the page for a new popup
 * menu and clicks one of its three items.
 */
package com.calretix.DairyMagicV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs 10 and 11: the menu from the page and from Content, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		Content content = TestApp.content();
		Class<?>[] screens = { Setting.class, Recovery.class, Alert0.class };
		for (int i = 0; i < screens.length; i++) {
			TestApp.page("goSetting");
			PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
			Menu menu = popup.getMenu();
			assertEquals(3, menu.size());
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
			Intent intent = TestApp.started(content, screens[i]);
			// The third item reuses Alert0 as the about screen, marked with ParamID C.
			if (i == 2)
				assertEquals("C", intent.getStringExtra("ParamID"));
		}
		// Content's own button goes straight to Setting, without the popup.
		content.settingButton.performClick();
		TestApp.started(content, Setting.class);
	}

	@Test
	public void aboutShowsOnlyItsOkButtonWhichCloses() {
		Alert0 about = Robolectric.buildActivity(Alert0.class, new Intent().putExtra("ParamID", "C")).setup().get();
		// With ParamID C, the reject button and the consent text are hidden and OK reads alert009.
		assertEquals(View.GONE, about.ButtonReject.getVisibility());
		assertEquals(View.GONE, about.alertText.getVisibility());
		assertEquals(about.getString(R.string.alert009), about.ButtonOK.getText().toString());
		about.ButtonOK.performClick();
		assertTrue(about.isFinishing());
		// Unlike the consent screen, OK here only closes and opens no Content.
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
