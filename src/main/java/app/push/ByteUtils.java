package app.push;

import java.nio.charset.StandardCharsets;

/** Big-endian numbers and strings in the push packets' byte layout. */
public final class ByteUtils {
    public static int readInt(byte[] buf, int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) + (buf[offset + i] & 255);
        }
        return value;
    }

    /** A UTF-8 string of length bytes. */
    public static String readString(byte[] buf, int offset, int length) {
        return new String(buf, offset, Math.max(0, Math.min(length, buf.length - offset)), StandardCharsets.UTF_8);
    }

    /** A string of length bytes, one character each. */
    public static String readRawString(byte[] buf, int offset, int length) {
        return new String(buf, offset, Math.max(0, Math.min(length, buf.length - offset)), StandardCharsets.ISO_8859_1);
    }

    public static void writeInt(byte[] buf, int value, int offset) {
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /** The string's UTF-8 bytes at offset, as many as fit. */
    public static void writeString(byte[] buf, String s, int offset) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buf, offset, Math.min(bytes.length, buf.length - offset));
    }
}
