/*
 * Checks a file's MD5 by streaming it through a digest in 4 KB chunks. It then hex-encodes the
 * result and compares it with the expected value, trimmed and ignoring case.
 */
package app.push;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Checks a downloaded file against the MD5 checksum its message gives (none given: any file passes). */
public final class FileVerifier {
    public static boolean verify(String md5, File file) {
        if (StringUtils.isEmpty(md5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 255 and %02x gives two lowercase digits per byte, e.g. 0x0A gives
                // "0a", so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file counts as a mismatch, not an error.
            return false;
        }
    }
}
