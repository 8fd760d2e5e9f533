/*
 * Process-wide forwarder that passes each AppDelegate call to the delegate given to setDelegate,
 * so callers need no reference to the application. Until a delegate is set, calls do nothing and
 * getApplicationContext returns null.
 */
package cmcm.com.keyboard.themeapk;

import android.content.Context;

public class AppDelegateProxy implements AppDelegate {

    private static AppDelegateProxy instance;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static AppDelegateProxy getInstance(){
        if(instance == null){
            instance = new AppDelegateProxy();
        }

        return instance;
    }

    /**
     * Static, so every proxy forwards to one delegate. A later setDelegate call replaces the
     * earlier one.
     */
    private static AppDelegate delegate;

    public static void setDelegate(AppDelegate delegate) {
        AppDelegateProxy.delegate = delegate;
    }

    @Override
    public Context getApplicationContext() {
        if(delegate != null){
            return delegate.getApplicationContext();
        }

        return null;
    }

    @Override
    public void onAppStart() {
        if(delegate != null){
            delegate.onAppStart();
        }
    }

    @Override
    public void onAppStop() {
        if(delegate != null){
            delegate.onAppStop();
        }
    }

    @Override
    public void finishAllActivities() {
        if (delegate != null){
            delegate.finishAllActivities();
        }
    }
}
