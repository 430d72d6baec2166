/*
 * Holds the MainActivity passed to its setter in a private field.
 */
package com.welnera.eurgbp;

import android.app.Application;

public class MyApplication extends Application {
	private MainActivity mainActivity;

	public void setMainActivityInApplication(MainActivity activity) {
		mainActivity = activity;
	}
}
