/*
 * Calls AdPreloadService.onHandleIntent directly with each action string and checks the effects on
 * a local AdServer: ad preloads, resent notice and gp reports, and the alarm that repeats the
 * refresh. setUp resets the SDK singletons, starts the server, writes a config with one native
 * unit n1 and makes /ads answer with one campaign. Work the service does on other threads is
 * observed by polling with SdkTestSupport.await, and a request that should not happen is checked
 * after a short sleep. tearDown stops the server, so each test starts with an empty request log.
 */
package nativesdk.ad.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;


import com.google.gson.Gson;

import adserver.AdServer;
import nativesdk.ad.common.SdkTestSupport;
import nativesdk.ad.common.common.network.data.GpReport;
import nativesdk.ad.common.common.network.data.NoticeReport;
import nativesdk.ad.common.prefs.GpUrlPreferenceManager;
import nativesdk.ad.common.prefs.NoticeCache;
import nativesdk.ad.common.utils.SdkPreferences;

/** The background service's actions, and resending stored reports. */
@RunWith(RobolectricTestRunner.class)
public class AdPreloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        server = SdkTestSupport.startServer();
        // Read after startServer; the notice URLs built on it are the ones the server records
        // under /notice.
        base = System.getProperty("anative.endpoint");
        SdkTestSupport.writeConfig(app, "", "\"nativeUnits\":[{\"unitId\":\"n1\",\"adType\":\"native\",\"source\":\"apx\"}]");
        // The refresh test only counts requests to /ads, so one campaign is enough.
        server.answer("/ads", 200, "{\"ads\":[{\"campaignID\":\"c1\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stopServer(server);
    }

    /** Sends the action to the service as the system would and runs what it posts. */
    private void send(String action) throws Exception {
        // A new service for each call; onHandleIntent runs on the test thread instead of through
        // the intent queue, and idle() then runs whatever it posted to the main looper.
        AdPreloadService service = Robolectric.buildService(AdPreloadService.class).create().get();
        service.onHandleIntent(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type, which picks the
        // refresh interval.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void setLastNativeFetch(long agoMs) {
        // Backdates the last successful "native" fetch, so the test sets how long ago the previous
        // preload was.
        SdkPreferences.setLastGetTaskSuccessTime(app, "native", System.currentTimeMillis() - agoMs);
    }

    @Test
    public void refreshCachePreloadsOnlyAfterTheNetworksInterval() throws Exception {
        // Wi-Fi interval 1 h, mobile interval 6 h.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // 30 minutes on Wi-Fi is inside the 1 h interval, so no preload is expected.
        setLastNativeFetch(30 * 60 * 1000);
        send("anative.action.refresh.cache");
        // If the background work takes longer than 200 ms, this check passes even when a request
        // would have been made.
        Thread.sleep(200);
        assertEquals(0, server.requests("/ads").size());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // 2 h on mobile is still under the 6 h mobile interval.
        setLastNativeFetch(2 * 3600 * 1000);
        send("anative.action.refresh.cache");
        Thread.sleep(200);
        assertEquals(0, server.requests("/ads").size());

        // Same 2 h-old fetch, now on Wi-Fi: past the 1 h interval, so exactly one request goes
        // out.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        send("anative.action.refresh.cache");
        SdkTestSupport.await(() -> server.requests("/ads").size() == 1);
        assertTrue(server.requests("/ads").get(0).query.contains("type=native"));
        // A successful preload moves the stored time to now, so it must fall within the last
        // second.
        SdkTestSupport.await(() -> SdkPreferences.getLastGetNativeTaskSuccessTime(app) > System.currentTimeMillis() - 1000);
    }

    @Test
    public void reportNoticeResendsKeptNoticesAndDropsOldOnes() throws Exception {
        long now = System.currentTimeMillis();
        // Only n=1 and n=3 are sent: n=1 succeeds and is removed, n=3 hits /fail, which answers
        // 500, so it stays with retryCount going from 1 to 2; n=2 and n=4 are dropped unsent,
        // hence one /notice request.
        NoticeReport[] stored = {
                new NoticeReport(1, base + "/notice?n=1", 0, "c1", "unknown", now),
                new NoticeReport(2, base + "/notice?n=2", 4, "c2", "unknown", now),   // over the limit 3
                new NoticeReport(3, base + "/fail?n=3", 1, "c3", "unknown", now),
                new NoticeReport(4, base + "/notice?n=4", 0, "c4", "unknown", now - 25 * 3600 * 1000L)};   // expired
        // Notices are seeded as a JSON array in the preference file and key that NoticeCache
        // reads, before the cache is first obtained.
        app.getSharedPreferences("gprul_preference", 0).edit().putString("notice_infos", new Gson().toJson(stored)).commit();
        server.answer("/fail", 500, "");
        NoticeCache cache = NoticeCache.getInstance(app);

        send("anative.action.report.notice");
        // The failed resend stays, with one more retry counted; the sent one is removed.
        SdkTestSupport.await(() -> cache.getNotices().size() == 1 && cache.getNotices().get(0).retryCount == 2);
        assertEquals(3, cache.getNotices().get(0).id);
        assertEquals(1, server.requests("/notice").size());
        assertEquals("n=1", server.requests("/notice").get(0).query);
    }

    @Test
    public void reportGpResendsKeptReportsAndDropsOldOnes() throws Exception {
        GpUrlPreferenceManager manager = GpUrlPreferenceManager.getInstance(app);
        long now = System.currentTimeMillis();
        manager.add(1, "market://details?id=a&referrer=r", now);
        manager.add(2, "market://details?id=b&referrer=r", now - 25 * 3600 * 1000L);   // expired
        // Each add of an existing id raises its retry count, so four adds give 4; id 5 below
        // starts at 1, and one failed resend makes it 2.
        for (int i = 0; i < 4; i++) manager.add(3, "market://details?id=c&referrer=r", now);   // retry 4 > 3

        send("anative.action.report.gp");
        // All three entries leave the store: id 1 because it was sent, ids 2 and 3 because they
        // were dropped, so only id 1's URL reaches /gp, as a JSON body.
        SdkTestSupport.await(() -> manager.getUrlInfos().isEmpty());
        assertEquals(1, server.requests("/gp").size());
        assertEquals("market://details?id=a&referrer=r",
                new Gson().fromJson(server.requests("/gp").get(0).body, GpReport.class).url);

        // A failing resend is kept and counted.
        manager.add(5, "market://details?id=e&referrer=r", now);
        // From here /gp answers 500, so the resend of id 5 fails; the count of 2 includes the
        // earlier success.
        server.answer("/gp", 500, "");
        send("anative.action.report.gp");
        SdkTestSupport.await(() -> server.requests("/gp").size() == 2 && manager.findById(5).retryCount == 2);
    }

    @Test
    public void setupAlarmSetsTheRepeatingRefresh() throws Exception {
        send("anative.action.setup.alarm");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(30 * 60 * 1000L, alarm.interval);
        // getSavedIntent returns the intent inside the alarm's PendingIntent, so this checks that
        // the alarm brings the refresh action back to this service.
        Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("anative.action.refresh.cache", refresh.getAction());
        assertEquals(AdPreloadService.class.getName(), refresh.getComponent().getClassName());
    }
}
