// Stand-in for Google's consent SDK (UMP) ConsentForm (not served here): its dismissal callback.
package com.google.android.ump;

/**
 * Has no show method, unlike UMP's ConsentForm.
 */
public interface ConsentForm {
	interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
}
