package com.mivorio.dev660614.app742308;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class Analytics$1 implements com.flurry.android.b {
	@Override
	public void a() {
		// Matches the package name that the Analytics events send, so launch and later events
		// carry the same value.
		final String packageName = "com.mivorio.dev660614.app742308";
		
        a.a("package_name", packageName);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", packageName);
        a.a("app_launch", params);
	}
}
