/*
 * Holds process-wide market settings. The debug and log switches are copied from Logger once, when
 * the class initializes, so later Logger changes are not seen here. GpUrlPreferenceManager reads
 * debugEnabled to decide whether to dump its pending list after each change.
 */
package nativesdk.ad.common.market;

import nativesdk.ad.common.common.log.Logger;

public class MarketSettings {

	/**
	 * Whether the debug mode is enabled
	 */
	public static final boolean debugEnabled = Logger.isDebugEnabled();
	
	/**
	 * Whether the logging is enabled
	 */
	public static final boolean logEnabled = Logger.isLogEnabled();
	
	public static boolean jumpInProgress = false;
	
	/**
	 * Preference keys for the market wall's look: title bar, tabs, buttons, install label, system
	 * bars, ad text and category labels.
	 */
	public static final String[] preferenceKeys = new String[] {
		"market_style_preference",
		"wall_background_color",
		"title_background_color",
		"title_text_color",
		"title_text_size",
		"title_bar_height",
		"title_back_drawable",
		"table_background_color",
		"table_text_color",
		"table_text_size",
		"table_bar_height",
		"table_indicator_color",
		"dk_button_background_color",
		"dk_button_text_color",
		"install_text_background_drawable",
		"install_text_color",
		"status_color",
		"navigation_color",
		"ad_title_text_color",
		"ad_description_text_color",
		"ad_click_cover_layer_trans_background",
		"category_text_color",
		"category_text_size",
		"category_of_recommend",
		"category_of_popular",
		"category_of_like"
	};
	
}
