/*
 * Content provider that keeps recent search queries as suggestions, registering its authority and
 * query-only database mode when constructed.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.evvovex.android.app.smartvoca_labs.misc.SearchSuggestionSampleProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionSampleProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
