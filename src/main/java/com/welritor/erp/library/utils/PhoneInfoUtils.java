/*
 * Builds one text report of app version and device details in a brace-and-bracket layout with
 * unquoted keys and values.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PhoneInfoUtils {
	public static String GetPhoneInfo(Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{AppInfo:[{");
		// A failure reading the version is written as an Error entry inside the AppInfo block and
		// does not stop the device section.
		try {
			stringBuilder.append("VersionCode:"
					+ VersionUtil.getVersionCode(context) + ",");
			stringBuilder.append("VersionName:"
					+ VersionUtil.getVersionName(context));
		} catch (Exception ex) {
			stringBuilder.append("Error:" + ex.getMessage());
		}
		stringBuilder.append("}],");
		stringBuilder.append("PhoneInfo:[{");
		// If any read here throws, the fields already appended stay and the Error text replaces
		// the rest of the block.
		try {
			String Serialno = Build.SERIAL;
			stringBuilder.append("SN :" + Serialno + ",");

			String Android_id = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			stringBuilder.append("AndroidID :" + Android_id + ",");

			String SdkVer = Build.VERSION.SDK;
			stringBuilder.append("SDKVersion :" + SdkVer + ",");

			String FirOSVer = Build.VERSION.RELEASE;
			stringBuilder.append("FirmwareOSVersion :" + FirOSVer + ",");

			String PhoneMode = Build.MODEL;
			stringBuilder.append("PhoneMode :" + PhoneMode + ",");
			
			String Uuid = DeviceIdFactory.getDeviceId(context);
			stringBuilder.append("UUID :" + Uuid);
			
		} catch (Exception ex) {
			stringBuilder.append("Error:" + ex.getMessage());
		}
		// Closing brackets are appended outside the try blocks, so they are present even after an
		// error.
		stringBuilder.append("}]}");
		return stringBuilder.toString();
	}
}
