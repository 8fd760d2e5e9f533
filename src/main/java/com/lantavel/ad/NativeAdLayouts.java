/*
 * Re-exports this module's native ad layout resource ids as static fields named after their
 * layouts, so other code can refer to them through one class.
 */
package com.lantavel.ad;

public final class NativeAdLayouts {

  public static final int anative_advanced_native_ad_progressbar;
  public static final int anative_native_ad_carousel;
  public static final int anative_native_ad_choices;
  public static final int anative_native_ad_content;
  public static final int anative_native_ad_interstitial_install;
  public static final int anative_native_ad_interstitial_subscribe;
  public static final int anative_native_ad_large;
  public static final int anative_native_ad_medium;
  public static final int anative_native_ad_progressbar;
  public static final int anative_native_ad_small;
  public static final int anative_native_ad_subscribe;
  public static final int anative_native_ad_subscribe_content;
  public static final int native_ad_layout;

  static {
    // Because the fields are assigned in the static block rather than in their declarations, they
    // are not compile-time constants. Code that reads them gets R's values when this class
    // initializes, not copies inlined when that code was compiled. For the same reason they cannot
    // be used as switch case labels.
    native_ad_layout = R.layout.native_ad_layout;
    anative_advanced_native_ad_progressbar = R.layout.anative_advanced_native_ad_progressbar;
    anative_native_ad_carousel = R.layout.anative_native_ad_carousel;
    anative_native_ad_choices = R.layout.anative_native_ad_choices;
    anative_native_ad_content = R.layout.anative_native_ad_content;
    anative_native_ad_interstitial_install = R.layout.anative_native_ad_interstitial_install;
    anative_native_ad_interstitial_subscribe = R.layout.anative_native_ad_interstitial_subscribe;
    anative_native_ad_large = R.layout.anative_native_ad_large;
    anative_native_ad_medium = R.layout.anative_native_ad_medium;
    anative_native_ad_progressbar = R.layout.anative_native_ad_progressbar;
    anative_native_ad_small = R.layout.anative_native_ad_small;
    anative_native_ad_subscribe = R.layout.anative_native_ad_subscribe;
    anative_native_ad_subscribe_content = R.layout.anative_native_ad_subscribe_content;
  }

}
