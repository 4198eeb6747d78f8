// Stand-in for Facebook Audience Network's Ad (the SDK is not served here): the ad a listener hears about.
package com.facebook.ads;

public interface Ad {
}
