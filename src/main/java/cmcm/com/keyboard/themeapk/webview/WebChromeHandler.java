package cmcm.com.keyboard.themeapk.webview;

import android.webkit.WebChromeClient;

/**
 * The web page screen's chrome client; the default behaviour is all the screen uses.
 */
public class WebChromeHandler extends WebChromeClient {
}
