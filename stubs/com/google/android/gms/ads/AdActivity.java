// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the screen that shows its
// full-screen ads.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Shows nothing, unlike the SDK's activity, which renders the ad.
 */
public class AdActivity extends Activity {
}
