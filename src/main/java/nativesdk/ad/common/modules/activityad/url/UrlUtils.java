/*
 * Extracts parameter values from strings shaped like "a=1&b=2". Every method returns "" rather
 * than null when the input is empty or parsing throws.
 */
package nativesdk.ad.common.modules.activityad.url;

import android.text.TextUtils;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.utils.UrlDecoder;

public class UrlUtils {

  /**
   * Takes all text after the first '=' that follows the first '&', then decodes it, so
   * "a=1&b=2&c=3" yields "2&c=3".
   */
  public static String getSecondParam(String extra) {
    String value = "";
    if(TextUtils.isEmpty(extra) || extra.indexOf('&') < 0){
      return value;
    }
    try {
      String temp = extra.substring(extra.indexOf('&') + 1, extra.length());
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

  /**
   * Returns the value before the first '&'. With no '=', indexOf gives -1 and +1 makes it 0, so
   * "abc" is returned whole.
   */
  public static String getFirstParam(String extra) {
    String value = "";
    if(TextUtils.isEmpty(extra)){
      return value;
    }
    try {
      String temp = extra.indexOf('&') < 0 ? extra : extra.substring(0, extra.indexOf('&'));
      value = temp.substring(temp.indexOf('=') + 1, temp.length());
    } catch (Exception e) {
      Logger.error(e);
    }

    return value;
  }

}
