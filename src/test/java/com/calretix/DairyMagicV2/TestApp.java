package com.calretix.DairyMagicV2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** What the tests share: the app's own database, Content started after consent, and its page bridge. */
final class TestApp {
	static MyDBHelper helper() {
		return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
	}

	static void put(String key, String value) {
		MyDBHelper helper = helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.putKeyData(db, key, value);
		db.close();
	}

	static String get(String key) {
		MyDBHelper helper = helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		String value = helper.getKeyData(db, key);
		db.close();
		return value;
	}

	/** Stores a memo at 09:30 of the day and returns its id. */
	static int memo(int y, int m, int d, int kind, String text) {
		SQLiteDatabase db = helper().getWritableDatabase();
		db.execSQL("insert into DairyMagicMemo (yy, mm, dd, hh, mi, mKind, memo) values (?, ?, ?, 9, 30, ?, ?)",
				new Object[] { y, m, d, kind, text });
		Cursor c = db.rawQuery("select max(_id) from DairyMagicMemo", null);
		c.moveToNext();
		int id = c.getInt(0);
		c.close();
		db.close();
		return id;
	}

	/** The memos as "yy-mm-dd hh:mi kind text", in id order. */
	static String memos() {
		SQLiteDatabase db = helper().getWritableDatabase();
		Cursor c = db.rawQuery("select yy, mm, dd, hh, mi, mKind, memo from DairyMagicMemo order by _id", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getInt(0)).append('-').append(c.getInt(1)).append('-').append(c.getInt(2)).append(' ')
					.append(c.getInt(3)).append(':').append(c.getInt(4)).append(' ').append(c.getInt(5)).append(' ')
					.append(c.getString(6)).append(';');
		c.close();
		db.close();
		return sb.toString();
	}

	/** Content as the launcher starts it once the user has agreed. */
	static Content content() {
		put("agreePermissions", "Y");
		Common.sY = Common.sM = Common.sD = -1;
		Content content = Robolectric.buildActivity(Content.class).setup().get();
		RecordingWebView.urls.clear();
		return content;
	}

	/** Calls the bridge that Content added to its WebView as "android", as the page does. */
	static Object page(String name, Object... args) throws Exception {
		Object bridge = shadowOf(Content.webView).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				Object result = m.invoke(bridge, args);
				idle();
				return result;
			}
		throw new NoSuchMethodException(name);
	}

	/** Presses a dialog's button; the dialog hands the press on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		return intent;
	}

	/** The numbers of a JavaScript call, space separated. */
	static String numbers(String call) {
		return call.replaceAll("[^0-9]+", " ").trim();
	}
}
