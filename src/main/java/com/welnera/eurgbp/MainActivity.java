/*
 * A two-currency converter screen built entirely in code. onCreate lays out the amount fields, a
 * keypad, two direction toggles, a chart button and a slide-in menu. It seeds the rate from
 * canvif, then lets QueryPrefs apply the stored rates and source choice. Keypad presses build
 * mostrardec digit by digit in representar, which multiplies it by eurodec or pounddec into
 * sortidadec. Each onResume starts Consulta, which fetches fresh rates and stores them, and
 * ChartRequest, which caches chart data. The banner loads only after both ad consent
 * (consentLoadad) and Consulta's removal of the loader overlay (cargaDismissed).
 */
package com.welnera.eurgbp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the converter state, the ad state flags and the views, all read and written from onCreate,
 * the click handlers and the AsyncTask callbacks.
 */
public class MainActivity extends Activity {
	/**
	 * When true, sincronize destroys the banner before deciding whether to load or attach it
	 * again.
	 */
	private boolean destroyable = false;
	/**
	 * Set when the banner reports a loaded ad and cleared when loading fails or the banner is
	 * destroyed.
	 */
	private boolean bannerLoadad = false;
	/**
	 * Set when an ad impression is recorded; while true, dismissLoaderLayout, sincronize and
	 * sincronizeChart leave the banner alone.
	 */
	private boolean bannerShowed = false;
	/**
	 * Set once adView has been added to master by setBanner or onAdLoaded, so setBanner does not
	 * add it a second time.
	 */
	private boolean bannerToShow = false;
	/**
	 * Becomes true only after the consent flow reports that ads can be requested.
	 */
	private boolean consentLoadad = false;
    /**
     * Becomes true when dismissLoaderLayout removes the loading overlay; banner loading waits for
     * it.
     */
    private boolean cargaDismissed = false;
    private boolean playable = true;
	/**
	 * Set by onPause and cleared by onResume; onAdLoaded attaches the banner only while not
	 * paused.
	 */
	private boolean paused = false;
	private ConsentInformation consentInformation;
	/**
	 * Screen width and height in pixels, from the default display; most sizes and offsets below
	 * are fractions of them.
	 */
	int width;
	int height;
	/**
	 * Display density scale; for example, 2.625 gives densityDpi 420, and a 1080 px width gives
	 * widthDpi 411.
	 */
	float dens;
	int densityDpi;
	int widthDpi;
	int heightDpi;

	private RelativeLayout master;
	private RelativeLayout loaderLayout;
	private RelativeLayout menulayout;

	private ChartRequest chartRequest;
	/**
	 * True when the width exceeds 580 dp, which picks the tablet sizes and the MEDIUM_RECTANGLE
	 * ad.
	 */
	boolean tab;
	//********strings to translate on the Web interface
		private String monedadaltSOAP="GBP"; 
		private String monedabaixSOAP="EUR";
	//*********strings to translate on the app interface:
		private String monedadalt=" \u00a3";
		private String monedabaix=" \u20ac";

	/**
	 * Sent as PAIR2 in ChartRequest's query, with PAIR1 fixed to EUR.
	 */
	private String chartString="GBP";
	/**
	 * Default rate used until rates are read from preferences or fetched; canvif is the same value
	 * as a float.
	 */
	private String canvi="1.17";
	private float canvif=1.17f;
	/**
	 * Both rates as last stored or fetched; ratio is whichever one isreal selects.
	 */
	private float realtimerate;
	private float ecbrate;
	private float ratio;
	/**
	 * Tracks whether the slide-in menu is on screen; presmenu flips it only when its animation
	 * ends.
	 */
	private boolean menushowed=false;
	/**
	 * True selects the real-time rate and false the official one; setSource persists it under
	 * "isreal".
	 */
	private boolean isreal=true;
	/**
	 * mostrardec is the typed amount, sortidadec its conversion, pulsatdec the last digit pressed,
	 * and auxdec the digit's share after the comma.
	 */
	BigDecimal mostrardec=new BigDecimal("0.0");
	BigDecimal sortidadec=new BigDecimal("0.0");
	BigDecimal pulsatdec=new BigDecimal("0.0");
	/**
	 * Factor from the monedabaix currency to monedadalt, that is 1/ratio; pounddec is its inverse
	 * and converts the other way.
	 */
	BigDecimal eurodec=new BigDecimal(canvi);
	BigDecimal pounddec=new BigDecimal("0.0");//1/eurodec
	BigDecimal auxdec=new BigDecimal("0.0");
	BigDecimal uno=new BigDecimal("1.0");
		private Consulta consulta1;
		private String aux1;
		private String aux2;
		private ImageView europound;
		private ImageView poundeuro;
		private CheckBox checkReal;
		private CheckBox checkECB;
		private TextView resetads;
		private TextView tv1;
		private TextView tv2;
		private TextView taux1;
		private TextView taux2;
		private AdView adView;
		/**
		 * Power of ten that the next digit after the comma is divided by; it grows by a factor of
		 * 10 with each such digit.
		 */
		private double conterdeci;
		/**
		 * True once the comma key has been pressed; later digits then go after the decimal point.
		 */
		private boolean deci;
		/**
		 * Conversion direction: true converts the monedabaix amount into monedadalt, and false the
		 * reverse.
		 */
		private boolean europese;
		/**
		 * Counts digit presses since the last clear; representar stops running from the 17th press
		 * on.
		 */
		private int i;
		private Activity act;
		/**
		 * Horizontal distance of the current menu slide, kept in a field so the animation listener
		 * can apply it to the margins.
		 */
		float xto;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Builds the whole view tree in code, starts the consent and ad setup, seeds the rates
			// and launches QueryPrefs. The loader overlay is added last so it sits on top of
			// everything else.
			super.onCreate(savedInstanceState);
			try {
				((MyApplication)this.getApplicationContext()).setMainActivityInApplication(this);
			}catch (Exception e){
				
			}



			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			act=this;
			// Converts the density scale to a dots-per-inch figure, for example 2.625 × 160 = 420;
			// the text sizes below use it to get the width in dp.
			densityDpi = (int)(getResources().getDisplayMetrics().density * 160f);
	//***************screensizing

