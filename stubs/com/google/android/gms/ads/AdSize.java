// Stand-in for Google Mobile Ads' AdSize: the banner size the screens ask for.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}
