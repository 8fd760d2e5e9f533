/*
 * Application entry point that records each created activity, installs itself as the shared
 * AppDelegate, and runs startup work only when ThemeConfig reports agreement. Lifecycle callbacks
 * fill the activity list that finishAllActivities walks. onCreate and onAppStart share one
 * initialization path: AppInitializer.init, then a delayed keep-alive task. Activity starts from
 * the application context pass through startActivity, which swaps two ad-SDK activity components
 * for classes under com.lantavel.ad in the same package before launching.
 */
package cmcm.com.keyboard.themeapk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cmcm.com.keyboard.themeapk.alive.AliveManager;
import cmcm.com.keyboard.themeapk.config.AppInitializer;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

import com.lantavel.common.utils.AppContext;
import com.lantavel.common.utils.TaskExecutor;

import java.util.LinkedList;
import java.util.List;

public class AdBlockApplication extends android.support.multidex.MultiDexApplication implements Application.ActivityLifecycleCallbacks, AppDelegate{

    /**
     * Holds activities in creation order. Only onActivityCreated adds to it, so
     * finishAllActivities sees every activity created since registration.
     */
    private List<Activity> activities;
    public AdBlockApplication() {
        activities = new LinkedList<Activity>();
    }

    /**
     * True only for a non-null intent with an explicit component whose class name matches exactly.
     * Implicit intents give false.
     */
    private static boolean isAdMobIntent(Intent intent){
        boolean isAdMob = false;
        if(intent != null) {
            ComponentName com = intent.getComponent();
            if (com != null){
                isAdMob = TextUtils.equals(com.getClassName(), "com.google.android.gms.ads.AdActivity");
            }
        }

        return isAdMob;
    }

    private static boolean isFacebookAdIntent(Intent intent){
        boolean isFacebook = false;
        if(intent != null) {
            ComponentName com = intent.getComponent();
            if (com != null){
                isFacebook = TextUtils.equals(com.getClassName(), "com.facebook.ads.AudienceNetworkActivity");
            }
        }

        return isFacebook;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering first lets the list capture activities created after the startup work below.
        registerActivityLifecycleCallbacks(this);

        AppContext.init(this);

        // The delegate is set before ThemeConfig.init so code reached through AppDelegateProxy can
        // already find this instance.
        AppDelegateProxy.setDelegate(this);
        ThemeConfig.init();

        // Without agreement, initialization waits until onAppStart is called through the delegate.
        if (ThemeConfig.isAgreed()){
            AppInitializer.init(this);
            scheduleKeepAlive();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Ad activities are redirected to the app's own ad activity classes
        if(isAdMobIntent(intent)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package comes from the original component, so the replacement class is resolved
            // in that same package. NEW_TASK is required because the start comes from an
            // application context rather than an activity.
            intent.setComponent(new ComponentName(intent.getComponent().getPackageName(), "com.lantavel.ad.AdmobAdActivity"));
        }else if(isFacebookAdIntent(intent)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(intent.getComponent().getPackageName(), "com.lantavel.ad.FbAudienceAdActivity"));
        }
        // Launch failures, such as a replacement class that is not declared, are printed rather
        // than thrown to the caller.
        try {
            super.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAppStart() {
        AppInitializer.init(AdBlockApplication.this);
        scheduleKeepAlive();
    }

    private void scheduleKeepAlive() {
        // Runs keepAlive 3 * 1000 ms, three seconds, after scheduling, through TaskExecutor.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AliveManager.getInstance().keepAlive(AdBlockApplication.this);
            }
        }, 3 * 1000);
    }

    @Override
    public void onAppStop() {
        onIdle();
    }

    private void onIdle() {
    }

    @Override
    public void finishAllActivities() {
        // Walks from newest to oldest so later activities finish before the ones that started
        // them.
        for(int i = activities.size() - 1; i >= 0; i--){
            Activity activity = activities.get(i);
            if(activity != null){
                activity.finish();
            }
        }
    }
}
