// Stand-in for the billing library (not served here): it answers every purchase flow unpaid, see README.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId, productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
