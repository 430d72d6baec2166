// Stand-in for Google's consent SDK (UMP) ConsentInformation (not served here): the update always
// succeeds, and ads may be requested once it has.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
	public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
	public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

	private boolean updated;

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
		// Runs the success listener before returning; UMP's update is asynchronous and can also
		// fail.
		updated = true;
		success.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() { return updated; }
}
