package nativesdk.ad.common.modules.activityad.url;

import android.text.TextUtils;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.utils.UrlDecoder;

public class UrlUtils {

  public static String getSecondParam(String category) {
    String value = "";
    if(TextUtils.isEmpty(category) || category.indexOf('&') < 0){
      return value;
    }
    try {
      String temp = category.substring(category.indexOf('&') + 1, category.length());
      temp = temp.substring(temp.indexOf('=') + 1, temp.length());
      if(TextUtils.isEmpty(temp)){
        return value;
      }
      value = UrlDecoder.decodeParam(temp);
    } catch (Exception e) {
      Logger.error(e);
    }

    return value;
  }

  public static String decodeValue(String value){
    return TextUtils.isEmpty(value) ? "" :UrlDecoder.decode(value);
  }

  public static String getFirstParam(String category) {
    String value = "";
    if(TextUtils.isEmpty(category)){
      return value;
    }
    try {
      String temp = category.indexOf('&') < 0 ? category : category.substring(0, category.indexOf('&'));
      value = temp.substring(temp.indexOf('=') + 1, temp.length());
    } catch (Exception e) {
      Logger.error(e);
    }

    return value;
  }

}