			DisplayMetrics outMetrics = new DisplayMetrics ();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(outMetrics);
			width=1*outMetrics.widthPixels;
			height=1*outMetrics.heightPixels;
			// Get the screen's density scale
			dens = getResources().getDisplayMetrics().density;
			// Width in dp, for example 1080 px / 2.625 = 411; compared below against 580 and 610
			// to pick the tablet layout and the text sizes.
			widthDpi=(int) (width/dens);
	    //*************finish sizing


			//*************view definition
		    master=new RelativeLayout(this);
		    // The background colours set on the menu and the loader here are replaced later in
		    // onCreate, by black and by fully transparent.
		    master.setBackgroundResource(R.drawable.bg_02_land);

		    menulayout=new RelativeLayout(this);
		    menulayout.setBackgroundColor(Color.GREEN);

		    loaderLayout=new RelativeLayout(this);
			loaderLayout.setBackgroundColor(Color.RED);

			//************finish view definition

			//*************Screen Settings:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// On KitKat only, the status bar is made translucent through the window flag;
				// Lollipop and later clear that flag and use a transparent status bar colour
				// instead.
				setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Lets the content draw behind the status bar, which is why statusBarHeight is
				// added to the y offsets of the top rows below.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
			int statusBarHeight = 0;
			int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				// Uses 90% of the system status bar height as the top offset; if the dimension is
				// not found, the offset stays 0.
				statusBarHeight = (int) (this.getResources().getDimensionPixelSize(resourceId)*0.9);
			}

			this.getApplicationContext();

	    //**********finish screen settings

	    //***********Admob initialize and check:
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();

			// Consent runs in two steps: refresh the consent info, then show the form if it is
			// required. Only when canRequestAds() is true afterwards does consentLoadad get set
			// and the ads SDK get initialized for banners.
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					() -> {
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								this,
								(FormError loadAndShowError) -> {
									if (loadAndShowError != null) {
										// Consent gathering failed.
										Log.w("ump", String.format("%s: %s",
												loadAndShowError.getErrorCode(),
												loadAndShowError.getMessage()));
									}
									// Checked even after a form error, so consent given earlier
									// still enables ads when the form fails to load.
									if (consentInformation.canRequestAds()) {
										consentLoadad = true;
										initializeMobileAdsSdk();
									}
								}
						);
					},
					(FormError requestConsentError) -> {
						// Consent gathering failed.
						Log.w("ump", String.format("%s: %s",
								requestConsentError.getErrorCode(),
								requestConsentError.getMessage()));
					}
			);
				// Runs on every creation, whatever the consent outcome; banners still wait for
				// consentLoadad, which only the consent callback sets.
				MobileAds.initialize(
					this,
					new OnInitializationCompleteListener() {
						@Override
						public void onInitializationComplete(InitializationStatus initializationStatus) {}
					}
			);
	    //********finish Admob settings
			
			Log.d("testTCF","testTCF: DINS ONCREATE");
		    //**************tablet recognition
	    	tab=false;
		    // For example, widthDpi 411 stays on the phone layout, while 600 switches to the
		    // tablet one.
		    if (widthDpi>580){
		    	tab=true;
		    }

	    	//*******Store the currency symbols in the SharedPreferences.
	    	 SharedPreferences shares = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor prefsEdit = shares.edit();
	    	 prefsEdit.putString("monedadalt", monedadalt);
	    	 prefsEdit.putString("monedabaix", monedabaix);

	 	    prefsEdit.apply();

	    	 
	// ************Setting CONTENT
	    	setContentView(master);	
	    	master.setPadding(0,0,0,0);
	//************finish settings CONTENT
	    	
	//***********SIZES & RENDERINGS	
	    	
	//size of Grid
			//**********Sizes & Layout and Ads Settings
		    int gran=(int) (height*0.15);
	    	// gran sizes the toggle icons, padd the chart button and butornes the menu button; for
	    	// example, at height 2000 px these are 300, 200 and 140 px.
	    	int padd=(int) (height*0.10);
	    	int butornes=(int) (height*0.07);
	    	// Tablets get slightly smaller toggles and a slightly larger chart button.
	    	if (tab){
	    		gran=(int) (height*0.145);
	    		padd=(int) (height*0.105);
	    		     		
	    	}
	    	
		    //*************LETTREROS EXIT y DIVISAS, las vamos haciendo desde arriba
		    RelativeLayout r00=new RelativeLayout(this);
			// Two background boxes, 6.8% of the height apart, behind the input row and the result
			// row.
			renderView(master, r00, R.drawable.caja, width*0.01, height*0.01+gran+statusBarHeight, width*0.98, height*0.052);

		    RelativeLayout r0=new RelativeLayout(this);
			renderView(master, r0, R.drawable.caja, width*0.01, height*0.078+gran+statusBarHeight, width*0.98, height*0.052);

		    europound=new ImageView(this);
		    poundeuro=new ImageView(this);    
		    ImageView iv3=new ImageView(this);
		    Button menuButton=new Button(this);
		    
		    tv1=new TextView(this);
		    tv2=new TextView(this);
		    taux1=new TextView(this);
		    taux2=new TextView(this);

