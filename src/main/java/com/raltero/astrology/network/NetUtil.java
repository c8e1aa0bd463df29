/*
 * Static helpers that read the active network from ConnectivityManager and reduce it to a coarse
 * Type. A missing or unconnected network gives NONE, wifi gives WIFI, and a mobile network is
 * grouped by its radio subtype into a generation. Any other network type or an unknown subtype
 * gives UNKNOWN.
 */
package com.raltero.astrology.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

    public enum Type {
        /**
         * NONE means not connected, and UNKNOWN means connected but not a kind mapped below.
         */
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, UNKNOWN
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getCurrentActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is reported as no network instead of causing a NullPointerException.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The kind of the active connection: wifi, mobile by generation, or NONE when not connected.
     */
    public static Type getSubType(Context context) {
        NetworkInfo info = getCurrentActiveNetwork(context);
        // A network that exists but is still connecting counts as NONE.
        if (info == null || !info.isConnected()) {
            return Type.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Type.WIFI;
        }
        // Connected networks other than wifi or mobile, such as ethernet, return UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Type.UNKNOWN;
        }
        // Example: a mobile network with subtype NETWORK_TYPE_HSPAP falls in the 3G group and
        // gives MOBILE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return Type.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return Type.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so it reports MOBILE_4G even though it is carried over
            // wifi.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return Type.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return Type.MOBILE_5G;
            default:
                // Covers NETWORK_TYPE_UNKNOWN and any subtype not listed above.
                return Type.UNKNOWN;
        }
    }
}
