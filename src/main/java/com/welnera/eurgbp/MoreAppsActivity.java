/*
 * Reuses InfoActivity's screen with the more_apps_text string chosen through textId.
 */
package com.welnera.eurgbp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows a short text; a tap on it opens the maker's store page.
 */
public class MoreAppsActivity extends InfoActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first: super.onCreate creates text, which is null before it.
		super.onCreate(savedInstanceState);
		text.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Welnera"))));
	}

	@Override
	int textId() {return R.string.more_apps_text;}
}
