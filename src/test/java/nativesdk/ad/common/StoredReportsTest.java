/*
 * Checks the stored retry queues for failed reports and the per-campaign preclick store.
 * ClickTrackTask keeps a failed notice in NoticeCache and ReportGpUrlTask keeps a failed gp report
 * in GpUrlPreferenceManager. Each retry passes the stored url, count and id into a new task, which
 * raises the count on failure and removes the entry on success. Tasks run in the background
 * against the local AdServer, so each outcome is awaited.
 */
package nativesdk.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import nativesdk.ad.common.common.network.data.GpReport;
import nativesdk.ad.common.common.network.data.NoticeReport;
import nativesdk.ad.common.prefs.GpUrlPreferenceManager;
import nativesdk.ad.common.prefs.JsonPreferences;
import nativesdk.ad.common.prefs.NoticeCache;
import nativesdk.ad.common.preload.ClickTrackTask;
import nativesdk.ad.common.preload.ReportGpUrlTask;
import nativesdk.ad.common.storage.AdClickUtils;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.utils.SdkPreferences;

/** Failed reports kept and counted, and the preclick per campaign. */
@RunWith(RobolectricTestRunner.class)
public class StoredReportsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        server = SdkTestSupport.startServer();
        // The server's base address, used to build the report urls.
        base = System.getProperty("anative.endpoint");
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stopServer(server);
    }

    @Test
    public void failedNoticeIsKeptCountedAndRemovedOnSuccess() throws Exception {
        NoticeCache cache = NoticeCache.getInstance(app);
        server.answer("/notice", 500, "");
        // Started with count 0 and id -1; after the 500 the cache must hold it with count 1, type
        // c1 and a new positive id.
        new ClickTrackTask(app, base + "/notice?c=1", 0, true, "c1", "unknown", -1L, "p1").execute();
        // getNotices stays null until the first entry is stored.
        SdkTestSupport.await(() -> cache.getNotices() != null);
        NoticeReport kept = cache.getNotices().get(0);
        assertEquals(1, kept.retryCount);
        assertEquals("c1", kept.type);
        assertTrue(kept.id > 0);

        // The retry reuses the stored id, so the same entry's count moves from 1 to 2 instead of a
        // second entry appearing.
        new ClickTrackTask(app, kept.url, kept.retryCount, false, kept.type, kept.subType, kept.id, "dev").execute();
        SdkTestSupport.await(() -> cache.getNotices().get(0).retryCount == 2);

        server.answer("/notice", 200, "");
        // Success removes the entry; three requests reached /notice in all, one per attempt.
        new ClickTrackTask(app, kept.url, 2, false, kept.type, kept.subType, kept.id, "dev").execute();
        SdkTestSupport.await(() -> cache.getNotices().isEmpty());
        assertEquals(3, server.requests("/notice").size());
    }

    @Test
    public void failedGpReportIsKeptCountedAndRemovedOnSuccess() throws Exception {
        GpUrlPreferenceManager manager = GpUrlPreferenceManager.getInstance(app);
        AdInfo ad = new AdInfo();
        ad.loadedClickUrl = "market://details?id=pkg&referrer=r";
        server.answer("/gp", 500, "");
        // The first attempt takes the report url from SdkPreferences and, with id -1, has no
        // stored entry yet.
        new ReportGpUrlTask(app, ad, SdkPreferences.getGpUrl(app), -1L).execute();
        SdkTestSupport.await(() -> manager.getUrlInfos() != null);
        GpReport kept = manager.getUrlInfos().get(0);
        assertEquals(1, kept.retryCount);
        assertEquals(ad.loadedClickUrl, kept.url);
        // A store opened now with another name keeps to its own file.
        new JsonPreferences(app).setPrefName("other_preference").open();

        // This retry form takes only the stored url and id; a second failure raises the stored
        // count to 2.
        new ReportGpUrlTask(app, kept.url, kept.id).execute();
        SdkTestSupport.await(() -> manager.findById(kept.id).retryCount == 2);

        server.answer("/gp", 200, "");
        new ReportGpUrlTask(app, kept.url, kept.id).execute();
        SdkTestSupport.await(() -> manager.getUrlInfos().isEmpty());
        assertEquals(3, server.requests("/gp").size());
        // The third request's body carries the count of earlier failures, 2.
        assertTrue(server.requests("/gp").get(2).body.contains("\"retryCount\":2"));
    }

    @Test
    public void preclickUrlAndTimeArePerCampaign() {
        AdInfo ad = new AdInfo();
        ad.campaignId = "c1";
        // Nothing saved yet, so the url is null and the time zero.
        assertNull(AdClickUtils.getPreclickUrl(app, ad));
        assertEquals(0, AdClickUtils.getPreclickTime(app, ad));

        ad.loadedClickUrl = "market://details?id=a&referrer=r";
        ad.preclickTime = 1000;
        AdClickUtils.savePreclick(app, ad);
        ad.loadedClickUrl = "market://details?id=a&referrer=s";
        ad.preclickTime = 2000;
        // A second save for the same campaign overwrites the first, so the url ending referrer=s
        // and time 2000 are read back.
        AdClickUtils.savePreclick(app, ad);
        assertEquals("market://details?id=a&referrer=s", AdClickUtils.getPreclickUrl(app, ad));
        assertEquals(2000, AdClickUtils.getPreclickTime(app, ad));

        AdInfo other = new AdInfo();
        other.campaignId = "c2";
        // c2 sees none of c1's data, so entries are keyed by campaign.
        assertNull(AdClickUtils.getPreclickUrl(app, other));
    }
}
