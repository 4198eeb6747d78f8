// Stand-in for Google Mobile Ads' RewardItem: what a watched video rewards (the app reads nothing of it).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
