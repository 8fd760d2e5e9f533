/*
 * Integer view ids matched against the inflated native ad layout. FacebookAdCardView finds its
 * placeholders, text views and cancel view by these constants, and its touch handler compares the
 * touched view's id with native_ad_cancel.
 */
package com.lantavel.ad;

public final class NativeAdIds {
  /**
   * Constants given in their initializer are compile-time constants, so a class that reads them
   * has the values compiled into it.
   */
  public static final int adjust_height = 0x7f0d0087;
  public static final int adjust_width = 0x7f0d0088;
  public static final int anative_native_ad_carousel_view = 0x7f0d00d3;
  public static final int anative_native_ad_carousel_viewpager = 0x7f0d00d4;
  public static final int anative_native_ad_choices = 0x7f0d00d5;
  public static final int anative_native_ad_cta = 0x7f0d00d9;
  public static final int anative_native_ad_description = 0x7f0d00df;
  public static final int anative_native_ad_icon = 0x7f0d00d6;
  public static final int anative_native_ad_large_image_video_container = 0x7f0d00de;
  public static final int anative_native_ad_progressbar = 0x7f0d00e1;
  public static final int anative_native_ad_progressbar_root = 0x7f0d00e0;
  public static final int anative_native_ad_rate = 0x7f0d00d8;
  public static final int anative_native_ad_title = 0x7f0d00d7;
  public static final int auto = 0x7f0d0091;
  public static final int content = 0x7f0d00e2;
  public static final int cta = 0x7f0d00db;
  public static final int dark = 0x7f0d0092;
  public static final int description = 0x7f0d00da;
  public static final int exit = 0x7f0d00dc;
  public static final int icon = 0x7f0d00a5;
  public static final int icon_only = 0x7f0d008e;
  public static final int image = 0x7f0d00a2;
  public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
  public static final int light = 0x7f0d0093;
  /**
   * Because it is assigned in a static block, this is not a compile-time constant: it is read when
   * the class initializes, and it cannot be used as a switch case label.
   */
  public static final int native_ad_body;
  static {
    native_ad_body = 0x7f0d0105;
  }
  public static final int native_ad_cancel;
  static {
    native_ad_cancel = 0x7f0d0106;
  }
  /**
   * Unlike its neighbours this id has a plain initializer, so it is a compile-time constant.
   */
  public static final int native_ad_icon = 0x7f0d0104;
  public static final int native_ad_icon_placeholder;
  static {
    native_ad_icon_placeholder = 0x7f0d0102;
  }
  public static final int native_ad_install;
  static {
    native_ad_install = 0x7f0d0107;
  }
  public static final int native_ad_media_placeholder;
  static {
    native_ad_media_placeholder = 0x7f0d0101;
  }
  /**
   * If any of these values does not match an id in the inflated layout, findViewById returns null
   * for it and the card constructor fails when it uses that view.
   */
  public static final int native_ad_title;
  static {
    native_ad_title = 0x7f0d0103;
  }
  public static final int none = 0x7f0d000f;
  public static final int progressbar = 0x7f0d00dd;
  public static final int standard = 0x7f0d008f;
  public static final int title = 0x7f0d00a6;
  public static final int wide = 0x7f0d0090;
}
