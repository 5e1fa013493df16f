// Stand-in for the Firebase app (Firebase is not rebuilt): the default app's Context and API key.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
	private static FirebaseApp defaultApp;

	private final Context context;
	private final FirebaseOptions options;

	private FirebaseApp(Context context, String apiKey) {
		this.context = context;
		this.options = new FirebaseOptions(apiKey);
	}

	/** Sets up the default app, as the app does once at its start. */
	public static synchronized FirebaseApp initializeApp(Context context, String apiKey) {
		defaultApp = new FirebaseApp(context, apiKey);
		return defaultApp;
	}

	/** The default app, or null before it is set up. */
	public static synchronized FirebaseApp getInstance() {
		// Returns null here, whereas Firebase's getInstance throws IllegalStateException when no
		// default app is set up.
		return defaultApp;
	}

	public Context getApplicationContext() {
		return context;
	}

	public FirebaseOptions getOptions() {
		return options;
	}

	/** The app's options. */
	public static final class FirebaseOptions {
		private final String apiKey;

		FirebaseOptions(String apiKey) {
			this.apiKey = apiKey;
		}

		public String getApiKey() {
			return apiKey;
		}
	}
}
