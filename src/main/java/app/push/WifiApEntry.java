package app.push;

import android.net.wifi.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

/** A Wi-Fi access point in reach. */
public final class WifiApEntry {
    final String bssid;
    final int rssi;
    final String ssid;

    WifiApEntry(WifiScanner scanner, String bssid, int rssi, String ssid) {
        this.bssid = bssid;
        this.rssi = rssi;
        this.ssid = ssid;
    }

    WifiApEntry(WifiScanner scanner, ScanResult result) {
        this(scanner, result.BSSID, result.level, result.SSID);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WifiApEntry && bssid != null && bssid.equals(((WifiApEntry) o).bssid);
    }

    @Override
    public int hashCode() {
        return bssid == null ? 0 : bssid.hashCode();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("bssid", bssid).put("rssi", rssi).put("ssid", ssid);
    }
}
