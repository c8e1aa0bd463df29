/*
 * Tracks whether a network connection is available and which network is active, and tells weakly
 * held listeners when either changes. init must run before getInstance, which throws otherwise;
 * the constructor registers a connectivity broadcast receiver and loads the current state at once.
 * Broadcasts and refreshNetworkState both write through setNetworkState and setActiveNetwork,
 * which notify only on real changes and drop listeners that have been garbage-collected.
 */
package com.raltero.astrology.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkStatusTracker {
    public static NetworkStatusTracker instance;
    public Context context;
    /**
     * A no-connectivity broadcast that carries other network info counts as SWITCHING, one without
     * it as UNAVAILABLE, and both clear the active network; otherwise the active network is read
     * from ConnectivityManager. The state is set before the network, so listeners hear of the
     * state first.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            if (noConnectivity) {

                NetworkInfo otherNetworkInfo = intent.getParcelableExtra(
                        ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

                if (otherNetworkInfo == null) {
                    setNetworkState(NetworkState.UNAVAILABLE);
                } else {
                    setNetworkState(NetworkState.SWITCHING);
                }

                setActiveNetwork(null);

            } else {

                intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_IS_FAILOVER, false);
                NetworkInfo activeNetwork = connManager != null
                        ? connManager.getActiveNetworkInfo() : null;
                setNetworkState(activeNetwork != null ? NetworkState.AVAILABLE
                        : NetworkState.UNAVAILABLE);
                setActiveNetwork(activeNetwork);
            }
        }
    };
    public enum NetworkState {
        AVAILABLE,
        SWITCHING,
        UNAVAILABLE
    }
    public interface NetworkStateListener {
        public void onNetworkStateChanged(NetworkState state);
        public void onActiveNetworkChanged(NetworkInfo info);
    }

    public static NetworkStatusTracker getInstance() {
        if (instance == null) {
            throw new RuntimeException("NetworkStatusTracker has not been initialized");
        }
        return instance;
    }

    public static void init(Context context) {
        // Holds the application context rather than the caller's; calling init again builds a new
        // tracker that registers another receiver.
        instance = new NetworkStatusTracker(context.getApplicationContext());
    }
    /**
     * Weak references let a listener that is referenced nowhere else vanish without being removed;
     * the notify loops prune such entries.
     */
    public List<WeakReference<NetworkStateListener>> listeners = new ArrayList<>();
    public NetworkInfo activeNetwork;
    public NetworkState networkState;

    public NetworkStatusTracker(Context context) {
        this.context = context;
        context.registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // No listeners exist yet, so this only sets the initial fields.
        refreshNetworkState();
    }
    public void addNetworkStateListener(NetworkStateListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }
    public NetworkInfo getActiveNetwork() {
        return activeNetwork;
    }
    public NetworkState getNetworkState() {
        return networkState;
    }
    public boolean isConnected() {
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Loads the current network connection status.
     */
    public void refreshNetworkState() {

        if (networkState == NetworkState.SWITCHING) {
            // while switching, we ignore all changes (except for
            // connectivityReceiver which will clear the switching state later)
            return;
        }

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            setNetworkState(NetworkState.UNAVAILABLE);
        } else {
            NetworkInfo activeNetwork = connManager != null ? connManager
                    .getActiveNetworkInfo() : null;
            setNetworkState(activeNetwork != null ? NetworkState.AVAILABLE
                    : NetworkState.UNAVAILABLE);
            setActiveNetwork(activeNetwork);
        }
    }
    public void removeNetworkStateListener(NetworkStateListener listener) {
        if (listener != null) {
            Iterator<WeakReference<NetworkStateListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                WeakReference<NetworkStateListener> weakRef = iter.next();
                // Matches by identity and removes every entry for the listener, since adding it
                // twice stores two entries.
                if (weakRef != null && weakRef.get() != null && weakRef.get() == listener) {
                    iter.remove();
                }
            }
        }
    }
    public final void setNetworkState(NetworkState state) {
        // Notifies only on a real change: the first call moves from null and notifies, while a
        // repeated UNAVAILABLE does not.
        if (state != networkState) {
            networkState = state;
            Iterator<WeakReference<NetworkStateListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                NetworkStateListener listener = iter.next().get();
                if (listener != null) {
                    listener.onNetworkStateChanged(networkState);
                } else {
                    iter.remove();
                }
            }
        }
    }
    public final void setActiveNetwork(NetworkInfo info) {
        if (activeNetwork == info) {
            // ignore exact same NetworkInfo
            return;
        }
        NetworkInfo prevActiveNetwork = activeNetwork;
        // The new info is stored before the type check, so a replacement with the same type and
        // subtype updates the field without notifying; a change to or from null always notifies.
        activeNetwork = info;
        // ignore different NetworkInfo that have the same type and subtype
        if ((activeNetwork != null && prevActiveNetwork != null)
                && (activeNetwork.getType() == prevActiveNetwork.getType())
                && (activeNetwork.getSubtype() == prevActiveNetwork.getSubtype())) {
            return;
        }
        Iterator<WeakReference<NetworkStateListener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            NetworkStateListener listener = iter.next().get();
            if (listener != null) {
                listener.onActiveNetworkChanged(activeNetwork);
            } else {
                iter.remove();
            }
        }
    }
}
