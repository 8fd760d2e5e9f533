/*
 * Loops an ad video: when playback finishes it restarts it through the view's start method, but
 * only while the device is on Wi-Fi.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.utils.NetworkUtils;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final NativeVideoView view;

	VideoCompletionListener(NativeVideoView view) {
		this.view = view;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Logger.log("onCompletion, restart!");
		if (NetworkUtils.getNetworkType(view.context) == ConnectivityManager.TYPE_WIFI) {
			view.start();
		}
	}

}
