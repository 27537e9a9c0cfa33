/*
 * A checked exception that carries only its message text.
 */
package app.push;

public final class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
