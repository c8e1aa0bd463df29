/*
 * Keeps the install channel name in shared preferences under one key, seeding it from manifest
 * meta-data only while nothing is stored. A non-empty login channel overwrites it.
 */
package com.raltero.astrology.util;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

public class ChannelManager {

    public static final String OFFICIAL = "official";

    public static final String DEVELOP = "develop";

    public static final String DEFAULT = OFFICIAL;

    /**
     * Used both as the meta-data key and as the preference key.
     */
    public static String channelKey = "channel_id";

    public static void loadFromMetaData(ApplicationInfo info) {
        String channel = "";
        Bundle metaData = info.metaData;
        if (metaData != null) {
            String channelStr = metaData.getString(channelKey);
            if (TextUtils.isEmpty(channelStr)) {
                // Integer meta-data is read as text, e.g. 7 becomes "7". If the key is absent,
                // Bundle.getInt gives 0, so "0" is stored.
                channelStr = String.valueOf(metaData.getInt(channelKey));
            }
            channel = channelStr;
        }
        // Stores an empty string when there is no meta-data, so load will try again on its next
        // call.
        SPUtil.setValue(channelKey, channel);
    }

    public static String getName() {
        return getStoredChannel();
    }

    @SuppressLint("DefaultLocale")
    public static void load(ApplicationInfo info) {
        if (TextUtils.isEmpty(getStoredChannel())) {
            loadFromMetaData(info);
        }
    }

    public static void loadFromLogin(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        SPUtil.setValue(channelKey, channel);
    }

    public static String getStoredChannel() {
        return SPUtil.getString(channelKey, "");
    }
}
