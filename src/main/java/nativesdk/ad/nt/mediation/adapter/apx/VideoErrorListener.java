/*
 * Handles a playback failure by switching the view to image mode: it stops and removes the video,
 * then shows the ad's image or hides the view if there is none.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import nativesdk.ad.common.common.log.Logger;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final NativeVideoView view;

	VideoErrorListener(NativeVideoView view) {
		this.view = view;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Cleared first so the view's playback methods ignore the removed VideoView from here on.
		view.showVideo = false;

		Logger.log("onError: can't play this video, try use image to replace");
		view.videoView.stopPlayback();
		view.removeAllViews();

		if (view.nativeAd != null && !TextUtils.isEmpty(view.nativeAd.imageUrl)) {

			view.showImage(view.nativeAd.imageUrl);

		} else {
			Logger.log("Both video and image data not available");
			view.setVisibility(View.GONE);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}

}
