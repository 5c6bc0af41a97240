// Stand-in for an AppLovin MAX ad (outside ad SDK). No ad is ever served here.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
