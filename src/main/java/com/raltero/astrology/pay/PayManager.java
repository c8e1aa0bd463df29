/*
 * Process-wide holder that lazily builds one RazorClient backed by RazorFactory on the first
 * razor() call and returns that same client afterwards.
 */
package com.raltero.astrology.pay;

public class PayManager {

    public static PayManager getInstance() {
        return SingletonHolder.get();
    }

    public RazorClient razorClient;

    public PayManager() {
    }

    public RazorClient razor() {
        if (razorClient == null) {
            razorClient = new RazorClient.Builder().payFactory(new RazorFactory()).build();
        }
        return razorClient;
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which getInstance triggers.
         */
        public static final PayManager instance = new PayManager();

        public static PayManager get() {
            return instance;
        }
    }
}
