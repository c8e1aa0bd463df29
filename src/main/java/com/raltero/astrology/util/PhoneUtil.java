/*
 * Reads hardware and telephony details: CPU architecture from /proc/cpuinfo, screen size and build
 * fields for a DeviceInfo, and SIM and device identifiers from TelephonyManager. The identifier
 * getters return null without the READ_PHONE_STATE permission, and getIMSI caches its result in a
 * static field.
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneUtil {


    /**
     * Cache for getIMSI, set only once a non-null subscriber id is read.
     */
    public static String imsi;
	
	public static String getArmType (String sCPUInfo)
	{
		int nIndex = -1;
		String sArmType = "";
		// Takes six characters from the first armv match and trims them, e.g. "processor : armv7
		// processor" gives "armv7"; six characters must follow from the match or substring throws,
		// and no match gives an empty string.
		nIndex = sCPUInfo.indexOf("armv");
		if( nIndex >= 0 )
		{
			sArmType = sCPUInfo.substring(nIndex, nIndex + 6).trim();
		}
		return sArmType;
	}

    public static String[] getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String[] cpuInfo = {"", ""}; //0-cpu型号  //1-cpu特性
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            String line;
            // Lines are lower-cased before matching. Each armv line overwrites slot 0, so the last
            // one wins, and a processor line fills slot 0 only while no armv line has been seen.
            // Slot 1 holds the last line containing features. An IOException returns whatever was
            // gathered.
            while ((line = reader.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("armv")) {
                    cpuInfo[0] = line;
                } else if (line.contains("features")) {
                    cpuInfo[1] = line;
                } else if (cpuInfo[0].equals("")) {
                    if (line.contains("processor")) {
                        cpuInfo[0] = line;
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }
	
	/**
	 * 获取设备信息
	 * @param ctx
	 * @return
	 */
	public static DeviceInfo getDeviceInfo(Context ctx) {
		DeviceInfo device = new DeviceInfo();
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		device.screenWidth = dm.widthPixels;
		device.screenHeight = dm.heightPixels;
		device.screenType = DeviceInfo.SCREEN_TYPE_PHONE;
		device.sdkVersion = android.os.Build.VERSION.SDK_INT;
		// Slot 0 is already lower-case; when it is empty, cpuVersion is empty.
		device.cpuVersion = getArmType(getCpuInfo()[0].toLowerCase());
		device.machineType = DeviceInfo.MACHINE_TYPE_ANDROID_PHONE;
		device.manufacturer = android.os.Build.MANUFACTURER;
		device.model = android.os.Build.MODEL;
		return device;
	}

	/**
	 * 获取ICCID
	 * */
    public static String getICCID(Context context) {
        String iccid = null;
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iccid = manager.getSimSerialNumber();
        } catch (Exception e) {
            //获取失败时iccid保持为null
        }
        return iccid;
    }

	/**
	 * 获取IMEI
	 * */
    public static String getIMEI(Context context) {
        String deviceId=null;
        TelephonyManager manager = null;
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
        } catch (Exception e) {
            //获取失败时deviceId保持为null
		}
		return deviceId;
	}
	
	public static String getIMSI(Context context) {
		// A null subscriber id is not cached, so later calls query again; the permission is
		// checked after the service lookup.
		if ( imsi == null) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            imsi = manager.getSubscriberId();
        }
		return imsi;
	}
	
	/**
	 * 返回IMSI
	 */
	public static String getNetworkType(Context context) {
		return getIMSI(context);
	}
}
