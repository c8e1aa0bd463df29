/* Stand-in for blankj utilcode RegexUtils (not served here): URL check with "scheme://non-blank". */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final Pattern URL = Pattern.compile("[a-zA-Z]+://[^\\s]*");

    private RegexUtils() {
    }

    public static boolean isURL(CharSequence input) {
        return input != null && input.length() > 0 && URL.matcher(input).matches();
    }
}
