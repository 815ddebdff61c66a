package com.calretix.DairyMagicV2;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every URL that the app hands to a WebView, in order, for the tests to read. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	static final List<String> urls = new ArrayList<>();
	/** Runs inside each load, while the app's code that loads is still on the stack. */
	static Runnable onLoad;

	@Implementation
	protected void loadUrl(String url) {
		urls.add(url);
		if (onLoad != null)
			onLoad.run();
		super.loadUrl(url);
	}

	/** The JavaScript calls loaded since the last clear, each with the given function name. */
	static List<String> calls(String function) {
		List<String> found = new ArrayList<>();
		for (String url : urls)
			if (url.startsWith("javascript:" + function + "("))
				found.add(url);
		return found;
	}
}
