// Stand-in for Google's consent SDK (UMP) ConsentRequestParameters (not served here).
package com.google.android.ump;

public class ConsentRequestParameters {
	public static class Builder {
		/**
		 * The flag is dropped here; UMP's builder keeps it in the built parameters.
		 */
		public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }
		public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
	}
}
