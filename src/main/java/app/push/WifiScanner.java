/*
 * Gathers Wi-Fi access point entries into a JSON array. The constructor looks up the WifiManager
 * using a service name decoded in the static block. toJson calls collectScanEntries, which puts
 * the connected network first and then adds each scan result that differs from it, and converts
 * each WifiApEntry to JSON. When Wi-Fi is off or the state check throws, the list is empty and
 * toJson returns an empty array.
 */
package app.push;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class WifiScanner {
    private static final String wifiServiceName;

    // Decodes the service name string.
    static {
        // Each character is XORed with a key chosen by its index mod 5. The result is interned and
        // used as the name passed to getSystemService.
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x05;
                    break;
                case 1:
                    key = 0x66;
                    break;
                case 2:
                    key = 0x5b;
                    break;
                case 3:
                    key = 0x0a;
                    break;
                default:
                    key = 0x40;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        wifiServiceName = new String(chars).intern();
    }

    private WifiManager wifiManager;

    public WifiScanner(Context context) {
        // getWifiManager hands this same instance to callers.
        this.wifiManager = (WifiManager) context.getSystemService(wifiServiceName);
    }

    private List collectScanEntries() {
        if (this.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The connected network goes first so that scan results can be compared to it. With no
            // connection info it stays null, and only scan results are added.
            WifiApEntry connected = null;
            if (wifiInfo != null) {
                String bssid = wifiInfo.getBSSID();
                int rssi = wifiInfo.getRssi();
                String ssid = wifiInfo.getSSID();
                connected = new WifiApEntry(this, bssid, rssi, ssid);
            }
            List result = new ArrayList();
            if (connected != null) {
                result.add(connected);
            }
            List scanResults = wifiManager.getScanResults();
            // A null or empty scan list leaves just the connected entry, or an empty list if there
            // is none.
            if (scanResults != null && scanResults.size() > 0) {
                Iterator iterator = scanResults.iterator();
                while (iterator.hasNext()) {
                    ScanResult scanResult = (ScanResult) iterator.next();
                    WifiApEntry entry = new WifiApEntry(this, scanResult);
                    // A scan entry is added only when WifiApEntry.equals says it differs from the
                    // connected entry.
                    if (!entry.equals(connected)) {
                        result.add(entry);
                    }
                }
            }
            return result;
        } else {
            return new ArrayList();
        }
    }

    public final boolean isWifiEnabled() {
        // Any exception from the system call is logged and treated as Wi-Fi off.
        try {
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            Logger.error();
            return false;
        }
    }

    public final WifiManager getWifiManager() {
        return wifiManager;
    }

    public final JSONArray toJson() {
        JSONArray json = new JSONArray();
        // An exception while collecting or converting stops the loop, but the entries added before
        // it are still returned.
        try {
            Iterator iterator = this.collectScanEntries().iterator();
            while (iterator.hasNext()) {
                WifiApEntry entry = (WifiApEntry) iterator.next();
                json.put(entry.toJson());
            }
        } catch (Exception e) {
            Logger.error();
        }
        return json;
    }
}
