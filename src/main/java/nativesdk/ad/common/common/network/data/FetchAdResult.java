/*
 * Gson fills these public fields by name from the ads JSON; any field the answer lacks stays null,
 * 0 or false.
 */
package nativesdk.ad.common.common.network.data;

import java.util.List;

/**
 * An ad list as the ad server sends it.
 */
public class FetchAdResult {
    /**
     * fetchAds returns null instead of this object when the call or the parsing fails, so a result
     * here came from a 2xx body. ads itself may still be null.
     */
    public List<Ad> ads;

    /**
     * One ad; cacheTime is in seconds, extra holds "clkid=...&gpurl=...".
     */
    public static class Ad {
        public String campaignID;
        public String payOut;
        public String packageName;
        public String title;
        public String description;
        public String clickURL;
        public String icon;
        public String appCategory;
        public String appRating;
        public String appReviewNum;
        public String appInstalls;
        public List<String> impurls;
        public String noticeUrl;
        public int clickMode;
        public long cacheTime;
        public String appSize;
        public String connectiontype;
        public String countries;
        public String devicetype;
        public String extra;
        public String imageUrl;
        public String videoUrl;
        public String videoSize;
        public String videoLength;
        public String videoResolution;
        public int isDisplay;
        public long videoExpire;
    }
}
