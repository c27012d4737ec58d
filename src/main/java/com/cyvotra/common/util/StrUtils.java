package com.cyvotra.common.util;

import java.util.Arrays;

public class StrUtils {

    /**
     * Splits a comma-separated string into its trimmed, non-blank parts.
     */
    public static String[] getStrArray(String str) {
        if (str == null) {
            return new String[0];
        }
        return Arrays.stream(str.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }
}
