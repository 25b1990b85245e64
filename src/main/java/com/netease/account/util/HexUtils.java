/*
 * Converts between byte arrays and lowercase hex, two digits per byte with the high nibble first:
 * byte 0xA5 becomes "a5", and "a5" becomes 0xA5 again. toBytes reads hex.length()/2 pairs, so an
 * odd trailing digit is ignored.
 */
package com.netease.account.util;

public final class HexUtils {

    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return hex.toString();
    }
}
