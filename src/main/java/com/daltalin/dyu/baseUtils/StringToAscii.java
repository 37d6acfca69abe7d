package com.daltalin.dyu.baseUtils;

/**
 * Text as the hex of its character codes, as the bike's password frames carry it.
 */
public class StringToAscii {

    /** "123456" gives "313233343536". */
    public static String parseAscii(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            builder.append(String.format("%02X", (int) c));
        }
        return builder.toString();
    }
}
