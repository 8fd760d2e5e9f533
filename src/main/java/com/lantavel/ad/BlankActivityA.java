/*
 * Empty activity whose onCreate only calls the superclass and sets no content.
 */
package com.lantavel.ad;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivityA extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
