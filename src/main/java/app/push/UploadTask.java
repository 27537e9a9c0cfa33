package app.push;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reports the apps installed on the device, in batches, and sends the reports kept while offline. */
public final class UploadTask implements Runnable {
    private final Context context;
    private final String appKey;

    public UploadTask(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        JSONArray apps = new JSONArray();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                apps.put(new JSONObject().put("package", info.packageName).put("version", info.versionName));
            }
        } catch (JSONException e) {
            Logger.error();
        }
        ResponseParser.reportInBatches(context, appKey, 0, apps, null);
        ResponseParser.resendCachedRecords(context);
    }
}
