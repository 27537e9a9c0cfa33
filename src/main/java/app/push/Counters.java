package app.push;

/** Counts of the push connection's events, for the statistics reports. */
public final class Counters {
    public static int heartbeats;
    public static int retries;
    public static int reconnectCount;
    public static int disconnectCount;
}
