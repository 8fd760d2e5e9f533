/*
 * Holds one regular ad in memory, with a field for each adinfos column except _id. It is built in
 * one of two ways. From a FetchAdResult.Ad network record, a few values are reshaped on the way
 * in. As a field-by-field copy of another AdInfo, values already in stored form are kept. An empty
 * instance is also possible, for filling the public fields directly.
 */
package nativesdk.ad.common.storage;

import java.io.Serializable;

import nativesdk.ad.common.common.network.data.FetchAdResult;
import nativesdk.ad.common.modules.activityad.url.UrlUtils;

public class AdInfo implements Serializable, Cloneable {
    public String campaignId;
    public String packageName;
    public String payOut;
    public String title;
    public String description;
    public String clickUrl;
    public String icon;
    public String appCategory;
    public String appInstalls;
    public String appRating;
    public String appReviewNum;
    public String impressionUrl;
    /**
     * Starts at 0 from the network constructor; the copy constructor carries the source value
     * over.
     */
    public long preclickTime;
    public String noticeUrl;
    public int clickMode;
    /**
     * Held in scaled form: the network constructor multiplies the server value by 1000, so 300
     * becomes 300000.
     */
    public long cacheTime;
    public String appSize;
    public String connectionType;
    public String countries;
    public String deviceType;
    public String clkId;
    public String gpUrl;
    public String imageUrl;
    public String videoUrl;
    public String videoSize;
    public String videoLength;
    public String videoResolution;
    // 视频过期时间
    public long videoExpire;
    public String adType;
    public int isDisplay;

    /**
     * Not set by either constructor from a network record, so it starts null there.
     */
    public String loadedClickUrl;

    /**
     * Leaves every field at its default, for code that assigns the public fields itself.
     */
    public AdInfo() {
    }

    /**
     * Maps one server ad; the type argument is stored as adType exactly as given.
     */
    public AdInfo(FetchAdResult.Ad src, String type) {
        this.campaignId = src.campaignID;
        this.payOut = src.payOut;
        this.packageName = src.packageName;
        this.title = src.title;
        this.description = src.description;
        this.clickUrl = src.clickURL;
        icon = src.icon;
        appCategory = src.appCategory;
        appRating = src.appRating;
        appReviewNum = src.appReviewNum;
        appInstalls = src.appInstalls;

        // Only the first impression URL is kept; a null or empty list leaves impressionUrl null,
        // so readers must handle a missing URL.
        if(null != src.impurls &&src.impurls.size() > 0) {
            this.impressionUrl = src.impurls.get(0);
        } else {
            impressionUrl = null;
        }

        preclickTime = 0;
        this.noticeUrl = src.noticeUrl;
        clickMode = src.clickMode;
        // The long literal makes the product long even if the source field is an int, so a large
        // value cannot wrap before widening; 86400 becomes 86400000.
        this.cacheTime = src.cacheTime * 1000L;
        this.appSize = src.appSize;
        this.connectionType = src.connectiontype;
        this.countries = src.countries;
        this.deviceType = src.devicetype;

        // Both values come from the same src.extra string, read by UrlUtils as its first and
        // second parameter.
        this.clkId = UrlUtils.getFirstParam(src.extra);
        this.gpUrl = UrlUtils.getSecondParam(src.extra);
        this.imageUrl = src.imageUrl;
        this.videoUrl = src.videoUrl;
        this.videoSize = src.videoSize;
        this.videoLength = src.videoLength;
        this.videoResolution = src.videoResolution;
        this.adType = type;
        this.isDisplay = src.isDisplay;
        this.videoExpire = src.videoExpire;
    }

    /**
     * Copies from an already built AdInfo, so cacheTime is taken as is and not multiplied by 1000
     * a second time.
     */
    public AdInfo(AdInfo src) {
        this.campaignId = src.campaignId;
        this.payOut = src.payOut;
        this.packageName = src.packageName;
        this.title = src.title;
        this.description = src.description;
        this.clickUrl = src.clickUrl;
        this.icon = src.icon;
        this.appCategory = src.appCategory;
        this.appSize = src.appSize;
        this.appInstalls = src.appInstalls;
        this.appRating = src.appRating;
        this.appReviewNum = src.appReviewNum;
        this.impressionUrl = src.impressionUrl;
        this.preclickTime = src.preclickTime;
        this.noticeUrl = src.noticeUrl;
        this.clickMode = src.clickMode;
        this.cacheTime = src.cacheTime;
        this.connectionType = src.connectionType;
        this.countries = src.countries;
        this.deviceType = src.deviceType;
        this.clkId = src.clkId;
        this.gpUrl = src.gpUrl;
        this.imageUrl = src.imageUrl;
        this.videoUrl = src.videoUrl;
        this.videoSize = src.videoSize;
        this.videoLength = src.videoLength;
        this.videoResolution = src.videoResolution;
        this.adType = src.adType;
        this.isDisplay = src.isDisplay;
        this.videoExpire = src.videoExpire;
    }

    /**
     * Labels use short lowercase names close to the column spellings rather than the field names,
     * and gpUrl prints as sharegp.
     */
    @Override
    public String toString() {
        return "AdInfo{" +
                "campaignid='" + campaignId + '\'' +
                ", payout='" + payOut + '\'' +
                ", pkgname='" + packageName + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", clkurl='" + clickUrl + '\'' +
                ", icon='" + icon + '\'' +
                ", appcategory='" + appCategory + '\'' +
                ", apprating='" + appRating + '\'' +
                ", appreviewnum='" + appReviewNum + '\'' +
                ", appinstalls='" + appInstalls + '\'' +
                ", loadedclickurl='" + loadedClickUrl + '\'' +
                ", preclickTime='" + preclickTime + '\'' +
                ", noticeUrl='" + noticeUrl + '\'' +
                ", clickMode='" + clickMode + '\'' +
                ", cacheTime='" + cacheTime + '\'' +
                ", appsize='" + appSize + '\'' +
                ", connectiontype='" + connectionType + '\'' +
                ", countries='" + countries + '\'' +
                ", devicetype='" + deviceType + '\'' +
                ", clkid='" + clkId + '\'' +
                ", sharegp='" + gpUrl + '\'' +
                ", imageurl='" + imageUrl + '\'' +
                ", videourl='" + videoUrl + '\'' +
                ", videosize='" + videoSize + '\'' +
                ", videolength='" + videoLength + '\'' +
                ", videoresolution='" + videoResolution + '\'' +
                ", videoreexpire='" + videoExpire + '\'' +
                ", type='" + adType + '\'' +
                ", isDisplay='" + isDisplay + '\'' +
                '}';
    }
}
