/*
 * Finishes the activity when the back key reaches the quit dialog.
 */
package cmcm.com.keyboard.themeapk;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final ThemeDetailBaseActivity owner;

    BackKeyListener(ThemeDetailBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            owner.finish();
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // runs.
        return false;
    }
}
