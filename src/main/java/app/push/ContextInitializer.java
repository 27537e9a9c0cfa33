package app.push;

import android.content.Context;

/** Gives the SDK's static helpers the application context before the app's info is read. */
public final class ContextInitializer {
    public static void initialize(Context context) {
        AppInfo.appContext = context;
    }
}
