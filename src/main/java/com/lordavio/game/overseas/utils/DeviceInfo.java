/*
 * Provides device and app details for the rest of the app: default screen metrics in public static
 * fields, the telephony device id and the installed version name. Both lookups go through the
 * application context held in JddApplication.mApplication.
 */
package com.lordavio.game.overseas.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

import com.lordavio.game.overseas.JddApplication;

public class DeviceInfo {
	
	public static int screenWidth=1080; // 屏幕的宽
	public static int screenHeight=720; //屏幕的高
	public static float density = 2.0f; // 像素密度
	
	public static String getDeviceId2(){
		String deviceId = "";
		try{
		    // Any exception here, such as a missing telephony service, is printed and the initial
		    // value is returned.
		    TelephonyManager tm = (TelephonyManager) JddApplication.mApplication
						.getSystemService(Context.TELEPHONY_SERVICE);
		    deviceId = tm.getDeviceId();
		}catch(Exception e){
			e.printStackTrace();
		}
	    return deviceId;
	}
	
	public static String getAppVersion(){
		String version = "0.0.0";
		PackageManager packageManager = JddApplication.mApplication.getPackageManager();
		try {
			// Looks up this app's own package with flags 0; an unknown package leaves the "0.0.0"
			// default.
			PackageInfo packInfo = packageManager.getPackageInfo(
					JddApplication.mApplication.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {}

		return version;
	}
}
