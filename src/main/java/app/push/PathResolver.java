package app.push;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the SDK keeps a message's files: on external storage when it is there, else in the app's files. */
public final class PathResolver {

    private static String dir(File base, String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    private static File external(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        return dir == null ? context.getFilesDir() : dir;
    }

    /** Makes the folders the SDK keeps files in. */
    public static void resolve(Context context) {
        getInlineDir(context);
        getInterstitialDir(context);
    }

    public static String externalPath(Context context, String slot) {
        return dir(external(context), slot);
    }

    public static String internalPath(Context context, String slot) {
        return dir(context.getFilesDir(), slot);
    }

    public static String getStoragePath(Context context, String slot) {
        return externalPath(context, slot);
    }

    public static String getSlotDir(Context context, String slot) {
        return externalPath(context, slot);
    }

    /** The address prefix of a page's assets, for the app that shows it. */
    public static String getPathPrefix(Context context, String slot) {
        return "file://" + externalPath(context, slot);
    }

    /** Downloaded apps. */
    public static String getInlineDir(Context context) {
        return dir(external(context), "download");
    }

    /** Downloaded files that aren't apps. */
    public static String getInterstitialDir(Context context) {
        return dir(context.getFilesDir(), "download");
    }
}
