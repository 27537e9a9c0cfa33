/*
 * Snapshot of the device's model name and OS release, taken from Build constants, plus the
 * ANDROID_ID value read through the given context's ContentResolver.
 */
package common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfo {
	public String model;
	public String osVersion;
	public String deviceId;

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return info;
	}
}
