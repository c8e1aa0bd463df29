/*
 * Base class for network-state listeners on a java.util.Observable. update unwraps the posted
 * argument and passes it to the typed notify callback. NetAction carries availability, a Wi-Fi
 * flag and the connection subtype.
 */
package com.raltero.astrology.network.monitor;

import com.raltero.astrology.network.NetUtil;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractNetObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        // The argument must be a NetAction or null. Anything else throws ClassCastException here.
        notify((NetAction) arg);
    }

    public abstract void notify(NetAction netAction);

    public static class NetAction {
        /**
         * wifi or other
         */
        public NetUtil.Type type;


        /**
         * NetMonitor and NetObservable build a new one for each check, and always pass wifi false
         * when available is false.
         */
        public NetAction(boolean available, boolean wifi, NetUtil.Type type) {
            this.available = available;
            this.wifi = wifi;
            this.type = type;
        }



        /**
         * network_available
         */
        public boolean available;

        /**
         * is wifi connect ?
         */
        public boolean wifi;

        public NetUtil.Type getType() {
            return type;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isWifi() {
            return wifi;
        }

        public void setType(NetUtil.Type type) {
            this.type = type;
        }
    }


}
