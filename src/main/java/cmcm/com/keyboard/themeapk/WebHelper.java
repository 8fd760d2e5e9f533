/*
 * Keeps a reference to its CommonWebViewActivity and has no other state or behaviour.
 */
package cmcm.com.keyboard.themeapk;

/**
 * Holds the web page screen it serves.
 */
public class WebHelper {

    private final CommonWebViewActivity activity;

    public WebHelper(CommonWebViewActivity activity) {
        this.activity = activity;
    }
}