//****************Sizes of Views:	    
				renderView(master, europound, R.drawable.lefton, (width-padd-0.95*butornes)*0.5*0.5-0.5*gran+width*0.03+padd, height*0.005+statusBarHeight, gran*0.98, gran*0.98);
				// The usable span is the width minus padd and the menu button. The two toggles are
				// centred on its quarter and three-quarter points, shifted right by padd plus a
				// small margin.
				renderView(master, poundeuro, R.drawable.rightoff, (width-padd-0.95*butornes)*0.5*0.5+(width-padd-0.95*butornes)*0.5-0.5*gran+width*0.01+padd, height*0.005+statusBarHeight, gran*0.98, gran*0.98);
				// The chart and menu buttons are centred vertically on the toggle row (half of
				// gran), offset by half their own size.
				renderView(master, iv3, R.drawable.btt_grafica_degra, width*0.02, -(padd)*0.5+height*0.005+gran*0.5+statusBarHeight, padd, padd);
				renderView(master, menuButton, R.drawable.menu_icon_, width-butornes, -butornes*0.5+height*0.005+gran*0.5+statusBarHeight, butornes, butornes);
		    
		    europound.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					preseu();
				}
			});

		    poundeuro.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					prespound();
				}
				});

		    iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presschart();
				}
			});

		    menuButton.setOnClickListener(new OnClickListener(){
		    	@Override
		    	public void onClick(View v){
		    		presmenu();
		    	}
		    });

		    // The amount fields run from x 0 to 82% of the width and are right-aligned, so the
		    // numbers end just before the currency labels, which start at 81%.
		    renderTextView(master, tv1, 24, 0, height*0.0019+gran+statusBarHeight, width*0.82, height*0.057);
		    int sizeT=17;
			Log.d("enlarge", "widthdpi: "+widthDpi+" width: "+width+" sizeT: "+((width*160/densityDpi)/16)+"densitydpi: "+densityDpi);
			// Divisor for the menu text sizes: wider screens get a larger divisor and so smaller
			// menu text. The initial 17 is always overwritten here.
			if (widthDpi>610) sizeT=18;
		    else if (widthDpi>580) sizeT=17;
		    else sizeT=16;

			tv1.setTextColor(Color.WHITE);
		    tv1.setText("0.0");
		    // Pixel-based size set after renderTextView, so it replaces the 24 sp given there.
		    tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height*0.047));
		    tv1.setGravity(Gravity.TOP | Gravity.RIGHT);

		    renderTextView(master, tv2, 24, 0, height*0.069+gran+statusBarHeight, width*0.82, height*0.057);
		    tv2.setTextColor(Color.WHITE);
		    tv2.setText("0.0");
		    tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height*0.047));
		    tv2.setGravity(Gravity.TOP | Gravity.RIGHT);

		    renderTextView(master, taux1, 24, width*0.81, height*0.005+gran+statusBarHeight, width*0.25, height*0.057);
		    taux1.setTextColor(Color.WHITE);
		    tv1.setText(aux1);
		    taux1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height*0.041));
		    taux1.setGravity(Gravity.TOP | Gravity.LEFT);

		    renderTextView(master, taux2, 24, width*0.81, height*0.073+gran+statusBarHeight, width*0.25, height*0.057);
		    taux2.setTextColor(Color.WHITE);
		    tv2.setText("11");
		    taux2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height*0.041));
		    taux2.setGravity(Gravity.TOP | Gravity.LEFT);
		    taux2.setSingleLine();
		    taux1.setSingleLine();

	    //key texts     
		    int buttonwidth=(int) (width*0.3166);
			// Keys are about a third of the width wide; phones get taller keys (10.3% of the
			// height) than tablets (9.3%).
			int buttonheight=(int) (height*0.093);
		    if (!tab) buttonheight=(int) (height*0.103);
		    GridLayout teclado = new GridLayout(this);
		    teclado.setColumnCount(3);

			Button b1=new Button(this); 
				b1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				// Labels go through the same locale formatter as the amounts, so key digits follow
				// the default locale's number format.
				b1.setText(intToStringNoDecimal(7));
				b1.setTextColor(Color.WHITE);
			Button b2=new Button(this);
				b2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b2.setText(intToStringNoDecimal(8));
				b2.setTextColor(Color.WHITE);
			Button b3=new Button(this); 
				b3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b3.setText(intToStringNoDecimal(9));
				b3.setTextColor(Color.WHITE);
			Button b4=new Button(this); 
				b4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b4.setText(intToStringNoDecimal(6)) ;
				b4.setTextColor(Color.WHITE);
			Button b5=new Button(this);
				b5.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b5.setText(intToStringNoDecimal(5));
				b5.setTextColor(Color.WHITE);
			Button b6=new Button(this); 
				b6.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b6.setText(intToStringNoDecimal(4));
				b6.setTextColor(Color.WHITE);
			Button b7=new Button(this); 
				b7.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b7.setText(intToStringNoDecimal(1));
				b7.setTextColor(Color.WHITE);
			Button b8=new Button(this);
				b8.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b8.setText(intToStringNoDecimal(2));
				b8.setTextColor(Color.WHITE);
			Button b9=new Button(this); 
				b9.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b9.setText(intToStringNoDecimal(3)) ;
				b9.setTextColor(Color.WHITE);
			Button bc=new Button(this);
				bc.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				bc.setText("C");
				bc.setTextColor(Color.WHITE);
			Button bcomma=new Button(this);
				bcomma.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				bcomma.setText(",");
				bcomma.setTextColor(Color.WHITE);
			Button b0=new Button(this);
				b0.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (height*0.044));
				b0.setText(intToStringNoDecimal(0));
				b0.setTextColor(Color.WHITE);
			b3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar9();
				}
			});
			b2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar8();
				}
			});
			b1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar7();
				}
			});
			b4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar6();
				}
			});
			b5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar5();
				}
			});

			b6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar4();
				}
			});
			b9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar3();
				}
			});
			b8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar2();
				}
			});
			b7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar1();
				}
		    });
			b0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionar0();
				}
			});
			bcomma.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionarcoma();
				}
			});
			bc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presionarc();
				}
			});

			// The add order sets the 3-column grid: 7 8 9 / 4 5 6 / 1 2 3 / 0 , C. Six keys show
			// another digit than their names: b1 shows 7, b3 9, b4 6, b6 4, b7 1 and b9 3.
			renderKey(teclado, b1, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b2, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b3, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b6, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b5, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b4, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b7, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b8, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b9, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, b0, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, bcomma, 0, 0, buttonwidth, buttonheight);
			renderKey(teclado, bc, 0, 0, buttonwidth, buttonheight);

			// A background of 0 leaves the view without a background.
			renderView(master, teclado, 0, width*0.01, height*0.14+gran+statusBarHeight, width*0.98, RelativeLayout.LayoutParams.WRAP_CONTENT);
					teclado.setUseDefaultMargins(false);
		    
		    // The menu panel is 75% of the width and sits entirely off the left edge, its left
		    // margin being minus its own width; presmenu slides it in and out.
		    renderView(master,menulayout,0,-width*0.75,width*0.0,width*0.75,height);
		    
		    RelativeLayout.LayoutParams lp;	    
		    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    adView = new AdView(this);
		    heightDpi=(int) (height/dens);
			// Picks LARGE_BANNER when the height left below 79.5% of the screen exceeds 100 dp.
			// For example, 2000 px at density 2.625 gives heightDpi 761 against compare 605, and
			// since 761 > 705 the larger banner is chosen.
			int compare=(int) ((height*0.715+height*0.08)/dens);
			Log.d("enlargement","heighdpi: "+ Integer.toString(heightDpi)+ " widhtDpi: "+ Integer.toString(widthDpi)+" compare "+Integer.toString(compare));
		    if (tab){
		    	// Tablets use MEDIUM_RECTANGLE whatever their height.
		    	adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				adView.setAdUnitId(this.getString(R.string.admobid_large));
		    }
		    else if(heightDpi>compare+100){
		    	adView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
				adView.setAdUnitId(this.getString(R.string.admobid_large));
		    }
		    else{
		    	adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				adView.setAdUnitId(this.getString(R.string.admobid_large));
		    }


			this.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		   
			// Anchors the ad at the bottom centre of master.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    
		    adView.setLayoutParams(lp);
		    master.addView(adView); 

	    //**********finish Sizes & Layout and Ads Settings
		    mostrardec=mostrardec.setScale(2, RoundingMode.HALF_UP);
		    sortidadec=sortidadec.setScale(2, RoundingMode.HALF_UP);
		    pulsatdec=pulsatdec.setScale(2, RoundingMode.HALF_UP);
		    eurodec=eurodec.setScale(2, RoundingMode.HALF_UP);
		    auxdec=auxdec.setScale(2, RoundingMode.HALF_UP);
		    deci=false;
		    conterdeci=10.0;
		    europese=true;

		   
		    aux1=monedabaix;
		    i=0;
		    aux2=monedadalt;
		    
		    // These overwrite the placeholder texts set on tv1 and tv2 during layout.
		    tv1.setText("0.0");
		    tv2.setText("0.0");
		    taux1.setText(aux1);
		    taux2.setText(aux2);
		    
