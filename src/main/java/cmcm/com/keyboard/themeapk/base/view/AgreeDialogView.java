/*
 * Shows the consent panel and controls how long it stays on screen. The agree path stores consent,
 * starts the app, hands control to the listener and then runs the timer. Either way, a single
 * posted timer ends the panel: it detaches the panel and runs whichever DismissCallback was set
 * last. Callers may replace the callback while the panel is still showing, as LoadingAdListener
 * does once its ad result is in.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.AppDelegateProxy;
import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.base.LayoutResources;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

/**
 * The agreement panel (europe_policy_layout). With an agree listener it shows an agree button;
 * the loading time starts on agree, else when the panel is attached. When the loading time ends
 * the panel removes itself and calls the dismiss callback set last.
 */
public class AgreeDialogView extends FrameLayout implements View.OnClickListener {
    /** Longer than the 5 s the ad load waits, so its result is known when the panel goes. */
    static final long LOADING_TIME_MS = 6000;

    private final View agreeButton;
    private final View progress;
    private AgreeListener agreeListener;
    /**
     * volatile makes a write from any thread visible to the main-thread read in dismiss. While the
     * field is null, dismiss only removes the panel.
     */
    private volatile DismissCallback dismissCallback;

    public AgreeDialogView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutResources.europe_policy_layout, this, true);
        agreeButton = findViewById(IdResources.agree_button);
        agreeButton.setOnClickListener(this);
        progress = findViewById(IdResources.agree_progress);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(IdResources.agree_title)).setText(title);
    }

    public void setIconResId(int resId) {
        ((ImageView) findViewById(IdResources.agree_icon)).setImageResource(resId);
    }

    public void setAgreeListener(AgreeListener listener) {
        agreeListener = listener;
        // setAgreeListener must be called before the panel is attached. Otherwise
        // onAttachedToWindow finds no listener and starts the timer without waiting for agree.
        agreeButton.setVisibility(VISIBLE);
    }

    public void setOnDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no listener there is nothing to wait for, so the loading time starts as soon as the
        // panel is attached.
        if (agreeListener == null) {
            startLoading();
        }
    }

    /**
     * Agree: consent is stored and the app started before the listener loads the ad.
     */
    @Override
    public void onClick(View v) {
        // The steps run in this order: store consent, start the app, notify the listener, request
        // the permission, then start the timer.
        ThemeConfig.setAgreed(true);
        AppDelegateProxy.getInstance().onAppStart();
        agreeListener.onAgreeClicked();
        agreeListener.requestStoragePermission();
        startLoading();
    }

    private void startLoading() {
        agreeButton.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        // postDelayed uses the view's handler, so dismiss runs on the main thread 6000 ms after
        // this call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, LOADING_TIME_MS);
    }

    private void dismiss() {
        // The parent check lets dismiss work even if the panel was already detached; the callback
        // still fires in that case.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }
}
