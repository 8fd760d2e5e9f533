/*
 * Builds NativeVideoView with networks faked through the ConnectivityManager shadow, and checks
 * which child it shows and how its playback methods behave. setNativeAd shows video only when the
 * URL is present, its expiry lies ahead and the network is Wi-Fi; otherwise it falls back to the
 * image, and with neither it hides itself. The network is read when setNativeAd runs and again
 * when a video completes, so tests switch it just before those calls. The package-visible
 * showVideo flag and videoView field are read directly, and ShadowVideoView fires completion and
 * errors.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import nativesdk.ad.common.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.common.storage.AdInfo;

/** NativeVideoView picks video, image or nothing and drives playback only in video mode. */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Expected heights below are this width times a factor, truncated to int.
     */
    private final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static AdInfo ad(String video, long expireSec, String image) {
        AdInfo ad = new AdInfo();
        ad.videoUrl = video;
        ad.videoExpire = expireSec;
        ad.videoSize = "1280x720";
        ad.imageUrl = image;
        return ad;
    }

    private static long future() {
        // Seconds, not milliseconds, one hour ahead; an expiry of 1, used below, lies long in the
        // past.
        return System.currentTimeMillis() / 1000 + 3600;
    }

    @Test
    public void choosesVideoImageOrHidden() {
        network(ConnectivityManager.TYPE_WIFI);
        NativeVideoView video = new NativeVideoView(context);
        video.setNativeAd(ad("http://127.0.0.1/v.mp4", future(), "http://127.0.0.1/i.png"));
        assertTrue(video.showVideo);
        // Video height is the screen width times 0.5625, truncated: a 320-pixel-wide screen gives
        // 180.
        assertEquals((int) (screenWidth * 0.5625f), video.videoView.getLayoutParams().height);

        // Expired video on Wi-Fi, and a fresh one on mobile, fall back to the image.
        NativeVideoView expired = new NativeVideoView(context);
        // Built while the network is still Wi-Fi, so only the past expiry sends it to the image.
        expired.setNativeAd(ad("http://127.0.0.1/v.mp4", 1, "http://127.0.0.1/i.png"));
        network(ConnectivityManager.TYPE_MOBILE);
        NativeVideoView mobile = new NativeVideoView(context);
        mobile.setNativeAd(ad("http://127.0.0.1/v.mp4", future(), "http://127.0.0.1/i.png"));
        for (NativeVideoView v : new NativeVideoView[] {expired, mobile}) {
            assertFalse(v.showVideo);
            assertTrue(v.getChildAt(0) instanceof BasicLazyLoadImageView);
            assertEquals((int) (screenWidth * 0.5225f), v.getChildAt(0).getLayoutParams().height);
        }

        NativeVideoView none = new NativeVideoView(context);
        // Empty strings count as missing for both video and image, so the whole view goes GONE.
        none.setNativeAd(ad("", 0, ""));
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void playbackActsOnlyInVideoMode() {
        network(ConnectivityManager.TYPE_MOBILE);
        NativeVideoView image = new NativeVideoView(context);
        image.setNativeAd(ad("", 0, "http://127.0.0.1/i.png"));
        // In image mode every playback call does nothing and throws nothing.
        image.start();
        image.resume();
        image.pause();
        image.stopVideo();
        assertFalse(image.isPlaying());

        network(ConnectivityManager.TYPE_WIFI);
        NativeVideoView video = new NativeVideoView(context);
        video.setNativeAd(ad("http://127.0.0.1/v.mp4", future(), null));
        // The shadow tracks the real VideoView child, so pause and stop can be read from its
        // state.
        ShadowVideoView player = shadowOf(video.videoView);
        video.start();
        assertTrue(video.isPlaying());
        video.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        video.resume();
        assertTrue(video.isPlaying());
        video.pause();
        video.resume();   // the loading bar, still a child of the detached view, is not added twice
        assertTrue(video.isPlaying());
        video.stopVideo();
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    @Test
    public void showingAVideoStartsItOnlyWithAutoPlay() {
        network(ConnectivityManager.TYPE_WIFI);
        NativeVideoView video = new NativeVideoView(context);
        video.setNativeAd(ad("http://127.0.0.1/v.mp4", future(), null));
        // Becoming visible starts playback only after setAutoPlay(true).
        video.onVisibilityChanged(video, View.VISIBLE);
        assertFalse(video.isPlaying());
        video.setAutoPlay(true);
        video.onVisibilityChanged(video, View.VISIBLE);
        assertTrue(video.isPlaying());

        // The scroll view that pages such videos takes a visibility change before it has a pager.
        ApxNativeAdScrollView scroll = new ApxNativeAdScrollView(context);
        // Only checks that a GONE change on a new ApxNativeAdScrollView, before any pager exists,
        // does not throw.
        scroll.onVisibilityChanged(scroll, View.GONE);
    }

    @Test
    public void errorFallsBackToImageAndCompletionLoopsOnWifiOnly() {
        network(ConnectivityManager.TYPE_WIFI);
        NativeVideoView video = new NativeVideoView(context);
        video.setNativeAd(ad("http://127.0.0.1/v.mp4", future(), "http://127.0.0.1/i.png"));
        ShadowVideoView player = shadowOf(video.videoView);
        // Completion on Wi-Fi restarts playback; after stopVideo and a switch to mobile,
        // completion leaves it stopped.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isPlaying());
        video.stopVideo();
        network(ConnectivityManager.TYPE_MOBILE);
        player.getOnCompletionListener().onCompletion(null);
        assertFalse(video.isPlaying());

        // Returning true marks the error as handled; the video child is replaced by the image view
        // alone.
        assertTrue(player.getOnErrorListener().onError(null, 1, 0));
        assertFalse(video.showVideo);
        assertEquals(1, video.getChildCount());
        assertTrue(video.getChildAt(0) instanceof BasicLazyLoadImageView);

        NativeVideoView noImage = new NativeVideoView(context);
        // Set after construction but before setNativeAd, which is when the network is read.
        network(ConnectivityManager.TYPE_WIFI);
        noImage.setNativeAd(ad("http://127.0.0.1/v.mp4", future(), null));
        // With no image to fall back to, an error hides the view.
        shadowOf(noImage.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, noImage.getVisibility());
    }
}
