/* Stand-in for Razorpay Checkout 1.5.12: the result callbacks the calling activity implements. */
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
