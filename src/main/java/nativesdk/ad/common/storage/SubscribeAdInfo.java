/*
 * Holds one subscription ad, with a field for each subscribe_adinfos column except _id. It is
 * filled from a FetchSubscribeAdResult.Ad or left empty for direct assignment. clone and copy both
 * make a shallow field copy through Object.clone.
 */
package nativesdk.ad.common.storage;

import java.io.Serializable;

import nativesdk.ad.common.common.network.data.FetchSubscribeAdResult;

/**
 * 订阅广告实体
 */
public class SubscribeAdInfo implements Serializable, Cloneable {
    public String campaignId;
    public String title;
    public String description;
    public String clickUrl;
    public String impressionUrl;
    public String noticeUrl;
    public long cacheTime;
    public String countries;
    public String imageUrl;

    public String carrier;
    public String kpi;
    public String incent;

    public SubscribeAdInfo() {}

    public SubscribeAdInfo(FetchSubscribeAdResult.Ad src) {
        campaignId = src.campaignID;
        title = src.title;
        description = src.description;
        clickUrl = src.clickURL;

        // Keeps only the first impression URL; a null or empty list gives null.
        if (src.impurls != null && src.impurls.size() > 0) {
            impressionUrl = src.impurls.get(0);
        } else {
            impressionUrl = null;
        }

        noticeUrl = src.noticeUrl;
        // Same 1000 scaling as AdInfo, so 600 becomes 600000.
        cacheTime = src.cacheTime * 1000L;
        countries = src.countries;
        imageUrl = src.imageUrl;
        carrier = src.carrier;
        kpi = src.kpi;
        incent = src.incent;
    }

    /**
     * Delegates to copy, so a clone failure comes back as null rather than as the declared
     * exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public String toString() {
        return "SubscribeAdInfo{" +
                "campaignid='" + campaignId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", clkurl='" + clickUrl + '\'' +
                ", noticeUrl='" + noticeUrl + '\'' +
                ", cacheTime='" + cacheTime + '\'' +
                ", carrier='" + carrier + '\'' +
                ", kpi='" + kpi + '\'' +
                ", incent='" + incent + '\'' +
                ", countries='" + countries + '\'' +
                ", imageurl='" + imageUrl + '\'' +
                ", type='" + 0x10101A1 + '\'' +
                '}';
    }

    /**
     * Object.clone succeeds here because the class implements Cloneable; on any Throwable the
     * stack trace is printed and null is returned.
     */
    public SubscribeAdInfo copy() {
        SubscribeAdInfo result = null;

        try {
            result = (SubscribeAdInfo) super.clone();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

}