//*************rates defined
		    realtimerate=canvif;
		    ecbrate=canvif;
		    ratio=canvif;
		    QueryPrefs qPrefs=new QueryPrefs();

		    // At this point all three rates equal canvif, so the factors come from the default
		    // rate until QueryPrefs replaces them.
		    ratio=ecbrate;		    
		    if(isreal) ratio=realtimerate;
		    eurodec=BigDecimal.valueOf(1/ratio);	
		    
		    // pounddec is taken from eurodec before eurodec is rounded to 6 places.
		    pounddec=uno.divide(eurodec, 6, RoundingMode.HALF_UP);		    
		    eurodec=eurodec.setScale(6, RoundingMode.HALF_UP);
		    // QueryPrefs starts after the lines above have set the rates from canvif, so its
		    // background writes to the same fields don't interleave with them. The stored rates
		    // and the saved isreal choice are applied by the task, and its onPostExecute then
		    // redraws the amounts.
		    qPrefs.execute();
//**************finish rates defined	    

//**************menu Layout
		    menulayout.setBackgroundColor(Color.BLACK);
		    	    
		    TextView moreapps = new TextView(this);
		    moreapps.setTextColor(Color.WHITE);
		    moreapps.setText(getString(R.string.more_apps));
		    // Menu text sizes are the width in dp divided by a sizeT-based divisor, in sp; for
		    // example, 411 dp with sizeT 16 gives 411/15 = 27.
		    renderTextView(menulayout, moreapps, (width*160/densityDpi)/(sizeT-1), width*0.04, height*0.175, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
		    TextView info = new TextView(this);
		    info.setTextColor(Color.WHITE);
		    info.setText("Information");	    
		    renderTextView(menulayout, info, (width*160/densityDpi)/(sizeT-1), width*0.04, height*0.085, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
		    TextView share = new TextView(this);
		    share.setTextColor(Color.WHITE);
		    share.setText(getString(R.string.share_apps));
		    renderTextView(menulayout, share, (width*160/densityDpi)/(sizeT), width*0.04, height*0.265, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
		    TextView choose = new TextView(this);
		    choose.setTextColor(Color.WHITE);
		    choose.setText(getString(R.string.select_source));
		    renderTextView(menulayout, choose, (width*160/densityDpi)/(sizeT), width*0.04, height*0.365, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
		    info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					launchInfo();
					
				}
			});
		    share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareThisApp();
					
				}
			});
		    moreapps.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					launchMoreApps();
					
				}
			});
		    // An empty listener makes the panel clickable, so taps on its empty parts are consumed
		    // rather than reaching the views underneath.
		    menulayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

		    checkReal= new CheckBox(this);
		    checkReal.setText(getString(R.string.realtime));
		    checkReal.setTextColor(Color.WHITE);
		    checkReal.setTextSize((width*160/densityDpi)/(sizeT+3));
            checkECB=new CheckBox(this);
		    checkECB.setText(getString(R.string.last_official));
			checkECB.setTextColor(Color.WHITE);
			checkECB.setTextSize((width*160/densityDpi)/(sizeT+3));
			// Below API 29 the tint goes through CompoundButtonCompat; later releases call the
			// framework method directly.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				CompoundButtonCompat.setButtonTintList(checkECB, ColorStateList.valueOf(Color.WHITE));
				CompoundButtonCompat.setButtonTintList(checkReal, ColorStateList.valueOf(Color.WHITE));
			}else{
				checkECB.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
				checkReal.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
			}


		    renderView(menulayout,checkECB,0,width*0.03,height*0.51,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    renderView(menulayout,checkReal,0,width*0.03,height*0.43,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		    
		    // isreal still holds its default here; QueryPrefs.onPostExecute sets both boxes again
		    // once the stored choice is read.
		    if (isreal){
		    	checkReal.setChecked(true);
		    }else checkECB.setChecked(true);
		    checkReal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The two boxes act as a pair: clicking either one checks it, unchecks the
						// other and switches the rate source. Clicking an already checked box
						// keeps it checked.
						checkReal.setChecked(true);
						checkECB.setChecked(false);
						setSource(true);
					}
				});
		    checkECB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkECB.setChecked(true);
					checkReal.setChecked(false);
					setSource(false);
					
				}
			});
