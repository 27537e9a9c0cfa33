package app.push;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import cn.jpush.android.service.PushService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A statistics report: what the push connection, the notifications and the cached reports look like now; with
 * extras, the cells, Wi-Fi networks and place around the device as well.
 */
public abstract class ReportTask extends PushTask {
    protected final Context context;
    protected final String reportType;
    private final boolean extras;
    private final boolean device;

    protected ReportTask(Context context, String reportType, boolean extras, boolean device) {
        this.context = context.getApplicationContext();
        this.reportType = reportType;
        this.extras = extras;
        this.device = device;
    }

    protected final boolean hasExtras() {
        return extras;
    }

    protected final void finish() {
        Logger.debug();
    }

    /** The push connection's counts and state. */
    protected final String getPushStatus() {
        try {
            return new JSONObject().put("heartbeats", Counters.heartbeats).put("retries", Counters.retries)
                    .put("reconnects", Counters.reconnectCount).put("disconnects", Counters.disconnectCount)
                    .put("network", PushHelper.getNetworkType(context)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The cells around the device. */
    protected final String getPushStatusExtra() {
        return device ? new CellInfoReader(context).toJsonArray().toString() : null;
    }

    /** Whether notifications are on, and how many of the SDK's show. */
    protected final String getAlertStatus() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return new JSONObject().put("notify", PushService.isNotifyOn)
                    .put("shown", manager.getActiveNotifications().length).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The Wi-Fi networks in reach. */
    protected final String getAlertStatusExtra() {
        return device ? new WifiScanner(context).toJson().toString() : null;
    }

    /** The reports kept while offline. */
    protected final JSONArray getCachedMessages() {
        JSONArray records = new JSONArray();
        Cursor c = CacheDatabase.queryPending(context);
        try {
            while (c.moveToNext()) {
                records.put(new JSONObject().put("type", c.getString(c.getColumnIndex(CacheDatabase.TYPE)))
                        .put("data", c.getString(c.getColumnIndex(CacheDatabase.DATA))));
            }
        } catch (JSONException e) {
            Logger.error();
        } finally {
            c.close();
        }
        return records;
    }

    /** The device's last known place; it is also looked up as an address. */
    protected final String getCachedMessagesExtra() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null || !device) {
                return null;
            }
            new GeocodeRequest(context, location.getLatitude(), location.getLongitude()).start();
            return new JSONObject().put("lat", location.getLatitude()).put("lng", location.getLongitude()).toString();
        } catch (SecurityException | JSONException e) {
            return null;
        }
    }
}
