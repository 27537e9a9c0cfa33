package app.push;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public final class DeviceUtils {
    /** The device's ids that can be read: the phone's device id, the Android id, the Wi-Fi MAC address. */
    public static String[] listDeviceIds(Context context) {
        List<String> ids = new ArrayList<>();
        for (String id : new String[] {PushHelper.getDeviceId(context), PushHelper.getFallbackDeviceId(context), mac(context)}) {
            if (!StringUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }

    private static String mac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
    }
}