//**************finish menu Layout

		resetads=new TextView(this);
		resetads.setTextColor(Color.WHITE);
		resetads.setText("Reset Ads config.");

		renderTextView(menulayout, resetads, (width*160/densityDpi)/(sizeT+1), width*0.04, height*0.69, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		resetads.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {resetConsent();}
		});

		        TextView policy = new TextView(this);
				policy.setTextColor(Color.WHITE);
				policy.setText("Privacy Policy");
				renderTextView(menulayout, policy, (width*160/densityDpi)/(sizeT+2), width*0.04, height*0.61, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				resetads.setVisibility(View.VISIBLE);
				policy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {launchPolicy();}
				});

		    // Sets the zero amounts and the currency labels for the starting direction.
		    presionarc();
		   
		   

		    // Full-screen overlay added last, so it draws above every earlier child;
		    // dismissLoaderLayout removes it after the first Consulta finishes.
		    renderView(master, loaderLayout, 0, 0, 0, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// fully transparent red
			loaderLayout.setBackgroundColor(0x00FF0000);
			cargaDismissed=false;
			ProgressBar cargador=new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);

		    renderView(loaderLayout,cargador, 0, width*0.25,height*0.25,width*0.5,height*0.5);
		    Drawable circle = cargador.getIndeterminateDrawable();
		    // Tints the spinner a light grey at alpha 200 out of 255.
		    circle.setColorFilter(Color.argb(200,230,230,230), PorterDuff.Mode.SRC_IN);


	}

	

		public void launchPolicy() {Intent policy = new Intent(this, PolicyActivity.class);startActivity(policy);}
		/**
		 * Stores the source choice and recomputes both factors from the stored rates, falling back
		 * to canvif if none were ever saved. It then redraws the current amount in the current
		 * direction.
		 */
		public void setSource(boolean arg){
			    isreal=arg;
			    SharedPreferences shares1 = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		    	ecbrate=shares1.getFloat("guardat", canvif);
		    	realtimerate=shares1.getFloat("realtime", canvif);

		    	SharedPreferences.Editor prefsEdit1 = shares1.edit();
		    	prefsEdit1.putBoolean("isreal", isreal);
		    	prefsEdit1.apply();
		    	

			    ratio=ecbrate;		    
			    if(isreal) ratio=realtimerate;
			    eurodec=BigDecimal.valueOf(1/ratio);	
			    
			    // Unlike onCreate and QueryPrefs, eurodec is rounded first here, so pounddec is
			    // the inverse of the 6-place value.
			    eurodec=eurodec.setScale(6, RoundingMode.HALF_UP);
			    pounddec=uno.divide(eurodec, 6, RoundingMode.HALF_UP);

			    if (europese)preseu();
			    else{
				    prespound();
			    }
		    }
	
		public void launchInfo() {
			Intent info = new Intent(this, InfoActivity.class);
			startActivity(info);
		    }
		public void launchMoreApps(){
			Intent moreApps = new Intent(this, MoreAppsActivity.class);
			startActivity(moreApps);
		    }

		
/**
 * Sets the background (0 means none), sizes the view and places it with top-left margins inside
 * the RelativeLayout. The doubles are truncated to int, so WRAP_CONTENT and MATCH_PARENT pass
 * through unchanged; a null parent skips adding the view.
 */
public void renderView(RelativeLayout padre, View view, int backgr, double x, double y, double sizex, double sizey){
		
		view.setBackgroundResource(backgr);
	    RelativeLayout.LayoutParams desiredLayout = new RelativeLayout.LayoutParams((int) sizex, (int) sizey);
	    desiredLayout.setMargins((int) x, (int) y, 0, 0);
	    view.setLayoutParams(desiredLayout);
	    if(padre!=null)padre.addView(view);
	}

/**
 * Sizes a keypad key and adds it to the grid. x and y are ignored because GridLayout places
 * children in add order; each key gets a left and top margin of 1% of the screen width and no
 * right or bottom margin.
 */
public void renderKey(GridLayout padre, View view, double x, double y, double sizex, double sizey){
	
	view.setBackgroundResource(R.drawable.butonback);
    GridLayout.LayoutParams desiredLayout = new GridLayout.LayoutParams();
    desiredLayout.width=(int) sizex;
    desiredLayout.height=(int) sizey;
    
    desiredLayout.setMargins((int) (width*0.01),(int) (width*0.01), (int) (width*0.00), (int) (sizex*0.0));
    
    view.setLayoutParams(desiredLayout);
    if(padre!=null)padre.addView(view);
}

/**
 * setTextSize(float) reads size in sp; callers that need pixel sizes set them again afterwards.
 */
public void renderTextView(RelativeLayout master, TextView view, int size, double x, double y, double sizex, double sizey){
	
		view.setTextSize(size);
	    RelativeLayout.LayoutParams desiredLayout = new RelativeLayout.LayoutParams((int) sizex, (int) sizey);
	    desiredLayout.setMargins((int) (x), (int) (y), 0, 0);
	    view.setLayoutParams(desiredLayout);
	    if(master!=null)master.addView(view);
}	 

/**
 * Shows the amount converted with eurodec, rounded to 2 places. For example, 100 × 0.854701 =
 * 85.4701, shown as 85.47.
 */
public void preseu(){
    europese=true;
    europound.setBackgroundResource(R.drawable.lefton);
    poundeuro.setBackgroundResource(R.drawable.rightoff);
    sortidadec=mostrardec.multiply(eurodec);

    mostrardec=mostrardec.setScale(2, RoundingMode.HALF_UP);
    String oper1=doubleToStringNoDecimal(mostrardec);
    tv1.setText(oper1);
    
    sortidadec=sortidadec.setScale(2, RoundingMode.HALF_UP);
    oper1=doubleToStringNoDecimal(sortidadec);
    tv2.setText(oper1);
		
    taux1.setText(monedabaix);
    taux2.setText(monedadalt);
   
   }


/**
 * Shows the amount converted with pounddec, rounded to 2 places. For example, 100 × 1.170000 =
 * 117.00.
 */
public void prespound(){
    europound.setBackgroundResource(R.drawable.leftoff);
    poundeuro.setBackgroundResource(R.drawable.righton);
    
    europese=false;

    if(mostrardec==BigDecimal.valueOf(0))sortidadec=mostrardec;
    else{
    sortidadec=mostrardec.multiply(pounddec);
   
    mostrardec=mostrardec.setScale(2, RoundingMode.HALF_UP);
    sortidadec=sortidadec.setScale(2, RoundingMode.HALF_UP);
    }
    String oper1=doubleToStringNoDecimal(mostrardec);
    tv1.setText(oper1);
    oper1=doubleToStringNoDecimal(sortidadec);
    tv2.setText(oper1);

    taux1.setText(monedadalt);
    taux2.setText(monedabaix);
}


