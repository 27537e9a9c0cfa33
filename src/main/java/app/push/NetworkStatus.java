package app.push;

/** The network state that the receiver last heard of. */
public final class NetworkStatus {
    public static boolean connected = true;
}
