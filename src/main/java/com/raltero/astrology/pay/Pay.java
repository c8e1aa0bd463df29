/*
 * Payment backend contract: init, check and pay an order, dispose.
 */
package com.raltero.astrology.pay;

import android.content.Context;

public interface Pay<T> {

    void checkOrder(T order);

    void pay(T order, Function0 callback);

    void dispose();

    void init(Context context);
}
