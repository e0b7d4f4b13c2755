/*
 * Saves only recent search query text under a fixed authority, registered with the suggestions
 * framework when the provider is constructed.
 */
package com.velrelia.user.my_bluetooth.database;

import android.content.SearchRecentSuggestionsProvider;

public class MyContentProvider extends SearchRecentSuggestionsProvider
{
	public static final String AUTHORITY = "com.infotech.provider";
	/**
	 * Only query text is saved.
	 */
	public static final int MODE = DATABASE_MODE_QUERIES;

	public MyContentProvider()
	{
		setupSuggestions(AUTHORITY, MODE);
	}
}
