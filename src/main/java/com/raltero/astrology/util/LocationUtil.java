/*
 * Fetches the device location, reverse-geocodes it into English address fields, and exposes those
 * fields as static values. init checks permissions, picks a provider, and then either uses the
 * last known location at once or registers a LocationCallback for updates. Both paths end in
 * reverseGeocode, which writes province, city and address. The getters return null until a lookup
 * succeeds.
 */
package com.raltero.astrology.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    /**
     * Shared by every caller and overwritten by each successful geocode; a lookup with no results
     * leaves the previous values in place.
     */
    public static String province;
    public static String city;
    public static String address;

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            int finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            // Both coarse and fine permissions must be granted; if either is missing, the method
            // returns silently and no field changes.
            if (coarsePermission != PackageManager.PERMISSION_GRANTED || finePermission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationCallback locationListener = new LocationCallback(context);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);  //高精度
        criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
        criteria.setAltitudeRequired(false);    //不获取海拔信息
        criteria.setSpeedRequired(false);       //不获取速度信息
        criteria.setCostAllowed(false);         //是否允许付费
        // Passing true limits the choice to enabled providers; if none matches the criteria, the
        // first enabled provider is used instead.
        String provider = locationManager.getBestProvider(criteria, true);   //获取最佳定位方式
        if (provider == null) {
            List<String> providers = locationManager.getProviders(true);
            if (providers != null && providers.size() > 0) {
                provider = providers.get(0);
            }
        }
        if (TextUtils.isEmpty(provider)) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider); //获取最后已知位置

        if (location != null) {
            // A cached fix is geocoded at once on the calling thread, and no updates are
            // registered.
            locationListener.onLocationChanged(location);
        } else {
            // Asks for updates at most once an hour (3600 * 1000 ms) and only after a move of 1000
            // metres. Updates are delivered on the calling thread's Looper.
            locationManager.requestLocationUpdates(provider, 3600 * 1000, 1000, locationListener);
        }
    }

    public static String getProvince() {
        return province;
    }

    public static String getCity() {
        return city;
    }

    public static String getAddress() {
        return address;
    }

    public static class LocationCallback implements LocationListener {

        public Context context;

        public LocationCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            resolveAddress(context, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * 解析位置所代表的地址描述
     */
    public static String resolveAddress(Context context, Location location) {
        return reverseGeocode(context, location);
    }

    /**
     * 根据GPS位置反转为地址描述
     */
    public static String reverseGeocode(Context context, Location location) {
        // Locale.ENGLISH makes the Geocoder return address text in English. getFromLocation blocks
        // and may go to the network, so it runs on whichever thread delivers the location.
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                // Only the first result is used. On an IOException the trace is printed and the
                // fields keep their old values. The return value is always empty, so callers must
                // read the static fields instead.
                Address addressInfo = addresses.get(0);
                LocationUtil.province = addressInfo.getAdminArea();
                LocationUtil.city = addressInfo.getLocality();
                LocationUtil.address = addressInfo.getFeatureName();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
