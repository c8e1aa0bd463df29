/* Stand-in for Razorpay Checkout 1.5.12: the payment details handed to the result listener (none here, no payment is made). */
package com.razorpay;

/**
 * This class has no members here, while the real one carries the payment, order and signature ids.
 */
public class PaymentData {
}
