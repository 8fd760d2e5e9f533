/*
 * Runs a theme detail screen that, until the theme is ready, shows an agreement view and then a
 * native ad before the theme preview. loadContent picks the path, and the helper callbacks given
 * this activity clear dialogShowing and call showThemePreview, which swaps the content container
 * to the preview. onBackPressed checks, in order, default handling, killing the process, returning
 * to the preview, a cached ad and a quit dialog. A receiver for system dialog close broadcasts
 * lives between onResume and onPause.
 */
package cmcm.com.keyboard.themeapk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cmcm.com.keyboard.themeapk.base.BaseThemeActivity;
import cmcm.com.keyboard.themeapk.base.DrawableResources;
import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.base.LauncherStatus;
import cmcm.com.keyboard.themeapk.base.LayoutResources;
import cmcm.com.keyboard.themeapk.base.view.AgreeDialogView;
import cmcm.com.keyboard.themeapk.base.view.QuitDialog;
import cmcm.com.keyboard.themeapk.base.view.ThemeDetail;

import com.lantavel.ad.AdManager;
import com.lantavel.ad.AdSdk;
import com.lantavel.ad.BaseAd;
import com.lantavel.ad.AdEventListener;
import com.lantavel.ad.FacebookAdCardView;
import com.lantavel.ad.NativeAdView;
import com.lantavel.common.permissions.PermissionChecker;
import com.lantavel.common.permissions.PermissionRequester;
import com.lantavel.common.permissions.PermissionResultListener;
import com.lantavel.common.stats.StatReporter;
import com.lantavel.common.utils.AppConfig;
import com.lantavel.common.utils.TaskExecutor;

public abstract class ThemeDetailBaseActivity extends BaseThemeActivity{
    private QuitDialog quitDialog;
    private CloseDialogReceiver closeDialogReceiver = null;
    /**
     * True while the agreement view is up; the dismiss callbacks clear it, and while set
     * onBackPressed kills the process.
     */
    boolean dialogShowing;
    /**
     * Ad card made in loadContent; while it is attached, back and pause lead to the preview.
     */
    NativeAdView adView;
    /**
     * Shown by AdViewShownCallback instead of the preview when non-null; cleared in onDestroy.
     */
    NativeAdView backAdView;
    AgreeDialogView agreeDialog;

    PermissionResultListener permissionCallback = new PermissionResultCallback(this);
    AdEventListener adListener = new LoadingAdListener(this);
    private AdEventListener backAdListener = new BackAdListener(this);
    
    /**
     * Rebuilds only when no preview exists or it is detached, so calls while it is shown do
     * nothing. Each rebuild clears whatever the container held and adds another image to the
     * keyboard container.
     */
    final void showThemePreview() {
        if (themeDetail == null || themeDetail.getParent() == null) {
            View view = createThemeDetailView();
            contentContainer.removeAllViews();
            contentContainer.addView(view);

            // Must follow createThemeDetailView, which assigns the themeDetail read below; on a
            // first call it would otherwise be null.
            FrameLayout frameLayout = findViewById(IdResources.keyboard_container);
            ImageView imageView = new ImageView(this);
            int drawableId = getResources().getIdentifier("keyboard_theme_preview", "drawable", themeDetail.getContext().getPackageName());
            imageView.setImageResource(drawableId);
            frameLayout.addView(imageView);
        }
    }

    private View createThemeDetailView() {
        themeDetail = (ThemeDetail) LayoutInflater.from(this).inflate(LayoutResources.theme_detail, null);
        themeDetail.setOnThemeClickListener(this);

        themeDetail.setLauncherStatus(getLauncherStatus());

        WindowManager wm = (WindowManager) themeDetail.getContext().getSystemService(Context.WINDOW_SERVICE);
        themeDetail.setMinimumHeight(wm.getDefaultDisplay().getHeight());
        return themeDetail;
    }

    private void openThemeWebsite() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://theme.keyboard.example/themelist/#keyboard"));
        // With no app to handle the view intent startActivity throws; that is ignored and the
        // caller still finishes.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    private void registerCloseReceiver(Context context) {
        closeDialogReceiver = new CloseDialogReceiver(this);
        context.registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void unregisterCloseReceiver(Context context) {
        if (closeDialogReceiver != null) {
            context.unregisterReceiver(closeDialogReceiver);
        }
    }

