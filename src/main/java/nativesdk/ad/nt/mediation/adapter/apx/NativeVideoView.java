/*
 * Shows an ad's media inside a RelativeLayout, either a VideoView or a lazily loaded image, chosen
 * by setNativeAd. The showVideo flag gates every playback method, so they do nothing in image
 * mode; the error listener clears it and swaps in the image. Visibility changes drive playback:
 * becoming visible starts the video (if autoPlay) or resumes it (if autoResume and a position was
 * saved), invisible pauses, and gone stops. A centred progress bar is added when playback starts
 * or resumes and removed on prepare or pause, with both add and remove done under a lock on this
 * view.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.utils.NetworkUtils;

public class NativeVideoView extends RelativeLayout {

	/**
	 * Created only by showVideo and read directly by the listeners, so it stays null while the
	 * view is in image mode.
	 */
	VideoView videoView;
	private BasicLazyLoadImageView imageView;
	private String videoUrl;
	private ProgressBar loadingBar;

	/**
	 * Stays -1 until pause saves a playback position; onVisibilityChanged treats -1 as never
	 * paused and starts rather than resumes.
	 */
	private int currentPosition = -1;
	/**
	 * Off by default, so becoming visible starts nothing unless setAutoPlay(true) was called
	 * first.
	 */
	private boolean autoPlay = false;
	private boolean autoResume = true;
	
	/**
	 * Kept so the error listener can fall back to the ad's imageUrl.
	 */
	AdInfo nativeAd;
	boolean showVideo = false;
	Context context;

	public NativeVideoView(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * Stores the URL only in video mode; start() refuses to play while videoUrl is still empty.
	 */
	private void setVideoUrl(String url) {

		if (showVideo) {
			this.videoUrl = url;
			videoView.setVideoPath(url);
		}

	}

	private void startVideoIfEnabled(String url) {

		if (showVideo && autoPlay) {
			playVideo(url);
		}
	}

	final void hideLoading() {
		// The parent check keeps the loading bar from being added twice; the lock pairs this with
		// showLoading.
		synchronized (this) {
			if (loadingBar.getParent() != null) {
				loadingBar.setVisibility(View.GONE);
				removeView(loadingBar);
			}
		}
	}

	/**
	 * Sets the path, starts, then shows the spinner until the prepared listener or pause hides it.
	 */
	private void playVideo(String url) {
		if (showVideo) {
			Logger.log("start: " + url);
			setVideoUrl(url);
			start();
			showLoading();
		}
	}

	private void resumeIfAutoResume() {
		if (showVideo && autoResume) {
			resume();
		}
	}

	private void showLoading() {
		synchronized (this) {
			if (loadingBar.getParent() == null) {
				loadingBar.setVisibility(View.VISIBLE);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(loadingBar, params);
			}
		}
	}

	private void initialize(Context context) {
		this.context = context;
		loadingBar = new ProgressBar(this.context);
	}

	/**
	 * Clears showVideo so the playback methods become no-ops, then adds the image at the height
	 * getHeightByRatio returns for 0.5225.
	 */
	void showImage(String url) {

		showVideo = false;
		imageView = new BasicLazyLoadImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.loadImage(url);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				NetworkUtils.getHeightByRatio(context, 0.5225F));

		addView(imageView, params);
	}

	private void showVideo(String url, String videoSize) {

		showVideo = true;

		videoView = new VideoView(context);
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		setVideoUrl(url);

		// play video at the parent's full width; videoSize is "widthxheight"
		if (!TextUtils.isEmpty(videoSize)) {
			String[] videoWidthHeight = videoSize.split("x");
			// For example "640x360" gives 360 / 640 = 0.5625, the same ratio the else branch uses
			// when no size is given.
			float videoHeightWidthRatio = Float.valueOf(videoWidthHeight[1])
					/ Float.valueOf(videoWidthHeight[0]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					NetworkUtils.getHeightByRatio(context,
							videoHeightWidthRatio));
			addView(videoView, params);

		} else {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					NetworkUtils.getHeightByRatio(context, 0.5625F));

			addView(videoView, params);
		}

	}

	/**
	 * Last position saved by pause in milliseconds, or -1 if none was saved.
	 */
	public int getCurPosition() {
		return currentPosition;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		Logger.log("apxvideoview: onVisibilityChanged: " + visibility
				+ ", curposition: " + currentPosition + ", isshowvideo: "
				+ showVideo);

		if (showVideo) {

			if (visibility == View.VISIBLE) {
				// A saved position means the video was paused before, so it resumes instead of
				// restarting.
				if (currentPosition == -1) {
					startVideoIfEnabled(videoUrl);
				} else {
					resumeIfAutoResume();
				}
			} else if (visibility == View.INVISIBLE) {
				pause();
			} else if (visibility == View.GONE) {
				stopVideo();
			}

		}
		super.onVisibilityChanged(changedView, visibility);
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public void setNativeAd(AdInfo nativeAd) {
		this.nativeAd = nativeAd;

		// video only on Wi-Fi and before it expires, otherwise fall back to the image
		if (!TextUtils.isEmpty(nativeAd.videoUrl)
				&& (System.currentTimeMillis() / 1000) < nativeAd.videoExpire
				&& NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {

			showVideo(nativeAd.videoUrl, nativeAd.videoSize);

		} else if (!TextUtils.isEmpty(nativeAd.imageUrl)) {

			showImage(nativeAd.imageUrl);

		} else {
			Logger.log("No video and image data!!");
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the position and hides the spinner only while playing; pausing an idle video keeps the
	 * earlier saved position.
	 */
	public void pause() {

		if (showVideo) {

			Logger.log("pause");
			if (videoView.isPlaying()) {
				currentPosition = videoView.getCurrentPosition();
				Logger.log("save current position: " + currentPosition);
				videoView.pause();
				hideLoading();
			}

		}
	}

	public void stopVideo() {

		if (showVideo) {

			Logger.log("stop");
			if (isPlaying()) {
				videoView.stopPlayback();
			}

		}

	}

	/**
	 * Starts before seeking to the position pause saved; the spinner shown here is removed by the
	 * next prepared callback or pause.
	 */
	public void resume() {
		if (showVideo) {
			Logger.log("resume");
			if (!videoView.isPlaying()) {
				videoView.start();
				videoView.seekTo(currentPosition);
				showLoading();
			}
		}
	}

	public boolean isPlaying() {

		if (showVideo) {
			return videoView.isPlaying();

		} else {
			return false;
		}
	}

	/**
	 * Does nothing if already playing or no URL was stored; the completion listener calls this to
	 * loop the video.
	 */
	public void start() {

		if (showVideo) {
			Logger.log("start");
			if (!videoView.isPlaying()) {
				if (!TextUtils.isEmpty(videoUrl)) {
					videoView.start();
				}
			}

		}

	}
}
