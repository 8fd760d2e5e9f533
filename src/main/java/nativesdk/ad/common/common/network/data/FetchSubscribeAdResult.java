/*
 * Gson fills these fields by name from the "/subscribe" answer; missing fields stay null or 0.
 */
package nativesdk.ad.common.common.network.data;

import java.util.List;

/**
 * A subscribe ad list as the ad server sends it.
 */
public class FetchSubscribeAdResult {
    /**
     * fetchSubscribeAds returns null rather than this object when the call or the parsing fails.
     */
    public List<Ad> ads;

    /**
     * One subscribe ad; cacheTime is in seconds.
     */
    public static class Ad {
        public String campaignID;
        public String title;
        public String description;
        public String clickURL;
        public List<String> impurls;
        public String noticeUrl;
        public long cacheTime;
        public String countries;
        public String imageUrl;
        public String carrier;
        public String kpi;
        public String incent;
    }
}
