// Stand-in for an AppLovin MAX reward (outside ad SDK). No reward is ever granted here.
package com.applovin.mediation;

public interface MaxReward {
}
