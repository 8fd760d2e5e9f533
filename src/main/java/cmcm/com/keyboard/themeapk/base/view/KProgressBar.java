/*
 * Wraps a ProgressBar from kprogress_bar and reduces control of it to one call, setUrl.
 * WebPageClient uses that call, passing the url when a page starts and null when it finishes.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cmcm.com.keyboard.themeapk.R;
import cmcm.com.keyboard.themeapk.base.LayoutResources;

/**
 * Page loading bar, inflated from kprogress_bar.
 */
public class KProgressBar extends FrameLayout {

    private final ProgressBar bar;

    public KProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutResources.kprogress_bar, this, true);
        bar = findViewById(R.id.kprogress);
    }

    /** A url shows the bar running; null hides and stops it. */
    public void setUrl(String url) {
        // Only null versus non-null matters here; the url text itself is never shown or stored.
        boolean loading = url != null;
        bar.setIndeterminate(loading);
        setVisibility(loading ? VISIBLE : GONE);
    }
}
