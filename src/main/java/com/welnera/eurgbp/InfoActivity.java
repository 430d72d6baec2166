/*
 * Builds the screen in code, with no layout file: one padded TextView holding whichever string
 * resource textId returns, inside a ScrollView. Subclasses change only textId, and may use the
 * text field once super.onCreate has run.
 */
package com.welnera.eurgbp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's information text, white on black, scrolling. PolicyActivity and
 * MoreAppsActivity show their own texts the same way through textId.
 */
public class InfoActivity extends Activity {
	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 16 dp in pixels, e.g. 48 px at density 3.
		int padd=(int) (16*getResources().getDisplayMetrics().density);
		text=new TextView(this);
		text.setText(textId());
		text.setTextColor(Color.WHITE);
		text.setTextSize(18);
		text.setPadding(padd, padd, padd, padd);
		ScrollView scroll=new ScrollView(this);
		scroll.setBackgroundColor(Color.BLACK);
		scroll.addView(text);
		setContentView(scroll);
	}

	int textId() {return R.string.info_text;}
}
