/*
 * Removes the loading spinner once the media is ready, logging its buffer percentage; this pairs
 * with the showLoading calls made when playback starts or resumes.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import android.media.MediaPlayer;

import nativesdk.ad.common.common.log.Logger;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final NativeVideoView view;

	VideoPreparedListener(NativeVideoView view) {
		this.view = view;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.log("onPrepared!: " + view.videoView.getBufferPercentage());
		view.hideLoading();
	}

}
