/*
 * Plain holder of device and screen details; machineType and screenType take their values from the
 * constants declared here.
 */
package com.raltero.astrology.util;

public class DeviceInfo {
    public static final int MACHINE_TYPE_ANDROID_PHONE = 1;

    public static final int SCREEN_TYPE_PHONE = 1;
    public static final int SCREEN_TYPE_PAD = 2;

    public String manufacturer;
    public String model;
    public String cpuVersion;
    public int machineType;
    public int sdkVersion;
    public int screenType;
    public int screenWidth;
    public int screenHeight;
}
