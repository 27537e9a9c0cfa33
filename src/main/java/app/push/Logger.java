/*
 * Writes all of the SDK's log under one tag. The calls without a message pass a level to at, which
 * does nothing unless that level is loggable for the tag. The calls with a message put the
 * caller's own tag before the text.
 */
package app.push;

import android.util.Log;

/**
 * The SDK's log. The calls without a message log where they were made (class, method and line) at their level.
 */
public final class Logger {
    static final String TAG = "PushSDK";

    private static void at(int level) {
        if (Log.isLoggable(TAG, level)) {
            // Stack index 2 is the code that called the public method: 0 is at, 1 is e.g. warn(),
            // and 2 is warn()'s caller. This holds only while each public method calls at
            // directly.
            StackTraceElement e = new Throwable().getStackTrace()[2];
            Log.println(level, TAG, e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
        }
    }

    public static void init() { at(Log.INFO); }
    public static void trace() { at(Log.VERBOSE); }
    public static void verbose() { at(Log.VERBOSE); }
    public static void debug() { at(Log.DEBUG); }
    public static void info() { at(Log.INFO); }
    public static void notice() { at(Log.INFO); }
    public static void warn() { at(Log.WARN); }
    public static void error() { at(Log.ERROR); }
    public static void exception() { at(Log.ERROR); }
    public static void ioError() { at(Log.WARN); }
    public static void downloadError() { at(Log.WARN); }

    /**
     * The tag argument becomes part of the text; every line is logged under TAG.
     */
    public static void d(String tag, String msg) { Log.d(TAG, tag + " " + msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(TAG, tag + " " + msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void i(String tag, String msg, Throwable t) { Log.i(TAG, tag + " " + msg, t); }
    public static void w(String tag, String msg) { Log.w(TAG, tag + " " + msg); }
    public static void e(String tag, String msg, Throwable t) { Log.e(TAG, tag + " " + msg, t); }
}
