/*
 * URL-decodes strings as UTF-8, either a whole string or only the first query-parameter value, and
 * falls back to the raw input when the charset is not supported.
 */
package nativesdk.ad.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {

    /**
     * URL-decodes value as UTF-8 ("a%20b+c" gives "a b c").
     */
    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            return value;
        }
    }

    /**
     * Decodes a parameter value up to its end: text from the first '&' on belongs to the next
     * parameter and is dropped ("b%2Fc&d=e" gives "b/c").
     */
    public static String decodeParam(String param) {
        // With no '&', the whole string is decoded. A leading '&' gives end 0, so the result is
        // the empty string.
        int end = param.indexOf('&');
        return decode(end < 0 ? param : param.substring(0, end));
    }
}
