/*
 * Plays video only on the ad page a ViewPager has selected, with this FrameLayout as the pager's
 * page-change listener. On each selection it starts or resumes the NativeVideoView inside the new
 * page if that ad has a videoUrl, then pauses the video in the previously selected page. Pages are
 * found in pageViews and ads by the same position.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.storage.AdInfo;

public class ApxNativeAdScrollView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private List<AdInfo> ads;
    /**
     * Page views keyed by pager position; indexOfView expects the keys to run 0 to size-1 without
     * gaps.
     */
    private Map<Integer, View> pageViews = new HashMap<>();

    /**
     * current view
     */
    private View currentView;

    /**
     * the previously selected view
     */
    private View previousView;

    public ApxNativeAdScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public ApxNativeAdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ApxNativeAdScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }


    /**
     * Linear scan by reference over positions 0 to size-1; if views sit at keys 0, 1 and 2 and v
     * is at 1, it returns 1, and if v is absent it returns -1.
     */
    private int indexOfView(View v) {
        int i;
        for (i = 0; i < pageViews.size(); ++i) {
            if (v == pageViews.get(i)) { break; }
        }
        if (i >= pageViews.size()) {
            i = -1;
        }

        return i;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Logger.d("scrollview: onVisibilityChanged: " + visibility + ", cur pos: " + (viewPager != null ? viewPager.getCurrentItem() : -1));
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.d("onPageScrollStateChanged: state: " + state + ", cur item: " + viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d("ApxNativeAdScrollView: ", "onPageSelected: " + position);
        // The current view must shift to previous before the new page is read, or the old page's
        // video could not be paused.
        previousView = currentView;
        currentView = pageViews.get(position);
        if (!TextUtils.isEmpty(ads.get(position).videoUrl) && currentView != null) {
            // The video view is looked up by an id equal to the page position.
            NativeVideoView video = currentView.findViewById(position);
            if (video != null) {
                video.setAutoResume(true);
                // A current position of -1 leads to start(); any other value leads to resume().
                if (video.getCurPosition() == -1) {
                    video.start();
                } else {
                    video.resume();
                }
            }
        }

        // On the first selection there is no previous page to pause.
        if (previousView == null) { return; }
        // The old page's video is looked up by its index in pageViews and paused whether or not
        // that ad has a videoUrl.
        NativeVideoView video = previousView.findViewById(indexOfView(previousView));
        if (video != null) {
            video.setAutoResume(false);
            video.pause();
        }

    }
}
