// Stand-in for Google Mobile Ads' AdListener (not served here): callbacks that do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdImpression() {}
	public void onAdFailedToLoad(LoadAdError error) {}
	public void onAdOpened() {}
	public void onAdClosed() {}
}
