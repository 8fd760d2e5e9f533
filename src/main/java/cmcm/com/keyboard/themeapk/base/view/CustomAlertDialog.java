/*
 * Base for the app's dialogs. requestWindowFeature must run before any content is set, so it runs
 * in the constructor, ahead of the caller's content.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title; its content is set by the caller (custom_alert_dialog).
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
