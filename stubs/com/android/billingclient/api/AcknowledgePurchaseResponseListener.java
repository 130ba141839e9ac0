// Stand-in for the billing library (not served here): it answers every purchase flow unpaid, see README.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
