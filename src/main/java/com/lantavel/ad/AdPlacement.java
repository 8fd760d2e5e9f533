/*
 * Holds one ad slot's settings and turns its type string into a numeric code; log puts every
 * setting in front of the message and writes it at error level.
 */
package com.lantavel.ad;

import android.util.Log;

public class AdPlacement {
    String placementId;
    int scene;
    String adType;

    /**
     * Starts at the lowest int, so any priority assigned later ranks at or above an unset one.
     */
    int priority=Integer.MIN_VALUE;

    private String describe(){
        return "placementId:"+placementId+",scence:"+scene+",type:"+adType+"-----";
    }

    public int getScene(){
        return scene;
    }
    public int getTypeCode(){
        // Stays -1 for a null or unlisted type; for example "fb_interstitial" gives 2 and
        // "mnt_interstitial" gives 5.
        int typeCode=-1;
        if(adType!=null){
            if("admob_interstitial".equals(adType)){
                typeCode=3;
            }else if("fb_native_h".equals(adType)){
                typeCode=1;
            }else if("fb_interstitial".equals(adType)){
                typeCode=2;
            }else if("avazu_native_advanced".equals(adType)){
                typeCode=4;
            }else if("mnt_interstitial".equals(adType)){
                typeCode=5;
            }
        }

        return typeCode;
    }

    public void log(String msg){

        msg=describe()+msg;
        Log.e("ADDEUG",msg);
    }


}
