/* Stand-in for Razorpay Checkout 1.5.12 (served, but its CheckoutActivity cannot run under Robolectric): no payment can be made here, so open() comes back to the calling activity as a checkout closed without payment. */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    /**
     * The key is ignored here, while the real Checkout keeps it as the API key the payment is made
     * with.
     */
    public final void setKeyID(String keyId) {
    }

    /** Answers unpaid, later on the main thread as the real checkout screen would on closing. */
    public final void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 0 is the SDK's PAYMENT_CANCELED code.
                ((PaymentResultWithDataListener) activity).onPaymentError(0, "Payment cancelled", new PaymentData());
            }
        });
    }

    public static void preload(Context context) {
    }
}
