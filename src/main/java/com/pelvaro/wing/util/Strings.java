package com.pelvaro.wing.util;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * @return true where both are null or both hold the same text
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
