package com.lantavel.ad;

import android.view.View;
import android.widget.ImageView;

/**
 * Supplies the icon view and the media view of a rendered ad.
 */
public interface AdViewProvider {
    public ImageView getIconView();
    public View getMediaView();
}
