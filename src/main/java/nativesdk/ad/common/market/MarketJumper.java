/*
 * Runs one ad click's jump to the market and reports its outcome. jumpToMarket sends an optional
 * click-tracking request. For the action "jump_to_market" it creates an AdJumpHandler with this
 * object as its listener, starts it on the click URL and arms a timeout on the Handler. The first
 * of success, failure or timeout removes the pending timeout, forwards the result and clears the
 * outer listener, so that listener gets at most one result call. cancel clears the listener
 * without setting cancelled, so later callbacks are still logged but forwarded nowhere.
 */
package nativesdk.ad.common.market;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.modules.activityad.webjump.AdJumpHandler;
import nativesdk.ad.common.preload.ClickTrackTask;
import nativesdk.ad.common.utils.AppConfig;

public class MarketJumper implements MarketJumpListener {
	private Context context;
	private String reportUrl, campaignId, subType, source;
	private String clickUrl, action;
	private long timeoutMillis;
	private MarketJumpListener listener;

	private AdJumpHandler activityLauncher;

	private boolean cancelled = false;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so the timeout runs on that
	 * thread and the constructor needs a thread that has a Looper.
	 */
	Handler handler = new Handler();
	Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			onTimeout();
		}

	};

	public MarketJumper(Context context, MarketJumpListener listener, String action, String clickUrl, String reportUrl,
						String campaignId, String subType, String source) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.action = action;
		this.clickUrl = clickUrl;
		this.reportUrl = reportUrl;
		// Read once here; later config changes do not affect this instance.
		this.timeoutMillis = AppConfig.getInstance(this.context).getTimeoutMs();
		this.campaignId = campaignId;
		this.subType = subType;
		this.source = source;
	}

	final void onTimeout() {
		if (!cancelled) {
			Logger.d("mjumpTimeout: mClickUrl: " + clickUrl);
			// Once set, any late success or failure from the launcher is ignored.
			cancelled = true;
			int clickCount = 0;
			if (activityLauncher != null) {
				clickCount = activityLauncher.getClickCount();
			}
			handler.removeCallbacks(timeoutTask);
			if (listener != null) {
				// 1 reports the jump as timed out
				listener.onJumpToMarketFail(1, clickUrl, clickCount);
				listener = null;
			}
		}
	}

	public void cancel() {
		Logger.i("cancelJumpTask");
		listener = null;
		handler.removeCallbacks(timeoutTask);
		if (activityLauncher != null) {
			activityLauncher.cancel();
		}
	}

	@Override
	public void onJumpToMarketStart() {
		if (!cancelled) {
			Logger.i("onJumpToMarketStart");
			if (listener != null) {
				listener.onJumpToMarketStart();
			}
		}
	}

	public void jumpToMarket() {
		Logger.i("jumpToMarket");
		if (!TextUtils.isEmpty(reportUrl)) {
			// Tracking is sent for every action, even ones that start no jump.
			new ClickTrackTask(context, reportUrl, 0, true, campaignId, subType, -1L, source).execute(new Void[0]);
		}

		// action must be non-null. Any other action starts no launcher and no timer, so the
		// listener never hears a result.
		if (action.equals("jump_to_market")) {
			activityLauncher = AdJumpHandler.create(context, this, AppConfig.getInstance(context).getClickLimit());
			activityLauncher.onAdClick(clickUrl);
			// The timer is armed after onAdClick, so a result delivered during onAdClick still
			// leaves it posted. The later onTimeout then finds the listener cleared and forwards
			// nothing.
			handler.postDelayed(timeoutTask, timeoutMillis);
		}
	}

	@Override
	public void onJumpToMarketFail(int resultcode, String url, int clickCount) {
		if (!cancelled) {
			handler.removeCallbacks(timeoutTask);
			Logger.d("AvJumpMarket: ", "onJumpToMarketFail " + resultcode + " url:" + url);
			if (listener != null) {
				listener.onJumpToMarketFail(resultcode, url, clickCount);
				listener = null;
			}
		}
	}

	@Override
	public void onJumpToMarketSuccess(String url, int clickCount) {
		if (!cancelled) {
			handler.removeCallbacks(timeoutTask);
			Logger.i("onJumpToMarketSuccess: " + url);
			if (listener != null) {
				listener.onJumpToMarketSuccess(url, clickCount);
				listener = null;
			}
		}
	}

}
