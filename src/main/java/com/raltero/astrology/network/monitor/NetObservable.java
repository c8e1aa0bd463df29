/*
 * Observable that pushes network state. A new observer gets the current state at once, and
 * notifyObservers relays NetMonitor's broadcast results to all registered observers.
 */
package com.raltero.astrology.network.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltero.astrology.network.NetUtil;

import java.util.Observable;
import java.util.Observer;

public class NetObservable extends Observable {

    public Context context;

    public NetObservable(Context context) {
        this.context = context;
    }

    @Override
    public void addObserver(Observer o) {

        try {
            // After registering, the state is computed and sent only to this observer, so it need
            // not wait for the next broadcast. Adding an observer that is already present is
            // ignored by Observable, but that observer still receives this push.
            super.addObserver(o);

            //ConnectivityManager
            NetworkInfo networkInfo = NetUtil.getCurrentActiveNetwork(context);

            //no network
            if (null == networkInfo) {
                o.update(this, new AbstractNetObserver.NetAction(false, false, NetUtil.getSubType(context)));
                return;
            }

            // network_available
            if (!networkInfo.isAvailable()) {
                o.update(this, new AbstractNetObserver.NetAction(false, false, NetUtil.getSubType(context)));
            } else {
                // is wifi
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    o.update(this, new AbstractNetObserver.NetAction(true, true, NetUtil.getSubType(context)));
                } else {
                    o.update(this, new AbstractNetObserver.NetAction(true, false, NetUtil.getSubType(context)));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyObservers(Object data) {
        try {
            // java.util.Observable skips notification unless the changed flag is set, so the flag
            // is set on every call.
            setChanged();
            super.notifyObservers(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
