package com.velrelia.user.my_bluetooth.database;

import android.content.SearchRecentSuggestionsProvider;

public class MyContentProvider extends SearchRecentSuggestionsProvider
{
	public static final String AUTHORITY = "com.infotech.provider";
	/**
	 * 0x01 is DATABASE_MODE_QUERIES, so only query text is saved.
	 */
	public static final int MODE = 0x01;

	public MyContentProvider()
	{
		setupSuggestions(AUTHORITY, MODE);
	}
}
