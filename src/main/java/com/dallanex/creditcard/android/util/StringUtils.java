/*
 * Provides a trim that strips a fixed set of whitespace characters, including several Unicode
 * spaces, from both ends of a string.
 */
package com.dallanex.creditcard.android.util;

/**
 * 字符串工具类
 * 
 */
public final class StringUtils {
    
    /**
     * ASCII space, CR, LF and tab plus the ideographic, no-break, figure and narrow no-break
     * spaces; unlike String.trim, other control characters are kept.
     */
    private static final String TRIM_CHARS = " \r\n\t\u3000\u00a0\u2007\u202f";
    
    private StringUtils() {
        // not instantiable
    }
    
    /**
     * Returns null for null. A string made only of these characters becomes "", since st passes
     * end and substring(st, st) is empty. A leading ideographic space and a trailing space around
     * "ab" leave "ab".
     */
    public static String trim(String str) {
        if (str == null) {
            return null;
        }
        
        int st = 0;
        int end = str.length() - 1;
        
        while ((st <= end) && (TRIM_CHARS.indexOf(str.charAt(st)) >= 0)) {
            st++;
        }
        
        while ((end >= st) && TRIM_CHARS.indexOf(str.charAt(end)) >= 0) {
            end--;
        }
        
        return str.substring(st, end + 1);
    }
}
