/*
 * Adds nothing to CustomAlertDialog; it is a dialog without a title whose content the caller sets.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;

/**
 * The theme screen's quit dialog.
 */
public class QuitDialog extends CustomAlertDialog {

    public QuitDialog(Context context) {
        super(context);
    }
}
