// Stand-in for the AppLovin mediation provider names (outside ad SDK).
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";
}