/**
 * Appends the digit in pulsatdec to mostrardec and refreshes both fields. Before the comma it
 * shifts left: 12 followed by 3 gives 12 × 10 + 3 = 123. After the comma the digit is divided by
 * conterdeci: 5 adds 0.5, then 7 adds 0.07.
 */
public void representar(){
	
	if (europese){
		 taux1.setText(monedabaix);
		    taux2.setText(monedadalt);
	} else{   
	    taux2.setText(monedabaix);
	    taux1.setText(monedadalt);
	    }
	
	if(deci){
		// Exact division with no rounding context; a digit divided by a power of ten always
		// terminates, so no ArithmeticException arises here.
		auxdec=pulsatdec.divide(BigDecimal.valueOf(conterdeci));
		 mostrardec=mostrardec.add(auxdec);
		 conterdeci=conterdeci*(10.0);
		 String oper1=doubleToStringNoDecimal(mostrardec);
		    sortidadec=mostrardec.setScale(2, RoundingMode.HALF_UP);
		 tv1.setText(oper1);
	}
	else{
		  mostrardec=mostrardec.multiply(BigDecimal.valueOf(10));
		  mostrardec=mostrardec.add(pulsatdec);
		  String oper1=doubleToStringNoDecimal(mostrardec);
		  tv1.setText(oper1);
	}
	// Recomputes the result from the full-precision amount, while the display rounds to at most
	// two decimals.
	if(europese){
		sortidadec=mostrardec.multiply(eurodec);
		sortidadec=sortidadec.setScale(2, RoundingMode.HALF_UP);
		 String oper1=doubleToStringNoDecimal(sortidadec);
		 tv2.setText(oper1);
	}else sortidadec=mostrardec.multiply(pounddec);
	// Runs in both directions, since the else above covers only the pounddec multiplication.
	sortidadec=sortidadec.setScale(2, RoundingMode.HALF_UP);
	    String oper1=doubleToStringNoDecimal(sortidadec);
		 tv2.setText(oper1);
}

/**
 * Resets the amount, result, decimal state and press counter, so digit entry works again after the
 * 16-press limit.
 */
public void presionarc(){

	if (europese){
		 taux1.setText(monedabaix);
		    taux2.setText(monedadalt);
	} else{   
	    taux2.setText(monedabaix);
	    taux1.setText(monedadalt);
	    }
	  i=0;
	  mostrardec=BigDecimal.valueOf(0.0);
	  sortidadec=BigDecimal.valueOf(0.0);
	  conterdeci=10.0;
	  deci=false;
	  String oper1=doubleToStringNoDecimal(mostrardec);
	  tv1.setText(oper1);
	  tv2.setText(oper1);

    }
/**
 * Only switches later digits to the fractional part; pressing it again changes nothing until C
 * clears it.
 */
public void presionarcoma(){
	  deci=true;
	 }

/**
 * Every digit key follows this pattern: store the digit, count the press, and append it only while
 * fewer than 17 presses have been made. Zeros count too.
 */
public void presionar0(){
	pulsatdec=BigDecimal.valueOf(0);	  
	  i++;
	  if (i<17) representar();
}
public void presionar1(){
	pulsatdec=BigDecimal.valueOf(1.0);	  
	  i++;
	  if (i<17) representar();
}
public void presionar2(){
	pulsatdec=BigDecimal.valueOf(2.0);	  
	  i++;
	  if (i<17) representar();
}
public void presionar3(){
	pulsatdec=BigDecimal.valueOf(3.0);
	  i++;
	  if (i<17) representar();
}
public void presionar4(){
	pulsatdec=BigDecimal.valueOf(4.0);	  
	  i++;
	  if (i<17) representar();
}
public void presionar5(){
	pulsatdec=BigDecimal.valueOf(5.0);	  
	  i++;
	  if (i<17) representar();
}
public void presionar6(){
	pulsatdec=BigDecimal.valueOf(6.0);
	  i++;
	  if (i<17) representar();
}
public void presionar7(){
	pulsatdec=BigDecimal.valueOf(7.0);
	  i++;
	  if (i<17) representar();
}
public void presionar8(){
	pulsatdec=BigDecimal.valueOf(8.0);	  
	  i++;
	  if (i<17) representar();
}
public void presionar9(){
	pulsatdec=BigDecimal.valueOf(9.0);	  
	  i++;
	  if (i<17) representar();
}
	 
public void tancar(View v){
		   finish();
}
/**
 * Below one million it shows up to two decimals with grouping; from one million up it drops
 * decimals. Separators follow the default locale; for example, in an English locale 1234.5 shows
 * as 1,234.5.
 */
