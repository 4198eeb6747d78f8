// Stand-in for Facebook Audience Network's AdError: the "no fill" answer every stand-in ad gives.
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
