/*
 * Runnable that, if its NativeAdLoader has not been collected, cancels that loader's native loader
 * when it has one and removes the loader from AdSdk; the weak reference means a queued task does
 * not keep the loader alive.
 */
package com.lantavel.ad;

import java.lang.ref.WeakReference;

class CancelAdTask implements Runnable {

    private final WeakReference<NativeAdLoader> loaderRef;

    public CancelAdTask(NativeAdLoader loader){
        loaderRef =new WeakReference<NativeAdLoader>(loader);
    }
    @Override
    public void run() {
        NativeAdLoader loader=loaderRef.get();
        if(loader!=null){
            loader.log("avazu cancelAd()");
            if(loader.getNativeLoader()!=null){
                loader.getNativeLoader().cancel();
            }
            AdSdk.remove(loader);
        }
    }
}