    private void dismissSafely(Dialog dialog) {
        // Only a showing dialog is dismissed and exceptions are ignored, so the click handlers go
        // on to finish.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (themeReady) {
            super.onBackPressed();
        } else {
            if (dialogShowing) {
                // Back while the agreement view is up ends the whole process, not only this
                // activity.
                Process.killProcess(Process.myPid());
            } else {
                // An attached ad card means the ad is on screen, so back returns to the preview
                // instead of leaving.
                if (adView != null && adView.getParent() != null) {
                    showThemePreview();
                } else {
                    LauncherStatus launcherStatus = getLauncherStatus();
                    BaseAd loadedAd = AdManager.getInstance().getLoadedAd();
                    // A cached ad is shown in adView only with the launcher uninstalled and the ad
                    // neither consumed nor expired; an expired ad, for example, leads to the quit
                    // dialog instead.
                    if (loadedAd != null &&
                            launcherStatus == LauncherStatus.UnInstall &&
                            !loadedAd.isConsumed() &&
                            !loadedAd.isExpired()) {
                        AdManager.getInstance().showAndStopLoad(loadedAd, adView, backAdListener);
                    } else {
                        Drawable drawable = getResources().getDrawable(DrawableResources.theme_quit_dialog_img);

                        quitDialog = new QuitDialog(this);
                        quitDialog.setContentView(LayoutResources.custom_alert_dialog);
                        quitDialog.setCanceledOnTouchOutside(false);
                        quitDialog.findViewById(IdResources.btn_negative).setOnClickListener(this);
                        quitDialog.findViewById(IdResources.btn_positive).setOnClickListener(this);
                        quitDialog.setOnKeyListener(new BackKeyListener(this));

                        // scale the header to the quit dialog image
                        int pw = drawable.getIntrinsicWidth();
                        int ph = drawable.getIntrinsicHeight();
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        int width = (int)(screenWidth * 0.90f);
                        // Header width is 90% of the screen and height keeps the image ratio: a
                        // 1080 px screen and a 600 by 300 image give 972 and 972*300/600 = 486; pw
                        // must be nonzero.
                        int height = width * ph / pw;
                        View headerView = quitDialog.findViewById(IdResources.header_layout);
                        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        headerView.setLayoutParams(layoutParams);

                        quitDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Do nothing if not the dialog.
        if (id == IdResources.btn_negative) {
            dismissSafely(quitDialog);
            finish();
        } else if (id == IdResources.btn_positive) {
            openThemeWebsite();
            dismissSafely(quitDialog);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Forgets the back ad, releases the ad manager, runs platform teardown, then resets the ad
        // SDK; exceptions are swallowed.
        try {
            backAdView = null;
            AdManager.getInstance().release();
            super.onDestroy();
            AdSdk.reset();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    protected void onPause() {
        // With the ad card showing at pause, a preview refresh is posted with a delay of 1000 so
        // the ad gets replaced.
        if (adView != null && adView.getParent() != null) {
            TaskExecutor.getInstance().postDelayed(new PreviewRefreshRunnable(this), 1000);
        }

        // Paired with the registration in onResume, so the receiver is active only between resume
        // and pause.
        unregisterCloseReceiver(getApplicationContext());
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerCloseReceiver(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void loadContent() {
        if (themeReady) {
            showThemePreview();
        } else {
            agreeDialog = new AgreeDialogView(this);
            agreeDialog.setTitle(getTitleText());
            agreeDialog.setIconResId(getIconResId());
            contentContainer.addView(agreeDialog);
            // Set together with adding the view so onBackPressed knows it is up until a dismiss
            // callback clears it.
            dialogShowing = true;
            StatReporter.report(true, "cminputbeautify_load_situation", "situation", String.valueOf(1));
            // Created before any load, since the direct load below and AgreeCallback both hand it
            // to the ad manager.
            adView = new FacebookAdCardView(getApplicationContext());
            // With an agreement to show, loading waits for AgreeCallback; otherwise the ad loads
            // now under the same debug permission rule as its requestStoragePermission.
            if (showAgreement) {
                agreeDialog.setAgreeListener(new AgreeCallback(this));
            } else {
                if (AppConfig.debug) {
                    if (PermissionChecker.hasPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE")) {
                        AdManager.getInstance().load(getApplicationContext(), 1001, adView, adListener);
                    } else {
                        PermissionRequester.with(getApplicationContext())
                                .request(permissionCallback, null, "android.permission.READ_EXTERNAL_STORAGE");
                    }
                } else {
                    AdManager.getInstance().load(getApplicationContext(), 1001, adView, adListener);
                }
            }
        }
    }
}
