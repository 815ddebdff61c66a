/*
 * Drives the calendar page's bridge under Robolectric and reads back the JavaScript that the app
 * sends to the page, taken from the URLs it hands its WebView. Each test starts Content through
 * TestApp.content, which stores consent and clears the recorded URLs. It then puts memos or
 * settings straight into the database and calls a bridge method by name, so the calls list holds
 * only what that call produced. Months go to the page one-based, so March is 3 there, while
 * GregorianCalendar takes 2.
 */
package com.calretix.DairyMagicV2;

import static com.calretix.DairyMagicV2.RecordingWebView.calls;
import static com.calretix.DairyMagicV2.TestApp.memo;
import static com.calretix.DairyMagicV2.TestApp.numbers;
import static com.calretix.DairyMagicV2.TestApp.page;
import static com.calretix.DairyMagicV2.TestApp.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/** Jobs 3 to 6 and 15: the calendar page in Content's WebView and the bridge it calls. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {
	Content content;

	@Before
	public void start() {
		content = TestApp.content();
	}

	@Test
	public void pageIsWrittenAfterLoadAndItsScriptParses() {
		assertEquals("file:///android_asset/a.html", shadowOf(Content.webView).getLastLoadedUrl());
		// Finishing the page load makes Content write the page body and then call initJs. That
		// gives exactly two recorded URLs, because setup's own load of a.html was cleared.
		shadowOf(Content.webView).getWebViewClient().onPageFinished(Content.webView, "file:///android_asset/a.html");
		List<String> urls = RecordingWebView.urls;
		assertEquals(2, urls.size());
		assertEquals("javascript:initJs();", urls.get(1));
		String write = urls.get(0);
		assertTrue(write.startsWith("javascript:document.write(\"") && write.endsWith("\")"));
		// The written text is one JavaScript string: it may not end before its last quote.
		String text = write.substring("javascript:document.write(\"".length(), write.length() - 2);
		// A backslash escapes the next character, so that character is skipped. An unescaped quote
		// or line break would close the literal early, so an escaped quote inside the text passes
		// while a bare quote fails.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\')
				i++;
			else
				assertTrue("string ends early at " + i, c != '"' && c != '\n' && c != '\r');
		}
		assertTrue(text.contains("function initJs()"));
		// The written script must contain a replace that turns each double quote into &quot;.
		assertTrue(text.contains(".replace(/\\\"/g,'&quot;')"));
		// The legend names each mark as the day view and the prediction use it
		assertTrue(text.contains("→</font>" + content.getString(R.string.sContinueDay)));
		assertTrue(text.contains("♡</font>" + content.getString(R.string.sDueDate)));
	}

	@Test
	public void onlyTheAppsOwnPagesOpenBesideTheBridge() {
		WebViewClient client = shadowOf(Content.webView).getWebViewClient();
		// A true return means the WebView does not load the web address itself. Content hands it
		// to another app through an ACTION_VIEW intent instead, so no URL is recorded.
		assertTrue(client.shouldOverrideUrlLoading(Content.webView, "https://example.com/"));
		assertTrue(RecordingWebView.urls.isEmpty());
		Intent intent = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
		// An asset page is loaded into the same WebView, where the bridge stays available.
		client.shouldOverrideUrlLoading(Content.webView, "file:///android_asset/a.html");
		assertEquals("file:///android_asset/a.html", RecordingWebView.urls.get(0));
	}

	@Test
	public void dayShowsEachMemoWithItsBreaksOrOpensAddItemWhenEmpty() throws Exception {
		memo(2024, 3, 5, 0, "line1\nline2");
		memo(2024, 3, 5, 1, "started");
		memo(2024, 3, 6, 0, "next day");
		// Two memos fall on March 5, so two setDetail calls come back and the March 6 memo is left
		// out.
		page("getDairyMagicMemo", 2024, 3, 5);
		List<String> details = calls("setDetail");
		assertEquals(2, details.size());
		assertTrue(details.get(0).contains("'line1\\u003cbr\\u003eline2'"));
		// The second call carries the memo's kind, 1, before its text.
		assertTrue(details.get(1).contains("'1' , 'started'"));
		// setDetail escapes the memo and puts those breaks back
		assertTrue(ContentH.getH().contains("replaceAll(escapeHtml(memo),'&lt;br&gt;','<br>')"));
		// A day that has memos shows them and opens no screen.
		assertNull(shadowOf(content).getNextStartedActivity());

		// March 7 has no memo, so the bridge starts AddItem for that date instead, with empty
		// text.
		page("getDairyMagicMemo", 2024, 3, 7);
		AddItem add = Robolectric.buildActivity(AddItem.class, TestApp.started(content, AddItem.class)).setup().get();
		// AddItem's date button shows March 7 in its own format; in GregorianCalendar, month 2 is
		// March.
		assertEquals(add.dateFormat.format(new java.util.GregorianCalendar(2024, 2, 7).getTime()), add.dateButton.getText().toString());
		assertEquals("", add.memo.getText().toString());
	}

	@Test
	public void pageCallDuringTheDayLookupLeavesItsDatabaseOpen() throws Exception {
		memo(2024, 3, 5, 0, "first");
		Object bridge = shadowOf(Content.webView).getJavascriptInterface("android");
		Method getValue = bridge.getClass().getDeclaredMethod("getValue", String.class);
		getValue.setAccessible(true);
		Object[] value = new Object[1];
		// The second thread reads a setting through the bridge, as the page may while a lookup
		// runs. A reflective failure is stored so that the assertion below shows it.
		Thread call = new Thread(() -> {
			try {
				value[0] = getValue.invoke(bridge, "cycleType");
			} catch (ReflectiveOperationException e) {
				value[0] = e;
			}
		});
		boolean[] open = new boolean[1];
		// onLoad runs while getDairyMagicMemo is still sending its results, so the database taken
		// here is the one the lookup has open. The join waits at most 500 ms, so a call that
		// blocks on the lookup cannot hang the test.
		RecordingWebView.onLoad = () -> {
			SQLiteDatabase db = Content.mDBHelper.getReadableDatabase();
			call.start();
			try {
				call.join(500);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// If the concurrent call had closed that database, this would record false.
			open[0] = db.isOpen();
		};
		try {
			page("getDairyMagicMemo", 2024, 3, 5);
		} finally {
			// onLoad is static, so it is reset even on failure to keep it out of later tests.
			RecordingWebView.onLoad = null;
		}
		// Waits for the thread without a time limit before its result is read.
		call.join();
		assertTrue(open[0]);
		// The seeded cycleType, 1, comes back, so the call itself succeeded.
		assertEquals("1", value[0]);
	}

	@Test
	public void monthMarksEveryMemoWithoutAStartRecord() throws Exception {
		put("cycleDays", "28");
		memo(2024, 3, 5, 0, "memo");
		memo(2024, 3, 9, 2, "continuing");
		memo(2024, 4, 1, 0, "other month");
		page("getDairyMagicMemoList", 2024, 3);
		List<String> marks = calls("setDivKg");
		// Only the two March memos are marked, and the April one is left out. Each mark gives
		// year, month, day and kind.
		assertEquals(2, marks.size());
		assertEquals("2024 3 5 0", numbers(marks.get(0)));
		assertEquals("2024 3 9 2", numbers(marks.get(1)));
		// Neither memo has kind 1, so no prediction is drawn.
		assertTrue(calls("setToBDay").isEmpty() && calls("setToYDay").isEmpty());
	}

	@Test
	public void predictionAddsTheFixedCycleOrTheGapOfTheTwoLatestStartsToTheLatest() throws Exception {
		put("cycleDays", "28");
		memo(2024, 2, 10, 1, "older start");
		memo(2024, 3, 10, 1, "latest start");
		page("getDairyMagicMemoList", 2024, 3);
		// With cycleDays 28, the latest start, March 10, gets 28 days added. setToBDay gives the
		// start and the length, and setToYDay gives March 10 + 28 = April 7, since March has 31
		// days.
		assertEquals("2024 3 10 28", numbers(calls("setToBDay").get(0)));
		assertEquals("2024 4 7", numbers(calls("setToYDay").get(0)));
		// The start itself is still marked with its kind, 1.
		assertEquals("2024 3 10 1", numbers(calls("setDivKg").get(0)));

		// cycleType 2 uses the gap between the two latest starts instead. February 10 to March 10,
		// 2024 is 29 days in a leap year, so the prediction becomes April 8.
		put("cycleType", "2");
		// calls reads every URL since the last clear, so clearing stops get(0) from returning the
		// previous drawing.
		RecordingWebView.urls.clear();
		page("getDairyMagicMemoList", 2024, 3);
		assertEquals("2024 3 10 29", numbers(calls("setToBDay").get(0)));
		assertEquals("2024 4 8", numbers(calls("setToYDay").get(0)));

		// With the display turned off no prediction is sent, but the start mark remains.
		put("magicDisplayYN", "N");
		RecordingWebView.urls.clear();
		page("getDairyMagicMemoList", 2024, 3);
		assertTrue(calls("setToBDay").isEmpty() && calls("setToYDay").isEmpty());
		assertEquals(1, calls("setDivKg").size());
	}

	@Test
	public void modifyOpensThatMemo() throws Exception {
		memo(2024, 3, 5, 0, "first");
		// The earlier memo makes sure the bridge opens the given id rather than the first row.
		int id = memo(2024, 3, 6, 2, "second");
		page("modify", id);
		Intent intent = TestApp.started(content, AddItem.class);
		// AddItem receives the id as the pID extra.
		assertEquals(id, intent.getIntExtra("pID", -1));
		AddItem add = Robolectric.buildActivity(AddItem.class, intent).setup().get();
		assertEquals("second", add.memo.getText().toString());
		// Kind 2 shows as the r2 choice.
		assertTrue(add.r2.isChecked());
	}

	@Test
	public void pageSettingsComeBackAndAMissingKeyIsEmpty() throws Exception {
		page("setValue", "theme", "dark");
		assertEquals("dark", page("getValue", "theme"));
		assertEquals("Y", page("getValue", "magicDisplayYN"));
		// getValue returns an unknown key as an empty string, although getKeyData itself gives
		// null for it. magicDisplayYN comes from the seed.
		assertEquals("", page("getValue", "missing"));
	}
}
