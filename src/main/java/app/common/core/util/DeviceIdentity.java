package app.common.core.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's key: its Android id, the same on every call on one device.
 */
public class DeviceIdentity {
	public static String getKeyId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