public static String doubleToStringNoDecimal(BigDecimal d) {
	DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
  if ((d.compareTo(BigDecimal.valueOf(1000000)))==-1)formatter.applyPattern("#,###.##");
  else formatter.applyPattern("#,###");
  return formatter.format(d);
}
public static String intToStringNoDecimal(int d) {
	
	DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
  if (d<1000000) formatter.applyPattern("#,###.##");
  else formatter.applyPattern("#,###");
 
  return formatter.format(d);
 
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onStart(){
		super.onStart();	
	}

	@Override
	public void onStop(){
	    super.onStop();
	    Log.d("probes", "dins onstop");
	}	

	public void shareThisApp(){
	    Intent shareIntent = new Intent();
	    shareIntent.setAction(Intent.ACTION_SEND);
	    shareIntent.putExtra(Intent.EXTRA_TEXT,"Currency Converter Sterling Pound to Euro " +
	    		"market://details?id=com.welnera.eurgbp"+
	              "&source=shareappand or iOS https://itunes.apple.com/app/944703201?utm_source=sharemoreapps ");
	    shareIntent.setType("text/plain");
	    startActivity(shareIntent);
      } 

	public void presschart(){
	    
		Intent chart = new Intent(this, NewChart.class);
		 startActivity(chart);
	}

   @Override 

   public void onBackPressed() { 
	   // Back first closes an open menu and only finishes the activity when the menu is hidden.
	   if(menushowed)presmenu();
	   else super.onBackPressed(); 
   
    } 
   
   /**
    * Slides the menu 75% of the screen width right to open it or left to close it. For example, at
    * width 1080 the left margin moves from -810 to 0.
    */
   public void presmenu(){
	   
	   if (menushowed==false){
		   xto=width*0.75f;
		   Log.d("SD", "menushowed false");
	   }
		else {
			   xto=-width*0.75f;
			   Log.d("SD", "menushowed true");
		}
	   
	 //METODO DE ANIMACION CUERDIN:
	   final TranslateAnimation  animationf = new TranslateAnimation (0.0f, xto, 0.0f, 0.0f);
       animationf.setDuration(300);
       animationf.setFillEnabled(true);
       animationf.setAnimationListener(new TranslateAnimation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {}
           @Override
           public void onAnimationRepeat(Animation animation) {}

           // The animation only moves the drawing, so the margin is shifted by the same xto once
           // it ends; the state flag flips only then.
           @Override
           public void onAnimationEnd(Animation animation) {
               RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) menulayout.getLayoutParams();
	            lp2.topMargin=(int) (lp2.topMargin+width*0.0);
	   		    lp2.leftMargin=(int) (lp2.leftMargin+xto);
	   		    menulayout.setLayoutParams(lp2);
	            menushowed=!menushowed;
           }
       });
       
       menulayout.startAnimation(animationf);
   }
   /**
    * Sets or clears the given bits in the window's flags and writes the attributes back.
    */
   public static void setWindowFlag(Activity activity, final int bits, boolean on) {
	    Window win = activity.getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}

	@Override
	public void onPause(){
		super.onPause();
		paused=true;
    }

    @Override
	protected void onResume() {
	    // A new rate lookup and chart request start on every resume, so the rates refresh each
	    // time the screen returns.
	    super.onResume();
		Log.d("percentix", "dins onresume act");

	    consulta1=new Consulta();
	    consulta1.execute();
		chartRequest=new ChartRequest();
		chartRequest.execute();



	    paused=false;

	}

	/**
	 * getAndSet returns the previous value, so the SDK setup and banner attempt run only on the
	 * first call. If the loader is still up, dismissLoaderLayout starts the banner later.
	 */
	private void initializeMobileAdsSdk() {
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}

		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(this);

		// Load a banner ad.
        if (cargaDismissed) loadBanner();
	}

	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

	/**
	 * Opens the privacy options form, closes the menu if open, and stores "callable" as false in
	 * localPreferences.
	 */
	private void resetConsent(){
		UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {});
		if(menushowed)presmenu();
		SharedPreferences settings = this.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		settings.edit().putBoolean("callable",false).apply();
	}


	public boolean isBannerLoadad() {return bannerLoadad;	}

	/**
	 * Called after every Consulta, successful or not. removeView on a view already removed changes
	 * nothing, and the banner is loaded or attached only if consent was granted and no impression
	 * has been recorded.
	 */
	public void dismissLoaderLayout(){
		try{
			master.removeView(loaderLayout);
		}catch(Exception e){}
        cargaDismissed=true;
        if (consentLoadad&&!bannerShowed){
        	if (!bannerLoadad)loadBanner();
        	else setBanner();
		}

	}


	/**
	 * Attaches the listener before requesting, so the load flags follow the request's outcome.
	 */
	public void loadBanner() {
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		AdListener adListener = new com.google.android.gms.ads.AdListener() {

			@Override public void onAdLoaded() {
				Log.e("adderon", "dins Google onAdLoaded"); // Code to be executed when an ad finishes loading.
				bannerLoadad=true;
				// Attaches the banner only if the loader is already gone and the activity is not
				// paused.
				if (cargaDismissed&&!paused) {
					try{master.addView(adView);bannerToShow=true;}catch (Exception e){}
				}
			}

			@Override public void onAdImpression() {
				Log.e("adderon", "dins Banner Impresion"); //Code to be executed when an impression is recorded for an ad.
				bannerShowed=true;
			}

			@Override public void onAdFailedToLoad(LoadAdError adError) {
				Log.e("adderon", "dins Google onAdFailedToLoad: ");// Code to be executed when an ad request fails.
				// Clearing both flags lets a later dismissLoaderLayout or sincronize call request
				// a new ad.
				bannerShowed=false;
				bannerLoadad=false;
			}

			@Override public void onAdOpened() {
				Log.e("adderon", "Google onAdOpened");// Code to be executed when an ad opens an overlay that covers the screen.
			}

			@Override public void onAdClosed() {
				Log.e("adderon", "dins Google onAdClosed");// Code to be executed when the user is about to return to the app after tapping on an ad.
			}
		};
		adView.setAdListener(adListener);




		adView.loadAd(adRequest);

	}

	public void destroyBanner(){
		Log.e("adderon", "dins destroybaner act");

        try{
        	adView.destroy();
        	adView.pause();
        	master.removeView(adView);
		}catch (Exception e){

		}
        // Clearing all three flags puts the banner back to its unloaded state, so the next
        // sincronize call can load a fresh one.
        bannerLoadad=false;
        bannerToShow=false;
        bannerShowed=false;
	}


	public void setDestroyable(boolean arg) {destroyable=arg;}
	public void setPlayable(boolean arg) {playable=arg;}

	public void setBanner(){
		if (!bannerToShow)try{
			master.addView(adView);
			bannerToShow=true;
		}catch (Exception e){}
	}

	/**
	 * Optionally destroys the banner first, then, once consent is granted, the loader is gone and
	 * no impression has been counted, loads a banner or attaches the one already loaded.
	 */
	public void sincronize(){
		if (destroyable)destroyBanner();
		if (consentLoadad&&!bannerShowed&&cargaDismissed){
			if (!bannerLoadad)loadBanner();
			else setBanner();
		}

	}

	/**
	 * Same banner step as sincronize, without the destroyable check.
	 */
	public void sincronizeChart(){
		if (consentLoadad&&!bannerShowed&&cargaDismissed){
				if (!bannerLoadad)loadBanner();
				else setBanner();
		}
	}



	/**
	 * Fetches the official and real-time rates for the monedabaix/monedadalt pair on a background
	 * thread. Valid rates are stored in preferences and applied to the fields; on the UI thread it
	 * redraws and removes the loader.
	 */
	public class Consulta extends AsyncTask<Void, Void, String>{

		   @Override
		   protected String doInBackground(Void... arg0) {
		    // Returned unchanged if the connection fails, so the method returns before the parse
		    // and fields and preferences stay as they were.
		    String res="error";
		    String http1="https://www.rates.example/currencyws/realtimer.php?PAIR1="+
		     monedabaixSOAP+"&PAIR2="+monedadaltSOAP;
		    // The system property rates.server (e.g. http://127.0.0.1:8089), when set, replaces the
		    // scheme and host of this URL and of ChartRequest's.
		    http1=http1.replaceFirst("^https://[^/]+", System.getProperty("rates.server", "$0"));

		    try {
		     URL url = new URL(http1);
		     HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		     httpURLConnection.setRequestMethod("GET");
		     httpURLConnection.setDoInput(true);
		     httpURLConnection.connect();

		     // InputStream to receive the response
		     InputStream is = httpURLConnection.getInputStream();
		     if (is != null) {

		      // Read buffer to read from server, convert the buffer to string
		      StringBuilder sb = new StringBuilder();
		      String line;
		      try {
		       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		       // Lines are joined without separators, so the body is read as one string.
		       while ((line = reader.readLine()) != null) {
		        sb.append(line);
		       }
		       reader.close();
		      } finally {
		       is.close();
		      }
		      res = sb.toString();
		     }
		    } catch (Exception e) {
		     e.printStackTrace();
		     return res;
		    }

		    // response format: "<official rate>ttt<real-time rate>"
		    try {
		    	 // For example, "1.1712ttt1.1698" gives an official rate of 1.1712 and a real-time
		    	 // rate of 1.1698. A body with no separator throws at result1[1], the catch below
		    	 // absorbs it, and nothing changes.
		    	 String[] result1 = res.split("ttt");
				float value = Float.valueOf(result1[0]);

				float valuereal = Float.valueOf(result1[1]);
		     // A zero rate would make 1/ratio Infinity, and BigDecimal.valueOf(Infinity) throws
		     // NumberFormatException; an infinite one makes eurodec zero. This check keeps zero, NaN
		     // and infinite official and real-time rates out of the preferences and fields.
		     if (!Float.isNaN(value)&&value!=0&&!Float.isInfinite(value)
		    		 &&!Float.isNaN(valuereal)&&valuereal!=0&&!Float.isInfinite(valuereal)) {

		      SharedPreferences shares = getSharedPreferences ("MisPreferencias", Context.MODE_PRIVATE);
		      SharedPreferences.Editor prefsEdit = shares.edit();
		      prefsEdit.putFloat("guardat", value);
		      prefsEdit.putFloat("realtime", valuereal);
		      prefsEdit.apply();
		      realtimerate = valuereal;
			  ecbrate=value;
			  ratio=ecbrate;
			  if(isreal) ratio=realtimerate;
				// eurodec is the monedabaix-to-monedadalt factor and pounddec is its inverse.
				// With ratio 1.17, eurodec = 0.854701 and pounddec = 1/0.854701 = 1.170000 at
				// scale 6.
				eurodec=BigDecimal.valueOf(1/ratio);
				eurodec=eurodec.setScale(6, RoundingMode.HALF_UP);
				pounddec=uno.divide(eurodec, 6, RoundingMode.HALF_UP);
		      }
		     
		    
		    } catch (Exception e) {

			  }


		    
		    return res;
		   }

		   @Override
		   protected void onPostExecute(String result) {
			   
			   Log.d("charting", "charting postexecutePair result: "+result);

				
		    if (result!="0" && act!=null && !act.isFinishing()){
		    // Redraws the current direction with whatever factors the background step left in
		    // place.
		    if (europese)preseu();
		    else prespound();
		    }
		    // Runs whatever the lookup's outcome, so a failed request still removes the spinner
		    // and moves the banner step forward.
		    dismissLoaderLayout();

		   }
		  }

	/**
	 * Fetches chart data for EUR against chartString and caches the raw response under "last5";
	 * the chart screen is not updated from here.
	 */
	public class ChartRequest extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... arg0) {
			String res="0";
			String http1="https://rates.example/currencyws/fivechartcurrency.php?PAIR1=EUR&PAIR2="+
					chartString;
			http1=http1.replaceFirst("^https://[^/]+", System.getProperty("rates.server", "$0"));

			try {
				URL url = new URL(http1);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setDoInput(true);
				httpURLConnection.connect();

				// InputStream to receive the response
				InputStream is = httpURLConnection.getInputStream();
				if (is != null) {
					// Read buffer to read from server, convert the buffer to string
					StringBuilder sb = new StringBuilder();
					String line;
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						reader.close();
					} finally {
						is.close();
					}
					res = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On failure it returns before the save below, so an earlier "last5" value is
				// kept.
				return res;
			}



			try {
				if(act!=null&&!act.isFinishing()){
					SharedPreferences shares=act.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEdit = shares.edit();
					prefsEdit.putString("last5",res);
					prefsEdit.apply();
				}
			} catch (Exception e) {}






			return res;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Reads the saved source choice and both stored rates off the UI thread and rebuilds the
	 * factors, falling back to canvif when nothing was saved yet.
	 */
	public class QueryPrefs extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... arg0) {

			SharedPreferences shares1 = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
			// The default is the current isreal, so the real-time source remains selected until a
			// choice has been saved.
			isreal=shares1.getBoolean("isreal", isreal);
			realtimerate=shares1.getFloat("realtime", canvif);
			ecbrate=shares1.getFloat("guardat", canvif);
			ratio=ecbrate;

			if(isreal) ratio=realtimerate;
			eurodec=BigDecimal.valueOf(1/ratio);
			pounddec=uno.divide(eurodec, 6, RoundingMode.HALF_UP);
			eurodec=eurodec.setScale(6, RoundingMode.HALF_UP);

			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so this is where the rates and the source choice loaded from
			// preferences reach the views.
			checkReal.setChecked(isreal);
			checkECB.setChecked(!isreal);
			if (europese)preseu();
			else prespound();

		}
	}

}
