package app.push;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

/** A push message of one kind: parsed from its JSON, then loaded (fetched, saved, shown). */
public abstract class NotificationMessage extends BaseAd {

    /** Reads the fields every message has, then the kind's own; false when the kind's can't be read. */
    public final boolean parse(Context context, JSONObject json) {
        readCommon(json);
        return parseSpecific(context, json);
    }

    protected abstract boolean parseSpecific(Context context, JSONObject json);

    public abstract void load(Context context);

    /**
     * Fetches each asset (an address, or a path under base) into the slot's folder, on external storage when
     * external; false when one can't be fetched or saved.
     */
    public static boolean cacheAssetList(ArrayList assets, Context context, String base, String slot, boolean external) {
        String dir = external ? PathResolver.externalPath(context, slot) : PathResolver.internalPath(context, slot);
        for (Object asset : assets) {
            String path = (String) asset;
            byte[] data = HttpFetcher.fetchBytes(path.contains("://") ? path : base + path, 5, 5000L, 4);
            if (data == null || !FileSaver.saveBytes(dir + path.substring(path.lastIndexOf('/') + 1), data, context)) {
                return false;
            }
        }
        return true;
    }
}
