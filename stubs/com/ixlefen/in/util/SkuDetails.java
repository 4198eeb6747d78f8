// Part of the in-app billing stand-in: an item the store offers, with its price. The stand-in store
// lists none.
package com.ixlefen.in.util;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
