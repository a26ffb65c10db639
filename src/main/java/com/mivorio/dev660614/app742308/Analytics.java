/*
 * Builds string parameter maps that each hold the fixed package_name and passes them, with an
 * event name such as page_view, banner_ad or app_launch, to the library method a.a(String, Map).
 * The tracking methods do nothing when a.a() returns false, and endSession calls a.b() only when
 * a.a() returns true.
 */
package com.mivorio.dev660614.app742308;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {
	
	public static void trackPageView(String activityType) {
		if (!a.a()) {
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("package_name", "com.mivorio.dev660614.app742308");
		// A null or empty activityType is left out, so the map then holds only package_name.
		if (activityType != null && !activityType.equals("")) {
			params.put("activity_type", activityType);
		}
		a.a("page_view", params);
	}
	
	public static boolean isSessionActive() {
		return a.a();
	}

	public static void endSession() {
		if (a.a()) {
			a.b();
		}
	}
	
	public static void trackBannerAd() {
		if (!a.a()) {
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("package_name", "com.mivorio.dev660614.app742308");
		a.a("banner_ad", params);
	}

	/**
	 * Logs the app launch once the analytics session has started.
	 */
	static final class SessionStartListener implements com.flurry.android.b {
		@Override
		public void a() {
			final String packageName = "com.mivorio.dev660614.app742308";

			a.a("package_name", packageName);

			final Map<String, String> params = new HashMap<String, String>();
			params.put("package_name", packageName);
			a.a("app_launch", params);
		}
	}
}
