// Stand-in for the ad service's reward (the ad service can't be had here); nothing reads its
// contents.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
