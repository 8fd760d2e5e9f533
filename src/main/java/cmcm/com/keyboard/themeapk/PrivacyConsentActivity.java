/*
 * Screen offering two data actions: open an external opt-out page, or revoke consent through a
 * confirmation dialog. Clicks on both rows and both dialog buttons reach one onClick, which tells
 * them apart by view identity. Confirming revoke calls ThemeConfig.setAgreed(false), the same flag
 * whose agreed state gates the application's startup work, and then closes the screen.
 */
package cmcm.com.keyboard.themeapk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.base.LayoutResources;
import cmcm.com.keyboard.themeapk.base.StringIds;
import cmcm.com.keyboard.themeapk.base.view.BackListener;
import cmcm.com.keyboard.themeapk.base.view.CustomAlertDialog;
import cmcm.com.keyboard.themeapk.base.view.KTitle;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

import com.lantavel.common.stats.StatReporter;

public class PrivacyConsentActivity extends Activity implements View.OnClickListener, BackListener{

    private RelativeLayout deleteLayout;
    private RelativeLayout revokeLayout;
    private CustomAlertDialog dialog;
    private Button revokeButton;
    private Button keepButton;
    private KTitle titleBar;
    /**
     * Read from the "from" extra in onCreate. It is null when the launching intent carries no such
     * extra.
     */
    private String fromSource;

    private void initViews(){
        // The dialog is built first so its button fields exist before any click reaches onClick.
        initDialog();
        titleBar = findViewById(IdResources.k_title);
        titleBar.setTitle(StringIds.theme_delete_data_title);
        titleBar.setonBackListener(this);
        deleteLayout = findViewById(IdResources.rl_europe_delete);
        revokeLayout = findViewById(IdResources.rl_europe_revoke);
        deleteLayout.setOnClickListener(this);
        revokeLayout.setOnClickListener(this);
    }

    private void initDialog(){
        dialog = new CustomAlertDialog(this);
        dialog.setContentView(LayoutResources.custom_alert_dialog);
        ((TextView)dialog.findViewById(IdResources.title_text)).setText(StringIds.theme_revoke_dialog_content);

        // The negative-slot button gets the revoke text and the positive-slot button gets the keep
        // text. onClick matches them by field, not by slot.
        revokeButton = dialog.findViewById(IdResources.btn_negative);
        revokeButton.setText(StringIds.theme_europe_privacy_revoke_positive);
        revokeButton.setOnClickListener(this);

        keepButton = dialog.findViewById(IdResources.btn_positive);
        keepButton.setText(StringIds.theme_europe_privacy_retention_negative);
        keepButton.setOnClickListener(this);
        // Consumes back presses so the dialog closes only through its two buttons. With
        // outside-touch cancel also off, outside taps do not dismiss it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    return true;
                }else
                    return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        float widthRatio = 0.9f;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Dialog content width is 90% of the screen width. On a 1080-pixel-wide screen that is
        // (int)(1080 * 0.9) = 972 pixels.
        int width = (int) (dm.widthPixels*widthRatio);
        View contentView = dialog.findViewById(IdResources.dialog_content);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = width;
        contentView.setLayoutParams(lp);
        dialog.findViewById(IdResources.header_layout).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == revokeLayout ){
            // The isShowing check avoids calling show on a dialog that is already visible.
            if (dialog != null && !dialog.isShowing())
                dialog.show();
            // Both row clicks use the same event name: "5" marks the revoke row and "4" marks the
            // opt-out page.
            StatReporter.report(true, "cminputbeautify_gdpr_click", "click", "5");

        }else if ( v == deleteLayout){
            // The package name is sent twice: as the pkg query parameter, and through
            // Browser.EXTRA_HEADERS as an X-Request-With header for browsers that honour that
            // extra.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.optout.example/en-us/opt-out/index.html?pkg="+getPackageName()));
            Bundle headers = new Bundle();
            headers.putString("X-Request-With", getPackageName());
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
            // setFlags replaces any existing flags with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            StatReporter.report(true, "cminputbeautify_gdpr_click", "click", "4");

        }else if (v == keepButton){
            if (dialog != null)
                dialog.dismiss();

        }else if (v == revokeButton){
            if (dialog != null)
                dialog.dismiss();
            // Consent is cleared only here. The keep button just dismisses the dialog.
            ThemeConfig.setAgreed(false);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_data_collcection);
        fromSource = getIntent().getStringExtra("from");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The title bar's back arrow closes the screen without changing consent.
     */
    @Override
    public void onBackClick() {
        finish();
    }

}
