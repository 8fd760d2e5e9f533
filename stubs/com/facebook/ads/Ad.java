// Stand-in for the Audience Network SDK (com.facebook.ads): an ad object handed to listeners.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
