/*
 * Holds the view-walking and key-pressing helpers the tests import statically, plus one runnable
 * example that drives the app and saves a screenshot. The finders walk the whole window tree and
 * take the first exact match. None of the helpers wait, so callers run finishTasks after presses
 * that start network work.
 */
package com.welnera.eurgbp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start example, not part of the test run: starts the app as the launcher does, under
 * Robolectric, presses the keys given in -Dkeys (their labels, e.g. "12,5"), waits for the
 * background tasks, writes target/screenshot.png and prints the two amounts with their labels.
 * mvn -B test -Dtest=StartApp -Dkeys=100 -Drates.server=http://127.0.0.1:8089
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// Set before the activity is built, so the app's AsyncTasks queue here from the start.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welnera.eurgbp");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Without -Dkeys nothing is pressed.
		press(activity, System.getProperty("keys", ""));
		finishTasks(background);

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw() paint
		// real pixels.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The target folder must already exist, as FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(amounts(activity));
		System.out.println("screenshot: target/screenshot.png");
	}

	/** The two amounts with their currencies, e.g. "100 € = 85.47 £". */
	static String amounts(Activity activity) {
		// No spaces are added, so those in the result come from the four TextViews.
		return shown(activity, "tv1") + shown(activity, "taux1") + " = " + shown(activity, "tv2") + shown(activity, "taux2");
	}

	static String shown(Activity activity, String field) {
		return ((TextView) ReflectionHelpers.getField(activity, field)).getText().toString();
	}

	/** Runs the queued AsyncTasks, then their onPostExecute. */
	static void finishTasks(PausedExecutorService background) {
		background.runAll();
		// Tasks that onPostExecute queues during idle run only at the next call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the keypad key of each label in keys, one character each. */
	static void press(Activity activity, String keys) {
		ViewGroup keypad = keypad(activity);
		// Each character must equal a whole key label, so only one-character labels such as "7",
		// "," or "C" can be pressed; other characters are skipped.
		for (char key : keys.toCharArray()) {
			for (int i = 0; i < keypad.getChildCount(); i++) {
				if (((TextView) keypad.getChildAt(i)).getText().toString().equals(String.valueOf(key))) keypad.getChildAt(i).performClick();
			}
		}
	}

	static GridLayout keypad(Activity activity) {
		// The first GridLayout in the window is taken as the keypad; with none, get() throws
		// NoSuchElementException.
		return (GridLayout) views(activity.getWindow().getDecorView()).stream().filter(view -> view instanceof GridLayout).findFirst().get();
	}

	/** The first TextView in the window with that text. */
	static TextView labelled(Activity activity, String text) {
		// The match is exact and case-sensitive; with none, get() throws NoSuchElementException.
		return (TextView) views(activity.getWindow().getDecorView()).stream()
				.filter(view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text)).findFirst().get();
	}

	/**
	 * Depth-first, each parent before its children, so "first" in the finders means first in this
	 * order.
	 */
	static List<View> views(View root) {
		List<View> all = new ArrayList<>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.addAll(views(((ViewGroup) root).getChildAt(i)));
		}
		return all;
	}
}
