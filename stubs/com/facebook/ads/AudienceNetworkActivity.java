// Stand-in for the Audience Network SDK (com.facebook.ads): the screen that shows its full-screen ads.
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;

public class AudienceNetworkActivity extends Activity {
    /**
     * Shows nothing, unlike the SDK's activity, which renders the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
