// Stand-in for Google Mobile Ads' AdView (not served here): a plain grey view of its AdSize that
// "loads" at once: onAdLoaded when an ad unit id is set, else onAdFailedToLoad. No ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;
	private String adUnitId;
	private AdListener adListener = new AdListener() {};

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdSize(AdSize adSize) { this.adSize = adSize; }
	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	/**
	 * The real AdView requests an ad over the network and reports to the listener later, not
	 * inside loadAd.
	 */
	public void loadAd(AdRequest request) {
		if (adUnitId != null && !adUnitId.isEmpty()) adListener.onAdLoaded();
		else adListener.onAdFailedToLoad(new LoadAdError());
	}

	public void pause() {}
	public void destroy() {}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
