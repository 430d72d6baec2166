/*
 * Robolectric tests that drive MainActivity through its real views against a JDK HTTP server on a
 * free local port. The server answers both rate paths with the static rates and chart, and its
 * address goes into rates.server. AsyncTasks wait in a PausedExecutorService, so a test sees the
 * screen before the answer and gets it only at finishTasks. Each test builds a fresh activity with
 * start() and reaches private views by field name.
 */
package com.welnera.eurgbp;

import static com.welnera.eurgbp.StartApp.amounts;
import static com.welnera.eurgbp.StartApp.finishTasks;
import static com.welnera.eurgbp.StartApp.labelled;
import static com.welnera.eurgbp.StartApp.press;
import static com.welnera.eurgbp.StartApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** The rates server's answers: "<official>ttt<real-time>" and the chart's last five rates. */
	static volatile String rates;
	/**
	 * Both are volatile because the server's handler thread reads them while the test thread sets
	 * them.
	 */
	static volatile String chart;
	static HttpServer server;

	/**
	 * A new executor per test, as JUnit makes a new instance for each, so tasks queued in one test
	 * never run in another.
	 */
	PausedExecutorService background = new PausedExecutorService();
	MainActivity activity;

	@BeforeClass
	public static void startRatesServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/currencyws/realtimer.php", exchange -> answer(exchange, rates));
		server.createContext("/currencyws/fivechartcurrency.php", exchange -> answer(exchange, chart));
		server.start();
		System.setProperty("rates.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Always answers 200 with the text's byte length, so tests simulate bad data by setting text
	 * such as "error", never by HTTP errors; a null body would throw.
	 */
	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@AfterClass
	public static void stopRatesServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		// Reset before each test, since several tests overwrite them: official 1.6 and real-time
		// 1.25 € per £, and five rising chart rates.
		rates = "1.6ttt1.25";
		chart = "1.1ttt1.2ttt1.3ttt1.4ttt1.5";
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private MainActivity start() {
		// setup() takes the activity through create, start, resume and visible, so its views
		// exist; field() and prefs() then use it.
		return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(activity, name);
	}

	private SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The drawable resource the named view's background was created from, e.g. R.drawable.lefton,
	 * telling which picture a button shows.
	 */
	private int picture(String field) {
		return shadowOf(this.<View>field(field).getBackground()).getCreatedFromResId();
	}

	/** Clicks the view that shows the picture, as the menu and chart buttons have no text. */
	private void clickPicture(int drawable) {
		for (View view : StartApp.views(field("master"))) {
			if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawable) view.performClick();
		}
		// A second of main-looper time runs work the click posted with a delay before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private boolean menuOpen() {
		return ((RelativeLayout.LayoutParams) this.<View>field("menulayout").getLayoutParams()).leftMargin == 0;
	}

	/** Starts the screen that the activity asked for. */
	@SuppressWarnings("unchecked")
	private Activity nextScreen() throws Exception {
		// Takes and removes the next recorded start; if the activity started none, next is null
		// and the next line throws.
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Built with that intent, so its data and extras reach the new activity, and set up like
		// start().
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	@Test
	public void launcherStartsConverterThroughMyApplication() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welnera.eurgbp");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		start();
		assertSame(activity, ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mainActivity"));
		assertEquals("0 \u20ac = 0 \u00a3", amounts(activity));
		StringBuilder keys = new StringBuilder();
		GridLayout keypad = StartApp.keypad(activity);
		for (int i = 0; i < keypad.getChildCount(); i++) keys.append(((TextView) keypad.getChildAt(i)).getText());
		// The keypad's children in order: 7 to 9, 4 to 6, 1 to 3, 0, the decimal comma and C.
		assertEquals("7894561230,C", keys.toString());
	}

	@Test
	public void keypadConvertsEurosToPoundsAtTheFallbackRate() {
		start();
		press(activity, "100");
		// Before any fetch, the fallback is 1.17 € per £: 100 / 1.17 = 85.47, to two decimals.
		assertEquals("100 \u20ac = 85.47 \u00a3", amounts(activity));
		press(activity, "C");
		assertEquals("0 \u20ac = 0 \u00a3", amounts(activity));
		press(activity, "12,5");
		// The comma key enters a decimal point: 12.5 / 1.17 = 10.68.
		assertEquals("12.5 \u20ac = 10.68 \u00a3", amounts(activity));
		press(activity, "C11111111111111111");
		// tv1 groups the digits by thousands, here 16 of them.
		assertEquals("1,111,111,111,111,111", shown(activity, "tv1"));
	}

	@Test
	public void directionButtonsSwapCurrencies() {
		start();
		press(activity, "100");
		this.<View>field("poundeuro").performClick();
		// The other direction multiplies the amount already typed: 100 × 1.17 = 117.
		assertEquals("100 \u00a3 = 117 \u20ac", amounts(activity));
		assertEquals(R.drawable.leftoff, picture("europound"));
		assertEquals(R.drawable.righton, picture("poundeuro"));
		press(activity, "C50");
		assertEquals("50 \u00a3 = 58.5 \u20ac", amounts(activity));
		this.<View>field("europound").performClick();
		// Switching back keeps 50 and now reads it as euros: 50 / 1.17 = 42.74.
		assertEquals("50 \u20ac = 42.74 \u00a3", amounts(activity));
		assertEquals(R.drawable.lefton, picture("europound"));
		assertEquals(R.drawable.rightoff, picture("poundeuro"));
	}

	@Test
	public void menuButtonSlidesTheMenuAndBackClosesIt() {
		start();
		clickPicture(R.drawable.menu_icon_);
		assertTrue(menuOpen());
		// The first back press only closes the open menu; the second, with it closed, finishes the
		// activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menuOpen());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheStoreText() {
		labelled(start(), activity.getString(R.string.share_apps)).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.welnera.eurgbp"));
	}

	@Test
	public void resetAdsShowsPrivacyOptionsAndClosesTheMenu() {
		start();
		clickPicture(R.drawable.menu_icon_);
		labelled(activity, "Reset Ads config.").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The dialog is the one the UserMessagingPlatform stub shows for privacy options.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(menuOpen());
		assertFalse(prefs("localPreferences").getBoolean("callable", true));
	}

	@Test
	public void bannerLoadsOnceTheLoaderIsDismissed() {
		start();
		AdView adView = field("adView");
		// Even with the ads stub loading at once, no banner shows while the fetch is still queued.
		assertFalse(activity.isBannerLoadad());
		// Running the fetch removes the loader, and the banner is then attached to master.
		finishTasks(background);
		assertTrue(activity.isBannerLoadad());
		assertSame(field("master"), adView.getParent());
		activity.destroyBanner();
		assertFalse(activity.isBannerLoadad());
		assertNull(adView.getParent());
		activity.setBanner();
		assertSame(field("master"), adView.getParent());
		activity.destroyBanner();
		activity.sincronizeChart();
		assertTrue(activity.isBannerLoadad());
		assertSame(field("master"), adView.getParent());
		activity.setDestroyable(true);
		activity.sincronize();
		assertTrue(activity.isBannerLoadad());
		assertSame(field("master"), adView.getParent());
	}

	@Test
	public void adSizeFollowsTheScreen() {
		// Screen qualifier and expected ad height in dp: 470 dp tall gives 50, 891 gives 100, 1280
		// gives 250, the heights of BANNER, LARGE_BANNER and MEDIUM_RECTANGLE in the AdSize stub.
		String[][] screens = {{"w320dp-h470dp", "50"}, {"w411dp-h891dp", "100"}, {"w800dp-h1280dp", "250"}};
		for (String[] screen : screens) {
			RuntimeEnvironment.setQualifiers(screen[0]);
			start();
			AdView adView = field("adView");
			assertEquals(screen[0], Integer.parseInt(screen[1]), (int) (adView.getHeight() / activity.getResources().getDisplayMetrics().density));
		}
	}

	@Test
	public void tancarFinishes() {
		start().tancar(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void liveRatesAreStoredAndShown() {
		start();
		press(activity, "100");
		assertTrue(this.<View>field("loaderLayout").isAttachedToWindow());
		finishTasks(background);
		// Real-time is the default source: 100 / 1.25 = 80.
		assertEquals("100 \u20ac = 80 \u00a3", amounts(activity));
		assertEquals(1.6f, prefs("MisPreferencias").getFloat("guardat", 0), 0);
		assertEquals(1.25f, prefs("MisPreferencias").getFloat("realtime", 0), 0);
		assertEquals(chart, prefs("MisPreferencias").getString("last5", null));
		assertFalse(this.<View>field("loaderLayout").isAttachedToWindow());
		assertTrue(activity.isBannerLoadad());
	}

	@Test
	public void unreadableRatesKeepTheOldOnes() {
		// A single value, or a real-time rate of 0, makes the answer unreadable.
		for (String unreadable : new String[] {"1.3", "1.3ttt0"}) {
			rates = unreadable;
			start();
			press(activity, "100");
			finishTasks(background);
			// Still the fallback 1.17, nothing stored as guardat, and the loader gone all the
			// same.
			assertEquals("100 \u20ac = 85.47 \u00a3", amounts(activity));
			assertFalse(prefs("MisPreferencias").contains("guardat"));
			assertFalse(this.<View>field("loaderLayout").isAttachedToWindow());
		}
	}

	@Test
	public void rateSourceSwitchesAndIsRestoredOnTheNextStart() {
		start();
		finishTasks(background);
		press(activity, "100");
		CheckBox official = (CheckBox) labelled(activity, activity.getString(R.string.last_official));
		CheckBox realtime = (CheckBox) labelled(activity, activity.getString(R.string.realtime));
		// A second click leaves official checked, so one source always stays chosen.
		official.performClick();
		official.performClick();
		assertTrue(official.isChecked());
		assertFalse(realtime.isChecked());
		assertEquals("100 \u20ac = 62.5 \u00a3", amounts(activity));
		assertFalse(prefs("MisPreferencias").getBoolean("isreal", true));
		this.<View>field("poundeuro").performClick();
		realtime.performClick();
		assertEquals("100 \u00a3 = 125 \u20ac", amounts(activity));
		// Official is chosen last, so the next start must restore it.
		official.performClick();

		// An unreadable answer, so after the restart the 1.6 and the official choice can only come
		// from the stored preferences; the direction comes back as euro to pound.
		rates = "error";
		start();
		finishTasks(background);
		press(activity, "100");
		assertEquals("100 \u20ac = 62.5 \u00a3", amounts(activity));
		assertTrue(this.<CheckBox>field("checkECB").isChecked());
		assertFalse(this.<CheckBox>field("checkReal").isChecked());
	}

	/**
	 * NATIVE graphics make draw() paint real pixels, which the checks below read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chartButtonChartsTheLastFiveRates() throws Exception {
		start();
		finishTasks(background);
		clickPicture(R.drawable.btt_grafica_degra);
		View chartView = ((ViewGroup) nextScreen().findViewById(android.R.id.content)).getChildAt(0);
		Bitmap drawn = Bitmap.createBitmap(chartView.getWidth(), chartView.getHeight(), Bitmap.Config.ARGB_8888);
		chartView.draw(new Canvas(drawn));
		// rising rates: the first point at the bottom left, the last at the top right
		assertEquals(Color.GREEN, drawn.getPixel((int) (drawn.getWidth() * 0.3), (int) (drawn.getHeight() * 0.8)));
		assertEquals(Color.GREEN, drawn.getPixel((int) (drawn.getWidth() * 0.95), (int) (drawn.getHeight() * 0.2)));
		// The top left of the plot stays background, as the title is drawn two text heights
		// higher.
		assertEquals(Color.BLACK, drawn.getPixel((int) (drawn.getWidth() * 0.3), (int) (drawn.getHeight() * 0.2)));

		// "error" does not parse and "0" parses but is not above zero; both end in the no-data
		// text.
		for (String bad : new String[] {"error", "0"}) {
			chart = bad;
			start();
			finishTasks(background);
			clickPicture(R.drawable.btt_grafica_degra);
			assertEquals(activity.getString(R.string.no_chart_data), ((TextView) ((ViewGroup) nextScreen().findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		}
	}

	@Test
	public void informationShowsItsText() throws Exception {
		labelled(start(), "Information").performClick();
		// labelled throws when no view has that text, so finding it is the check.
		labelled(nextScreen(), activity.getString(R.string.info_text));
	}

	@Test
	public void privacyPolicyShowsItsText() throws Exception {
		labelled(start(), "Privacy Policy").performClick();
		labelled(nextScreen(), activity.getString(R.string.policy_text));
	}

	@Test
	public void moreAppsOpensTheStorePage() throws Exception {
		labelled(start(), activity.getString(R.string.more_apps)).performClick();
		Activity moreApps = nextScreen();
		labelled(moreApps, activity.getString(R.string.more_apps_text)).performClick();
		Intent store = shadowOf(moreApps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:Welnera", store.getDataString());
	}
}
