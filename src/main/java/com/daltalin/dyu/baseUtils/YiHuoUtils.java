package com.daltalin.dyu.baseUtils;

/**
 * XOR check byte of a bike frame.
 */
public class YiHuoUtils {

    /**
     * @param hexBytes the frame's bytes, each as hex text ("AA", "0b", "a")
     * @return the XOR of all bytes as two upper-case hex digits
     */
    public static String xor(String[] hexBytes) {
        int result = 0;
        for (String hex : hexBytes) {
            result ^= Integer.parseInt(hex.trim(), 16);
        }
        return String.format("%02X", result & 0xFF);
    }
}
