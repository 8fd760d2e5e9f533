/*
 * ImageView that, with adjust-view-bounds on and a drawable set, sizes the dimension that is not
 * exact from the drawable's aspect ratio scaled to the exact one. onMeasure reads the flag
 * mirrored by setAdjustViewBounds and asks shouldDelayPressedState whether an ancestor delays
 * child pressed state; if one does, the scaled size is used uncapped, otherwise it is capped by
 * the spec size. All other cases fall back to ImageView's own measuring.
 */
package nativesdk.ad.common.modules.activityad.imageloader.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectImageView extends ImageView {
    /**
     * Copy of the value last passed to setAdjustViewBounds, read by onMeasure.
     */
    boolean adjustViewBounds;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Walks up the parents while they are ViewGroups: true below Ice Cream Sandwich as soon as one
     * exists, or when any ancestor delays child pressed state; false at the first parent that is
     * not a ViewGroup, or at the root.
     */
    private boolean shouldDelayPressedState() {
        ViewParent vp = getParent();
        while (vp != null && vp instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) vp;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return true;
            }
            if (vg.shouldDelayChildPressedState()) {
                return true;
            }
            vp = vg.getParent();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (!adjustViewBounds) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();

        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Example: exact height 200 and a 300x150 drawable give scaledWidth 300*200/150 = 400;
        // with no delaying ancestor and a width spec size of 350 the view measures 350x200.
        if ((specHeightMode == MeasureSpec.EXACTLY) && (specWidthMode != MeasureSpec.EXACTLY)) {
            int scaledWidth = intrinsicWidth * specHeightSize / intrinsicHeight;
            if (shouldDelayPressedState()) {
                setMeasuredDimension(scaledWidth, specHeightSize);
            } else {
                setMeasuredDimension(Math.min(scaledWidth, specWidthSize), Math.min(specHeightSize, specHeightSize));
            }
        } else if ((specWidthMode == MeasureSpec.EXACTLY) && (specHeightMode != MeasureSpec.EXACTLY)) {
            int scaledHeight = intrinsicHeight * specWidthSize / intrinsicWidth;
            if (shouldDelayPressedState()) {
                setMeasuredDimension(specWidthSize, scaledHeight);
            } else {
                setMeasuredDimension(Math.min(specWidthSize, specWidthSize), Math.min(scaledHeight, specHeightSize));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
