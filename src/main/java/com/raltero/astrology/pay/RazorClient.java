/*
 * Builder-configured wrapper that binds a payment order and completion callback to one Pay backend
 * and forwards init, pay and dispose to it. The backend comes from the builder's factory, or from
 * a RazorFactory when none is set. newBuilder copies the settings so a changed client can be
 * built.
 */
package com.raltero.astrology.pay;

import android.content.Context;

import com.raltero.astrology.model.PayInfo;

public class RazorClient {

    public final PayFactory defaultFactory = new RazorFactory();

    public PayFactory payFactory;
    public PayInfo order;

    public Function0 callback;

    public Pay<PayInfo> payer;

    public RazorClient(Builder builder) {
        payFactory = builder.payFactory;
        order = builder.order;
        callback = builder.callback;
        // payer has no initializer, so this branch runs on every construction and each client,
        // including one rebuilt through newBuilder, gets a fresh backend.
        if (payer == null) {
            payer = (builder.payFactory != null ? builder.payFactory : defaultFactory).newPay();
        }
    }

    public void dispose() {
        payer.dispose();
    }

    public void init(Context context) {
        payer.init(context);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public void pay() {
        payer.pay(order, callback);
    }

    public static class Builder {
        public PayFactory payFactory;
        public PayInfo order;
        public Function0 callback;

        public Builder() {
        }

        public RazorClient build() {
            return new RazorClient(this);
        }

        public Builder payFactory(final PayFactory payFactory) {
            this.payFactory = payFactory;
            return this;
        }

        public Builder order(final PayInfo order) {
            this.order = order;
            return this;
        }

        public Builder callback(final Function0 callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Copies factory, order and callback but not the payer instance.
         */
        public Builder(RazorClient client) {
            payFactory = client.payFactory;
            order = client.order;
            callback = client.callback;
        }
    }
}
