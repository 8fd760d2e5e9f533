/*
 * Keeps a persisted list of GpReport entries (id, url, retry count, last report time), stored as
 * one JSON object under "gpurl_infos" in the "gprul_preference" file. Every read deserializes the
 * whole list afresh. add and removeById, synchronized on the singleton, load the list, edit it and
 * write all of it back. Adding an id that is already stored bumps its retry count and time instead
 * of adding a duplicate. In debug mode the list is logged after each change.
 */
package nativesdk.ad.common.prefs;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nativesdk.ad.common.common.network.data.GpReport;
import nativesdk.ad.common.common.network.data.GpReportList;
import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.market.MarketSettings;

public class GpUrlPreferenceManager {
	private static GpUrlPreferenceManager instance;

	private JsonPreferences prefs;

	/**
	 * With a null context prefs stays null, so reads return null or false and writes do nothing.
	 */
	private GpUrlPreferenceManager(Context context) {
		if (context != null) {
			prefs = new JsonPreferences(context).setPrefName("gprul_preference").open();
		}
	}

	private void logPendingGpUrls() {
		List<GpReport> holderList = getUrlInfos();
		if (holderList != null) {
			Logger.d("GpUrlPreferenceManager: ", "===================[Pending gp urls]===================");
			for (GpReport info : holderList) {
				Logger.d("GpUrlPreferenceManager: ", " info url: " + info.url + ",\n lastReportTime: "
						+ info.lastReportTime + ",\n retryCount: " + info.retryCount
						+ ",\n id: " + info.id);
			}
			Logger.d("GpUrlPreferenceManager: ", "==========================[End]===========================");
		}
	}

	/**
	 * The first caller's application context builds the single shared instance; later contexts are
	 * ignored.
	 */
	public static synchronized GpUrlPreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new GpUrlPreferenceManager(context.getApplicationContext());
		}
		return instance;
	}

	public GpReport findById(long id) {
		// add rejects ids of zero or less, so they can never be stored.
		if (id <= 0) {
			return null;
		}
		List<GpReport> holderList = getUrlInfos();
		if (holderList != null) {
			for (GpReport info : holderList) {
				if (info.id == id) {
					return info;
				}
			}
		}
		return null;
	}

	public boolean contains(long id) {
		if (id <= 0) {
			return false;
		}
		List<GpReport> holderList = getUrlInfos();
		if (holderList != null) {
			for (GpReport info : holderList) {
				if (info.id == id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a new deserialized list each time, so edits to it persist only when written back
	 * with putObject. Gives null when nothing is stored or parsing fails.
	 */
	public List<GpReport> getUrlInfos() {
		if (prefs != null) {
			GpReportList infos = prefs.getObject(
					"gpurl_infos",
					GpReportList.class);
			return infos != null ? infos.reports : null;
		}
		return null;
	}

	public synchronized void removeById(long id) {
		Logger.d("GpUrlPreferenceManager: ", "remove : " + id);
		if (id > 0 && contains(id)) {
			List<GpReport> holderList = getUrlInfos();
			if (holderList != null) {
				// Removes every entry carrying the id, not just the first.
				for (Iterator<GpReport> iterator = holderList.iterator(); iterator.hasNext();) {
					if (iterator.next().id == id) {
						iterator.remove();
					}
				}
				if (prefs != null) {
					GpReportList leftInfos = new GpReportList();
					leftInfos.reports = holderList;
					prefs.putObject("gpurl_infos", leftInfos);
				}
			}

			if (MarketSettings.debugEnabled) {
				logPendingGpUrls();
			}
		}
	}

	public synchronized void add(long id, String url, long reportTime) {
		Logger.d("GpUrlPreferenceManager: ", "add gp url: id: " + id + ", time: " + reportTime + ", url: " + url);
		if (id > 0 && !TextUtils.isEmpty(url) && reportTime > 0) {
			List<GpReport> holderList = getUrlInfos();
			if (holderList != null) {
				// findById reloads the list, so exist is a different object from the entries of
				// holderList; indexOf finds its slot through GpReport's equals.
				GpReport exist = findById(id);
				if (exist != null) {
					Logger.d("GpUrlPreferenceManager: ", "already exist");
					int index = holderList.indexOf(exist);
					// For example, retryCount goes from 1 to 2 and lastReportTime takes the new
					// time, while the originally stored url is kept.
					exist.retryCount++;
					exist.lastReportTime = reportTime;
					holderList.set(index, exist);
				} else {
					Logger.d("GpUrlPreferenceManager: ", "new one");
					// New entries start with retryCount 1.
					holderList.add(new GpReport(id, url, 1, reportTime));
				}
			} else {
				// No stored list yet, so this entry starts a fresh one.
				GpReport newOne = new GpReport(id, url, 1, reportTime);
				holderList = new ArrayList<GpReport>();
				holderList.add(newOne);
			}
			if (prefs != null) {
				GpReportList infos = new GpReportList();
				infos.reports = holderList;
				prefs.putObject("gpurl_infos", infos);
			}
			if (MarketSettings.debugEnabled) {
				logPendingGpUrls();
			}
		}
	}

	public void remove(GpReport info) {
		// A null info is ignored.
		if (info != null) {
			removeById(info.id);
		}
	}
}
