// Stand-in for the Firebase app (Firebase is not rebuilt): the default app's Context and API key.
package com.google.firebase;

import android.content.Context;

public final class a_2 {
	private static a_2 defaultApp;

	private final Context context;
	private final b options;

	private a_2(Context context, String apiKey) {
		this.context = context;
		this.options = new b(apiKey);
	}

	/** Sets up the default app, as the app does once at its start. */
	public static synchronized a_2 a(Context context, String apiKey) {
		defaultApp = new a_2(context, apiKey);
		return defaultApp;
	}

	/** The default app, or null before it is set up. */
	public static synchronized a_2 d() {
		return defaultApp;
	}

	public Context a() {
		return context;
	}

	public b c() {
		return options;
	}

	/** The app's options. */
	public static final class b {
		private final String apiKey;

		b(String apiKey) {
			this.apiKey = apiKey;
		}

		public String a() {
			return apiKey;
		}
	}
}
