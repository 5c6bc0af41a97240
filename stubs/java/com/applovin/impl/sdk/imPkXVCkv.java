// Stand-in for the AppLovin SDK's internal SDK-instance type, under the name the SDK ships it with
// (outside ad SDK). The debugger network entries only pass it along.
package com.applovin.impl.sdk;

public class imPkXVCkv {
}
