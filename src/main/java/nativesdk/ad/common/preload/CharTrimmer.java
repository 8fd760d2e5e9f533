/*
 * Strips characters that belong to a configured set from both ends of a string.
 */
package nativesdk.ad.common.preload;

/**
 * CharTrimmer.
 * 自定义 trim() 方法.
 */
class CharTrimmer {

    private final String chars;

    public CharTrimmer(String chars) {
        if (chars == null) {
            // With a null set no character matches, so trim returns any non-empty input unchanged.
            this.chars = "";
        } else {
            this.chars = chars;
        }
    }

    /**
     * 去除字符串首尾的指定字符.
     * */
    String trim(String str) {
        String replaceString = "";
        if (str != null && !"".equals(str)) {
            int i = 0;
            int j = str.length() - 1;
            // With the set "x", "xxabxx" stops at i=2 and j=3, and substring(2, 4) gives "ab".
            // "xxx" ends with i=3 and j=0, and the bounds check turns that into an empty result.
            while (i < str.length() && containsChar(str.charAt(i))) {
                i++;
            }
            while (j > 0 && containsChar(str.charAt(j))) {
                j--;
            }
            if ((i < 0) || (i > j + 1) || (j + 1 > str.length())) {
                return replaceString;
            }
            replaceString = str.substring(i, j + 1);
        }
        return replaceString;
    }

    /**
     * 判断特定数组内是否含有该字符时.
     * */
    boolean containsChar(char c) {
        boolean ret = false;
        for (int i = 0; i < chars.length(); i++) {
            if (c == chars.charAt(i)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
