package com.ixmeza.wolan.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Whether the whole input matches regex; a null input does not.
     */
    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
