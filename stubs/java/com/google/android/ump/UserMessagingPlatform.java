// Stand-in for Google's consent SDK (UMP) UserMessagingPlatform (not served here): no consent form
// is ever required; the privacy options form is a plain dialog that answers with no error when closed.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
	public static ConsentInformation getConsentInformation(Context context) {
		// A new object each call, so canRequestAds starts false; UMP's consent state persists
		// across calls.
		return new ConsentInformation();
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		listener.onConsentFormDismissed(null);
	}

	public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("Privacy options (consent stand-in)")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
				.show();
	}
}
