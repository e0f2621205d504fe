/*
 * Converts bytes to lowercase hex and back. Decoding throws IllegalArgumentException for uppercase
 * letters or an odd-length string.
 */
package live.jialing.util.general;

import com.google.common.io.BaseEncoding;

/**
 * 编码工具类
 */
public class Encodes {

    public static String encodeHex(byte[] input) {
        return BaseEncoding.base16().lowerCase().encode(input);
    }

    public static byte[] decodeHex(String input) {
        return BaseEncoding.base16().lowerCase().decode(input);
    }
}
