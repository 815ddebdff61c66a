package com.calretix.DairyMagicV2;

import android.app.Activity;

/**
 * Stand-in for the ad service (a banner and native ads), which is not rebuilt here. Every call
 * returns at once and shows no ad, so the screens that call it run as they would without ads.
 */
public class AdAdmob {
	public static void initNative() {
	}

	public static void initAdmob(Activity activity) {
	}

	public static void loadBanner(Activity activity) {
	}

	public static void adPause(Activity activity) {
	}

	public static void adResume(Activity activity) {
	}

	public static void adDestroy(Activity activity) {
	}
}
