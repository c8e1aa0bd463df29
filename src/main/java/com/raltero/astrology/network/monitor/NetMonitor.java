/*
 * Republishes connectivity-change broadcasts as NetActions to observers held in a NetObservable.
 * init must run first: it creates the observable and registers this receiver. Before that,
 * addObserver, delObserver and destroy do nothing. Each broadcast runs checkNetwork, which
 * classifies the active network. Access goes through the lazily created singleton.
 */
package com.raltero.astrology.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltero.astrology.network.NetUtil;

public class NetMonitor extends BroadcastReceiver {
    /**
     * Changed only through setNetWifi. checkNetwork never writes it.
     */
    public boolean wifi;
    public NetObservable observable;

    public void addObserver(AbstractNetObserver observer) {
        if (observable != null) {
            observable.addObserver(observer);
        }
    }

    public void delObserver(AbstractNetObserver observer) {
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    /**
     * Removes every observer but leaves this receiver registered.
     */
    public void destroy() {
        if (observable != null) {
            observable.deleteObservers();
        }
    }

    public void init(Context context) {
        // Calling init again replaces the observable, so observers added before get no further
        // updates.
        observable = new NetObservable(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetwork(context);
    }

    /**
     * No active network, or an unavailable one, gives (false, false). Wi-Fi gives (true, true).
     * Any other available type gives (true, false). The subtype is read in every case.
     */
    public final void checkNetwork(Context context) {
        try {
            //ConnectivityManager
            NetworkInfo networkInfo = NetUtil.getCurrentActiveNetwork(context);

            //no network
            if (null == networkInfo) {
                observable.notifyObservers(new AbstractNetObserver.NetAction(false, false, NetUtil.getSubType(context)));
                return;
            }

            // network_available
            if (!networkInfo.isAvailable()) {
                observable.notifyObservers(new AbstractNetObserver.NetAction(false, false, NetUtil.getSubType(context)));
            } else {
                // is wifi
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    observable.notifyObservers(new AbstractNetObserver.NetAction(true, true, NetUtil.getSubType(context)));
                } else {
                    observable.notifyObservers(new AbstractNetObserver.NetAction(true, false, NetUtil.getSubType(context)));
                }
            }

        } catch (Exception e) {
            // Any failure, including a null observable before init, is printed, and that broadcast
            // is otherwise ignored.
            e.printStackTrace();
        }
    }


    public static NetMonitor getInstance() {
        // Double-checked locking: once the instance exists, the outer check skips the lock, and
        // the inner check stops two racing threads from both constructing one.
        if (null == instance) {
            synchronized (NetMonitor.class) {
                if (null == instance) {
                    instance = new NetMonitor();
                }
            }
        }
        return instance;
    }


    public static NetMonitor instance;

    public boolean isNetWifi() {
        return wifi;
    }

    public void setNetWifi(boolean newWifi) {
        this.wifi = newWifi;
    }
}
