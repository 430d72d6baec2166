// Stand-in for Google Mobile Ads' LoadAdError (not served here): the error a failed load reports.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the real LoadAdError with getCode and getMessage.
 */
public class LoadAdError {}
