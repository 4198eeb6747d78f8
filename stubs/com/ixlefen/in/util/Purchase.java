// Part of the in-app billing stand-in: a bought item. The stand-in store sells nothing, so it never
// makes one.
package com.ixlefen.in.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
