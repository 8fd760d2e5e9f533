/*
 * Base for loaders that produce a BaseAd: loadAd logs and returns null when the placement id is
 * empty, and otherwise returns whatever the subclass's createAd builds. destroy sets the cancelled
 * flag and marks any held ad consumed.
 */
package com.lantavel.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public abstract class AbstractAdLoader  {
    protected Context context;
    protected BaseAd ad;
    protected AdPlacement config = new AdPlacement();

    protected boolean cancelled;
    protected Handler mainHandler;

    /**
     * 加载开始时间
     */
    protected long loadStartTime;

    public AbstractAdLoader(Context context) {
        this.context = context;
        // Needs a Context with a main looper; posts through this handler run on the UI thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    public void destroy() {
        cancelled = true;
        if (ad != null) {
            ad.markConsumed();
        }
    }

    public BaseAd loadAd() {
        BaseAd ad;
        if (TextUtils.isEmpty(config.placementId)) {
            this.config.log("placement id is null, loading cancel.");
            ad = null;
        } else {
            ad =  createAd();
        }
        return ad;
    }

    /**
     * 具体的创建广告实现类
     */
    abstract BaseAd createAd();
}
