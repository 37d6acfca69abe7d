package com.daltalin.dyu.bluetooth;

/**
 * Bytes of a bike frame as hex text, for the logs.
 */
public class BytesUtils {

    /** {0xAA, 0x01, 0xBB} gives "AA 01 BB". */
    public static String BytesToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
