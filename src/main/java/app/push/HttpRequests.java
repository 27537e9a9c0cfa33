package app.push;

import java.nio.charset.StandardCharsets;

/** The bytes of the SDK's report requests. */
public final class HttpRequests {
    /** A report's JSON as UTF-8; null for none. */
    public static byte[] encodePayload(String json) {
        return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
    }

    /** value as size bytes, big-endian: the header that tells a framed report's kind. */
    public static byte[] encodeHeader(int value, int size) {
        byte[] header = new byte[size];
        for (int i = 0; i < size; i++) {
            header[i] = (byte) (value >>> (8 * (size - 1 - i)));
        }
        return header;
    }
}
