// Stand-in for the AppLovin SDK configuration handed to the initialisation listener (outside ad SDK).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
